// Stand-in for the clustering library's replication manager.
package org.ow2.cmi.ha;

/**
 * Replicates the state that requests change to the other servers of the cluster.
 */
public interface ReplicationManager {

    void replicate(RequestId requestId) throws Exception;

    void replicateCommit(RequestId requestId, boolean commit) throws Exception;

    /** Records an entity bean that the request changes. */
    void addEntityBean(RequestId requestId, Object entityBean);

    void clear();
}
