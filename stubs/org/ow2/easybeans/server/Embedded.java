// Stand-in for the EJB server: runs a bean method through the global interceptors, each made
// anew and configured by the configuration's extensions.
package org.ow2.easybeans.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ow2.easybeans.api.EZBConfigurationExtension;
import org.ow2.easybeans.api.EZBServer;
import org.ow2.easybeans.api.EasyBeansInterceptor;

/**
 * An EJB server reduced to its global interceptors and configuration.
 */
public class Embedded implements EZBServer {

    private final List<Class<? extends EasyBeansInterceptor>> globalInterceptors =
            new CopyOnWriteArrayList<Class<? extends EasyBeansInterceptor>>();

    private final ServerConfig serverConfig = new ServerConfig();

    public List<Class<? extends EasyBeansInterceptor>> getGlobalInterceptorsClasses() {
        return globalInterceptors;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    /** Invokes a bean method through the global interceptors. */
    public Object invoke(final Object bean, final Method method, final Object... args) throws Exception {
        final List<EasyBeansInterceptor> interceptors = new ArrayList<EasyBeansInterceptor>();
        for (Class<? extends EasyBeansInterceptor> c : globalInterceptors) {
            EasyBeansInterceptor interceptor = c.getDeclaredConstructor().newInstance();
            for (EZBConfigurationExtension extension : serverConfig.getExtensionFactories()) {
                extension.configure(interceptor);
            }
            interceptors.add(interceptor);
        }
        return new EasyBeansInterceptor.InvocationContext() {
            private int next;

            public Object getTarget() {
                return bean;
            }

            public Method getMethod() {
                return method;
            }

            public Object proceed() throws Exception {
                if (next < interceptors.size()) {
                    return interceptors.get(next++).intercept(this);
                }
                try {
                    return method.invoke(bean, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }.proceed();
    }
}
