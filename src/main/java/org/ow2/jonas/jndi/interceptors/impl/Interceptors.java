package org.ow2.jonas.jndi.interceptors.impl;

import java.util.ArrayList;
import java.util.List;

import org.ow2.carol.jndi.intercept.ContextInterceptor;

/**
 * The context interceptors configured in jndi-interceptors.xml, in the order of the file.
 */
public class Interceptors {

    /**
     * The configured interceptors; the configuration adds to this list.
     */
    private final List<ContextInterceptor> contextInterceptors = new ArrayList<ContextInterceptor>();

    /**
     * @return the configured interceptors
     */
    public List<ContextInterceptor> getContextInterceptors() {
        return contextInterceptors;
    }
}
