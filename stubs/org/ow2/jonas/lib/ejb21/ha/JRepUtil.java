// Stand-in for the application server's EJB 2.1 container library: its link to the replication manager.
package org.ow2.jonas.lib.ejb21.ha;

import javax.ejb.EntityContext;

import org.ow2.cmi.ha.ReplicationManager;
import org.ow2.cmi.ha.RequestId;

/**
 * Holds the replication manager of the EJB container.
 */
public final class JRepUtil {

    private static ReplicationManager repMgr;

    private JRepUtil() {
    }

    public static void setRepMgr(final ReplicationManager replicationManager) {
        repMgr = replicationManager;
    }

    public static ReplicationManager getRepMgr() {
        return repMgr;
    }

    /** Records the entity bean with the request in the replication manager. */
    public static void addEntityBean(final EntityContext entityContext, final RequestId requestId) {
        repMgr.addEntityBean(requestId, entityContext);
    }
}
