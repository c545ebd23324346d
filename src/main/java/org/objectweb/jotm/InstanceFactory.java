package org.objectweb.jotm;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;
import javax.transaction.TransactionSynchronizationRegistry;

/**
 * Gives back, for a reference found in a naming context, this JVM's instance: the
 * TransactionSynchronizationRegistry, or else the UserTransaction (this JVM's Current).
 */
public class InstanceFactory implements ObjectFactory {

    public Object getObjectInstance(final Object obj, final Name name, final Context nameCtx,
            final Hashtable<?, ?> environment) {
        if (obj instanceof Reference
                && TransactionSynchronizationRegistry.class.getName().equals(((Reference) obj).getClassName())) {
            return TransactionSynchronizationRegistryImpl.getInstance();
        }
        return Current.getCurrent();
    }
}
