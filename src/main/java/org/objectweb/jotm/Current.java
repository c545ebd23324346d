/*
 * Implements both the JTA TransactionManager and UserTransaction views over per-thread
 * transactions. begin creates a TransactionImpl through the factory, records it in a map keyed by
 * Xid and binds it to the calling thread. commit and rollback act on the thread's transaction and
 * always unbind it; completed() removes it from the map and updates the counters, which the
 * monitoring getters read. The XATerminator settles transactions by Xid for work imported from
 * outside. The static TransactionRecovery gathers in-doubt branches from the registered XA
 * resources and settles them by name.
 */
package org.objectweb.jotm;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.resource.spi.XATerminator;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * This JVM's transaction manager. Each transaction it begins is created by its TransactionFactory:
 * the colocated TransactionFactoryImpl, or the remote one of the transaction manager's server.
 */
public class Current implements TransactionManager, UserTransaction {

    /** This JVM's transaction manager: the last one built. */
    private static volatile Current current;

    /**
     * Static, so one recovery registry is shared by every Current built in this JVM.
     */
    private static final TransactionRecovery RECOVERY = new TransactionRecovery();

    /**
     * Also decides the mode: any factory other than TransactionFactoryImpl makes begin create
     * transactions flagged as remote.
     */
    private final TransactionFactory factory;

    /**
     * Binds at most one transaction to each thread; commit, rollback, suspend and clearThreadTx
     * unbind it.
     */
    private final ThreadLocal<TransactionImpl> threadTx = new ThreadLocal<TransactionImpl>();

    /**
     * A per-thread override of defaultTimeout; when unset, begin falls back to the default.
     */
    private final ThreadLocal<Integer> threadTimeout = new ThreadLocal<Integer>();

    /** The transactions under way. */
    private final Map<Xid, TransactionImpl> transactions = new ConcurrentHashMap<Xid, TransactionImpl>();

    /**
     * In seconds; it applies only to transactions begun after a change.
     */
    private volatile int defaultTimeout = 60;

    private final AtomicInteger begun = new AtomicInteger();

    private final AtomicInteger committed = new AtomicInteger();

    private final AtomicInteger rolledback = new AtomicInteger();

    private final AtomicInteger expired = new AtomicInteger();

    /**
     * Building a second instance replaces the static current, so getCurrent returns whichever was
     * built last.
     */
    public Current(final TransactionFactory factory) {
        this.factory = factory;
        current = this;
    }

    /** @return this JVM's transaction manager */
    public static Current getCurrent() {
        return current;
    }

    public static TransactionRecovery getTransactionRecovery() {
        return RECOVERY;
    }

    public void begin() throws NotSupportedException, SystemException {
        Integer timeout = threadTimeout.get();
        // A new XidImpl is made for each local transaction; the timeout comes from this thread's
        // override or else the default.
        begin(new XidImpl(), timeout == null ? defaultTimeout : timeout);
    }

    /**
     * Begins a transaction under a given Xid, for work that comes in from outside.
     * @param timeout the timeout in seconds, 0 for none
     */
    public void begin(final Xid xid, final long timeout) throws NotSupportedException, SystemException {
        // Rejects a second begin on a thread that already holds a transaction, whether or not a
        // Xid is given.
        if (threadTx.get() != null) {
            throw new NotSupportedException("Nested transactions are not supported");
        }
        TransactionImpl tx;
        try {
            // The Xid is rewrapped as an XidImpl so map keys and later lookups by Xid use the same
            // type. The long timeout is narrowed to int for the factory.
            tx = new TransactionImpl(this, new XidImpl(xid), factory.create((int) timeout),
                    !(factory instanceof TransactionFactoryImpl), timeout);
        } catch (RemoteException e) {
            // SystemException has no constructor taking a cause, so the cause is attached with
            // initCause.
            throw (SystemException) new SystemException("Cannot create the transaction: " + e).initCause(e);
        }
        // Registration happens only after the factory succeeded, so a failed create leaves no
        // entry and does not add to begun.
        transactions.put(tx.getXid(), tx);
        threadTx.set(tx);
        begun.incrementAndGet();
    }

    private TransactionImpl threadTransaction() {
        TransactionImpl tx = threadTx.get();
        if (tx == null) {
            throw new IllegalStateException("No transaction on this thread");
        }
        return tx;
    }

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
            SecurityException, IllegalStateException, SystemException {
        TransactionImpl tx = threadTransaction();
        try {
            tx.commit();
        } finally {
            // The thread is freed even when commit throws, so a failed commit does not block a
            // later begin on it.
            threadTx.remove();
        }
    }

    public void rollback() throws IllegalStateException, SecurityException, SystemException {
        TransactionImpl tx = threadTransaction();
        try {
            tx.rollback();
        } finally {
            threadTx.remove();
        }
    }

    public void setRollbackOnly() throws IllegalStateException, SystemException {
        threadTransaction().setRollbackOnly();
    }

