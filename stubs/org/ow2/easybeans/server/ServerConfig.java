// Stand-in for the EJB server's configuration.
package org.ow2.easybeans.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ow2.easybeans.api.EZBConfigurationExtension;

/**
 * The EJB server's configuration and its extensions.
 */
public class ServerConfig {

    private final List<EZBConfigurationExtension> extensionFactories = new CopyOnWriteArrayList<EZBConfigurationExtension>();

    public void addExtensionFactory(final EZBConfigurationExtension extension) {
        extensionFactories.add(extension);
    }

    public List<EZBConfigurationExtension> getExtensionFactories() {
        return extensionFactories;
    }
}
