// Stand-in for the application server's library of MBean names.
package org.ow2.jonas.lib.util;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * The names of the server's service MBeans in a domain.
 */
public final class JonasObjectName {

    private JonasObjectName() {
    }

    static ObjectName name(final String name) {
        try {
            return ObjectName.getInstance(name);
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public static ObjectName jndiInterceptors(final String domain) {
        return name(domain + ":type=service,name=jndi-interceptors");
    }

    public static ObjectName jndiContextInterceptor(final String domain, final String className) {
        return name(domain + ":type=jndi-context-interceptor,name=" + className);
    }

    public static ObjectName transactionService(final String domain) {
        return name(domain + ":type=service,name=jtm");
    }

    public static ObjectName discoveryService(final String domain) {
        return name(domain + ":type=service,name=discovery");
    }
}
