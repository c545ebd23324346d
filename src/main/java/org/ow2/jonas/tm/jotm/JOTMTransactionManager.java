/*
 * Adapts JOTM's Current to the server's TransactionManager and to UserTransaction: every method
 * forwards to one Current built over the given transaction factory, so thread transactions,
 * timeouts, counters and recovery queries all go through it. getReference lets a naming context
 * store this object as a Reference whose factory class is JOTM's InstanceFactory, so a lookup asks
 * that factory for the object.
 */
package org.ow2.jonas.tm.jotm;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.resource.spi.XATerminator;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.UserTransaction;
import javax.transaction.xa.Xid;

import org.objectweb.jotm.Current;
import org.objectweb.jotm.InstanceFactory;
import org.objectweb.jotm.TransactionFactory;
import org.ow2.jonas.tm.TransactionManager;

/**
 * The server's transaction manager and UserTransaction, over JOTM's Current. Bound in a naming
 * context, it is found again as the UserTransaction of the JVM that looks it up.
 */
public class JOTMTransactionManager implements TransactionManager, UserTransaction, Referenceable {

    /**
     * Sole delegate, created once in the constructor and never replaced, so all calls on this
     * manager reach the same Current.
     */
    private final Current current;

    /**
     * @param factory the colocated or remote factory of the transactions
     */
    public JOTMTransactionManager(final TransactionFactory factory) {
        this.current = new Current(factory);
    }

    public void begin() throws NotSupportedException, SystemException {
        current.begin();
    }

    /** Begins a transaction under a given Xid, with a timeout in seconds. */
    public void begin(final Xid xid, final long timeout) throws NotSupportedException, SystemException {
        // TransactionManagerTest begins under a new XidImpl with timeout 60, detaches the thread
        // with clearThreadTx, then prepares and commits by that Xid through getXATerminator.
        current.begin(xid, timeout);
    }

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
            SecurityException, IllegalStateException, SystemException {
        current.commit();
    }

    public void rollback() throws IllegalStateException, SecurityException, SystemException {
        current.rollback();
    }

    public void setRollbackOnly() throws IllegalStateException, SystemException {
        current.setRollbackOnly();
    }

    public int getStatus() throws SystemException {
        return current.getStatus();
    }

    /**
     * Per the UserTransaction contract this is the timeout for transactions the current thread
     * begins next; setDefaultTimeout below is a separate setting passed to Current.
     */
    public void setTransactionTimeout(final int seconds) {
        current.setTransactionTimeout(seconds);
    }

    public Transaction getTransaction() {
        return current.getTransaction();
    }

    /**
     * suspend and resume pair up: the Transaction returned here is what resume must receive to put
     * the thread back into it.
     */
    public Transaction suspend() {
        return current.suspend();
    }

    public void resume(final Transaction tx) throws InvalidTransactionException, IllegalStateException {
        current.resume(tx);
    }

    /** The thread leaves its transaction, which is neither committed nor rolled back. */
    public void clearThreadTx() {
        // Unlike suspend, nothing is handed back to resume with; the transaction stays reachable
        // by its Xid, as TransactionManagerTest shows by preparing it afterwards through
        // getXATerminator.
        current.clearThreadTx();
    }

    public XATerminator getXATerminator() {
        return current.getXATerminator();
    }

    public int getDefaultTimeout() {
        return current.getDefaultTimeout();
    }

    public void setDefaultTimeout(final int seconds) {
        current.setDefaultTimeout(seconds);
    }

    /**
     * The counters come straight from Current; resetAllTxTotalCounters zeroes begun, expired,
     * rolled back and committed, which the timeout test checks as a sum.
     */
    public int getTotalBegunTransactions() {
        return current.getTotalBegunTransactions();
    }

    public int getTotalCommittedTransactions() {
        return current.getTotalCommittedTransactions();
    }

    public int getTotalCurrentTransactions() {
        return current.getTotalCurrentTransactions();
    }

    public int getTotalExpiredTransactions() {
        return current.getTotalExpiredTransactions();
    }

    public int getTotalRolledbackTransactions() {
        return current.getTotalRolledbackTransactions();
    }

    public void resetAllTxTotalCounters() {
        current.resetAllTxTotalCounters();
    }

    /**
     * Monitoring view: getAllTx gives one string per live transaction, and getAllXaTx takes such a
     * string and lists its enlisted resources, two after two enlistments in the commit test.
     */
    public Xid[] getAllXid() {
        return current.getAllXid();
    }

    public String[] getAllTx() {
        return current.getAllTx();
    }

    public String[] getAllXaTx(final String tx) {
        return current.getAllXaTx(tx);
    }

    /**
     * getAllRcTx lists branches found by recovery; actionXAResource applies an action such as
     * "commit" to one by its string, returning 0 for the real branch and -1 for an unknown one in
     * TransactionManagerTest.
     */
    public String[] getAllRcTx() {
        return current.getAllRcTx();
    }

    public int actionXAResource(final String action, final String xatx) {
        return current.actionXAResource(action, xatx);
    }

    /**
     * The class name is UserTransaction, the factory is InstanceFactory and the factory location
     * is null, so the looking-up JVM must load InstanceFactory from its own classpath.
     */
    public Reference getReference() {
        return new Reference(UserTransaction.class.getName(), InstanceFactory.class.getName(), null);
    }
}
