/*
 * Drives the local side of one transaction. XAResources are started on branches of its Xid and
 * registered as participants with the coordinator, and synchronizations run around completion. The
 * Terminator or the control's Resource face then ends it. Status and rollback-only are asked of
 * the coordinator, so each status check is a call that may be remote; RemoteExceptions become
 * SystemExceptions through call and run. commit and rollback serve a transaction decided here,
 * while prepare, then commitPrepared or forget, serve one decided outside. afterCompletion tells
 * Current before the synchronizations run.
 */
package org.objectweb.jotm;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionRolledbackException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

/**
 * A transaction of this JVM. Its outcome is decided by its Control: a ControlImpl of this JVM, or
 * a ControlImpl_Stub of the transaction manager's server, with which the XAResources enlisted
 * here are then registered as exported Resources.
 */
public class TransactionImpl implements Transaction {

    private final Current current;

    private final XidImpl xid;

    private final Coordinator coordinator;

    private final Terminator terminator;

    /** The control as a participant, for a transaction whose outcome is decided outside. */
    private final Resource resource;

    private final boolean remote;

    /** When the transaction times out, in milliseconds, 0 for never. */
    private final long deadline;

    /** The branch of each enlisted resource, and whether it is still associated with it. */
    private final Map<XAResource, XidImpl> branches = new LinkedHashMap<XAResource, XidImpl>();

    /**
     * Resources whose branch is started and not yet ended; after delisting, a resource stays in
     * branches but is absent here.
     */
    private final List<XAResource> associated = new ArrayList<XAResource>();

    private final List<Synchronization> synchronizations = new ArrayList<Synchronization>();

    /**
     * The key/value store behind the registry's putResource and getResource.
     */
    private final Map<Object, Object> resources = new HashMap<Object, Object>();

    TransactionImpl(final Current current, final XidImpl xid, final Control control, final boolean remote,
            final long timeout) throws RemoteException {
        this.current = current;
        this.xid = xid;
        this.coordinator = control.get_coordinator();
        this.terminator = control.get_terminator();
        // The control must also implement Resource or this cast throws ClassCastException; the
        // coordinator and terminator are fetched once, just above.
        this.resource = (Resource) control;
        this.remote = remote;
        // timeout is in seconds: 30 at creation time t gives a deadline of t + 30000 ms, and 0 or
        // less leaves 0, which commit reads as never.
        this.deadline = timeout > 0 ? System.currentTimeMillis() + timeout * 1000L : 0;
    }

    public XidImpl getXid() {
        return xid;
    }

    /** Fails unless the transaction is active: RollbackException when it is marked rollback-only. */
    private void checkActive() throws RollbackException, SystemException {
        int status = getStatus();
        if (status == Status.STATUS_MARKED_ROLLBACK) {
            throw new RollbackException("The transaction is marked rollback-only");
        }
        if (status != Status.STATUS_ACTIVE) {
            throw new IllegalStateException("The transaction is not active");
        }
    }

    /** Fails with IllegalStateException once the transaction has committed or rolled back. */
    private void checkNotCompleted() throws SystemException {
        int status = getStatus();
        if (status == Status.STATUS_COMMITTED || status == Status.STATUS_ROLLEDBACK) {
            throw new IllegalStateException("The transaction has already completed");
        }
    }

    public synchronized boolean enlistResource(final XAResource xares)
            throws RollbackException, IllegalStateException, SystemException {
        checkActive();
        // A resource that is already enlisted keeps its branch: it is rejoined with TMJOIN only if
        // it was delisted, and it is never registered twice.
        XidImpl branch = branches.get(xares);
        try {
            if (branch != null) {
                if (!associated.contains(xares)) {
                    xares.start(branch, XAResource.TMJOIN);
                    associated.add(xares);
                }
                return true;
            }
            // Branches are numbered from 1 in enlistment order, so the first resource gets branch
            // 1 and the third gets branch 3.
            branch = xid.branch(branches.size() + 1);
            xares.start(branch, XAResource.TMNOFLAGS);
            branches.put(xares, branch);
            associated.add(xares);
            Resource participant = new ResourceImpl(xares, branch);
            // A remote coordinator calls the participant back over RMI, so the participant is
            // exported through the same server socket factory as the transaction factory.
            if (remote) {
                UnicastRemoteObject.exportObject(participant, 0, null, TransactionFactoryImpl.SOCKETS);
            }
            coordinator.register_resource(participant);
        } catch (XAException | RemoteException e) {
            throw systemException("Cannot enlist " + xares, e);
        }
        // Reached only when start and registration both succeeded.
        Current.getTransactionRecovery().register(xares);
        return true;
    }

    public synchronized boolean delistResource(final XAResource xares, final int flag)
            throws IllegalStateException, SystemException {
        XidImpl branch = branches.get(xares);
        // remove both tests the association and clears it, so a second delist of the same resource
        // fails; the association is cleared even when end then fails.
        if (branch == null || !associated.remove(xares)) {
            throw new IllegalStateException(xares + " is not enlisted");
        }
        try {
            xares.end(branch, flag);
        } catch (XAException e) {
            throw systemException("Cannot delist " + xares, e);
        }
        return true;
    }

    private void endAll() throws SystemException {
        // Iterates over a copy because delistResource removes from associated.
        for (XAResource xares : new ArrayList<XAResource>(associated)) {
            delistResource(xares, XAResource.TMSUCCESS);
        }
    }

