// Stand-in for the deployment library's deployer manager, as the report extensions use it.
package org.ow2.util.ee.deploy.api.deployer;

import java.util.List;

/**
 * Manages the deployers of the server.
 */
public interface IDeployerManager {

    /**
     * @return the class names of the registered deployers
     */
    List<String> getDeployerClasses();
}