    public int getStatus() throws SystemException {
        TransactionImpl tx = threadTx.get();
        // Without a transaction this reports STATUS_NO_TRANSACTION rather than throwing, unlike
        // commit and rollback.
        return tx == null ? Status.STATUS_NO_TRANSACTION : tx.getStatus();
    }

    /** @param seconds the timeout of the transactions this thread begins, 0 for the default */
    public void setTransactionTimeout(final int seconds) {
        // Zero removes the override, so later begins on this thread use defaultTimeout again.
        if (seconds == 0) {
            threadTimeout.remove();
        } else {
            threadTimeout.set(seconds);
        }
    }

    public Transaction getTransaction() {
        return threadTx.get();
    }

    public Transaction suspend() {
        // Returns null when the thread has none. The transaction stays in the transactions map
        // while it is suspended.
        TransactionImpl tx = threadTx.get();
        threadTx.remove();
        return tx;
    }

    public void resume(final Transaction tx) throws InvalidTransactionException, IllegalStateException {
        // Also rejects null, since instanceof is false for null.
        if (!(tx instanceof TransactionImpl)) {
            throw new InvalidTransactionException("Not a transaction of this manager: " + tx);
        }
        if (threadTx.get() != null) {
            throw new IllegalStateException("This thread already has a transaction");
        }
        threadTx.set((TransactionImpl) tx);
    }

    /** The thread leaves its transaction, which is neither committed nor rolled back. */
    public void clearThreadTx() {
        threadTx.remove();
    }

    /** Counts an ended transaction and forgets it. */
    void completed(final TransactionImpl tx, final boolean commit) {
        // The counter moves only if the Xid was still registered, so completing the same
        // transaction twice counts it once.
        if (transactions.remove(tx.getXid()) != null) {
            (commit ? committed : rolledback).incrementAndGet();
        }
    }

    void expired() {
        expired.incrementAndGet();
    }

    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    public void setDefaultTimeout(final int seconds) {
        defaultTimeout = seconds;
    }

    public int getTotalBegunTransactions() {
        return begun.get();
    }

    public int getTotalCommittedTransactions() {
        return committed.get();
    }

    public int getTotalCurrentTransactions() {
        return transactions.size();
    }

    public int getTotalExpiredTransactions() {
        return expired.get();
    }

    public int getTotalRolledbackTransactions() {
        return rolledback.get();
    }

    /**
     * Only the counters are reset; transactions under way stay in the map, so
     * getTotalCurrentTransactions is unchanged.
     */
    public void resetAllTxTotalCounters() {
        begun.set(0);
        committed.set(0);
        rolledback.set(0);
        expired.set(0);
    }

    /** @return the Xids of the transactions under way */
    public Xid[] getAllXid() {
        // A snapshot; transactions begun or ended while it is taken may or may not appear.
        return transactions.keySet().toArray(new Xid[0]);
    }

    /** @return the transactions under way */
    public String[] getAllTx() {
        List<String> all = new ArrayList<String>();
        for (TransactionImpl tx : transactions.values()) {
            all.add(tx.toString());
        }
        return all.toArray(new String[0]);
    }

    /** @return the XA resources of the transaction under way that getAllTx names tx */
    public String[] getAllXaTx(final String tx) {
        List<String> all = new ArrayList<String>();
        for (TransactionImpl t : transactions.values()) {
            // Transactions are matched by their toString text, so the caller must pass a name
            // exactly as getAllTx returned it.
            if (t.toString().equals(tx)) {
                for (XAResource xares : t.getEnlisted()) {
                    all.add(xares.toString());
                }
            }
        }
        return all.toArray(new String[0]);
    }

    /** @return the in-doubt branches found by the last recovery */
    public String[] getAllRcTx() {
        return RECOVERY.getInDoubt();
    }

    /**
     * Settles an in-doubt branch found by recovery.
     * @param action "commit", "rollback" or "forget"
     * @param xatx the branch, as getAllRcTx names it
     * @return 0 when done, else the XA error code, or -1 for an unknown branch or action
     */
    public int actionXAResource(final String action, final String xatx) {
        return RECOVERY.act(action, xatx);
    }

