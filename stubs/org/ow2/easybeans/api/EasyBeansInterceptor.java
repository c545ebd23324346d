// Stand-in for the EJB server's interceptor API.
package org.ow2.easybeans.api;

import java.lang.reflect.Method;

/**
 * An interceptor that the EJB server runs around each bean invocation.
 */
public interface EasyBeansInterceptor {

    Object intercept(InvocationContext invocationContext) throws Exception;

    /** A bean invocation under way. */
    interface InvocationContext {

        Object getTarget();

        Method getMethod();

        /** Runs the next interceptor, or the bean's method after the last one. */
        Object proceed() throws Exception;
    }
}
