package org.objectweb.jotm;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A participant of a transaction, called by its coordinator in two-phase commit.
 */
public interface Resource extends Remote {

    /** Vote of prepare(): the participant can commit. */
    int VOTE_COMMIT = 0;

    /** Vote of prepare(): the participant cannot commit; the transaction must roll back. */
    int VOTE_ROLLBACK = 1;

    /** Vote of prepare(): the participant changed nothing and takes no further part. */
    int VOTE_READONLY = 2;

    int prepare() throws RemoteException;

    void commit() throws RemoteException;

    void commit_one_phase() throws RemoteException;

    void rollback() throws RemoteException;

    void forget() throws RemoteException;
}
