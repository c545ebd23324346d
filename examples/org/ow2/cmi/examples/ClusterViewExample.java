/*
 * Exports a ClusterViewManager from one in-process ORB and reads it back from a second ORB through
 * ClientClusterViewProvider, printing each answer. export activates the root POA manager, binds
 * the manager to a tie from the presentation manager and returns the tie's IOR. narrow turns that
 * IOR into the client-side provider. manager fills two clustered objects whose settings differ by
 * index, so each printed line can be told apart. Both ORBs are shut down in finally, whatever the
 * remote calls throw.
 */
package org.ow2.cmi.examples;

import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;

import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;
import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POAHelper;
import org.ow2.cmi.controller.common.ImmutableClusteredObjectInfos;
import org.ow2.cmi.controller.provider.ClientClusterViewProvider;
import org.ow2.cmi.controller.server.ClusterViewManager;
import org.ow2.cmi.reference.CMIReference;
import org.ow2.cmi.reference.ObjectNotFoundException;
import org.ow2.cmi.reference.ServerRef;

/**
 * A server ORB exports a cluster view manager holding two clustered objects; a client ORB narrows
 * its reference to the provider's stub and prints every answer.
 * Run: mvn -q exec:java -Dexec.mainClass=org.ow2.cmi.examples.ClusterViewExample
 */
public class ClusterViewExample {

    /**
     * The same ServerRef keys the load factor and sits inside each CMIReference, so
     * getLoadFactor(SERVER) reads what manager() set. Port 2001 is only data in the view; the ORBs
     * themselves listen on port 0.
     */
    public static final ServerRef SERVER = new ServerRef("iiop", "127.0.0.1", 2001);

    /** A glassfish ORB on 127.0.0.1, on a free port, with local calls optimized. */
    public static ORB newOrb() {
        // This is a JVM-wide system property set before ORB.init. It therefore holds for both ORBs
        // main creates.
        System.setProperty("com.sun.corba.ee.ORBUseDynamicStub", "false");
        Properties props = new Properties();
        props.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
        props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
        // Port 0 lets the operating system pick a free port, so server and client ORBs can share
        // one JVM without clashing.
        props.setProperty("com.sun.corba.ee.ORBServerPort", "0");
        props.setProperty("com.sun.corba.ee.ORBAllowLocalOptimization", "true");
        return ORB.init(new String[0], props);
    }

    /** Exports the manager on the server ORB through the reflective tie and gives its IOR. */
    public static String export(final ORB serverOrb, final ClusterViewManager manager) throws Exception {
        POAHelper.narrow(serverOrb.resolve_initial_references("RootPOA")).the_POAManager().activate();
        // Three steps in order: registerTarget binds the tie to the manager, tie.orb connects it
        // to the server ORB, and only then is thisObject asked for the reference that gets
        // stringified.
        Tie tie = com.sun.corba.ee.spi.orb.ORB.getPresentationManager().getTie();
        Util.registerTarget(tie, manager);
        tie.orb(serverOrb);
        return serverOrb.object_to_string(tie.thisObject());
    }

    public static ClientClusterViewProvider narrow(final ORB orb, final String ior) {
        // PortableRemoteObject.narrow checks the remote object against the interface and returns a
        // stub. main prints that stub's class name.
        return (ClientClusterViewProvider) PortableRemoteObject.narrow(orb.string_to_object(ior),
                ClientClusterViewProvider.class);
    }

    /** A manager holding two clustered objects and the load factor of one server. */
    public static ClusterViewManager manager() {
        ClusterViewManager manager = new ClusterViewManager();
        String[] names = {"ejb/Account", "ejb/Bank"};
        for (int i = 0; i < names.length; i++) {
            ClusterViewManager.ClusteredObject object = new ClusterViewManager.ClusteredObject();
            // Index 0 is ejb/Account and index 1 is ejb/Bank. Account gets ArrayList, weight 1,
            // first pool value 10, date 1000 and replicated true. Bank gets LinkedList, weight 2,
            // first pool value 20, date 2000 and poolToEmpty true.
            object.policyClassName = i == 0 ? "java.util.ArrayList" : "java.util.LinkedList";
            object.strategyClassName = "java.util.HashMap";
            object.policyProperties.put("weight", i + 1);
            object.poolConfiguration = new ClusterViewManager.PoolConfiguration(10 * (i + 1), 2, 1000L);
            object.replicated = i == 0;
            object.poolToEmpty = i == 1;
            object.dateOfProperties = 1000L * (i + 1);
            object.infos = new ImmutableClusteredObjectInfos(names[i], "org.example.Itf" + i, "cluster");
            // References are stored under the key "iiop", the same protocol string main passes to
            // getCMIReferences.
            object.references.put("iiop", Arrays.asList(new CMIReference(SERVER, names[i])));
            // Each object is registered under the same name its infos and reference carry, and
            // main queries by that name.
            manager.addClusteredObject(names[i], object);
        }
        manager.setLoadFactor(SERVER, 100);
        manager.setDelayToRefresh(60);
        return manager;
    }

    public static void main(final String[] args) throws Exception {
        ORB server = newOrb();
        ORB client = newOrb();
        try {
            // export runs before narrow because the IOR exists only once the server side is
            // activated.
            ClientClusterViewProvider provider = narrow(client, export(server, manager()));
            System.out.println("stub: " + provider.getClass().getName());
            for (String name : new String[] {"ejb/Account", "ejb/Bank"}) {
                System.out.println(name + ": clustered=" + provider.isClustered(name)
                        + " replicated=" + provider.isReplicated(name)
                        + " poolToEmpty=" + provider.isPoolToEmpty(name));
                System.out.println("  policy " + provider.getPolicyClassName(name) + " " + provider.getPolicyClass(name)
                        + " " + provider.getPropertiesForPolicy(name));
                System.out.println("  strategy " + provider.getStrategyClassName(name) + " "
                        + provider.getStrategyClass(name));
                System.out.println("  pool max " + provider.getPoolConfiguration(name).getMax()
                        + ", references " + provider.getCMIReferences(name, "iiop")
                        + ", infos " + provider.getImmutableInfos(name)
                        + ", date of properties " + provider.getDateOfProperties(name));
            }
            System.out.println("load factor of " + SERVER + ": " + provider.getLoadFactor(SERVER));
            System.out.println("date of configuration " + provider.getDateOfConfiguration()
                    + ", delay to refresh " + provider.getDelayToRefresh()
                    + ", client configuration delay " + provider.getConfiguration().getDelayToRefresh());
            // getBytecode returns the bytes for a class name. Only the array's length is printed.
            System.out.println("bytecode of ServerRef: " + provider.getBytecode(ServerRef.class.getName()).length
                    + " bytes");
            // A fresh random UUID is registered on each run.
            provider.registerClient(UUID.randomUUID());
            try {
                // "ejb/Unknown" was never added, so this call is expected to throw
                // ObjectNotFoundException. If it returns instead, nothing is printed.
                provider.getPolicyClassName("ejb/Unknown");
            } catch (ObjectNotFoundException e) {
                System.out.println("unknown name: " + e);
            }
        } finally {
            // The client shuts down first, then the server. Passing true waits for pending work to
            // complete.
            client.shutdown(true);
            server.shutdown(true);
        }
    }
}
