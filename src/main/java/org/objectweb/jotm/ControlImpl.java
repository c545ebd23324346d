package org.objectweb.jotm;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.transaction.InvalidTransactionException;
import javax.transaction.Status;
import javax.transaction.TransactionRolledbackException;

/**
 * The coordinator of one transaction: it keeps the transaction's name and status and runs
 * two-phase commit over the Resources registered with it (one phase when there is only one).
 * Exported by RMI, its callers receive a ControlImpl_Stub. It also answers as a Resource, for a
 * transaction whose outcome another coordinator decides.
 */
public class ControlImpl extends UnicastRemoteObject
        implements Control, Resource, Coordinator, Terminator, RecoveryCoordinator {

    private static final long serialVersionUID = 1L;

    private final String name;

    /** When the transaction times out, in milliseconds, 0 for never. */
    private final long deadline;

    private int status = Status.STATUS_ACTIVE;

    private final List<Resource> resources = new ArrayList<Resource>();

    /** The resources that voted to commit. */
    private final List<Resource> prepared = new ArrayList<Resource>();

    private final List<RemoteSynchro> synchros = new ArrayList<RemoteSynchro>();

    /**
     * @param timeout the timeout of the transaction in seconds, 0 for none
     */
    public ControlImpl(final int timeout) throws RemoteException {
        super(0, null, TransactionFactoryImpl.SOCKETS);
        this.name = "tx-" + UUID.randomUUID();
        this.deadline = timeout > 0 ? System.currentTimeMillis() + timeout * 1000L : 0;
    }

    public Coordinator get_coordinator() {
        return this;
    }

    public Terminator get_terminator() {
        return this;
    }

    public synchronized int get_status() {
        return status;
    }

    public String get_transaction_name() {
        return name;
    }

    public boolean is_same_transaction(final Coordinator coordinator) throws RemoteException {
        return name.equals(coordinator.get_transaction_name());
    }

    public synchronized RecoveryCoordinator register_resource(final Resource resource) {
        resources.add(resource);
        return this;
    }

    public synchronized void register_synchronization(final RemoteSynchro synchro) {
        synchros.add(synchro);
    }

    public synchronized void rollback_only() {
        if (status == Status.STATUS_ACTIVE) {
            status = Status.STATUS_MARKED_ROLLBACK;
        }
    }

    public synchronized int replay_completion(final Resource resource) {
        return status;
    }

    /** Refuses to end again a transaction that has committed or rolled back. */
    private void checkNotCompleted() throws InvalidTransactionException {
        if (status == Status.STATUS_COMMITTED || status == Status.STATUS_ROLLEDBACK) {
            throw new InvalidTransactionException(name + " has already completed");
        }
    }

    /**
     * Commits: rolls back instead when the transaction is marked rollback-only, has timed out, or
     * a resource votes so.
     */
    public synchronized void commit(final boolean reportHeuristics) throws RemoteException {
        checkNotCompleted();
        if (status == Status.STATUS_MARKED_ROLLBACK || (deadline > 0 && System.currentTimeMillis() > deadline)) {
            rollback();
            throw new TransactionRolledbackException(name + " rolled back");
        }
        for (RemoteSynchro synchro : new ArrayList<RemoteSynchro>(synchros)) {
            synchro.beforeCompletion();
        }
        if (resources.size() == 1) {
            status = Status.STATUS_COMMITTING;
            try {
                resources.get(0).commit_one_phase();
            } catch (RemoteException e) {
                completed(Status.STATUS_ROLLEDBACK);
                throw new TransactionRolledbackException(name + " rolled back: " + e.getMessage());
            }
            completed(Status.STATUS_COMMITTED);
            return;
        }
        if (prepare() == VOTE_ROLLBACK) {
            throw new TransactionRolledbackException(name + " rolled back: a resource voted so");
        }
        commit();
    }

    /** Prepares every resource; the first vote to roll back rolls the transaction back. */
    public synchronized int prepare() throws RemoteException {
        checkNotCompleted();
        status = Status.STATUS_PREPARING;
        for (Resource resource : resources) {
            int vote;
            try {
                vote = resource.prepare();
            } catch (RemoteException e) {
                vote = VOTE_ROLLBACK;
            }
            if (vote == VOTE_ROLLBACK) {
                rollback();
                return VOTE_ROLLBACK;
            }
            if (vote == VOTE_COMMIT) {
                prepared.add(resource);
            }
        }
        status = Status.STATUS_PREPARED;
        return prepared.isEmpty() ? VOTE_READONLY : VOTE_COMMIT;
    }

    /** Commits the prepared resources. */
    public synchronized void commit() throws RemoteException {
        checkNotCompleted();
        status = Status.STATUS_COMMITTING;
        for (Resource resource : prepared) {
            resource.commit();
        }
        completed(Status.STATUS_COMMITTED);
    }

    public void commit_one_phase() throws RemoteException {
        commit(false);
    }

    /** Rolls back every resource; one that cannot is passed over. */
    public synchronized void rollback() throws RemoteException {
        checkNotCompleted();
        status = Status.STATUS_ROLLING_BACK;
        for (Resource resource : resources) {
            try {
                resource.rollback();
            } catch (RemoteException e) {
                // it has already ended its part
            }
        }
        completed(Status.STATUS_ROLLEDBACK);
    }

    public synchronized void forget() {
        resources.clear();
        prepared.clear();
    }

    private void completed(final int outcome) {
        status = outcome;
        for (RemoteSynchro synchro : new ArrayList<RemoteSynchro>(synchros)) {
            try {
                synchro.afterCompletion(outcome);
            } catch (RemoteException e) {
                // the outcome stands
            }
        }
    }
}
