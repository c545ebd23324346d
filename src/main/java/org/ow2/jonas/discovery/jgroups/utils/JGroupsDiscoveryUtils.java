package org.ow2.jonas.discovery.jgroups.utils;

import javax.management.MBeanServer;

import org.jgroups.ChannelException;
import org.jgroups.Event;
import org.jgroups.JChannel;
import org.jgroups.protocols.UDP;
import org.jgroups.stack.IpAddress;
import org.jgroups.stack.Protocol;

/**
 * The discovery channel of this JVM and what discovery knows of this server: its name, domain,
 * side, connector URLs and identifier.
 */
public final class JGroupsDiscoveryUtils {

    /** Pause between two attempts to join the group, in milliseconds. */
    private static final long RETRY_PAUSE = 500L;

    /** The JVM's single instance, set by init. */
    private static JGroupsDiscoveryUtils instance;

    private final JChannel channel;

    private final String groupName;

    private final String side;

    private final MBeanServer mbeanServer;

    private final String[] urls;

    private final long reconnectionTimeout;

    private String jonasName;

    private String domainName;

    private String serverId;

    private JGroupsDiscoveryUtils(final String jonasName, final String domainName, final String side,
            final String conf, final String groupName, final MBeanServer mbeanServer, final String[] urls,
            final long reconnectionTimeout) throws ChannelException {
        this.channel = new JChannel(conf);
        this.jonasName = jonasName;
        this.domainName = domainName;
        this.side = side;
        this.groupName = groupName;
        this.mbeanServer = mbeanServer;
        this.urls = urls;
        this.reconnectionTimeout = reconnectionTimeout;
    }

    /**
     * Builds the channel from the stack file conf (a file or a classpath resource) for this
     * server.
     */
    public static synchronized void init(final String jonasName, final String domainName, final String side,
            final String conf, final String groupName, final MBeanServer mbeanServer, final String[] urls,
            final long reconnectionTimeout) throws ChannelException {
        instance = new JGroupsDiscoveryUtils(jonasName, domainName, side, conf, groupName, mbeanServer, urls,
                reconnectionTimeout);
    }

    public static JGroupsDiscoveryUtils getInstance() {
        return instance;
    }

    /**
     * Joins the group, trying again until the reconnection timeout has passed. The server's
     * identifier is then its address in the group.
     */
    public static void connectChannel() throws ChannelException {
        long end = System.currentTimeMillis() + instance.reconnectionTimeout;
        while (true) {
            try {
                instance.channel.connect(instance.groupName);
                break;
            } catch (ChannelException e) {
                if (System.currentTimeMillis() >= end) {
                    throw e;
                }
                try {
                    Thread.sleep(RETRY_PAUSE);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
        instance.serverId = String.valueOf(instance.channel.getAddress());
    }

    /** Leaves the group and closes the channel. */
    public static void disconnectChannel() throws ChannelException {
        instance.channel.disconnect();
        instance.channel.close();
    }

    private static UDP multicastTransport() {
        Protocol transport = instance.channel.getProtocolStack().getTransport();
        return (UDP) transport;
    }

    /** @return the multicast address of the transport; fails when it is not multicast */
    public static String getMulticastAddress() {
        return multicastTransport().getMulticastAddress().getHostAddress();
    }

    /** @return the multicast port of the transport; fails when it is not multicast */
    public static String getMulticastPort() {
        return String.valueOf(multicastTransport().getMulticastPort());
    }

    public JChannel getChannel() {
        return channel;
    }

    public String getSide() {
        return side;
    }

    public String[] getUrls() {
        return urls;
    }

    public MBeanServer getMBeanServer() {
        return mbeanServer;
    }

    public String getJonasName() {
        return jonasName;
    }

    public void setJonasName(final String jonasName) {
        this.jonasName = jonasName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(final String domainName) {
        this.domainName = domainName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(final String serverId) {
        this.serverId = serverId;
    }

    /** @return the multicast time-to-live of the transport, 0 when it is not multicast */
    public int getTtl() {
        Protocol transport = channel.getProtocolStack().getTransport();
        return transport instanceof UDP ? ((UDP) transport).getMulticastTTL() : 0;
    }

    /** @return the physical address of the channel */
    public IpAddress getLocalAddress() {
        return (IpAddress) channel.downcall(new Event(Event.GET_PHYSICAL_ADDRESS, channel.getAddress()));
    }

    /** @return the port of the channel's physical address */
    public int getDiscPort() {
        return getLocalAddress().getPort();
    }
}
