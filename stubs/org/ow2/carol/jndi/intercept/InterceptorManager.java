// Stand-in for the naming layer's interceptor manager API.
package org.ow2.carol.jndi.intercept;

import java.util.List;

/**
 * Holds the registered context interceptors, in the order of their registration.
 */
public interface InterceptorManager {

    void registerContextInterceptor(ContextInterceptor interceptor);

    void unregisterContextInterceptor(ContextInterceptor interceptor);

    List<ContextInterceptor> getContextInterceptors();
}
