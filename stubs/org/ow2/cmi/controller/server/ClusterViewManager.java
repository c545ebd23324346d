// Stand-in for the clustering server's cluster view manager: a table of clustered objects that
// answers the client cluster view provider's calls.
package org.ow2.cmi.controller.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.cmi.controller.client.IUpdatedClientConfig;
import org.ow2.cmi.controller.common.ClusterViewManagerException;
import org.ow2.cmi.controller.common.ImmutableClusteredObjectInfos;
import org.ow2.cmi.controller.provider.ClientClusterViewProvider;
import org.ow2.cmi.controller.provider.ClientClusterViewProviderException;
import org.ow2.cmi.reference.CMIReference;
import org.ow2.cmi.reference.ObjectNotFoundException;
import org.ow2.cmi.reference.ServerNotFoundException;
import org.ow2.cmi.reference.ServerRef;
import org.ow2.util.pool.api.IPoolConfiguration;

/**
 * Holds the clustered objects by name, the load factor of each server and the registered clients.
 */
public class ClusterViewManager implements ClientClusterViewProvider {

    /** A clustered object as the manager holds it. */
    public static class ClusteredObject {
        public String policyClassName;
        public String strategyClassName;
        public Map<String, Object> policyProperties = new HashMap<String, Object>();
        public IPoolConfiguration poolConfiguration;
        public boolean replicated;
        public boolean poolToEmpty;
        public long dateOfProperties;
        public ImmutableClusteredObjectInfos infos;
        public Map<String, Collection<CMIReference>> references = new HashMap<String, Collection<CMIReference>>();
    }

    /** A pool configuration as the clients receive it. */
    public static class PoolConfiguration implements IPoolConfiguration {
        private static final long serialVersionUID = 1L;
        private final int max;
        private final int spare;
        private final long timeout;

        public PoolConfiguration(final int max, final int spare, final long timeout) {
            this.max = max;
            this.spare = spare;
            this.timeout = timeout;
        }

        public int getMax() {
            return max;
        }

        public int getSpare() {
            return spare;
        }

        public long getTimeout() {
            return timeout;
        }
    }

    /** The client configuration as the clients receive it. */
    public static class ClientConfig implements IUpdatedClientConfig, Serializable {
        private static final long serialVersionUID = 1L;
        private final long dateOfConfiguration;
        private final int delayToRefresh;

        public ClientConfig(final long dateOfConfiguration, final int delayToRefresh) {
            this.dateOfConfiguration = dateOfConfiguration;
            this.delayToRefresh = delayToRefresh;
        }

        public long getDateOfConfiguration() {
            return dateOfConfiguration;
        }

        public int getDelayToRefresh() {
            return delayToRefresh;
        }
    }

    /**
     * The objects, load factors and refresh delay here are only what callers put in through
     * addClusteredObject, setLoadFactor and setDelayToRefresh. This stub takes nothing from the
     * other servers, whereas a clustering server's view is shared across the servers of its
     * cluster.
     */
    private final Map<String, ClusteredObject> objects = new ConcurrentHashMap<String, ClusteredObject>();

    private final Map<ServerRef, Integer> loadFactors = new ConcurrentHashMap<ServerRef, Integer>();

    private final Set<UUID> clients = ConcurrentHashMap.newKeySet();

    private volatile long dateOfConfiguration = System.currentTimeMillis();

    private volatile int delayToRefresh;

    public void addClusteredObject(final String objectName, final ClusteredObject object) {
        objects.put(objectName, object);
        dateOfConfiguration = System.currentTimeMillis();
    }

    public void setLoadFactor(final ServerRef serverRef, final int loadFactor) {
        loadFactors.put(serverRef, loadFactor);
    }

    public void setDelayToRefresh(final int delayToRefresh) {
        this.delayToRefresh = delayToRefresh;
    }

    public Set<UUID> getRegisteredClients() {
        return clients;
    }

    private ClusteredObject get(final String objectName) throws ObjectNotFoundException {
        ClusteredObject object = objects.get(objectName);
        if (object == null) {
            throw new ObjectNotFoundException("No clustered object named " + objectName);
        }
        return object;
    }

    private static Class load(final String className) throws ClusterViewManagerException {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new ClusterViewManagerException("Cannot load " + className);
        }
    }

    public Collection getCMIReferences(final String objectName, final String protocolName)
            throws ObjectNotFoundException {
        Collection<CMIReference> refs = get(objectName).references.get(protocolName);
        return refs == null ? new ArrayList<CMIReference>() : new ArrayList<CMIReference>(refs);
    }

    public long getDateOfConfiguration() {
        return dateOfConfiguration;
    }

    public long getDateOfProperties(final String objectName) throws ObjectNotFoundException {
        return get(objectName).dateOfProperties;
    }

    public int getDelayToRefresh() {
        return delayToRefresh;
    }

    public ImmutableClusteredObjectInfos getImmutableInfos(final String objectName) throws ObjectNotFoundException {
        return get(objectName).infos;
    }

    public int getLoadFactor(final ServerRef serverRef) throws ServerNotFoundException {
        Integer loadFactor = loadFactors.get(serverRef);
        if (loadFactor == null) {
            throw new ServerNotFoundException("Unknown server " + serverRef);
        }
        return loadFactor;
    }

    public Class getPolicyClass(final String objectName) throws ObjectNotFoundException, ClusterViewManagerException {
        return load(get(objectName).policyClassName);
    }

    public String getPolicyClassName(final String objectName) throws ObjectNotFoundException {
        return get(objectName).policyClassName;
    }

    public IPoolConfiguration getPoolConfiguration(final String objectName) throws ObjectNotFoundException {
        return get(objectName).poolConfiguration;
    }

    public Map getPropertiesForPolicy(final String objectName) throws ObjectNotFoundException {
        return new HashMap<String, Object>(get(objectName).policyProperties);
    }

    public Class getStrategyClass(final String objectName) throws ObjectNotFoundException, ClusterViewManagerException {
        return load(get(objectName).strategyClassName);
    }

    public String getStrategyClassName(final String objectName) throws ObjectNotFoundException {
        return get(objectName).strategyClassName;
    }

    public boolean isClustered(final String objectName) {
        return objects.containsKey(objectName);
    }

    public boolean isPoolToEmpty(final String objectName) throws ObjectNotFoundException {
        return get(objectName).poolToEmpty;
    }

    public boolean isReplicated(final String objectName) throws ObjectNotFoundException {
        return get(objectName).replicated;
    }

    public byte[] getBytecode(final String className) throws ClientClusterViewProviderException {
        InputStream in = ClusterViewManager.class.getClassLoader()
                .getResourceAsStream(className.replace('.', '/') + ".class");
        if (in == null) {
            throw new ClientClusterViewProviderException("Cannot find the class " + className);
        }
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new ClientClusterViewProviderException("Cannot read the class " + className + ": " + e);
        }
    }

    public IUpdatedClientConfig getConfiguration() {
        return new ClientConfig(dateOfConfiguration, delayToRefresh);
    }

    public void registerClient(final UUID uuid) {
        clients.add(uuid);
    }
}
