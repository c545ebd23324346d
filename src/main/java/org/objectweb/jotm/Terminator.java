package org.objectweb.jotm;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Ends a transaction.
 */
public interface Terminator extends Remote {

    /**
     * Commits the transaction.
     * @param reportHeuristics whether heuristic outcomes are reported
     * @throws javax.transaction.TransactionRolledbackException when the transaction rolled back instead
     */
    void commit(boolean reportHeuristics) throws RemoteException;

    void rollback() throws RemoteException;
}
