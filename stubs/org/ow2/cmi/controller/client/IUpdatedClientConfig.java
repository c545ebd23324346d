// Stand-in for the clustering library's client configuration; an RMI-IIOP abstract interface, as
// every method throws RemoteException.
package org.ow2.cmi.controller.client;

import java.rmi.RemoteException;

/**
 * The configuration that the clients take from the server, and the date it was last changed.
 */
public interface IUpdatedClientConfig {

    long getDateOfConfiguration() throws RemoteException;

    int getDelayToRefresh() throws RemoteException;
}
