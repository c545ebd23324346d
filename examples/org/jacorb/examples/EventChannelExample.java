package org.jacorb.examples;

import java.util.Properties;

import org.jacorb.events.JacORBEventChannelServant;
import org.jacorb.events._JacORBEventChannelStub;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosEventChannelAdmin.ProxyPullSupplier;
import org.omg.CosEventChannelAdmin.ProxyPushConsumer;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * A JacORB server ORB on 127.0.0.1 activates the event channel; a client ORB pushes two events
 * through the stub and pulls them back, then destroys the channel.
 * Run: mvn -q exec:java -Dexec.mainClass=org.jacorb.examples.EventChannelExample
 */
public class EventChannelExample {

    public static ORB newOrb() {
        Properties props = new Properties();
        props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        props.setProperty("OAIAddr", "127.0.0.1");
        props.setProperty("OAPort", "0");
        return ORB.init(new String[0], props);
    }

    /** Activates a channel on the ORB's root POA and gives its IOR. */
    public static String activateChannel(final ORB orb) throws Exception {
        POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        poa.the_POAManager().activate();
        JacORBEventChannelServant channel = new JacORBEventChannelServant(orb, poa);
        return orb.object_to_string(poa.servant_to_reference(channel));
    }

    /** A stub over the channel's reference, as seen from the given ORB. */
    public static _JacORBEventChannelStub stub(final ORB orb, final String ior) {
        _JacORBEventChannelStub stub = new _JacORBEventChannelStub();
        stub._set_delegate(((ObjectImpl) orb.string_to_object(ior))._get_delegate());
        return stub;
    }

    public static Any event(final ORB orb, final String text) {
        Any any = orb.create_any();
        any.insert_string(text);
        return any;
    }

    public static void main(final String[] args) throws Exception {
        ORB server = newOrb();
        String ior = activateChannel(server);
        ORB client = newOrb();
        try {
            _JacORBEventChannelStub channel = stub(client, ior);
            ProxyPushConsumer consumer = channel.obtain_push_consumer();
            consumer.connect_push_supplier(null);
            ProxyPullSupplier supplier = channel.obtain_pull_supplier();
            supplier.connect_pull_consumer(null);
            consumer.push(event(client, "first event"));
            consumer.push(event(client, "second event"));
            for (int i = 0; i < 2; i++) {
                System.out.println("pulled: " + supplier.pull().extract_string());
            }
            channel.destroy();
            System.out.println("channel destroyed");
        } finally {
            client.shutdown(true);
            server.shutdown(true);
        }
    }
}
