/*
 * Tests the JGroups discovery service by running a master inside the test JVM and further servers
 * as separate JVMs that start the example main class. The master's discovery manager is then
 * polled until each server shows the expected state. `server` builds a java command from the
 * test's own runtime and classpath, `finish` waits up to 60 s and checks the exit code, and
 * `awaitState` polls for at most 30 s. The cases cover MBean attributes, join and leave, names
 * refused per domain, a master joining late, multicast attributes of a UDP stack, and a cluster
 * daemon started from an environment map.
 */
package org.ow2.jonas.discovery.jgroups;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.ow2.jonas.discovery.examples.DiscoveryExample;
import org.ow2.jonas.discovery.jgroups.manager.DiscoveryManager;
import org.ow2.jonas.discovery.jgroups.utils.JGroupsDiscoveryUtils;
import org.ow2.jonas.lib.util.JonasObjectName;

class JgroupsDiscoveryServiceImplTest {

    /**
     * The service registers its discovery MBean here, so the tests read attributes and check
     * unregistration through it.
     */
    final MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();

    /** Runs the example as another server in its own JVM. */
    static Process server(final boolean ipv4, final String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        // Using `java.home` makes the child run on the same Java runtime as the test.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        if (ipv4) {
            // The IPv4 stack is only requested when asked for; the UDP multicast test is the one
            // that uses it.
            command.add("-Djava.net.preferIPv4Stack=true");
        }
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(DiscoveryExample.class.getName());
        command.addAll(List.of(args));
        // Standard error is merged into standard output, so `finish` returns one text that serves
        // as both the checked output and the failure message.
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    static String finish(final Process process, final int exitCode) throws Exception {
        // `waitFor` with a timeout returns false if the process is still running, which fails the
        // test instead of hanging it.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(exitCode, process.exitValue(), out);
        return out;
    }

    static void awaitState(final DiscoveryManager manager, final String server, final String state) throws Exception {
        // The loop ends on a match or after 300 sleeps of 100 ms, which is 30 s. A missing server
        // gives null, which never equals the wanted state, so polling goes on. The final assertion
        // reports the last state seen.
        for (int i = 0; i < 300 && !state.equals(manager.getServers().get(server)); i++) {
            Thread.sleep(100);
        }
        assertEquals(state, manager.getServers().get(server));
    }

    @Test
    void masterSeesServersOfItsDomainAndDuplicatesAreRefused() throws Exception {
        JgroupsDiscoveryServiceImpl master = DiscoveryExample.service("master", "dtest", true, DiscoveryExample.STACK);
        master.start();
        ObjectName on = JonasObjectName.discoveryService("dtest");
        JGroupsDiscoveryUtils utils = JGroupsDiscoveryUtils.getInstance();
        assertEquals("master", mbeans.getAttribute(on, "JonasName"));
        assertEquals(utils.getServerId(), mbeans.getAttribute(on, "ServerId"));
        assertArrayEquals(new String[] {"service:jmx:rmi:///jndi/rmi://127.0.0.1:1099/master",
            "service:jmx:jmxmp://127.0.0.1:9999"}, (String[]) mbeans.getAttribute(on, "Urls"));
        assertEquals("/127.0.0.1", mbeans.getAttribute(on, "ListeningIp"));
        assertEquals(utils.getDiscPort(), mbeans.getAttribute(on, "ListeningPort"));
        assertEquals("0", mbeans.getAttribute(on, "DiscoveryTtl"));
        assertEquals("1.3", mbeans.getAttribute(on, "DiscoveryProtocolVersion"));
        assertNull(mbeans.getAttribute(on, "MulticastAddress"));
        assertNull(mbeans.getAttribute(on, "MulticastPort"));

        Process slave = server(false, "slave", "dtest", "SLAVE", "2");
        // The slave first appears as RUNNING. After it exits, its entry stays with the state
        // STOPPED rather than being removed.
        awaitState(master.readDm(), "slave", DiscoveryManager.RUNNING);
        finish(slave, 0);
        awaitState(master.readDm(), "slave", DiscoveryManager.STOPPED);

        // A second server named "master" in the same domain must exit with code 1 and say why.
        String refused = finish(server(false, "master", "dtest", "SLAVE", "0"), 1);
        assertTrue(refused.contains("already runs in the domain dtest"), refused);
        // The same name in another domain is accepted and must not show up in this master's view.
        finish(server(false, "master", "other", "SLAVE", "0"), 0);
        assertFalse(master.readDm().getServers().containsKey("master"));

        // Stopping must undo both the MBean registration and the open channel.
        master.stop();
        assertFalse(mbeans.isRegistered(on));
        assertFalse(utils.getChannel().isOpen());
    }

