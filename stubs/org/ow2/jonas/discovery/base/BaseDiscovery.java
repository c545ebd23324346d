// Stand-in for the application server's discovery service base class.
package org.ow2.jonas.discovery.base;

import java.util.ArrayList;

import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.lib.service.AbsServiceImpl;

/**
 * Base of the discovery services: whether this server is the discovery master, its JMX service,
 * the multicast time-to-live and the server's connector URLs.
 */
public abstract class BaseDiscovery extends AbsServiceImpl {

    /** The connector URLs of the server, which the discovery service fills. */
    protected ArrayList urlsList;

    private boolean master;

    private JmxService jmxService;

    private int ttl;

    public void setMaster(final boolean master) {
        this.master = master;
    }

    public boolean getIsDiscoveryMaster() {
        return master;
    }

    public void setJmxService(final JmxService jmxService) {
        this.jmxService = jmxService;
    }

    public JmxService getJmxService() {
        return jmxService;
    }

    public void setTtl(final int ttl) {
        this.ttl = ttl;
    }

    public int getTtl() {
        return ttl;
    }
}
