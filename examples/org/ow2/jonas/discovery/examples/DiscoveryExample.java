/*
 * Runs one discovery service in this JVM from command-line arguments. service builds it with
 * server properties, a platform JMX service with connector URLs, the group name, a JGroups stack
 * file and a reconnection timeout. main checks the role, starts the service, reads a fixed list of
 * attributes from the discovery MBean of the domain, sleeps the given seconds, then stops. If
 * start is refused, main disconnects the shared channel when one exists and exits with status 1.
 */
package org.ow2.jonas.discovery.examples;

import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXServiceURL;

import org.ow2.jonas.discovery.jgroups.JgroupsDiscoveryServiceImpl;
import org.ow2.jonas.discovery.jgroups.utils.JGroupsDiscoveryUtils;
import org.ow2.jonas.jmx.PlatformJmxService;
import org.ow2.jonas.lib.util.JonasObjectName;
import org.ow2.jonas.properties.ServerProperties;
import org.ow2.jonas.service.ServiceException;

/**
 * Plays one server around the discovery service (one per JVM: the channel is the JVM's): starts
 * it, prints the discovery MBean's attributes, stays up, then stops.
 * Run: mvn -q exec:java -Dexec.mainClass=org.ow2.jonas.discovery.examples.DiscoveryExample
 *      -Dexec.args="NAME DOMAIN MASTER|SLAVE SECONDS [STACK_FILE]"
 */
public class DiscoveryExample {

    /**
     * Default stack file, used when no fifth argument is given.
     */
    public static final String STACK = "jgroups-discovery.xml";

    /**
     * Attributes are read in this order from the discovery MBean.
     */
    public static final String[] ATTRIBUTES = {"JonasName", "ServerId", "Urls", "ListeningIp", "ListeningPort",
        "DiscoveryTtl", "DiscoveryProtocolVersion", "MulticastAddress", "MulticastPort"};

    /** The service of a server, as the host sets it up; its connector URLs hold a null. */
    public static JgroupsDiscoveryServiceImpl service(final String name, final String domain, final boolean master,
            final String conf) throws Exception {
        Properties props = new Properties();
        props.setProperty("jonas.name", name);
        props.setProperty("domain.name", domain);
        // The role becomes "true" or "false" under jonas.master.
        props.setProperty("jonas.master", String.valueOf(master));
        JgroupsDiscoveryServiceImpl service = new JgroupsDiscoveryServiceImpl();
        service.setServerProperties(new ServerProperties(props));
        service.setJmxService(new PlatformJmxService(domain, name,
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:1099/" + name), null,
                new JMXServiceURL("service:jmx:jmxmp://127.0.0.1:9999")));
        service.setGroupName("jonas-discovery");
        service.setJgroupsConf(conf);
        service.setReconnectionTimeout(5000L);
        return service;
    }

    public static void main(final String[] args) throws Exception {
        // With fewer than three arguments an ArrayIndexOutOfBoundsException is thrown before the
        // usage line. A missing fourth argument only fails at the sleep, after start.
        String name = args[0];
        String domain = args[1];
        // The role is compared case-sensitively, so "master" is rejected.
        if (!"MASTER".equals(args[2]) && !"SLAVE".equals(args[2])) {
            System.out.println("Usage: DiscoveryExample NAME DOMAIN MASTER|SLAVE SECONDS [STACK_FILE]");
            System.exit(1);
        }
        JgroupsDiscoveryServiceImpl service = service(name, domain, "MASTER".equals(args[2]),
                args.length > 4 ? args[4] : STACK);
        try {
            service.start();
        } catch (ServiceException e) {
            System.out.println(name + " refused: " + e.getMessage() + " " + e.getCause());
            // getInstance is checked so that disconnect is only called when a channel instance
            // exists.
            if (JGroupsDiscoveryUtils.getInstance() != null) {
                JGroupsDiscoveryUtils.disconnectChannel();
            }
            System.exit(1);
        }
        MBeanServer mbeanServer = service.getJmxService().getJmxServer();
        ObjectName on = JonasObjectName.discoveryService(domain);
        for (String attribute : ATTRIBUTES) {
            Object value = mbeanServer.getAttribute(on, attribute);
            // A String[] value, such as Urls, is joined with commas. Any other value prints
            // through its toString.
            System.out.println(attribute + "=" + (value instanceof String[] ? String.join(",", (String[]) value) : value));
        }
        // SECONDS is whole seconds; 30 sleeps 30000 ms.
        Thread.sleep(Long.parseLong(args[3]) * 1000L);
        service.stop();
        System.out.println(name + " stopped");
    }
}
