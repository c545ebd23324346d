/*
 * Checks _JacORBEventChannelStub against a channel activated on the server ORB, once from the
 * client ORB so calls go remote and once from the server ORB itself so the stub takes its local
 * path. Both ORBs are shared by the class: built once before all tests and shut down after them,
 * client first.
 */
package org.jacorb.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jacorb.examples.EventChannelExample;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CosEventChannelAdmin.ConsumerAdmin;
import org.omg.CosEventChannelAdmin.ProxyPullSupplier;
import org.omg.CosEventChannelAdmin.ProxyPushConsumer;
import org.omg.CosEventChannelAdmin.SupplierAdmin;

class JacORBEventChannelStubTest {

    static ORB server;

    static ORB client;

    @BeforeAll
    static void startOrbs() {
        server = EventChannelExample.newOrb();
        client = EventChannelExample.newOrb();
    }

    @AfterAll
    static void stopOrbs() {
        client.shutdown(true);
        server.shutdown(true);
    }

    /** Pushes the texts through a push consumer and pulls them back from a pull supplier. */
    static void roundTrip(final ORB orb, final SupplierAdmin suppliers, final ConsumerAdmin consumers,
            final String... texts) throws Exception {
        // Each call obtains fresh proxies and pushes all texts before pulling any, then asserts
        // they come back in the order pushed, e.g. "first" then "second".
        ProxyPushConsumer consumer = suppliers.obtain_push_consumer();
        consumer.connect_push_supplier(null);
        ProxyPullSupplier supplier = consumers.obtain_pull_supplier();
        supplier.connect_pull_consumer(null);
        for (String text : texts) {
            consumer.push(EventChannelExample.event(orb, text));
        }
        for (String text : texts) {
            assertEquals(text, supplier.pull().extract_string());
        }
    }

    /** Carries events through the channel and its admins, obtains every proxy, then destroys it. */
    static void exercise(final ORB orb, final _JacORBEventChannelStub channel) throws Exception {
        // The channel is passed as both admins, since it serves as SupplierAdmin and ConsumerAdmin
        // itself; the second trip goes through the admins it hands out.
        roundTrip(orb, channel, channel, "first", "second");
        roundTrip(orb, channel.for_suppliers(), channel.for_consumers(), "through the admins");
        channel.obtain_push_supplier();
        channel.obtain_pull_consumer();

        // Destroy comes last: afterwards the object is gone and a further call, here
        // obtain_pull_supplier, raises OBJECT_NOT_EXIST.
        channel.destroy();
        assertThrows(OBJECT_NOT_EXIST.class, channel::obtain_pull_supplier);
    }

    @Test
    void remoteStubCarriesEventsInOrderThenDestroysTheChannel() throws Exception {
        _JacORBEventChannelStub channel = EventChannelExample.stub(client, EventChannelExample.activateChannel(server));
        // _is_local is false because the stub is made on the client ORB while the channel was
        // activated on the server ORB.
        assertFalse(channel._is_local());
        exercise(client, channel);
    }

    @Test
    void stubOnTheServerOrbTakesTheLocalBranch() throws Exception {
        _JacORBEventChannelStub channel = EventChannelExample.stub(server, EventChannelExample.activateChannel(server));
        // Same kind of channel, but the stub is made on the server's own ORB, so calls take the
        // local branch; the shared exercise must pass both ways.
        assertTrue(channel._is_local());
        exercise(server, channel);
    }
}
