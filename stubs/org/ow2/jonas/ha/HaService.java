// Stand-in for the application server's replication service API, as the EJB container calls it.
package org.ow2.jonas.ha;

import javax.ejb.EntityContext;

/**
 * The replication service.
 */
public interface HaService {

    void replicateCommit(boolean commit);

    void replicate();

    void addEntityBean(EntityContext entityContext);
}
