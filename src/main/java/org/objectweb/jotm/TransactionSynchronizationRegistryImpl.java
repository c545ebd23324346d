/*
 * Answers the registry calls, as one shared instance, for whichever transaction Current has on the
 * calling thread. Keys, resources and synchronizations go to that TransactionImpl, and the naming
 * reference points back to InstanceFactory, which returns this same instance.
 */
package org.objectweb.jotm;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.TransactionSynchronizationRegistry;

/**
 * The TransactionSynchronizationRegistry over the transactions of this JVM's Current. Bound in a
 * naming context, it is found again as this JVM's instance.
 */
public final class TransactionSynchronizationRegistryImpl implements TransactionSynchronizationRegistry, Referenceable {

    private static final TransactionSynchronizationRegistryImpl INSTANCE = new TransactionSynchronizationRegistryImpl();

    private TransactionSynchronizationRegistryImpl() {
    }

    public static TransactionSynchronizationRegistryImpl getInstance() {
        return INSTANCE;
    }

    private static TransactionImpl tx() {
        Current current = Current.getCurrent();
        // Null both when there is no Current and when the thread has no transaction; the cast
        // expects Current to hand out TransactionImpl.
        return current == null ? null : (TransactionImpl) current.getTransaction();
    }

    private static TransactionImpl activeTx() {
        TransactionImpl tx = tx();
        if (tx == null) {
            throw new IllegalStateException("No transaction on this thread");
        }
        return tx;
    }

    public Object getTransactionKey() {
        // The TransactionImpl itself serves as the key, so the key is null outside a transaction.
        return tx();
    }

    public void putResource(final Object key, final Object value) {
        activeTx().putResource(key, value);
    }

    public Object getResource(final Object key) {
        return activeTx().getResource(key);
    }

    public void registerInterposedSynchronization(final Synchronization sync) {
        try {
            activeTx().registerSynchronization(sync);
        } catch (RollbackException | SystemException e) {
            // The interface method declares no checked exceptions, so a rollback-only or failing
            // transaction surfaces as IllegalStateException.
            throw new IllegalStateException("Cannot register " + sync + ": " + e, e);
        }
    }

    public int getTransactionStatus() {
        try {
            TransactionImpl tx = tx();
            return tx == null ? Status.STATUS_NO_TRANSACTION : tx.getStatus();
        } catch (SystemException e) {
            // A status the coordinator cannot give is reported as unknown instead of being thrown.
            return Status.STATUS_UNKNOWN;
        }
    }

    public void setRollbackOnly() {
        try {
            activeTx().setRollbackOnly();
        } catch (SystemException e) {
            throw new IllegalStateException("Cannot mark rollback-only: " + e, e);
        }
    }

    public boolean getRollbackOnly() {
        // Outside a transaction this returns false instead of throwing.
        return getTransactionStatus() == Status.STATUS_MARKED_ROLLBACK;
    }

    public Reference getReference() {
        // The reference holds no address: InstanceFactory matches its class name and returns
        // getInstance.
        return new Reference(TransactionSynchronizationRegistry.class.getName(), InstanceFactory.class.getName(), null);
    }
}
