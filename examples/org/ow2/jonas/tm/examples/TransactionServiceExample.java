/*
 * Drives a full round of the transaction service from main: the helpers build its environment, and
 * main uses them in a fixed order. The registry and the framework must be running before service()
 * output is started, because each service is handed the bundle context and the registry.
 * database() is shared by every transaction, so rows() shows the combined effect of each commit
 * and rollback on one table. Services are stopped before the framework and the registry they were
 * given.
 */
package org.ow2.jonas.tm.examples;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.sql.XAConnection;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import org.apache.felix.framework.FrameworkFactory;
import org.h2.jdbcx.JdbcDataSource;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.ow2.jonas.jmx.PlatformJmxService;
import org.ow2.jonas.lib.util.JonasObjectName;
import org.ow2.jonas.properties.ServerProperties;
import org.ow2.jonas.registry.RegistryService;
import org.ow2.jonas.registry.RmiRegistryService;
import org.ow2.jonas.tm.jotm.JOTMTransactionService;

/**
 * Plays the server around the transaction service: an embedded OSGi framework, an RMI registry on
 * 127.0.0.1, the platform MBeanServer and an H2 database. A colocated service runs transactions
 * on two XA resources; a second service, in remote mode, commits through the first one's control.
 * Run: mvn -q exec:java -Dexec.mainClass=org.ow2.jonas.tm.examples.TransactionServiceExample
 */
public class TransactionServiceExample {

    /** An embedded Felix framework, started, on a fresh storage folder. */
    public static Framework framework() throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        // Each run gets a new temporary folder, so bundle state from an earlier run is never
        // reused.
        config.put("org.osgi.framework.storage", Files.createTempDirectory("felix").toString());
        // Tells Felix to wipe the storage folder the first time the framework initializes.
        config.put("org.osgi.framework.storage.clean", "onFirstInit");
        Framework framework = new FrameworkFactory().newFramework(config);
        framework.start();
        return framework;
    }

    /**
     * Binding port 0 lets the operating system pick an unused port; the socket is closed on return
     * so the registry can bind that port next.
     */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The service as the server's service manager sets it up, not yet started. */
    public static JOTMTransactionService service(final BundleContext context, final RegistryService registry,
            final String domain, final boolean remote, final boolean propagation) {
        Properties props = new Properties();
        props.setProperty("jonas.name", "server");
        props.setProperty("domain.name", domain);
        // The flag is passed as the text "true" or "false", the form the properties object holds.
        props.setProperty("jonas.transaction.propagation", String.valueOf(propagation));
        JOTMTransactionService service = new JOTMTransactionService(context);
        service.setJmxService(new PlatformJmxService(domain, "server"));
        service.setRegistryService(registry);
        service.setServerProperties(new ServerProperties(props));
        service.setRemote(remote);
        return service;
    }

    /** A new in-memory H2 database with an empty table t. */
    public static JdbcDataSource database() throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        // The random UUID gives each call its own private database. DB_CLOSE_DELAY=-1 keeps an
        // in-memory H2 database alive after its last connection closes, which matters because the
        // connection below is closed before the data source is returned.
        ds.setURL("jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        try (Connection c = ds.getConnection()) {
            c.createStatement().execute("create table t(id int)");
        }
        return ds;
    }

    /** Inserts a row through a new XA connection enlisted in the thread's transaction. */
    public static void insert(final TransactionManager tm, final JdbcDataSource ds, final int id) throws Exception {
        XAConnection xac = ds.getXAConnection();
        // The resource is enlisted before the statement runs, so the insert is done inside the
        // transaction branch rather than on its own.
        tm.getTransaction().enlistResource(xac.getXAResource());
        xac.getConnection().createStatement().execute("insert into t values(" + id + ")");
    }

    public static int rows(final JdbcDataSource ds) throws Exception {
        try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery("select count(*) from t")) {
            // count(*) always yields exactly one row, so next() is not checked.
            rs.next();
            return rs.getInt(1);
        }
    }

    public static void main(final String[] args) throws Exception {
        // RMI embeds this host name in the stubs it exports, so remote calls go to the loopback
        // address.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        Framework framework = framework();
        RmiRegistryService registry = new RmiRegistryService(freePort());
        registry.start();
        JdbcDataSource ds = database();

        // The last two arguments select colocated mode and no propagation.
        JOTMTransactionService local = service(framework.getBundleContext(), registry, "txlocal", false, false);
        local.start();
        UserTransaction ut = local.getUserTransaction();
        TransactionManager tm = local.getTransactionManager();
        // Each insert below opens a new XA connection, so this one transaction ends up with two
        // enlisted resources.
        ut.begin();
        insert(tm, ds, 1);
        insert(tm, ds, 2);
        MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
        ObjectName on = JonasObjectName.transactionService("txlocal");
        // The attribute is read before the commit, while the transaction is still under way.
        System.out.println("active: " + Arrays.toString((String[]) mbeans.getAttribute(on, "AllActiveTx")));
        ut.commit();
        ut.begin();
        insert(tm, ds, 3);
        // Rolling back undoes the insert of id 3, so the count printed next should reflect only
        // ids 1 and 2.
        ut.rollback();
        System.out.println("rows: " + rows(ds) + ", begun " + mbeans.getAttribute(on, "TotalBegunTransactions")
                + ", committed " + mbeans.getAttribute(on, "TotalCommittedTransactions")
                + ", rolled back " + mbeans.getAttribute(on, "TotalRolledbackTransactions"));

        // Same framework and registry, but a different domain name and remote mode set to true.
        JOTMTransactionService remote = service(framework.getBundleContext(), registry, "txremote", true, false);
        remote.start();
        remote.getUserTransaction().begin();
        insert(remote.getTransactionManager(), ds, 4);
        insert(remote.getTransactionManager(), ds, 5);
        // Prints the transaction object itself, to show what the remote-mode manager created for
        // this thread.
        System.out.println("remote transaction: " + remote.getTransactionManager().getTransaction());
        remote.getUserTransaction().commit();
        // Expected to be two more than the earlier count, from ids 4 and 5.
        System.out.println("rows after the remote-mode commit: " + rows(ds));

        remote.stop();
        local.stop();
        framework.stop();
        registry.stop();
        // Ends the JVM even if threads started by RMI or the framework are still alive.
        System.exit(0);
    }
}
