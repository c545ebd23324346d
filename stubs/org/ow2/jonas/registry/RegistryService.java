// Stand-in for the application server's registry service API.
package org.ow2.jonas.registry;

import javax.naming.InitialContext;

/**
 * The server's naming registry.
 */
public interface RegistryService {

    InitialContext getRegistryContext();
}
