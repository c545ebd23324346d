// Stand-in for the naming layer's context interceptor API.
package org.ow2.carol.jndi.intercept;

import java.lang.reflect.Method;

import javax.naming.NamingException;

/**
 * Intercepts the naming calls made through the naming layer's initial context factory.
 */
public interface ContextInterceptor {

    /**
     * Called for each naming call; goes on with invocation.proceed().
     */
    Object intercept(Invocation invocation) throws NamingException;

    /** A naming call under way. */
    interface Invocation {

        Method getMethod();

        Object[] getParameters();

        /** Runs the next interceptor, or the naming context after the last one. */
        Object proceed() throws NamingException;
    }
}
