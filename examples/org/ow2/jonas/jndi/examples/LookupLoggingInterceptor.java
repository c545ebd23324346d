/*
 * Counts and records lookup calls that pass through the JNDI interceptor chain, and lets every
 * invocation continue. intercept matches on method name, so only calls named lookup are logged,
 * each as prefix plus first parameter. Every call, logged or not, goes on through proceed. The
 * static LOG is shared by all instances and takes concurrent adds. Each instance keeps its own
 * count in an AtomicInteger.
 */
package org.ow2.jonas.jndi.examples;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.naming.NamingException;

import org.ow2.jonas.jndi.checker.api.IResourceCheckerManager;
import org.ow2.jonas.jndi.interceptors.impl.AbsContextInterceptor;

/**
 * A user's context interceptor: logs each name looked up, behind a configured prefix, in one log
 * that all its instances share in the order they see the calls.
 */
public class LookupLoggingInterceptor extends AbsContextInterceptor {

    /**
     * CopyOnWriteArrayList copies its array on each add, so a reader printing the log iterates a
     * snapshot.
     */
    public static final List<String> LOG = new CopyOnWriteArrayList<String>();

    private final AtomicInteger lookups = new AtomicInteger();

    /**
     * Empty by default, so without a configured prefix each entry is just the name.
     */
    private String prefix = "";

    private String name;

    private IResourceCheckerManager resourceCheckerManager;

    public Object intercept(final Invocation invocation) throws NamingException {
        if (invocation.getMethod().getName().equals("lookup")) {
            lookups.incrementAndGet();
            // The first parameter is joined by string concatenation. With prefix "looked up: ",
            // looking up jdbc/first logs "looked up: jdbc/first".
            LOG.add(prefix + invocation.getParameters()[0]);
        }
        // proceed runs for every method. Its result or exception reaches the caller unchanged.
        return invocation.proceed();
    }

    /** Named when a name is configured, else after its class. */
    @Override
    public ObjectName getObjectName(final String domainName) {
        // Without a configured name this returns null rather than an ObjectName.
        if (name == null) {
            return null;
        }
        try {
            // Domain "example" and name "lookup-logger" give
            // example:type=JNDIContextInterceptor,name=lookup-logger. A name that makes the string
            // malformed, for instance one holding a comma or colon, becomes an
            // IllegalArgumentException carrying the name.
            return new ObjectName(domainName + ":type=JNDIContextInterceptor,name=" + name);
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public int getLookups() {
        return lookups.get();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public IResourceCheckerManager getResourceCheckerManager() {
        return resourceCheckerManager;
    }

    public void setResourceCheckerManager(final IResourceCheckerManager resourceCheckerManager) {
        this.resourceCheckerManager = resourceCheckerManager;
    }
}
