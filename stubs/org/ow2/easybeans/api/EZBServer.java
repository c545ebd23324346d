// Stand-in for the EJB server API.
package org.ow2.easybeans.api;

import java.util.List;

import org.ow2.easybeans.server.ServerConfig;

/**
 * The EJB server.
 */
public interface EZBServer {

    /** @return the interceptor classes run around every bean invocation */
    List<Class<? extends EasyBeansInterceptor>> getGlobalInterceptorsClasses();

    ServerConfig getServerConfig();
}
