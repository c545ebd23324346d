/*
 * Tests the HA service that forwards replication calls to a replication manager, keyed by the
 * requests on the `HACurrent` stack. Each test starts a fresh service from the example and takes
 * the manager that the service publishes through `JRepUtil`. After each test the request stack is
 * cleared and the service is stopped. The cases cover the manager's settings, registering the jrmp
 * interceptor and removing it on stop, forwarding only when exactly one request is on the stack,
 * and filing entity beans under the bottom request. They also cover manager exceptions that are
 * swallowed, and a failed start that keeps the previous manager.
 */
package org.ow2.jonas.ha.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.ejb.EntityContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.ow2.carol.util.configuration.ConfigurationRepository;
import org.ow2.cmi.ha.ReplicationManager;
import org.ow2.cmi.ha.ReplicationManagerImpl;
import org.ow2.cmi.ha.RequestId;
import org.ow2.cmi.ha.interceptor.HACurrent;
import org.ow2.cmi.ha.interceptor.jrmp.HAInterceptorInitializer;
import org.ow2.jonas.ha.examples.ReplicationExample;
import org.ow2.jonas.lib.ejb21.ha.JRepUtil;
import org.ow2.jonas.service.ServiceException;

class HaServiceImplTest {

    HaServiceImpl service;

    ReplicationManagerImpl manager;

    /**
     * Tests push `RequestId`s onto this stack to simulate the current request and nested calls.
     */
    final Stack<RequestId> requests = HACurrent.getHACurrent().getRequests();

    @BeforeEach
    void start() {
        service = ReplicationExample.newService();
        service.start();
        // The cast relies on the example service building a `ReplicationManagerImpl`.
        manager = (ReplicationManagerImpl) JRepUtil.getRepMgr();
    }

    @AfterEach
    void stop() {
        // The stack is cleared before stopping so that ids pushed in one test do not carry into
        // the next.
        requests.clear();
        service.stop();
    }

    @Test
    void startBuildsTheManagerAndRegistersTheInterceptorsThatStopRemoves() {
        assertSame(manager, service.getReplicationMgrField());
        assertEquals(60, manager.getGcPeriod());
        assertEquals("jdbc_ha", manager.getDatasource());
        assertEquals("jgroups-ha.xml", manager.getJgroupsConf());
        assertEquals("ha-group", manager.getJgroupsGroupname());
        assertEquals(5000L, manager.getReconnectionTimeout());
        assertTrue(ConfigurationRepository.getInterceptors("jrmp").contains(HAInterceptorInitializer.class));

        requests.push(new RequestId());
        service.replicate();
        // Stopping the service empties what the manager recorded, as well as removing the
        // interceptor.
        service.stop();
        assertFalse(ConfigurationRepository.getInterceptors("jrmp").contains(HAInterceptorInitializer.class));
        assertTrue(manager.getReplicated().isEmpty());
    }

    @Test
    void replicationReachesTheManagerOnlyWithExactlyOneRequest() {
        // With an empty stack, neither call reaches the manager.
        service.replicate();
        service.replicateCommit(true);
        assertTrue(manager.getReplicated().isEmpty());
        assertTrue(manager.getCommits().isEmpty());

        // `Stack.push` returns its argument, so `root` is the id that was pushed.
        RequestId root = requests.push(new RequestId());
        service.replicate();
        service.replicateCommit(false);
        assertEquals(List.of(root), manager.getReplicated());
        assertEquals(Map.of(root, false), manager.getCommits());

        // With two requests on the stack, both calls are ignored and the recorded values stay as
        // they were.
        requests.push(new RequestId());
        service.replicate();
        service.replicateCommit(true);
        assertEquals(List.of(root), manager.getReplicated());
        assertEquals(Map.of(root, false), manager.getCommits());
    }

    @Test
    void entityBeansAreRecordedWithTheRootRequest() {
        // A bean added outside any request is dropped.
        EntityContext outside = ReplicationExample.entityContext("outside");
        service.addEntityBean(outside);
        assertTrue(manager.getEntityBeans().isEmpty());

        RequestId root = requests.push(new RequestId());
        EntityContext first = ReplicationExample.entityContext("first");
        service.addEntityBean(first);
        // Beans added during nested requests are filed under the bottom request, in the order they
        // were added.
        requests.push(new RequestId());
        requests.push(new RequestId());
        EntityContext nested = ReplicationExample.entityContext("nested");
        service.addEntityBean(nested);
        assertEquals(Map.of(root, List.of(first, nested)), manager.getEntityBeans());
    }

    @Test
    void managerFailuresDuringReplicationAreLoggedNotThrown() {
        // Both replication calls throw. The test passes only if neither exception escapes the
        // service.
        service.setReplicationMgrField(new ReplicationManager() {
            public void replicate(final RequestId requestId) throws Exception {
                throw new Exception("replicate failed");
            }

            public void replicateCommit(final RequestId requestId, final boolean commit) throws Exception {
                throw new Exception("commit failed");
            }

            public void addEntityBean(final RequestId requestId, final Object entityBean) {
            }

            public void clear() {
            }
        });
        requests.push(new RequestId());
        service.replicate();
        service.replicateCommit(true);
    }

    @Test
    void startFailsWhenTheManagerCannotBeBuilt() {
        HaServiceImpl broken = ReplicationExample.newService();
        // A GC period of 0 makes building the manager fail. The assertion after it shows that the
        // manager from the running service is still in place.
        broken.setGcPeriod(0);
        assertThrows(ServiceException.class, broken::start);
        assertSame(manager, JRepUtil.getRepMgr());
    }
}
