package org.objectweb.jotm;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Creates transactions on the transaction manager's server.
 */
public interface TransactionFactory extends Remote {

    int getPortNumber() throws RemoteException;

    String getHostName() throws RemoteException;

    /**
     * @param timeout the timeout of the transaction in seconds, 0 for none
     * @return the control of a new transaction
     */
    Control create(int timeout) throws RemoteException;
}
