/*
 * Declares the remote queries that read a server's cluster view. Most take a clustered object's
 * name and return its policy, strategy, pool or reference details; others return the load factor
 * of a server and the refresh delay.
 */
package org.ow2.cmi.controller.provider;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

import org.ow2.cmi.controller.common.ClusterViewManagerException;
import org.ow2.cmi.controller.common.ImmutableClusteredObjectInfos;
import org.ow2.cmi.reference.ObjectNotFoundException;
import org.ow2.cmi.reference.ServerNotFoundException;
import org.ow2.cmi.reference.ServerRef;
import org.ow2.util.pool.api.IPoolConfiguration;

/**
 * Gives the view of the cluster that a server's cluster view manager holds: the clustered
 * objects, their policies and strategies, their references and the load of the servers.
 */
public interface ClusterViewProvider extends Remote {

    /**
     * References are selected by object name and protocol name and come back as a raw Collection.
     */
    Collection getCMIReferences(String objectName, String protocolName)
            throws RemoteException, ObjectNotFoundException;

    long getDateOfConfiguration() throws RemoteException;

    long getDateOfProperties(String objectName) throws RemoteException, ObjectNotFoundException;

    int getDelayToRefresh() throws RemoteException;

    ImmutableClusteredObjectInfos getImmutableInfos(String objectName)
            throws RemoteException, ObjectNotFoundException;

    /**
     * The one query keyed by a server instead of an object; it declares ServerNotFoundException.
     */
    int getLoadFactor(ServerRef serverRef) throws RemoteException, ServerNotFoundException;

    /**
     * Unlike getPolicyClassName, the form that returns a Class can also fail with
     * ClusterViewManagerException; getStrategyClass pairs with getStrategyClassName the same way.
     */
    Class getPolicyClass(String objectName)
            throws RemoteException, ObjectNotFoundException, ClusterViewManagerException;

    String getPolicyClassName(String objectName) throws RemoteException, ObjectNotFoundException;

    IPoolConfiguration getPoolConfiguration(String objectName) throws RemoteException, ObjectNotFoundException;

    Map getPropertiesForPolicy(String objectName) throws RemoteException, ObjectNotFoundException;

    Class getStrategyClass(String objectName)
            throws RemoteException, ObjectNotFoundException, ClusterViewManagerException;

    String getStrategyClassName(String objectName) throws RemoteException, ObjectNotFoundException;

    /**
     * isClustered declares no ObjectNotFoundException, so an unknown name must be answered with a
     * boolean; isReplicated and isPoolToEmpty do declare it.
     */
    boolean isClustered(String objectName) throws RemoteException;

    boolean isPoolToEmpty(String objectName) throws RemoteException, ObjectNotFoundException;

    boolean isReplicated(String objectName) throws RemoteException, ObjectNotFoundException;
}
