// Stand-in for the RMI configuration library's repository: the interceptor initializers by protocol.
package org.ow2.carol.util.configuration;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ow2.carol.rmi.interceptor.spi.JInitializer;

/**
 * Holds, for each protocol, the interceptor initializer classes registered for it, in order.
 */
public final class ConfigurationRepository {

    private static final Map<String, List<Class<?>>> INTERCEPTORS = new ConcurrentHashMap<String, List<Class<?>>>();

    private ConfigurationRepository() {
    }

    public static void addInterceptors(final String protocol, final Class<?> initializer) throws ConfigurationException {
        if (!JInitializer.class.isAssignableFrom(initializer)) {
            throw new ConfigurationException(initializer.getName() + " is not a JInitializer");
        }
        List<Class<?>> list = INTERCEPTORS.computeIfAbsent(protocol, p -> new CopyOnWriteArrayList<Class<?>>());
        if (!list.contains(initializer)) {
            list.add(initializer);
        }
    }

    public static void removeInterceptors(final String protocol, final Class<?> initializer) throws ConfigurationException {
        List<Class<?>> list = INTERCEPTORS.get(protocol);
        if (list == null || !list.remove(initializer)) {
            throw new ConfigurationException(initializer.getName() + " is not registered for " + protocol);
        }
    }

    public static List<Class<?>> getInterceptors(final String protocol) {
        return INTERCEPTORS.getOrDefault(protocol, List.of());
    }
}
