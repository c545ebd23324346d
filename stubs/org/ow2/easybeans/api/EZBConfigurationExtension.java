// Stand-in for the EJB server's configuration extension API.
package org.ow2.easybeans.api;

/**
 * An extension of the EJB server's configuration, applied to each interceptor the server makes.
 */
public interface EZBConfigurationExtension {

    void configure(EasyBeansInterceptor interceptor);
}
