// Stand-in for the application server's EJB3 service API.
package org.ow2.jonas.ejb3;

import org.ow2.easybeans.api.EZBServer;

/**
 * The EJB3 service, which runs the EJB server.
 */
public interface IEasyBeansService {

    EZBServer getEasyBeansServer();
}
