/*
 * Checks that an RMI-IIOP stub for a cluster view manager gives the same answers on its remote
 * path and on its local path. Setup exports one manager through a server ORB and keeps its IOR
 * string. One test narrows that IOR on a second ORB, and the other narrows it on the exporting ORB
 * itself. Both then run `checkAnswers`, which compares every provider call with the manager's
 * known table and expected exceptions. The local test also checks that returned objects are
 * distinct instances from the manager's own.
 */
package org.ow2.cmi.controller.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.UUID;

import javax.rmi.CORBA.Util;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;
import org.ow2.cmi.controller.server.ClusterViewManager;
import org.ow2.cmi.examples.ClusterViewExample;
import org.ow2.cmi.reference.CMIReference;
import org.ow2.cmi.reference.ObjectNotFoundException;
import org.ow2.cmi.reference.ServerNotFoundException;
import org.ow2.cmi.reference.ServerRef;

class ClientClusterViewProviderStubTest {

    static ORB server;

    static ORB client;

    static ClusterViewManager manager;

    /**
     * Shared by both tests: narrowing this one string on either ORB is what chooses between the
     * remote and the local stub path.
     */
    static String ior;

    @BeforeAll
    static void export() throws Exception {
        server = ClusterViewExample.newOrb();
        client = ClusterViewExample.newOrb();
        manager = ClusterViewExample.manager();
        // Export comes last because it needs both the server ORB and the manager built.
        ior = ClusterViewExample.export(server, manager);
    }

    @AfterAll
    static void stop() {
        // `shutdown(true)` waits for requests in progress to complete before returning; the client
        // goes first so it has no call open on the server.
        client.shutdown(true);
        server.shutdown(true);
    }

    /** Asks every method and checks the answers against the manager's table. */
    static void checkAnswers(final ClientClusterViewProvider provider) throws Exception {
        // If narrowing returned anything but the generated stub, neither branch of the stub would
        // be exercised.
        assertTrue(provider instanceof _ClientClusterViewProvider_Stub);
        assertTrue(provider.isClustered("ejb/Account"));
        assertFalse(provider.isClustered("ejb/Unknown"));
        assertTrue(provider.isReplicated("ejb/Account"));
        assertFalse(provider.isPoolToEmpty("ejb/Account"));
        assertTrue(provider.isPoolToEmpty("ejb/Bank"));
        assertEquals("java.util.LinkedList", provider.getPolicyClassName("ejb/Bank"));
        assertSame(java.util.LinkedList.class, provider.getPolicyClass("ejb/Bank"));
        assertEquals("java.util.HashMap", provider.getStrategyClassName("ejb/Bank"));
        assertSame(java.util.HashMap.class, provider.getStrategyClass("ejb/Bank"));
        assertEquals(Collections.singletonMap("weight", 2), provider.getPropertiesForPolicy("ejb/Bank"));
        assertEquals(20, provider.getPoolConfiguration("ejb/Bank").getMax());
        // References are filtered by protocol: "iiop" yields the one reference for `SERVER`, while
        // "jrmp" yields an empty list.
        assertEquals(Collections.singletonList(new CMIReference(ClusterViewExample.SERVER, "ejb/Bank")),
                provider.getCMIReferences("ejb/Bank", "iiop"));
        assertTrue(provider.getCMIReferences("ejb/Bank", "jrmp").isEmpty());
        assertEquals("org.example.Itf1", provider.getImmutableInfos("ejb/Bank").getItfName());
        assertEquals(2000L, provider.getDateOfProperties("ejb/Bank"));
        assertEquals(100, provider.getLoadFactor(ClusterViewExample.SERVER));
        // The expected value is read from the manager rather than written as a literal, because
        // the configuration date is set when the manager is built.
        assertEquals(manager.getDateOfConfiguration(), provider.getDateOfConfiguration());
        assertEquals(60, provider.getDelayToRefresh());
        assertEquals(60, provider.getConfiguration().getDelayToRefresh());
        assertEquals(manager.getDateOfConfiguration(), provider.getConfiguration().getDateOfConfiguration());

        byte[] bytecode = provider.getBytecode(ServerRef.class.getName());
        // A loader with a null parent and a null class name defines the class from the raw bytes
        // alone, so a matching name proves the bytes are a real class file.
        Class<?> defined = new ClassLoader(null) {
            Class<?> define() {
                return defineClass(null, bytecode, 0, bytecode.length);
            }
        }.define();
        assertEquals(ServerRef.class.getName(), defined.getName());

        // A random UUID shows that the call changed the manager's state and was not answered from
        // a cached value.
        UUID uuid = UUID.randomUUID();
        provider.registerClient(uuid);
        assertTrue(manager.getRegisteredClients().contains(uuid));

        // Failures must reach the caller as the declared exception types: unknown names, an
        // unlisted server on port 1, and a class with no bytecode.
        assertThrows(ObjectNotFoundException.class, () -> provider.getStrategyClassName("ejb/Unknown"));
        assertThrows(ObjectNotFoundException.class, () -> provider.getPolicyClass("ejb/Unknown"));
        assertThrows(ServerNotFoundException.class,
                () -> provider.getLoadFactor(new ServerRef("iiop", "127.0.0.1", 1)));
        assertThrows(ClientClusterViewProviderException.class, () -> provider.getBytecode("org.example.Missing"));
    }

    @Test
    void secondOrbStubTakesTheRemoteBranch() throws Exception {
        ClientClusterViewProvider provider = ClusterViewExample.narrow(client, ior);
        // `isLocal` is false here because the stub's ORB is not the one that exported the object.
        assertFalse(Util.isLocal((_ClientClusterViewProvider_Stub) provider));
        checkAnswers(provider);
    }

    @Test
    void serverOrbStubTakesTheLocalBranchAndReturnsCopies() throws Exception {
        ClientClusterViewProvider provider = ClusterViewExample.narrow(server, ior);
        assertTrue(Util.isLocal((_ClientClusterViewProvider_Stub) provider));
        checkAnswers(provider);
        // The local path must hand back copies, so the manager's own objects never reach the
        // caller.
        assertNotSame(manager.getPoolConfiguration("ejb/Bank"), provider.getPoolConfiguration("ejb/Bank"));
        assertNotSame(manager.getImmutableInfos("ejb/Bank"), provider.getImmutableInfos("ejb/Bank"));
    }
}
