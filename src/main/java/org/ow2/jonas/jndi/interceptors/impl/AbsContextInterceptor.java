package org.ow2.jonas.jndi.interceptors.impl;

import javax.management.ObjectName;

import org.ow2.carol.jndi.intercept.ContextInterceptor;

/**
 * Base class of the context interceptors configured in jndi-interceptors.xml.
 */
public abstract class AbsContextInterceptor implements ContextInterceptor {

    /**
     * @param domainName the management domain
     * @return the name of this interceptor's MBean, or null to let the component name it after
     *         the interceptor's class
     */
    public ObjectName getObjectName(final String domainName) {
        return null;
    }
}