    @Test
    void masterThatJoinsLaterLearnsOfTheServersAlreadyUp() throws Exception {
        Process slave = server(false, "early", "dlate", "SLAVE", "5");
        BufferedReader out = new BufferedReader(new InputStreamReader(slave.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // The child prints a line starting with "JonasName=" once it has started. A null line
        // means its output ended first. This reader consumes that output, so `finish` later only
        // sees the rest.
        do {
            line = out.readLine();
        } while (line != null && !line.startsWith("JonasName="));
        assertNotNull(line, "the slave did not start");

        JgroupsDiscoveryServiceImpl master = DiscoveryExample.service("master", "dlate", true, DiscoveryExample.STACK);
        master.start();
        // The check is made right after `start` returns, without polling, so the server that is
        // already up must be known by then.
        assertEquals(Map.of("early", DiscoveryManager.RUNNING), master.readDm().getServers());
        master.stop();
        finish(slave, 0);
    }

    @Test
    void udpStackGivesTheMulticastSettings() throws Exception {
        // With the IPv4 flag and the UDP stack file passed as an extra argument, the child's
        // output must report the multicast address and port.
        String out = finish(server(true, "udp", "dudp", "SLAVE", "0", "jgroups-udp-loopback.xml"), 0);
        assertTrue(out.contains("MulticastAddress=228.10.10.10"), out);
        assertTrue(out.contains("MulticastPort=45588"), out);
    }

    @Test
    void clusterDaemonJoinsWithItsEnvironment() throws Exception {
        HashMap<String, Object> env = new HashMap<String, Object>();
        env.put("group.name", "jonas-discovery");
        env.put("jgroups.conf", DiscoveryExample.STACK);
        env.put("host.name", "clusterd-host");
        env.put("domain.name", "dtest");

        JgroupsDiscoveryServiceImpl other = new JgroupsDiscoveryServiceImpl();
        // Started with the role "SERVER", the service creates no discovery manager, so `readDm`
        // returns null.
        other.start(env, mbeans, "SERVER");
        assertNull(other.readDm());
        JgroupsDiscoveryServiceImpl daemon = new JgroupsDiscoveryServiceImpl();
        // The "CLUSTERD" role requires "connector.urls"; without it the start fails with a message
        // naming the host.
        Exception missingUrls = assertThrows(Exception.class, () -> daemon.start(env, mbeans, "CLUSTERD"));
        assertTrue(missingUrls.getMessage().contains("clusterd-host"));

        env.put("connector.urls", new String[] {"service:jmx:rmi:///jndi/rmi://127.0.0.1:1099/clusterd"});
        daemon.start(env, mbeans, "CLUSTERD");
        // The JOnAS name comes from "host.name".
        assertEquals("clusterd-host", JGroupsDiscoveryUtils.getInstance().getJonasName());
        assertArrayEquals((String[]) env.get("connector.urls"), JGroupsDiscoveryUtils.getInstance().getUrls());
        finish(server(false, "server", "dtest", "SLAVE", "0"), 0);
        Map<String, String> servers = daemon.readDm().getServers();
        // The slave has already exited by this point, so the daemon lists it as STOPPED.
        assertEquals(Map.of("server", DiscoveryManager.STOPPED), servers);
        daemon.doStop();
        assertFalse(JGroupsDiscoveryUtils.getInstance().getChannel().isOpen());

        // The daemon must start again after `doStop`, using the same environment.
        daemon.start(env, mbeans, "CLUSTERD");
        assertArrayEquals((String[]) env.get("connector.urls"), JGroupsDiscoveryUtils.getInstance().getUrls());
        daemon.doStop();
    }
}
