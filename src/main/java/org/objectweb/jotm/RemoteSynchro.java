package org.objectweb.jotm;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A synchronization registered with a remote coordinator.
 */
public interface RemoteSynchro extends Remote {

    void beforeCompletion() throws RemoteException;

    /** @param status the javax.transaction.Status the transaction ended with */
    void afterCompletion(int status) throws RemoteException;
}
