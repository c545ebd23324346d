package org.ow2.cmi.controller.provider;

import java.rmi.RemoteException;
import java.util.UUID;

import org.ow2.cmi.controller.client.IUpdatedClientConfig;

/**
 * The view of the cluster as the clients ask for it: with their configuration, the bytecode of
 * the classes they lack, and their registration.
 */
public interface ClientClusterViewProvider extends ClusterViewProvider {

    byte[] getBytecode(String className) throws RemoteException, ClientClusterViewProviderException;

    IUpdatedClientConfig getConfiguration() throws RemoteException;

    void registerClient(UUID uuid) throws RemoteException;
}
