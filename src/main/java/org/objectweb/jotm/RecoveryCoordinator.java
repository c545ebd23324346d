package org.objectweb.jotm;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Lets a participant that lost track of a transaction ask for its outcome.
 */
public interface RecoveryCoordinator extends Remote {

    /** @return the javax.transaction.Status of the transaction */
    int replay_completion(Resource resource) throws RemoteException;
}