    public synchronized void registerSynchronization(final Synchronization synchronization)
            throws RollbackException, IllegalStateException, SystemException {
        checkActive();
        synchronizations.add(synchronization);
    }

    private void beforeCompletion() throws SystemException {
        try {
            // The loop runs over a copy, so a synchronization that registers another while running
            // does not disturb it. The first RuntimeException stops the remaining ones and marks
            // the transaction rollback-only, instead of failing commit or prepare at this point.
            for (Synchronization synchronization : new ArrayList<Synchronization>(synchronizations)) {
                synchronization.beforeCompletion();
            }
        } catch (RuntimeException e) {
            setRollbackOnly();
        }
    }

    /**
     * committed is the outcome given to Current; status is what each synchronization receives.
     */
    private void afterCompletion(final int status, final boolean committed) {
        current.completed(this, committed);
        for (Synchronization synchronization : synchronizations) {
            synchronization.afterCompletion(status);
        }
    }

    /**
     * Commits; a transaction past its timeout, or marked rollback-only, rolls back instead.
     */
    public synchronized void commit() throws RollbackException, SystemException {
        checkNotCompleted();
        // Example: a 30 s transaction begun at t and committed at t + 30001 ms is rolled back,
        // Current is told it expired, and the caller gets a RollbackException.
        if (deadline > 0 && System.currentTimeMillis() > deadline) {
            current.expired();
            rollback();
            throw new RollbackException("The transaction timed out and was rolled back");
        }
        // Synchronizations run before the branches are ended, so they can still use the enlisted
        // resources.
        beforeCompletion();
        endAll();
        try {
            terminator.commit(true);
        } catch (RemoteException e) {
            // a remote coordinator's exception arrives as the cause of a ServerException
            if (!(e instanceof TransactionRolledbackException || e.getCause() instanceof TransactionRolledbackException)) {
                // Any other remote failure leaves the outcome unknown, so afterCompletion is not
                // run.
                throw systemException("Cannot commit", e);
            }
            afterCompletion(Status.STATUS_ROLLEDBACK, false);
            throw (RollbackException) new RollbackException("The transaction rolled back").initCause(e);
        }
        afterCompletion(Status.STATUS_COMMITTED, true);
    }

    public synchronized void rollback() throws SystemException {
        checkNotCompleted();
        endAll();
        // Unlike commit, rollback checks no deadline and runs no beforeCompletion.
        run("Cannot roll back", terminator::rollback);
        afterCompletion(Status.STATUS_ROLLEDBACK, false);
    }

    /** First phase, when the outcome is decided outside: a Resource vote. */
    synchronized int prepare() throws SystemException {
        beforeCompletion();
        endAll();
        // The vote comes from the control acting as a participant. VOTE_READONLY ends the
        // transaction as committed and VOTE_ROLLBACK as rolled back, both running afterCompletion
        // now; VOTE_COMMIT waits for commitPrepared.
        int vote = call("Cannot prepare", resource::prepare);
        if (vote != Resource.VOTE_COMMIT) {
            afterCompletion(vote == Resource.VOTE_READONLY ? Status.STATUS_COMMITTED : Status.STATUS_ROLLEDBACK,
                    vote == Resource.VOTE_READONLY);
        }
        return vote;
    }

    /** Second phase of a prepared transaction. */
    synchronized void commitPrepared() throws SystemException {
        run("Cannot commit", resource::commit);
        afterCompletion(Status.STATUS_COMMITTED, true);
    }

    /**
     * forget runs no synchronizations and does not tell Current.
     */
    synchronized void forget() throws SystemException {
        run("Cannot forget", resource::forget);
    }

    public void setRollbackOnly() throws SystemException {
        run("Cannot mark rollback-only", coordinator::rollback_only);
    }

    public int getStatus() throws SystemException {
        return call("Cannot read the status", coordinator::get_status);
    }

    /** @return the enlisted XA resources */
    synchronized List<XAResource> getEnlisted() {
        // A copy in enlistment order, including resources already delisted.
        return new ArrayList<XAResource>(branches.keySet());
    }

    synchronized void putResource(final Object key, final Object value) {
        resources.put(key, value);
    }

    synchronized Object getResource(final Object key) {
        return resources.get(key);
    }

    /** A call to the coordinator, which may be remote. */
    private interface CoordinatorCall<T> {
        T call() throws RemoteException;
    }

    /** A call to the coordinator that gives no result. */
    private interface CoordinatorAction {
        void run() throws RemoteException;
    }

    private static <T> T call(final String failure, final CoordinatorCall<T> call) throws SystemException {
        try {
            return call.call();
        } catch (RemoteException e) {
            throw systemException(failure, e);
        }
    }

    private static void run(final String failure, final CoordinatorAction action) throws SystemException {
        // Wraps the action as a call that returns null, so one catch serves both kinds.
        call(failure, () -> {
            action.run();
            return null;
        });
    }

    private static SystemException systemException(final String message, final Exception cause) {
        // The message carries the cause's text; the cast is needed because initCause returns
        // Throwable.
        return (SystemException) new SystemException(message + ": " + cause).initCause(cause);
    }

    @Override
    public String toString() {
        return xid.toString();
    }
}
