// Stand-in for the naming layer's initial context factory: an in-memory naming context of the JVM
// whose calls pass through the registered context interceptors, in order.
package org.ow2.carol.jndi.intercept.spi;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import org.ow2.carol.jndi.intercept.ContextInterceptor;
import org.ow2.carol.jndi.intercept.manager.SingletonInterceptorManager;

/**
 * Gives contexts over one flat in-memory namespace (bind, rebind, lookup, unbind); each call runs
 * the interceptors registered at that moment before it reaches the namespace.
 */
public class InterceptorInitialContextFactory implements InitialContextFactory {

    /**
     * One map serves the whole JVM in this stub, so every context shares the same bindings
     * whatever its environment. Names are flat string keys with no subcontexts, and a Name
     * argument is keyed by its string form, whereas a naming service reached through a JNDI
     * provider keeps a hierarchy of contexts.
     */
    private static final Map<String, Object> NAMESPACE = new ConcurrentHashMap<String, Object>();

    public Context getInitialContext(final Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return "in-memory naming context";
                        }
                    }
                    List<ContextInterceptor> interceptors =
                            SingletonInterceptorManager.getInterceptorManager().getContextInterceptors();
                    return new Call(method, args == null ? new Object[0] : args, interceptors, environment).proceed();
                });
    }

    /** One naming call going through the interceptors. */
    private static final class Call implements ContextInterceptor.Invocation {

        private final Method method;
        private final Object[] args;
        private final List<ContextInterceptor> interceptors;
        private final Hashtable<?, ?> environment;
        private int next;

        Call(final Method method, final Object[] args, final List<ContextInterceptor> interceptors,
                final Hashtable<?, ?> environment) {
            this.method = method;
            this.args = args;
            this.interceptors = interceptors;
            this.environment = environment;
        }

        public Method getMethod() {
            return method;
        }

        public Object[] getParameters() {
            return args;
        }

        public Object proceed() throws NamingException {
            if (next < interceptors.size()) {
                return interceptors.get(next++).intercept(this);
            }
            return reach();
        }

        private Object reach() throws NamingException {
            String name = args.length > 0 ? String.valueOf(args[0]) : null;
            switch (method.getName()) {
                case "lookup":
                    Object value = NAMESPACE.get(name);
                    if (value == null) {
                        throw new NameNotFoundException(name);
                    }
                    return value;
                case "bind":
                    if (NAMESPACE.putIfAbsent(name, args[1]) != null) {
                        throw new NameAlreadyBoundException(name);
                    }
                    return null;
                case "rebind":
                    NAMESPACE.put(name, args[1]);
                    return null;
                case "unbind":
                    NAMESPACE.remove(name);
                    return null;
                // The environment is only handed back here; in this stub it picks no provider or
                // server, which a JNDI initial context factory normally does with it.
                case "getEnvironment":
                    return environment;
                case "close":
                    return null;
                // Any other Context method, such as list or createSubcontext, throws
                // OperationNotSupportedException in this stub, whereas a JNDI context supports
                // them.
                default:
                    throw new OperationNotSupportedException(method.getName());
            }
        }
    }
}
