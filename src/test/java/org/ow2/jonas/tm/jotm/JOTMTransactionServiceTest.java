/*
 * Exercises the JOTM-based transaction service end to end inside one OSGi framework and one RMI
 * registry, both started once for the whole class, with a new H2 data source made before each
 * test. Each test starts its services under a domain name of its own, and stops them itself. The
 * transaction-service and JTAResource MBean names on the platform MBean server are built from that
 * domain name. The checks cover the JNDI bindings and OSGi services that a started service
 * publishes, its counters and timeout, transactions completed through the XATerminator, the JRMP
 * interceptor registration and the remote mode that uses another service's factory.
 */
package org.ow2.jonas.tm.jotm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.List;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.resource.spi.XATerminator;
import javax.transaction.RollbackException;
import javax.transaction.TransactionManager;
import javax.transaction.TransactionSynchronizationRegistry;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAResource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.objectweb.jotm.Current;
import org.objectweb.jotm.TransactionFactory;
import org.objectweb.jotm.TransactionSynchronizationRegistryImpl;
import org.objectweb.jotm.XidImpl;
import org.objectweb.jotm.jta.rmi.JTAInterceptorInitializer;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.ow2.carol.util.configuration.ConfigurationRepository;
import org.ow2.jonas.lib.management.javaee.J2eeObjectName;
import org.ow2.jonas.lib.util.JonasObjectName;
import org.ow2.jonas.registry.RmiRegistryService;
import org.ow2.jonas.service.ServiceException;
import org.ow2.jonas.tm.examples.TransactionServiceExample;

class JOTMTransactionServiceTest {

    /**
     * Shared by every test; its bundle context is where the started services are looked for as
     * OSGi services.
     */
    static Framework framework;

    static BundleContext context;

    /**
     * Shared by every test: the registry whose context the services bind into, read back through
     * getRegistryContext.
     */
    static RmiRegistryService registry;

    final MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();

    JdbcDataSource ds;

    @BeforeAll
    static void startHost() throws Exception {
        framework = TransactionServiceExample.framework();
        context = framework.getBundleContext();
        registry = new RmiRegistryService(TransactionServiceExample.freePort());
        registry.start();
    }

    @AfterAll
    static void stopHost() throws Exception {
        framework.stop();
        registry.stop();
    }

    @BeforeEach
    void database() throws Exception {
        // A new data source for each test; the row counts asserted below count only the rows that
        // the test itself inserts.
        ds = TransactionServiceExample.database();
    }

    /**
     * Builds the service for the given domain and mode flags and starts it before returning; the
     * caller owns the running service and must stop it.
     */
    JOTMTransactionService start(final String domain, final boolean remote, final boolean propagation) {
        JOTMTransactionService service = TransactionServiceExample.service(context, registry, domain, remote, propagation);
        service.start();
        return service;
    }

    @Test
    void localModeBindsRegistersAndStopUnregisters() throws Exception {
        JOTMTransactionService service = start("tm-local", false, false);
        InitialContext ictx = registry.getRegistryContext();
        // Compares classes, so the manager must be exactly JOTMTransactionManager and not a
        // subclass.
        assertEquals(service.getTransactionManager().getClass(), JOTMTransactionManager.class);
        assertTrue(ictx.lookup("TMFactory") instanceof TransactionFactory);
        assertSame(Current.getCurrent(), ictx.lookup("javax.transaction.UserTransaction"));
        assertSame(TransactionSynchronizationRegistryImpl.getInstance(),
                ictx.lookup("javax.transaction.TransactionSynchronizationRegistry"));

        // Both MBean names are built from the domain; the JTAResource name also takes the server
        // name "server" and the resource name "JTAResource".
        ObjectName serviceName = JonasObjectName.transactionService("tm-local");
        ObjectName jtaResource = J2eeObjectName.JTAResource("tm-local", "server", "JTAResource");
        assertTrue(mbeans.isRegistered(serviceName));
        assertEquals(true, mbeans.getAttribute(jtaResource, "LocalJta"));
        assertEquals("127.0.0.1", mbeans.getAttribute(jtaResource, "HostName"));
        // The two JTA interfaces, the JOnAS TransactionManager and the synchronization registry
        // must all be published as OSGi services while the service runs.
        for (Class<?> type : List.of(UserTransaction.class, TransactionManager.class,
                org.ow2.jonas.tm.TransactionManager.class, TransactionSynchronizationRegistry.class)) {
            assertNotNull(context.getServiceReference(type.getName()), type.getName());
        }

        // After stop, both MBeans must be gone and the UserTransaction and synchronization
        // registry services withdrawn; the other two references are not checked.
        service.stop();
        assertFalse(mbeans.isRegistered(serviceName));
        assertFalse(mbeans.isRegistered(jtaResource));
        assertNull(context.getServiceReference(UserTransaction.class.getName()));
        assertNull(context.getServiceReference(TransactionSynchronizationRegistry.class.getName()));
    }

