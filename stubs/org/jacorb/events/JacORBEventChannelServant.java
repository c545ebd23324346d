// Stand-in for the event channel server: the served JacORB event channel, with a destroy() that
// also works once proxies have been handed out.
package org.jacorb.events;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.OBJ_ADAPTER;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;
import org.omg.CosEventChannelAdmin.ProxyPullConsumer;
import org.omg.CosEventChannelAdmin.ProxyPullSupplier;
import org.omg.CosEventChannelAdmin.ProxyPushConsumer;
import org.omg.CosEventChannelAdmin.ProxyPushSupplier;
import org.omg.PortableServer.POA;

/**
 * The JacORB event channel. The served channel's destroy() can only deactivate its proxies from
 * within their own invocations, so this one keeps the proxies it hands out, disconnects their
 * clients and deactivates them, then itself, in its POA.
 */
public class JacORBEventChannelServant extends EventChannelImpl {

    private final POA poa;

    private final List<org.omg.CORBA.Object> proxies = new ArrayList<org.omg.CORBA.Object>();

    public JacORBEventChannelServant(final ORB orb, final POA poa) {
        super(orb, poa);
        this.poa = poa;
    }

    private synchronized <T extends org.omg.CORBA.Object> T keep(final T proxy) {
        proxies.add(proxy);
        return proxy;
    }

    public ProxyPullConsumer obtain_pull_consumer() {
        return keep(super.obtain_pull_consumer());
    }

    public ProxyPullSupplier obtain_pull_supplier() {
        return keep(super.obtain_pull_supplier());
    }

    public ProxyPushConsumer obtain_push_consumer() {
        return keep(super.obtain_push_consumer());
    }

    public ProxyPushSupplier obtain_push_supplier() {
        return keep(super.obtain_push_supplier());
    }

    public synchronized void destroy() {
        try {
            for (org.omg.CORBA.Object proxy : proxies) {
                disconnect(proxy);
                poa.deactivate_object(poa.reference_to_id(proxy));
            }
            proxies.clear();
            poa.deactivate_object(poa.servant_to_id(this));
        } catch (UserException e) {
            throw new OBJ_ADAPTER(e.toString());
        }
    }

    /** Tells the proxy's client that it is disconnected; a proxy already disconnected or gone is passed over. */
    private static void disconnect(final org.omg.CORBA.Object proxy) {
        try {
            if (proxy instanceof ProxyPushConsumer) {
                ((ProxyPushConsumer) proxy).disconnect_push_consumer();
            } else if (proxy instanceof ProxyPullConsumer) {
                ((ProxyPullConsumer) proxy).disconnect_pull_consumer();
            } else if (proxy instanceof ProxyPushSupplier) {
                ((ProxyPushSupplier) proxy).disconnect_push_supplier();
            } else {
                ((ProxyPullSupplier) proxy).disconnect_pull_supplier();
            }
        } catch (SystemException e) {
            // not connected, or its client is gone
        }
    }
}