    /** @return the terminator of the transactions begun under a given Xid */
    public XATerminator getXATerminator() {
        // A new, stateless terminator is made on each call; all of them work on the same
        // transactions map.
        return new XATerminator() {
            private TransactionImpl tx(final Xid xid) throws XAException {
                // Wrapped in XidImpl because the keys were stored that way in begin.
                TransactionImpl tx = transactions.get(new XidImpl(xid));
                if (tx == null) {
                    // XAER_NOTA tells the caller that no transaction under way has this Xid.
                    throw new XAException(XAException.XAER_NOTA);
                }
                return tx;
            }

            public int prepare(final Xid xid) throws XAException {
                try {
                    int vote = tx(xid).prepare();
                    // A vote to roll back is reported as an XA_RBROLLBACK exception, a read-only
                    // vote as XA_RDONLY, and anything else as XA_OK.
                    if (vote == Resource.VOTE_ROLLBACK) {
                        throw new XAException(XAException.XA_RBROLLBACK);
                    }
                    return vote == Resource.VOTE_READONLY ? XAResource.XA_RDONLY : XAResource.XA_OK;
                } catch (SystemException e) {
                    throw xaException(e);
                }
            }

            public void commit(final Xid xid, final boolean onePhase) throws XAException {
                try {
                    // One-phase means prepare was never called, so the full commit runs; otherwise
                    // only the second phase of an earlier prepare is completed.
                    if (onePhase) {
                        tx(xid).commit();
                    } else {
                        tx(xid).commitPrepared();
                    }
                } catch (RollbackException e) {
                    // The transaction was rolled back rather than committed, which XA reports with
                    // XA_RBROLLBACK.
                    throw new XAException(XAException.XA_RBROLLBACK);
                } catch (SystemException e) {
                    throw xaException(e);
                }
            }

            public void rollback(final Xid xid) throws XAException {
                try {
                    tx(xid).rollback();
                } catch (SystemException e) {
                    throw xaException(e);
                }
            }

            public void forget(final Xid xid) throws XAException {
                try {
                    tx(xid).forget();
                } catch (SystemException e) {
                    throw xaException(e);
                }
                // Removed directly rather than through completed(), so a forgotten transaction
                // adds to neither counter.
                transactions.remove(new XidImpl(xid));
            }

            // The flag is ignored: each call returns every transaction whose status is currently
            // PREPARED.
            public Xid[] recover(final int flag) throws XAException {
                List<Xid> prepared = new ArrayList<Xid>();
                for (TransactionImpl tx : transactions.values()) {
                    try {
                        if (tx.getStatus() == Status.STATUS_PREPARED) {
                            prepared.add(tx.getXid());
                        }
                    } catch (SystemException e) {
                        throw xaException(e);
                    }
                }
                return prepared.toArray(new Xid[0]);
            }
        };
    }

    private static XAException xaException(final SystemException e) {
        // Any SystemException is reported as XAER_RMERR, with the original kept as the cause.
        return (XAException) new XAException(XAException.XAER_RMERR).initCause(e);
    }

    /**
     * Recovery of the XA resources that took part in this JVM's transactions: their in-doubt
     * branches, and what to do with each.
     */
    public static final class TransactionRecovery {

        /**
         * Weak keys let a resource drop out once nothing else holds it; the synchronized wrapper
         * allows registration from any thread.
         */
        private final Set<XAResource> resources = Collections.synchronizedSet(
                Collections.newSetFromMap(new WeakHashMap<XAResource, Boolean>()));

        /** In-doubt branch, by name, to the branch and the resource that reported it. */
        private final Map<String, Object[]> inDoubt = Collections.synchronizedMap(new LinkedHashMap<String, Object[]>());

        /**
         * A resource registered more than once is kept once, since this is a set.
         */
        void register(final XAResource xares) {
            resources.add(xares);
        }

        /**
         * Asks each XA resource for its in-doubt branches; a resource that cannot answer is passed
         * over.
         */
        public void startResourceManagerRecovery() throws XAException {
            // Only the branches found by this scan are kept, so branches settled since the last
            // scan disappear.
            inDoubt.clear();
            // The set is copied first, since a synchronized set must not be iterated while other
            // threads may add to it.
            for (XAResource xares : new ArrayList<XAResource>(resources)) {
                try {
                    // Both flags together ask for a complete scan in one call.
                    for (Xid xid : xares.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN)) {
                        // When two resources report the same branch, the first one reported is
                        // kept and the later one is ignored.
                        inDoubt.putIfAbsent(XidImpl.toString(xid), new Object[] {xid, xares});
                    }
                } catch (XAException e) {
                    // this resource manager cannot be reached now
                }
            }
        }

        String[] getInDoubt() {
            return inDoubt.keySet().toArray(new String[0]);
        }

        int act(final String action, final String name) {
            Object[] branch = inDoubt.get(name);
            if (branch == null) {
                // -1 marks a name that no longer names an in-doubt branch, for example one already
                // settled by an earlier act call.
                return -1;
            }
            Xid xid = (Xid) branch[0];
            XAResource xares = (XAResource) branch[1];
            try {
                switch (action) {
                    case "commit":
                        xares.commit(xid, false);
                        break;
                    case "rollback":
                        xares.rollback(xid);
                        break;
                    case "forget":
                        xares.forget(xid);
                        break;
                    default:
                        // An unknown action leaves the branch in doubt, so it can be retried with
                        // a valid action.
                        return -1;
                }
            } catch (XAException e) {
                // An error code of 0 would look like success to the caller, so it is reported as
                // XAER_RMERR instead. On any error the branch stays in inDoubt.
                return e.errorCode == 0 ? XAException.XAER_RMERR : e.errorCode;
            }
            // Only a branch the resource settled without error is removed.
            inDoubt.remove(name);
            return 0;
        }
    }
}
