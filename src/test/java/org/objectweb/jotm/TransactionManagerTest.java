/*
 * Drives JOTM's Current against a fresh in-memory H2 database per test, counting the rows of table
 * t to see what each transaction really made durable. Tests cover a two-resource commit, rollback
 * and rollback-only, timeout expiry with its counters, a transaction begun under an Xid and
 * finished through the XATerminator, recovery of an in-doubt branch, and remote coordination
 * through an RMI registry, with RecordingResource logging each coordinator call.
 */
package org.objectweb.jotm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.resource.spi.XATerminator;
import javax.sql.XAConnection;
import javax.transaction.RollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionRolledbackException;
import javax.transaction.xa.XAResource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TransactionManagerTest {

    JdbcDataSource ds;

    Current tm;

    @BeforeEach
    void setUp() throws Exception {
        ds = new JdbcDataSource();
        // A random name gives each test its own database; DB_CLOSE_DELAY=-1 keeps it alive between
        // connections, since the table is created on one connection and counted later on others.
        ds.setURL("jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        try (Connection c = ds.getConnection()) {
            c.createStatement().execute("create table t(id int)");
        }
        // A new Current per test; assertions such as one begun transaction assume its counters
        // start at zero.
        tm = new Current(new TransactionFactoryImpl());
    }

    int rows() throws Exception {
        try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery("select count(*) from t")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /** Enlists a new XA connection of the database in the thread's transaction and inserts a row there. */
    XAResource insert(final Current manager, final int id) throws Exception {
        // Each call opens its own XA connection, so two inserts enlist two distinct resources in
        // one transaction; the connection stays open because the manager still prepares and
        // commits through it.
        XAConnection xac = ds.getXAConnection();
        XAResource xares = xac.getXAResource();
        // Needs a transaction already begun on this thread, so every caller begins before
        // inserting.
        manager.getTransaction().enlistResource(xares);
        xac.getConnection().createStatement().execute("insert into t values(" + id + ")");
        return xares;
    }

    @Test
    void commitOverTwoResourcesMakesTheirRowsVisible() throws Exception {
        tm.begin();
        insert(tm, 1);
        insert(tm, 2);
        assertEquals(1, tm.getTotalCurrentTransactions());
        // getAllTx()[0] names the only live transaction, and its two XA entries are the two
        // enlisted connections.
        assertEquals(2, tm.getAllXaTx(tm.getAllTx()[0]).length);
        Transaction tx = tm.getTransaction();
        tm.commit();
        assertEquals(2, rows());
        // After commit the Transaction object still reports its status but refuses a second commit
        // or rollback with IllegalStateException, while the thread no longer has a transaction.
        assertThrows(IllegalStateException.class, tx::commit);
        assertThrows(IllegalStateException.class, tx::rollback);
        assertEquals(Status.STATUS_COMMITTED, tx.getStatus());
        assertEquals(Status.STATUS_NO_TRANSACTION, tm.getStatus());
        assertEquals(1, tm.getTotalBegunTransactions());
        assertEquals(1, tm.getTotalCommittedTransactions());
        assertEquals(0, tm.getTotalCurrentTransactions());
    }

    @Test
    void rollbackAndRollbackOnlyLeaveNoRows() throws Exception {
        tm.begin();
        insert(tm, 1);
        insert(tm, 2);
        tm.rollback();

        tm.begin();
        insert(tm, 3);
        insert(tm, 4);
        // Marked rollback-only, commit must fail with RollbackException; with the explicit
        // rollback above this makes two rollbacks and no commits.
        tm.setRollbackOnly();
        assertEquals(Status.STATUS_MARKED_ROLLBACK, tm.getStatus());
        assertThrows(RollbackException.class, tm::commit);
        assertEquals(0, rows());
        assertEquals(2, tm.getTotalRolledbackTransactions());
        assertEquals(0, tm.getTotalCommittedTransactions());
    }

    @Test
    void transactionPastItsTimeoutIsRolledBackAndCounted() throws Exception {
        // A 1 second timeout and a 1200 ms sleep push the transaction past its deadline, so commit
        // fails, no row lands, and it counts as both expired and rolled back.
        tm.setTransactionTimeout(1);
        tm.begin();
        insert(tm, 1);
        Thread.sleep(1200);
        assertThrows(RollbackException.class, tm::commit);
        assertEquals(0, rows());
        assertEquals(1, tm.getTotalExpiredTransactions());
        assertEquals(1, tm.getTotalRolledbackTransactions());

        // The reset zeroes the four totals summed below; current transactions are not part of the
        // sum.
        tm.resetAllTxTotalCounters();
        assertEquals(0, tm.getTotalBegunTransactions() + tm.getTotalExpiredTransactions()
                + tm.getTotalRolledbackTransactions() + tm.getTotalCommittedTransactions());
    }

    @Test
    void transactionBegunUnderAnXidIsPreparedAndCommittedByTheXATerminator() throws Exception {
        XidImpl xid = new XidImpl();
        // Begun under an Xid with 60 seconds, so the work can be finished by Xid after the thread
        // lets go of it.
        tm.begin(xid, 60);
        insert(tm, 1);
        insert(tm, 2);
        // The thread drops the transaction without ending it; getAllXid still lists the Xid, so
        // the XATerminator can reach it.
        tm.clearThreadTx();
        assertEquals(Status.STATUS_NO_TRANSACTION, tm.getStatus());
        assertArrayEquals(new Object[] {xid}, tm.getAllXid());

        XATerminator terminator = tm.getXATerminator();
        // Prepare votes XA_OK and the Xid shows in a recovery scan, yet no rows are visible until
        // the terminator commits, two-phase since onePhase is false.
        assertEquals(XAResource.XA_OK, terminator.prepare(xid));
        assertArrayEquals(new Object[] {xid}, terminator.recover(XAResource.TMSTARTRSCAN));
        assertEquals(0, rows());
        terminator.commit(xid, false);
        assertEquals(2, rows());
        assertEquals(0, tm.getTotalCurrentTransactions());
    }

    @Test
    void inDoubtBranchIsFoundByRecoveryAndSettled() throws Exception {
        XidImpl xid = new XidImpl();
        tm.begin(xid, 60);
        insert(tm, 1);
        tm.clearThreadTx();
        // Prepared but never committed, which leaves an in-doubt branch for recovery to find.
        tm.getXATerminator().prepare(xid);
        assertEquals(0, rows());

        // After recovery runs, getAllRcTx lists the prepared branch as the string of
        // xid.branch(1), the one enlisted connection.
        Current.getTransactionRecovery().startResourceManagerRecovery();
        assertArrayEquals(new String[] {xid.branch(1).toString()}, tm.getAllRcTx());
        // An unknown branch string yields -1; the real one yields 0, commits the row and leaves
        // the recovery list empty.
        assertEquals(-1, tm.actionXAResource("commit", "unknown"));
        assertEquals(0, tm.actionXAResource("commit", xid.branch(1).toString()));
        assertEquals(1, rows());
        assertEquals(0, tm.getAllRcTx().length);
    }

    /** A participant that records what its coordinator asks and votes as told. */
    static class RecordingResource implements Resource {
        /**
         * Synchronized, as the coordinator calls in on RMI threads while the test thread reads the
         * list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final int vote;

        RecordingResource(final int vote) throws Exception {
            this.vote = vote;
            // Exported on an anonymous port, so the coordinator receives a remote stub and calls
            // back over RMI.
            UnicastRemoteObject.exportObject(this, 0);
        }

        public int prepare() {
            calls.add("prepare");
            return vote;
        }

        public void commit() {
            calls.add("commit");
        }

        public void commit_one_phase() {
            calls.add("commit_one_phase");
        }

        public void rollback() {
            calls.add("rollback");
        }

        public void forget() {
            calls.add("forget");
        }
    }

    @Test
    void remoteControlGoesThroughTheStubToTheServer() throws Exception {
        // Binds and closes a ServerSocket on port 0 to learn a free port, then creates the
        // registry on it.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Registry registry = LocateRegistry.createRegistry(port);
        try {
            TransactionFactoryImpl server = new TransactionFactoryImpl();
            registry.rebind("TMFactory", server);
            // Looked up through the registry, so factory is a stub and every call below crosses
            // RMI even inside this JVM.
            TransactionFactory factory = (TransactionFactory) LocateRegistry.getRegistry("127.0.0.1", port).lookup("TMFactory");
            assertEquals(server.getPortNumber(), factory.getPortNumber());
            assertEquals("127.0.0.1", factory.getHostName());

            Control control = factory.create(60);
            // The Control also comes back as an RMI stub, so coordinator and terminator calls go
            // through the server too.
            assertTrue(control instanceof ControlImpl_Stub);
            Coordinator coordinator = control.get_coordinator();
            RecordingResource first = new RecordingResource(Resource.VOTE_COMMIT);
            RecordingResource second = new RecordingResource(Resource.VOTE_COMMIT);
            coordinator.register_resource(first);
            coordinator.register_resource(second);
            assertEquals(Status.STATUS_ACTIVE, coordinator.get_status());
            assertTrue(coordinator.get_transaction_name().startsWith("tx-"));
            assertTrue(coordinator.is_same_transaction(control.get_coordinator()));
            // Two-phase commit: each resource sees prepare then commit. A second commit fails
            // remotely with InvalidTransactionException as the cause and sends no further calls to
            // the resources.
            control.get_terminator().commit(true);
            assertEquals(Status.STATUS_COMMITTED, coordinator.get_status());
            assertEquals(List.of("prepare", "commit"), first.calls);
            assertEquals(List.of("prepare", "commit"), second.calls);
            RemoteException again = assertThrows(RemoteException.class, () -> control.get_terminator().commit(true));
            assertTrue(again.getCause() instanceof InvalidTransactionException);
            assertEquals(Status.STATUS_COMMITTED, coordinator.get_status());
            assertEquals(List.of("prepare", "commit"), first.calls);

            Control refused = factory.create(60);
            RecordingResource voter = new RecordingResource(Resource.VOTE_ROLLBACK);
            RecordingResource other = new RecordingResource(Resource.VOTE_COMMIT);
            // other registers before voter, yet both end with prepare then rollback: one
            // VOTE_ROLLBACK rolls back every participant, and the caller gets
            // TransactionRolledbackException as the cause.
            refused.get_coordinator().register_resource(other);
            refused.get_coordinator().register_resource(voter);
            RemoteException rolledBackThere = assertThrows(RemoteException.class, () -> refused.get_terminator().commit(true));
            assertTrue(rolledBackThere.getCause() instanceof TransactionRolledbackException);
            assertEquals(Status.STATUS_ROLLEDBACK, refused.get_coordinator().get_status());
            assertEquals(List.of("prepare", "rollback"), other.calls);
            assertEquals(List.of("prepare", "rollback"), voter.calls);

            Control rolledBack = factory.create(60);
            RecordingResource single = new RecordingResource(Resource.VOTE_COMMIT);
            rolledBack.get_coordinator().register_resource(single);
            // An explicit rollback skips prepare, so the single resource only sees rollback.
            rolledBack.get_terminator().rollback();
            assertEquals(List.of("rollback"), single.calls);

            // A Current over the remote factory runs the same JDBC inserts and commit as the local
            // tests, so the XA work is coordinated through the stub.
            Current remote = new Current(factory);
            remote.begin();
            insert(remote, 1);
            insert(remote, 2);
            remote.commit();
            assertEquals(2, rows());
            assertEquals(1, remote.getTotalCommittedTransactions());
        } finally {
            // Force-unexports the registry even when an assertion failed, so its port is released.
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
