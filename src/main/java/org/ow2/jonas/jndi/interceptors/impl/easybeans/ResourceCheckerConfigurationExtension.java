/*
 * Gives one resource checker manager to interceptors as the EJB server configures them: configure
 * receives each interceptor, and only ResourceCheckerInterceptor instances take the manager, which
 * their intercept method then uses around each invocation.
 */
package org.ow2.jonas.jndi.interceptors.impl.easybeans;

import org.ow2.easybeans.api.EZBConfigurationExtension;
import org.ow2.easybeans.api.EasyBeansInterceptor;
import org.ow2.jonas.jndi.checker.api.IResourceCheckerManager;

/**
 * Extension of the EJB server's configuration that gives the resource checker manager to the
 * ResourceCheckerInterceptor instances.
 */
public class ResourceCheckerConfigurationExtension implements EZBConfigurationExtension {

    private final IResourceCheckerManager resourceCheckerManager;

    public ResourceCheckerConfigurationExtension(final IResourceCheckerManager resourceCheckerManager) {
        this.resourceCheckerManager = resourceCheckerManager;
    }

    public void configure(final EasyBeansInterceptor interceptor) {
        // Other interceptor types pass through untouched; an interceptor never configured here
        // keeps a null manager and simply proceeds without checks.
        if (interceptor instanceof ResourceCheckerInterceptor) {
            ((ResourceCheckerInterceptor) interceptor).setResourceCheckerManager(resourceCheckerManager);
        }
    }
}
