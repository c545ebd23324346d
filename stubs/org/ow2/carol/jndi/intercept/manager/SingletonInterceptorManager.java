// Stand-in for the naming layer's interceptor manager: one for the JVM.
package org.ow2.carol.jndi.intercept.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ow2.carol.jndi.intercept.ContextInterceptor;
import org.ow2.carol.jndi.intercept.InterceptorManager;

/**
 * The JVM's interceptor manager, whose interceptors the naming layer's contexts run.
 */
public final class SingletonInterceptorManager implements InterceptorManager {

    private static final SingletonInterceptorManager INSTANCE = new SingletonInterceptorManager();

    private final List<ContextInterceptor> interceptors = new CopyOnWriteArrayList<ContextInterceptor>();

    private SingletonInterceptorManager() {
    }

    public static InterceptorManager getInterceptorManager() {
        return INSTANCE;
    }

    public void registerContextInterceptor(final ContextInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void unregisterContextInterceptor(final ContextInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    public List<ContextInterceptor> getContextInterceptors() {
        return interceptors;
    }
}
