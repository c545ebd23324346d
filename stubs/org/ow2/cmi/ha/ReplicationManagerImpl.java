// Stand-in for the clustering library's replication manager: the replication across servers is
// the cluster's work, so this one keeps its settings and what it is given.
package org.ow2.cmi.ha;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the requests replicated, their commit outcome and the entity beans they changed.
 */
public class ReplicationManagerImpl implements ReplicationManager {

    private final int gcPeriod;
    private final String datasource;
    private final String jgroupsConf;
    private final String jgroupsGroupname;
    private final long reconnectionTimeout;

    private final List<RequestId> replicated = new ArrayList<RequestId>();
    private final Map<RequestId, Boolean> commits = new LinkedHashMap<RequestId, Boolean>();
    private final Map<RequestId, List<Object>> entityBeans = new LinkedHashMap<RequestId, List<Object>>();

    /**
     * @throws IllegalArgumentException when the group name or the datasource is missing, or the
     *         garbage collection period is not positive
     */
    public ReplicationManagerImpl(final int gcPeriod, final String datasource, final String jgroupsConf,
            final String jgroupsGroupname, final long reconnectionTimeout) {
        if (gcPeriod <= 0 || datasource == null || jgroupsGroupname == null) {
            throw new IllegalArgumentException("A positive gc period, a datasource and a group name are required");
        }
        this.gcPeriod = gcPeriod;
        this.datasource = datasource;
        this.jgroupsConf = jgroupsConf;
        this.jgroupsGroupname = jgroupsGroupname;
        this.reconnectionTimeout = reconnectionTimeout;
    }

    public synchronized void replicate(final RequestId requestId) {
        replicated.add(requestId);
    }

    public synchronized void replicateCommit(final RequestId requestId, final boolean commit) {
        commits.put(requestId, commit);
    }

    public synchronized void addEntityBean(final RequestId requestId, final Object entityBean) {
        entityBeans.computeIfAbsent(requestId, r -> new ArrayList<Object>()).add(entityBean);
    }

    public synchronized void clear() {
        replicated.clear();
        commits.clear();
        entityBeans.clear();
    }

    public int getGcPeriod() {
        return gcPeriod;
    }

    public String getDatasource() {
        return datasource;
    }

    public String getJgroupsConf() {
        return jgroupsConf;
    }

    public String getJgroupsGroupname() {
        return jgroupsGroupname;
    }

    public long getReconnectionTimeout() {
        return reconnectionTimeout;
    }

    public synchronized List<RequestId> getReplicated() {
        return new ArrayList<RequestId>(replicated);
    }

    public synchronized Map<RequestId, Boolean> getCommits() {
        return new LinkedHashMap<RequestId, Boolean>(commits);
    }

    public synchronized Map<RequestId, List<Object>> getEntityBeans() {
        return new LinkedHashMap<RequestId, List<Object>>(entityBeans);
    }
}