    @Test
    void transactionsChangeTheDataAndTheTotals() throws Exception {
        JOTMTransactionService service = start("tm-totals", false, false);
        UserTransaction ut = service.getUserTransaction();
        TransactionManager tm = service.getTransactionManager();
        ut.begin();
        TransactionServiceExample.insert(tm, ds, 1);
        TransactionServiceExample.insert(tm, ds, 2);
        // Only one transaction is active, although two inserts were enlisted in it.
        assertEquals(1, service.getAllActiveTx().length);
        ut.commit();
        tm.begin();
        TransactionServiceExample.insert(tm, ds, 3);
        // The third insert is rolled back, so only rows 1 and 2 remain.
        tm.rollback();
        assertEquals(2, TransactionServiceExample.rows(ds));
        ObjectName on = JonasObjectName.transactionService("tm-totals");
        // Two transactions have begun, one through ut and one through tm; this total is read
        // through the MBean to check that it exposes the same counters as the getters below.
        assertEquals(2, mbeans.getAttribute(on, "TotalBegunTransactions"));
        assertEquals(1, service.getTotalCommittedTransactions());
        assertEquals(1, service.getTotalRolledbackTransactions());
        // The reset is invoked as an MBean operation; afterwards the begun, committed and rolled
        // back totals must each be 0, so their sum is 0.
        mbeans.invoke(on, "resetAllTxTotalCounters", null, null);
        assertEquals(0, service.getTotalBegunTransactions() + service.getTotalCommittedTransactions()
                + service.getTotalRolledbackTransactions());

        ObjectName jtaResource = J2eeObjectName.JTAResource("tm-totals", "server", "JTAResource");
        // Setting TimeOut to 1 on the JTAResource MBean changes the service's timeout, and the
        // transaction begun next is bound by it.
        mbeans.setAttribute(jtaResource, new Attribute("TimeOut", 1));
        assertEquals(1, service.getTimeout());
        ut.begin();
        TransactionServiceExample.insert(tm, ds, 4);
        // Sleeping 1200 ms outlasts the 1-second timeout. By the time commit is called, the
        // transaction has expired, so it is rolled back and counted as expired. Row 4 is never
        // kept, so the table still holds 2 rows.
        Thread.sleep(1200);
        assertThrows(RollbackException.class, ut::commit);
        assertEquals(1, service.getTotalExpiredTransactions());
        assertEquals(2, TransactionServiceExample.rows(ds));
        service.stop();
    }

    @Test
    void attachedTransactionIsPreparedAndCommittedByTheXATerminator() throws Exception {
        JOTMTransactionService service = start("tm-xa", false, false);
        // A new Xid names a transaction coming from outside the service. attachTransaction ties it
        // to this thread with a timeout of 60, so the two inserts enlist in it.
        XidImpl xid = new XidImpl();
        service.attachTransaction(xid, 60);
        TransactionServiceExample.insert(service.getTransactionManager(), ds, 1);
        TransactionServiceExample.insert(service.getTransactionManager(), ds, 2);
        // Detaching leaves the thread without a transaction, as the next line checks, while the
        // XATerminator can still complete the transaction by its Xid.
        service.detachTransaction();
        assertNull(service.getTransactionManager().getTransaction());
        XATerminator terminator = service.getXATerminator();
        // Completion is driven from outside in two phases: prepare must vote XA_OK, then commit is
        // called with onePhase false.
        assertEquals(XAResource.XA_OK, terminator.prepare(xid));
        terminator.commit(xid, false);
        assertEquals(2, TransactionServiceExample.rows(ds));
        service.stop();
    }

    @Test
    void propagationRegistersTheJtaInterceptorUntilStop() {
        JOTMTransactionService service = start("tm-propagation", false, true);
        // Starting with propagation set adds JTAInterceptorInitializer to the jrmp interceptors in
        // ConfigurationRepository, and stop must remove it again.
        assertTrue(ConfigurationRepository.getInterceptors("jrmp").contains(JTAInterceptorInitializer.class));
        service.stop();
        assertFalse(ConfigurationRepository.getInterceptors("jrmp").contains(JTAInterceptorInitializer.class));
    }

    @Test
    void remoteModeCommitsThroughTheColocatedFactory() throws Exception {
        // The local service must be started first. Without a factory in the shared registry, the
        // remote service's start fails, as the last test shows.
        JOTMTransactionService colocated = start("tm-server", false, false);
        JOTMTransactionService remote = start("tm-client", true, false);
        TransactionManager tm = remote.getTransactionManager();
        tm.begin();
        TransactionServiceExample.insert(tm, ds, 1);
        TransactionServiceExample.insert(tm, ds, 2);
        tm.commit();
        assertEquals(2, TransactionServiceExample.rows(ds));
        // The commit counts on the remote service's totals, while the colocated service counts no
        // begun transaction.
        assertEquals(1, remote.getTotalCommittedTransactions());
        assertEquals(0, colocated.getTotalBegunTransactions());
        ObjectName server = J2eeObjectName.JTAResource("tm-server", "server", "JTAResource");
        ObjectName client = J2eeObjectName.JTAResource("tm-client", "server", "JTAResource");
        // Remote mode shows as LocalJta false, and both JTAResources report the same port number.
        assertEquals(false, mbeans.getAttribute(client, "LocalJta"));
        assertEquals(mbeans.getAttribute(server, "PortNumber"), mbeans.getAttribute(client, "PortNumber"));
        // The remote service is stopped first, while the service it depends on is still running.
        remote.stop();
        colocated.stop();
    }

    @Test
    void remoteModeWithoutAFactoryFailsAfterItsRetries() throws Exception {
        // A second registry with nothing bound in it, so a service in remote mode finds no
        // transaction factory there.
        RmiRegistryService empty = new RmiRegistryService(TransactionServiceExample.freePort());
        empty.start();
        try {
            JOTMTransactionService service = TransactionServiceExample.service(context, empty, "tm-none", true, false);
            // In remote mode, start gives up with a ServiceException when no factory can be found.
            assertThrows(ServiceException.class, service::start);
        } finally {
            // Stops the extra registry even when the assertion fails.
            empty.stop();
        }
    }
}
