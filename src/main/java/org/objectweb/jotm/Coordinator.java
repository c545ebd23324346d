package org.objectweb.jotm;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Coordinates a transaction: its participants, its synchronizations and its status.
 */
public interface Coordinator extends Remote {

    /** @return the javax.transaction.Status of the transaction */
    int get_status() throws RemoteException;

    String get_transaction_name() throws RemoteException;

    boolean is_same_transaction(Coordinator coordinator) throws RemoteException;

    RecoveryCoordinator register_resource(Resource resource) throws RemoteException;

    void register_synchronization(RemoteSynchro synchro) throws RemoteException;

    void rollback_only() throws RemoteException;
}
