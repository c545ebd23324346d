package org.ow2.jonas.jndi.interceptors.impl.easybeans;

import org.ow2.easybeans.api.EasyBeansInterceptor;
import org.ow2.jonas.jndi.checker.api.IResourceCheckerManager;

/**
 * EJB interceptor: around each bean invocation, has the resource checker manager report the
 * resources that the invocation left open.
 */
public class ResourceCheckerInterceptor implements EasyBeansInterceptor {

    /**
     * The manager, given by the ResourceCheckerConfigurationExtension.
     */
    private IResourceCheckerManager resourceCheckerManager;

    public void setResourceCheckerManager(final IResourceCheckerManager resourceCheckerManager) {
        this.resourceCheckerManager = resourceCheckerManager;
    }

    public Object intercept(final InvocationContext invocationContext) throws Exception {
        if (resourceCheckerManager == null) {
            return invocationContext.proceed();
        }
        resourceCheckerManager.push();
        try {
            return invocationContext.proceed();
        } finally {
            try {
                resourceCheckerManager.detect(invocationContext.getTarget().getClass().getName() + "."
                        + invocationContext.getMethod().getName());
            } finally {
                resourceCheckerManager.pop();
            }
        }
    }
}
