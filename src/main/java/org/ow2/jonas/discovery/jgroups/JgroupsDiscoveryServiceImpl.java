/*
 * Runs cluster discovery over JGroups, either for a JOnAS server (doStart) or for a clustered
 * daemon (start with side CLUSTERD), and exposes its settings and state as an MBean. Both start
 * paths first gather connector URLs. They then initialise the JGroupsDiscoveryUtils singleton and
 * connect its channel, and only then create and start a DiscoveryManager through
 * startDomainMonitor. doStop undoes this: it stops the manager, disconnects the channel and
 * unregisters the MBean. Most methods are thin wrappers that either call their Body method
 * directly or report entry, exit and errors to an iPOJO InstanceManager, depending on flags set
 * once in _setInstanceManager.
 */
package org.ow2.jonas.discovery.jgroups;

import java.util.ArrayList;
import java.util.HashMap;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXServiceURL;

import org.apache.felix.ipojo.Pojo;
import org.jgroups.ChannelException;
import org.objectweb.util.monolog.api.BasicLevel;
import org.objectweb.util.monolog.api.Logger;
import org.ow2.jonas.discovery.base.BaseDiscovery;
import org.ow2.jonas.discovery.jgroups.comm.exception.StopDiscException;
import org.ow2.jonas.discovery.jgroups.manager.DiscoveryManager;
import org.ow2.jonas.discovery.jgroups.utils.JGroupsDiscoveryUtils;
import org.ow2.jonas.ha.HaService;
import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.lib.util.JonasObjectName;
import org.ow2.jonas.lib.util.Log;
import org.ow2.jonas.service.ServiceException;

/**
 * This class defines an implementation of a JGroups based Cluster Discovery
 * Service in JOnAS.
 */

public class JgroupsDiscoveryServiceImpl extends BaseDiscovery implements JgroupsDiscoveryServiceImplMBean, Pojo {
    /**
     * Default reconnection timeout
     */
    private static final String DEFAULT_RECONNECTION_TIMEOUT = "5000";

    /**
     * Logger.
     */
    private static Logger logger = Log.getLogger("org.ow2.jonas.discovery");

    /**
     * JGroups Reconnection timeout.
     */
    private long reconnectionTimeout;

    /**
     * JGroups Cluster name.
     */
    private String groupName;

    /**
     * JGroups configuration file.
     */
    private String conf;

    /**
     * Discovery Manager object to manage the discovery service.
     */
    private DiscoveryManager dm;

    /**
     * JGroups Multi cast address used to create the UDP multi cast socket where
     * discovery information exchange is done.
     */
    private String multicastAddress;

    /**
     * JGroups Multi cast port used to create UDP multi cast socket where
     * discovery information exchange is done.
     */
    private String multicastPort;

    /**
     * High availability service.
     */
    private HaService haService;

    /**
     * Passing null makes _setInstanceManager return at once, so no field is managed and no method
     * is intercepted. Every call then runs its Body directly, and the accessors use the plain Java
     * fields. dm and the multicast address and port start as null.
     */
    public JgroupsDiscoveryServiceImpl() {
        this(null);
    }

    /**
     * start the service.
     * @exception ServiceException :
     *                if the discovery cannot be started
     */
    public void doStart() throws ServiceException {
        // When doStart is not registered with the manager, the body runs with no notifications.
        // Otherwise onEntry comes first, and onExit is called with a null result only after the
        // body returns normally. Any Throwable goes to onError and is rethrown unchanged, so
        // onExit is never called for a failing start.
        if (! doStartIntercepted) {
            doStartBody();
            return;
        }
        try {
            // An empty array, not null, stands for the missing arguments of a no-argument method;
            // the other no-argument wrappers do the same.
            instanceManager.onEntry(this, "doStart", new Object[0]);
            doStartBody();
            instanceManager.onExit(this, "doStart", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "doStart", e);
            throw e;
        }
    }

    /**
     * Start the manager to monitor the service, after local server state and
     * configuration is ready
     * @param side The side of the discovery daemon to start.
     * @throws ServiceException if the discovery manager cannot start
     */
    private void startDomainMonitor(String side) throws ServiceException {
        // startDomainMonitor is private yet wrapped the same way, so the manager also sees the
        // internal call made from doStartBody and startBody. Its key joins the method name and
        // each parameter type after a $, with dots turned into underscores. The key must match the
        // string tested in _setInstanceManager, or the call is never intercepted.
        if (! startDomainMonitorIntercepted) {
            startDomainMonitorBody(side);
            return;
        }
        try {
            instanceManager.onEntry(this, "startDomainMonitor$java_lang_String", new Object[] {side});
            startDomainMonitorBody(side);
            instanceManager.onExit(this, "startDomainMonitor$java_lang_String", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "startDomainMonitor$java_lang_String", e);
            throw e;
        }
    }

    /**
     * Method used to start discovery in clustered daemon mode
     * @param env Map containing information describing the new joined server
     *        node.
     * @param mbeanSrv Jonas MBean Server.
     * @param side Side of discovery (SLAVE, MASTER etc..)
     * @throws Exception ServiceException.
     */
    public void start(HashMap<String, Object> env, MBeanServer mbeanSrv, String side) throws Exception {
        if (! startIntercepted) {
            startBody(env, mbeanSrv, side);
            return;
        }
        try {
            // The arguments reach onEntry in declaration order as an Object array, so a handler
            // sees env, then the MBean server, then the side.
            instanceManager.onEntry(this, "start$java_util_HashMap$javax_management_MBeanServer$java_lang_String",
                    new Object[] {env, mbeanSrv, side});
            startBody(env, mbeanSrv, side);
            instanceManager.onExit(this, "start$java_util_HashMap$javax_management_MBeanServer$java_lang_String", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "start$java_util_HashMap$javax_management_MBeanServer$java_lang_String", e);
            throw e;
        }
    }

    /**
     * stop the service.
     * @exception ServiceException :
     *                if the channel cannot be disconnected
     */
    public void doStop() throws ServiceException {
        // doStop uses the same entry, exit and error protocol as doStart. A ServiceException from
        // the body reaches the caller after onError has seen it.
        if (! doStopIntercepted) {
            doStopBody();
            return;
        }
        try {
            instanceManager.onEntry(this, "doStop", new Object[0]);
            doStopBody();
            instanceManager.onExit(this, "doStop", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "doStop", e);
            throw e;
        }
    }

    /**
     * Get the version of the discovery protocol
     * @return the version of the discovery protocol
     */
    public String getDiscoveryProtocolVersion() {
        if (! getDiscoveryProtocolVersionIntercepted) {
            return getDiscoveryProtocolVersionBody();
        }
        try {
            instanceManager.onEntry(this, "getDiscoveryProtocolVersion", new Object[0]);
            String version = getDiscoveryProtocolVersionBody();
            // The body's result is handed to onExit before it is returned, so the manager observes
            // the real value; the caller gets that same value back.
            instanceManager.onExit(this, "getDiscoveryProtocolVersion", version);
            return version;
        } catch (Throwable e) {
            instanceManager.onError(this, "getDiscoveryProtocolVersion", e);
            throw e;
        }
    }

    /**
     * get the TTL
     * @return the TTL
     */
    public String getDiscoveryTtl() {
        if (! getDiscoveryTtlIntercepted) {
            return getDiscoveryTtlBody();
        }
        try {
            instanceManager.onEntry(this, "getDiscoveryTtl", new Object[0]);
            String ttl = getDiscoveryTtlBody();
            instanceManager.onExit(this, "getDiscoveryTtl", ttl);
            return ttl;
        } catch (Throwable e) {
            instanceManager.onError(this, "getDiscoveryTtl", e);
            throw e;
        }
    }

    /**
     * start the discovery master
     * @throws JMException to throw an Exception
     */
    public void startDiscoveryMaster() throws JMException {
        if (! startDiscoveryMasterIntercepted) {
            startDiscoveryMasterBody();
            return;
        }
        try {
            instanceManager.onEntry(this, "startDiscoveryMaster", new Object[0]);
            startDiscoveryMasterBody();
            instanceManager.onExit(this, "startDiscoveryMaster", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "startDiscoveryMaster", e);
            throw e;
        }
    }

    /**
     * get the name of the Jonas server
     * @return the name of the Jonas server
     */
    public String getJonasName() {
        if (! getJonasNameIntercepted) {
            return getJonasNameBody();
        }
        try {
            instanceManager.onEntry(this, "getJonasName", new Object[0]);
            String name = getJonasNameBody();
            instanceManager.onExit(this, "getJonasName", name);
            return name;
        } catch (Throwable e) {
            instanceManager.onError(this, "getJonasName", e);
            throw e;
        }
    }

    /**
     * return the mbean Object name
     * @return mbean Object name
     */
    public ObjectName getMyOn() {
        if (! getMyOnIntercepted) {
            return getMyOnBody();
        }
        try {
            instanceManager.onEntry(this, "getMyOn", new Object[0]);
            ObjectName on = getMyOnBody();
            instanceManager.onExit(this, "getMyOn", on);
            return on;
        } catch (Throwable e) {
            instanceManager.onError(this, "getMyOn", e);
            throw e;
        }
    }

    /**
     * Get the Server ID
     * @return the server ID
     */
    public String getServerId() {
        if (! getServerIdIntercepted) {
            return getServerIdBody();
        }
        try {
            instanceManager.onEntry(this, "getServerId", new Object[0]);
            String id = getServerIdBody();
            instanceManager.onExit(this, "getServerId", id);
            return id;
        } catch (Throwable e) {
            instanceManager.onError(this, "getServerId", e);
            throw e;
        }
    }

    /**
     * Get the URL of connectors
     * @return list of urls of connectors
     */
    public String[] getUrls() {
        if (! getUrlsIntercepted) {
            return getUrlsBody();
        }
        try {
            instanceManager.onEntry(this, "getUrls", new Object[0]);
            String[] urls = getUrlsBody();
            instanceManager.onExit(this, "getUrls", urls);
            return urls;
        } catch (Throwable e) {
            instanceManager.onError(this, "getUrls", e);
            throw e;
        }
    }

    /**
     * set the name of the domain name in the Jonas instance
     * @param domainName the name of the domain
     */
    public void setDomainName(String domainName) {
        if (! setDomainNameIntercepted) {
            setDomainNameBody(domainName);
            return;
        }
        try {
            instanceManager.onEntry(this, "setDomainName$java_lang_String", new Object[] {domainName});
            setDomainNameBody(domainName);
            instanceManager.onExit(this, "setDomainName$java_lang_String", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setDomainName$java_lang_String", e);
            throw e;
        }
    }

    /**
     * set the name of Jonas server
     * @param jonasName the name of the Jonas server
     */
    public void setJonasName(String jonasName) {
        if (! setJonasNameIntercepted) {
            setJonasNameBody(jonasName);
            return;
        }
        try {
            instanceManager.onEntry(this, "setJonasName$java_lang_String", new Object[] {jonasName});
            setJonasNameBody(jonasName);
            instanceManager.onExit(this, "setJonasName$java_lang_String", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setJonasName$java_lang_String", e);
            throw e;
        }
    }

    /**
     * set the Object name of the MBean
     * @param myOn Object name of the MBean
     */
    public void setMyOn(ObjectName myOn) {
        if (! setMyOnIntercepted) {
            setMyOnBody(myOn);
            return;
        }
        try {
            instanceManager.onEntry(this, "setMyOn$javax_management_ObjectName", new Object[] {myOn});
            setMyOnBody(myOn);
            instanceManager.onExit(this, "setMyOn$javax_management_ObjectName", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setMyOn$javax_management_ObjectName", e);
            throw e;
        }
    }

    /**
     * set the id of the server
     * @param serverId id of the server
     */
    public void setServerId(String serverId) {
        if (! setServerIdIntercepted) {
            setServerIdBody(serverId);
            return;
        }
        try {
            instanceManager.onEntry(this, "setServerId$java_lang_String", new Object[] {serverId});
            setServerIdBody(serverId);
            instanceManager.onExit(this, "setServerId$java_lang_String", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setServerId$java_lang_String", e);
            throw e;
        }
    }

    /**
     * set the value of URL's connectors
     * @param urls : URL's connector
     */
    public void setUrls(String[] urls) {
        if (! setUrlsIntercepted) {
            setUrlsBody(urls);
            return;
        }
        try {
            // The key ends in two underscores, which stand for the String[] parameter. The array
            // reference itself is placed in the argument array given to onEntry.
            instanceManager.onEntry(this, "setUrls$java_lang_String__", new Object[] {urls});
            setUrlsBody(urls);
            instanceManager.onExit(this, "setUrls$java_lang_String__", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setUrls$java_lang_String__", e);
            throw e;
        }
    }

    /**
     * Convert an array into an ArrayList
     * @param urls array to convert
     * @return the list of urls
     */
    private ArrayList toArrayList(String[] urls) throws NullPointerException {
        // toArrayList is private but still interceptable. setUrlsBody calls it through this
        // wrapper, so one setUrls call can notify the manager twice: once for setUrls and once for
        // toArrayList.
        if (! toArrayListIntercepted) {
            return toArrayListBody(urls);
        }
        try {
            instanceManager.onEntry(this, "toArrayList$java_lang_String__", new Object[] {urls});
            ArrayList list = toArrayListBody(urls);
            instanceManager.onExit(this, "toArrayList$java_lang_String__", list);
            return list;
        } catch (Throwable e) {
            instanceManager.onError(this, "toArrayList$java_lang_String__", e);
            throw e;
        }
    }

    /**
     * Set the group name
     * @param gName group name
     */
    public void setGroupName(String gName) {
        if (! setGroupNameIntercepted) {
            setGroupNameBody(gName);
            return;
        }
        try {
            instanceManager.onEntry(this, "setGroupName$java_lang_String", new Object[] {gName});
            setGroupNameBody(gName);
            instanceManager.onExit(this, "setGroupName$java_lang_String", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setGroupName$java_lang_String", e);
            throw e;
        }
    }

    /**
     * Set the configuration used in Jgroups
     * @param conf configuration
     */
    public void setJgroupsConf(String conf) {
        if (! setJgroupsConfIntercepted) {
            setJgroupsConfBody(conf);
            return;
        }
        try {
            instanceManager.onEntry(this, "setJgroupsConf$java_lang_String", new Object[] {conf});
            setJgroupsConfBody(conf);
            instanceManager.onExit(this, "setJgroupsConf$java_lang_String", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setJgroupsConf$java_lang_String", e);
            throw e;
        }
    }

    /**
     * Get the listening IP used by Jgroups configuration
     * @return the listening IP address
     */
    public String getListeningIp() {
        if (! getListeningIpIntercepted) {
            return getListeningIpBody();
        }
        try {
            instanceManager.onEntry(this, "getListeningIp", new Object[0]);
            String ip = getListeningIpBody();
            instanceManager.onExit(this, "getListeningIp", ip);
            return ip;
        } catch (Throwable e) {
            instanceManager.onError(this, "getListeningIp", e);
            throw e;
        }
    }

    /**
     * Get the listening port used by JGroups configuration
     * @return the listening port
     */
    public int getListeningPort() {
        if (! getListeningPortIntercepted) {
            return getListeningPortBody();
        }
        try {
            instanceManager.onEntry(this, "getListeningPort", new Object[0]);
            int port = getListeningPortBody();
            // onExit takes an Object, so the int result is boxed with Integer.valueOf for it; the
            // caller still receives the primitive.
            instanceManager.onExit(this, "getListeningPort", Integer.valueOf(port));
            return port;
        } catch (Throwable e) {
            instanceManager.onError(this, "getListeningPort", e);
            throw e;
        }
    }

    /**
     * Get the urls list
     * @return the list of urls
     */
    public ArrayList getUrlsList() {
        if (! getUrlsListIntercepted) {
            return getUrlsListBody();
        }
        try {
            instanceManager.onEntry(this, "getUrlsList", new Object[0]);
            ArrayList list = getUrlsListBody();
            instanceManager.onExit(this, "getUrlsList", list);
            return list;
        } catch (Throwable e) {
            instanceManager.onError(this, "getUrlsList", e);
            throw e;
        }
    }

    /**
     * Set the listening Ip
     * @param listeningIp the listening IP address
     */
    public void setListeningIp(String listeningIp) {
        if (! setListeningIpIntercepted) {
            setListeningIpBody(listeningIp);
            return;
        }
        try {
            instanceManager.onEntry(this, "setListeningIp$java_lang_String", new Object[] {listeningIp});
            setListeningIpBody(listeningIp);
            instanceManager.onExit(this, "setListeningIp$java_lang_String", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setListeningIp$java_lang_String", e);
            throw e;
        }
    }

    /**
     * set the listening port
     * @param listeningPort the listening port
     */
    public void setListeningPort(int listeningPort) {
        if (! setListeningPortIntercepted) {
            setListeningPortBody(listeningPort);
            return;
        }
        try {
            // The int argument is boxed so that it fits in the Object array given to onEntry.
            instanceManager.onEntry(this, "setListeningPort$int", new Object[] {Integer.valueOf(listeningPort)});
            setListeningPortBody(listeningPort);
            instanceManager.onExit(this, "setListeningPort$int", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setListeningPort$int", e);
            throw e;
        }
    }

    /**
     * set the urls list
     * @param urlsList the urls lists
     */
    public void setUrlsList(ArrayList urlsList) {
        if (! setUrlsListIntercepted) {
            setUrlsListBody(urlsList);
            return;
        }
        try {
            instanceManager.onEntry(this, "setUrlsList$java_util_ArrayList", new Object[] {urlsList});
            setUrlsListBody(urlsList);
            instanceManager.onExit(this, "setUrlsList$java_util_ArrayList", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setUrlsList$java_util_ArrayList", e);
            throw e;
        }
    }

    /**
     * get the listening port
     * @return listening port
     */
    public int getGreetingListeningPort() {
        if (! getGreetingListeningPortIntercepted) {
            return getGreetingListeningPortBody();
        }
        try {
            instanceManager.onEntry(this, "getGreetingListeningPort", new Object[0]);
            int port = getGreetingListeningPortBody();
            instanceManager.onExit(this, "getGreetingListeningPort", Integer.valueOf(port));
            return port;
        } catch (Throwable e) {
            instanceManager.onError(this, "getGreetingListeningPort", e);
            throw e;
        }
    }

    /**
     * set the TTL
     * @param ttl Time to live
     */
    public void setTimeToLive(int ttl) {
        if (! setTimeToLiveIntercepted) {
            setTimeToLiveBody(ttl);
            return;
        }
        try {
            instanceManager.onEntry(this, "setTimeToLive$int", new Object[] {Integer.valueOf(ttl)});
            setTimeToLiveBody(ttl);
            instanceManager.onExit(this, "setTimeToLive$int", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setTimeToLive$int", e);
            throw e;
        }
    }

    /**
     * Get the multicast address used by JGroups configuration
     * @return multicast address
     */
    public String getMulticastAddress() {
        if (! getMulticastAddressIntercepted) {
            return getMulticastAddressBody();
        }
        try {
            instanceManager.onEntry(this, "getMulticastAddress", new Object[0]);
            String address = getMulticastAddressBody();
            instanceManager.onExit(this, "getMulticastAddress", address);
            return address;
        } catch (Throwable e) {
            instanceManager.onError(this, "getMulticastAddress", e);
            throw e;
        }
    }

    /**
     * Get the multicast port used by JGroups configuration
     * @return multicast port
     */
    public String getMulticastPort() {
        if (! getMulticastPortIntercepted) {
            return getMulticastPortBody();
        }
        try {
            instanceManager.onEntry(this, "getMulticastPort", new Object[0]);
            String port = getMulticastPortBody();
            instanceManager.onExit(this, "getMulticastPort", port);
            return port;
        } catch (Throwable e) {
            instanceManager.onError(this, "getMulticastPort", e);
            throw e;
        }
    }

    /**
     * Set the reconnection timeout
     * @param millis Time in milliseconds
     */
    public void setReconnectionTimeout(long millis) {
        if (! setReconnectionTimeoutIntercepted) {
            setReconnectionTimeoutBody(millis);
            return;
        }
        try {
            // The long argument is boxed with Long.valueOf, for the same Object array.
            instanceManager.onEntry(this, "setReconnectionTimeout$long", new Object[] {Long.valueOf(millis)});
            setReconnectionTimeoutBody(millis);
            instanceManager.onExit(this, "setReconnectionTimeout$long", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setReconnectionTimeout$long", e);
            throw e;
        }
    }

    /**
     * Set the High availability and clustering service.
     * @param haService the High availability and clustering service.
     */
    public void setHaService(HaService haService) {
        if (! setHaServiceIntercepted) {
            setHaServiceBody(haService);
            return;
        }
        try {
            instanceManager.onEntry(this, "setHaService$org_ow2_jonas_ha_HaService", new Object[] {haService});
            setHaServiceBody(haService);
            instanceManager.onExit(this, "setHaService$org_ow2_jonas_ha_HaService", null);
        } catch (Throwable e) {
            instanceManager.onError(this, "setHaService$org_ow2_jonas_ha_HaService", e);
            throw e;
        }
    }

    /**
     * While a field's flag is true, its value lives with the manager. Reads and writes must then
     * go through the read and write accessors, because the plain Java field is not updated.
     */
    private org.apache.felix.ipojo.InstanceManager instanceManager;
    /**
     * Set once, in _setInstanceManager, when the manager lists reconnectionTimeout among its
     * fields. While it is false, the two accessors below use the plain field.
     */
    private boolean reconnectionTimeoutManaged;
    long readReconnectionTimeout() {
        if (! reconnectionTimeoutManaged) {
            return this.reconnectionTimeout;
        } else {
            // onGet returns an Object, and the cast unboxes it to long. The manager must therefore
            // hold a Long for this name: another type throws ClassCastException, and null throws
            // NullPointerException.
            return (long) instanceManager.onGet(this, "reconnectionTimeout");
        }
    }
    void writeReconnectionTimeout(long value) {
        if (! reconnectionTimeoutManaged) {
            this.reconnectionTimeout = value;
        } else {
            // The value is boxed as a Long before it is handed to the manager; in this branch the
            // plain field is left untouched.
            instanceManager.onSet(this, "reconnectionTimeout", new Long(value));
        }
    }

    /**
     * True when the manager owns groupName. doStartBody reads it through readGroupName to pass it
     * to init. It is written by setGroupName and by startBody, which takes it from the group.name
     * entry.
     */
    private boolean groupNameManaged;
    String readGroupName() {
        if (! groupNameManaged) {
            return this.groupName;
        } else {
            return (String) instanceManager.onGet(this, "groupName");
        }
    }
    void writeGroupName(String value) {
        if (! groupNameManaged) {
            this.groupName = value;
        } else {
            instanceManager.onSet(this, "groupName", value);
        }
    }

    /**
     * True when the manager owns conf, the JGroups stack configuration. init receives it, and
     * doStartBody logs it once start completes. setJgroupsConf and startBody, through the
     * jgroups.conf entry, write it.
     */
    private boolean confManaged;
    String readConf() {
        if (! confManaged) {
            return this.conf;
        } else {
            return (String) instanceManager.onGet(this, "conf");
        }
    }
    void writeConf(String value) {
        if (! confManaged) {
            this.conf = value;
        } else {
            instanceManager.onSet(this, "conf", value);
        }
    }

    /**
     * dm is written by startDomainMonitorBody and read by doStopBody. The accessors must therefore
     * return the same DiscoveryManager between a start and the matching stop.
     */
    private boolean dmManaged;
    DiscoveryManager readDm() {
        if (! dmManaged) {
            return this.dm;
        } else {
            return (DiscoveryManager) instanceManager.onGet(this, "dm");
        }
    }
    void writeDm(DiscoveryManager value) {
        if (! dmManaged) {
            this.dm = value;
        } else {
            instanceManager.onSet(this, "dm", value);
        }
    }

    /**
     * The multicast address is written only after a successful channel connect in doStartBody. It
     * stays null when the lookup fails or when only startBody has run.
     */
    private boolean multicastAddressManaged;
    String readMulticastAddress() {
        if (! multicastAddressManaged) {
            return this.multicastAddress;
        } else {
            return (String) instanceManager.onGet(this, "multicastAddress");
        }
    }
    void writeMulticastAddress(String value) {
        if (! multicastAddressManaged) {
            this.multicastAddress = value;
        } else {
            instanceManager.onSet(this, "multicastAddress", value);
        }
    }

    /**
     * The multicast port follows the same rules as the address, except that it is written second.
     * A failure on the port lookup can therefore leave a new address next to an old port.
     */
    private boolean multicastPortManaged;
    String readMulticastPort() {
        if (! multicastPortManaged) {
            return this.multicastPort;
        } else {
            return (String) instanceManager.onGet(this, "multicastPort");
        }
    }
    void writeMulticastPort(String value) {
        if (! multicastPortManaged) {
            this.multicastPort = value;
        } else {
            instanceManager.onSet(this, "multicastPort", value);
        }
    }

    private boolean haServiceManaged;
    HaService readHaService() {
        if (! haServiceManaged) {
            return this.haService;
        } else {
            return (HaService) instanceManager.onGet(this, "haService");
        }
    }
    void writeHaService(HaService value) {
        if (! haServiceManaged) {
            this.haService = value;
        } else {
            instanceManager.onSet(this, "haService", value);
        }
    }

    /**
     * The manager must be installed before the write calls, because each write checks a Managed
     * flag that _setInstanceManager sets. If the manager registers dm or the multicast fields,
     * these nulls go to onSet rather than to the plain fields.
     */
    private JgroupsDiscoveryServiceImpl(org.apache.felix.ipojo.InstanceManager instanceManager) {
        _setInstanceManager(instanceManager);
        writeDm(null);
        writeMulticastAddress(null);
        writeMulticastPort(null);
    }

    private boolean doStartIntercepted;
    /**
     * Brings discovery up for a JOnAS server. Connector URLs come from the JMX service, and the
     * channel must be connected before startDomainMonitor reads the TTL from the initialised utils
     * instance. A failed multicast lookup or a failed MBean registration is only logged at DEBUG,
     * so the service still counts as started without them.
     */
    private void doStartBody() throws ServiceException {
        /**
         * master is true if this jonas instance acts as discovery and
         * configuration manager
         */
        String name = "SLAVE";
        // The master flag comes from the server properties. getIsDiscoveryMaster is checked right
        // after setMaster to choose the side name passed on to init and to the DiscoveryManager.
        setMaster(getServerProperties().isMaster());
        if (getIsDiscoveryMaster()) {
            name = "MASTER";
        }
        // Every value used below comes from this JMX service: the domain, the server name, the
        // connector URLs and the MBean server.
        JmxService jmx = getJmxService();

        logger.log(BasicLevel.DEBUG, "Starting discovery "
                + name + " on " + jmx.getDomainName() + "for " + jmx.getJonasServerName() + " server.");
        logger = Log.getLogger("org.ow2.jonas.discovery");
        String domainName = jmx.getDomainName();
        JMXServiceURL[] connectorServerURLs = jmx.getConnectorServerURLs();
        // urlsList is rebuilt on every start, so URLs set by setUrls or left by an earlier start
        // are replaced. Null entries are skipped. For connectors [a, null, b], the list and the
        // array below both hold two entries, a then b.
        urlsList = new ArrayList();
        for (int i = 0; i < connectorServerURLs.length; i++) {
            if (connectorServerURLs[i] != null) {
                urlsList.add(connectorServerURLs[i].toString());
            }
        }
        // The array is sized to the filtered list, so init never sees a null slot from a missing
        // connector.
        String[] urls = new String[urlsList.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = (String) urlsList.get(i);
        }

        // Any Throwable from init or connectChannel, Errors included, is wrapped in a
        // ServiceException that carries its message. startDomainMonitor and MBean registration
        // therefore never run after a failed connect.
        try {
            // Initialize JGroups discovery utils and connect the channel
            JGroupsDiscoveryUtils.init(jmx.getJonasServerName(), jmx.getDomainName(), name, readConf(), readGroupName(), jmx.getJmxServer(), urls, readReconnectionTimeout());
            JGroupsDiscoveryUtils.connectChannel();
        } catch (Throwable e) {
            throw new ServiceException(e.getMessage(), e);
        }
        // This call must follow connectChannel, because startDomainMonitorBody reads the TTL from
        // JGroupsDiscoveryUtils.getInstance() after init.
        startDomainMonitor(name);
        /**
         * Retrieving the multicast address
         */
        try {
            // Both values come from the utils after connecting. If either call throws, only a
            // debug line records it and the service keeps starting.
            writeMulticastAddress(JGroupsDiscoveryUtils.getMulticastAddress());
            writeMulticastPort(JGroupsDiscoveryUtils.getMulticastPort());

        }catch(Exception e){
            logger.log(BasicLevel.DEBUG, "Cannot retrieve multicast address. Communication protocol is not multicast \n");
        }

        // Register the MBean
        try {
            // The MBean is registered under the discovery name for jmx.getDomainName(). doStopBody
            // unregisters using getDomainName(), so both must name the same domain for the removal
            // to find it.
            jmx.registerMBean(this, JonasObjectName.discoveryService(domainName));
        } catch (Exception e) {
            logger.log(BasicLevel.DEBUG, " Unable to register discovery MBean: ", e);
        }

        logger.log(BasicLevel.INFO, "JGroups based Discovery service started from " + readConf() +" Stack file \n");

    }

    private boolean startDomainMonitorIntercepted;
    /**
     * Copies the TTL from the utils instance, then creates and starts a DiscoveryManager for the
     * given side. A StopDiscException disconnects the channel and is turned into a ServiceException.
     */
    private void startDomainMonitorBody(String side) throws ServiceException {
        // The TTL is copied into this object before the manager starts, so getDiscoveryTtl reports
        // the value held by the utils instance.
        setTtl(JGroupsDiscoveryUtils.getInstance().getTtl());
        // dm is stored before start() runs, so the reference is set even when start fails, and
        // doStop reads this same object.
        writeDm(new DiscoveryManager(side));

        try {
            readDm().start();
        } catch (StopDiscException e) {
            logger.log(BasicLevel.DEBUG, "Discovery manager failed to start due to a pre-existing server in the domain with the same name.", e);
            try {
                // The channel that the caller connected is dropped before the refusal is reported.
                // A refused start therefore does not leave the channel connected.
                JGroupsDiscoveryUtils.disconnectChannel();
            } catch (ChannelException ce) {
                // the refusal below is the failure to report
            }
            // Only StopDiscException is translated here; unchecked exceptions from start()
            // propagate unchanged, and the channel then stays connected.
            throw new ServiceException("Problem when starting the Discovery Service: ", e);
        }
    }

    private boolean startIntercepted;
    /**
     * Starts discovery for a clustered daemon, taking every setting from env rather than from the
     * JMX service: group.name, jgroups.conf, host.name, domain.name, an optional
     * reconnection.timeout and connector.urls. Unlike doStartBody, it marks the node as
     * non-master, registers no MBean and does not look up the multicast address.
     */
    private void startBody(HashMap<String, Object> env, MBeanServer mbeanSrv, String side) throws Exception {

        // Any side other than CLUSTERD only logs and returns, leaving the channel unconnected. A
        // null side throws NullPointerException here.
        if (!side.equals("CLUSTERD")) {
            logger.log(BasicLevel.DEBUG, " JOnAS instance should not use this method");
            // This method is used only by the clustered daemon.

        } else {
           setMaster(Boolean.FALSE);
            // Each env value is cast to String, so an entry of another type throws
            // ClassCastException before anything connects. A missing entry gives null and is
            // passed on as such.
            writeGroupName((String) env.get("group.name"));
            writeConf((String) env.get("jgroups.conf"));
            String hostName = (String) env.get("host.name");
            String domainName = (String) env.get("domain.name");
            String reconnectionTimeoutStr = (String) env.get("reconnection.timeout");
            // A missing timeout falls back to the constant. With no reconnection.timeout entry,
            // "5000" is parsed below into 5000 milliseconds.
            if (reconnectionTimeoutStr == null) {
                reconnectionTimeoutStr = DEFAULT_RECONNECTION_TIMEOUT;
                logger.log(BasicLevel.DEBUG, " Reconnection timeout is set to default value\n");
            }
            // This local shadows the field and goes straight to init, so a value given to
            // setReconnectionTimeout does not affect this path. A non-numeric string throws
            // NumberFormatException out of this method.
            long reconnectionTimeout = new Long(reconnectionTimeoutStr).longValue();

            logger.log(BasicLevel.DEBUG, " Cluster daemon named " + hostName + " is starting discovery on domain "
                    + domainName + ".\n");
            String[] urls = null;
            // connector.urls is read only while urlsList is still null. If a list was set earlier,
            // by a setter or an earlier start, that list is published.
            if (urlsList == null) {
                urlsList = new ArrayList();
                try {
                    // A missing entry gives a null array and a NullPointerException; an entry of
                    // another type gives a ClassCastException. Both are caught and rethrown with
                    // the host name. urlsList is set back to null, so a later call reads them again.
                    urls = (String[]) env.get("connector.urls");
                    for (int i = 0; i < urls.length; i++)
                        // Add connector url[i] into urlsList.
                        urlsList.add(urls[i]);
                } catch (Exception e) {
                    logger.log(BasicLevel.DEBUG, " Exception occurred while getting connector urls for host named "
                            + hostName + " in JGroups discovery \n");
                    urlsList = null;
                    throw new Exception("Exception occurred while getting connector urls for host named " + hostName
                            + " in JGrpups discovery", e);
                }
            }
            // The array passed to init is rebuilt from urlsList through the getUrls wrapper, not
            // taken from env directly. Each call yields a fresh array with the list's current
            // entries.
            urls = getUrls();

            // init receives the fixed side CLUSTERD and the caller's MBean server instead of the
            // JMX service's. Failures are wrapped in a ServiceException, as in doStartBody.
            try {
                // Initialize JGroups discovery utils and connect the channel
                JGroupsDiscoveryUtils.init(hostName, domainName, "CLUSTERD", readConf(), readGroupName(), mbeanSrv, urls,
                        reconnectionTimeout);
                JGroupsDiscoveryUtils.connectChannel();
            } catch (Throwable e) {
                throw new ServiceException(e.getMessage(), e);
            }
            // side can only be CLUSTERD here, so the DiscoveryManager runs as the daemon's side.
            startDomainMonitor(side);

        } // else
    }

    private boolean doStopIntercepted;
    /**
     * Stops in the reverse order of start: the manager, then the channel, then the MBean. dm must
     * have been set by a start; after the constructor alone it is null, and the first line throws
     * NullPointerException.
     */
    private void doStopBody() throws ServiceException {

        readDm().stop();

        try {
            JGroupsDiscoveryUtils.disconnectChannel();
        } catch (ChannelException e) {
            // Only the message is kept, and the ChannelException is not chained. Because the
            // method leaves here, the MBean stays registered.
            throw new ServiceException(e.getMessage());
        }
        JmxService jmxService = getJmxService();
        // When no JMX service is available, the unregister step is skipped and the stop still
        // completes.
        if (jmxService != null) {
            jmxService.unregisterMBean(JonasObjectName.discoveryService(getDomainName()));
        }
    }

    private boolean getDiscoveryProtocolVersionIntercepted;
    private String getDiscoveryProtocolVersionBody() {
        // A fixed string, independent of the channel, the configuration and the side.
        return "1.3";
    }

    private boolean getDiscoveryTtlIntercepted;
    private String getDiscoveryTtlBody() {
        // String.valueOf turns the TTL stored by startDomainMonitorBody into text; before any
        // start it shows whatever getTtl holds at that time.
        return String.valueOf(getTtl());
    }

    private boolean startDiscoveryMasterIntercepted;
    private void startDiscoveryMasterBody() throws JMException {
        // not implemented for the moment

    }

    private boolean getJonasNameIntercepted;
    private String getJonasNameBody() {
        // The name is read from the JGroupsDiscoveryUtils singleton, which setJonasName also
        // writes; this object keeps no copy of it.
        return JGroupsDiscoveryUtils.getInstance().getJonasName();
    }

    private boolean getMyOnIntercepted;
    private ObjectName getMyOnBody() {
        // discovery service is a single instance for one JMX domain
        return JonasObjectName.discoveryService(JGroupsDiscoveryUtils.getInstance().getDomainName());
    }

    private boolean getServerIdIntercepted;
    private String getServerIdBody() {
        // Like the name, the server id lives only in the utils singleton, and setServerId writes
        // to the same place.
        return JGroupsDiscoveryUtils.getInstance().getServerId();
    }

    private boolean getUrlsIntercepted;
    private String[] getUrlsBody() {
        // Returns a new array on each call, so changing it does not touch urlsList. A null
        // urlsList, as before any start or setUrls, throws NullPointerException.
        return (String[]) urlsList.toArray(new String[0]);
    }

    private boolean setDomainNameIntercepted;
    private void setDomainNameBody(String domainName) {
        // Forwards to the utils singleton. getMyOnBody builds the MBean name from that same domain
        // value.
        JGroupsDiscoveryUtils.getInstance().setDomainName(domainName);
    }

    private boolean setJonasNameIntercepted;
    private void setJonasNameBody(String jonasName) {
        JGroupsDiscoveryUtils.getInstance().setJonasName(jonasName);
    }

    private boolean setMyOnIntercepted;
    /**
     * getMyOn computes the name from the current domain each time, so there is no stored name for
     * this setter to replace.
     */
    private void setMyOnBody(ObjectName myOn) {
        // nothing to do

    }

    private boolean setServerIdIntercepted;
    private void setServerIdBody(String serverId) {
        JGroupsDiscoveryUtils.getInstance().setServerId(serverId);
    }

    private boolean setUrlsIntercepted;
    private void setUrlsBody(String[] urls) {
        // The conversion goes through the toArrayList wrapper. A null array throws
        // NullPointerException before the assignment, so urlsList keeps its previous value.
        urlsList = toArrayList(urls);
    }

    private boolean toArrayListIntercepted;
    private ArrayList toArrayListBody(String[] urls) throws NullPointerException {
        ArrayList ret = new ArrayList();
        try {
            // A null urls fails on urls.length. The catch replaces that failure with a
            // NullPointerException whose message states the rule and appends the original
            // exception's text. Null elements are kept as they are: [a, null] gives a list of size
            // two.
            for (int i = 0; i < urls.length; i++) {
                ret.add(urls[i]);
            }
            return ret;
        } catch (NullPointerException e) {
            throw new NullPointerException(
                    "NullPointerException occurred in JgroupsDiscoveryServiceImpl. Urls list must not be null in toArrayList method \n"
                            + e);
        }

    }

    private boolean setGroupNameIntercepted;
    private void setGroupNameBody(String gName) {
        // The name goes through the write accessor, so a managed field is updated at the manager.
        // doStartBody passes the value to init, while startBody overwrites it from env.
        writeGroupName(gName);
    }

    private boolean setJgroupsConfIntercepted;
    private void setJgroupsConfBody(String conf) {
        // doStartBody passes this value to init and logs it, while startBody overwrites it from
        // the jgroups.conf entry.
        writeConf(conf);
    }

    private boolean getListeningIpIntercepted;
    private String getListeningIpBody() {
        // Reads the IP object of the utils singleton's local address and returns its toString()
        // text.
        return JGroupsDiscoveryUtils.getInstance().getLocalAddress().getIpAddress().toString();
    }

    private boolean getListeningPortIntercepted;
    private int getListeningPortBody() {
        // Uses the same source as getGreetingListeningPort: both return the utils singleton's
        // discovery port.
        return JGroupsDiscoveryUtils.getInstance().getDiscPort();
    }

    private boolean getUrlsListIntercepted;
    private ArrayList getUrlsListBody() {
        // The live list is returned, not a copy, so the caller's changes to it show up in urlsList
        // and in later getUrls results.
        return urlsList;
    }

    private boolean setListeningIpIntercepted;
    private void setListeningIpBody(String listeningIp) {
        // not implemented for the moment

    }

    private boolean setListeningPortIntercepted;
    private void setListeningPortBody(int listeningPort) {
        // not implemented for the moment

    }

    private boolean setUrlsListIntercepted;
    private void setUrlsListBody(ArrayList urlsList) {
        logger.log(BasicLevel.DEBUG, "Setting urls \n");
        // The caller's list itself is stored, so changes made to it later are seen by getUrls.
        // Setting null makes the next startBody read connector.urls from env again.
        this.urlsList = urlsList;
    }

    private boolean getGreetingListeningPortIntercepted;
    private int getGreetingListeningPortBody() {
        logger.log(BasicLevel.DEBUG, "Getting listening port \n");
        return JGroupsDiscoveryUtils.getInstance().getDiscPort();
    }

    private boolean setTimeToLiveIntercepted;
    private void setTimeToLiveBody(int ttl) {
        logger.log(BasicLevel.DEBUG, "Setting ttl: not yet implemented \n");
    }

    private boolean getMulticastAddressIntercepted;
    private String getMulticastAddressBody() {
        // Null until the multicast lookup in doStartBody has succeeded.
        return readMulticastAddress();
    }

    private boolean getMulticastPortIntercepted;
    private String getMulticastPortBody() {
        return readMulticastPort();
    }

    private boolean setReconnectionTimeoutIntercepted;
    private void setReconnectionTimeoutBody(long millis) {
        // Takes effect only in doStartBody, which reads the field for init; startBody parses its
        // own value from env.
        writeReconnectionTimeout(millis);
    }

    private boolean setHaServiceIntercepted;
    private void setHaServiceBody(HaService haService) {
        writeHaService(haService);
    }

    /**
     * Records the manager and turns on a flag for each field name and method key the manager
     * reports. Flags only go from false to true, and a null manager leaves every flag false. Each
     * string must match the key used in the wrapper or accessor exactly; setUrls(String[]), for
     * example, is setUrls$java_lang_String__.
     */
    private void _setInstanceManager(org.apache.felix.ipojo.InstanceManager instanceManager) {
        if (instanceManager == null) { return; }
        this.instanceManager = instanceManager;
        // A null set leaves every field plain; a null method set below likewise leaves every
        // wrapper calling its Body directly.
        java.util.Set registredFields = instanceManager.getRegistredFields();
        if (registredFields != null) {
            if (registredFields.contains("conf")) { this.confManaged = true; }
            if (registredFields.contains("dm")) { this.dmManaged = true; }
            if (registredFields.contains("groupName")) { this.groupNameManaged = true; }
            if (registredFields.contains("haService")) { this.haServiceManaged = true; }
            if (registredFields.contains("multicastAddress")) { this.multicastAddressManaged = true; }
            if (registredFields.contains("multicastPort")) { this.multicastPortManaged = true; }
            if (registredFields.contains("reconnectionTimeout")) { this.reconnectionTimeoutManaged = true; }
        }
        java.util.Set registredMethods = instanceManager.getRegistredMethods();
        if (registredMethods != null) {
            if (registredMethods.contains("doStart")) { this.doStartIntercepted = true; }
            if (registredMethods.contains("startDomainMonitor$java_lang_String")) { this.startDomainMonitorIntercepted = true; }
            if (registredMethods.contains("start$java_util_HashMap$javax_management_MBeanServer$java_lang_String")) { this.startIntercepted = true; }
            if (registredMethods.contains("doStop")) { this.doStopIntercepted = true; }
            if (registredMethods.contains("getDiscoveryProtocolVersion")) { this.getDiscoveryProtocolVersionIntercepted = true; }
            if (registredMethods.contains("getDiscoveryTtl")) { this.getDiscoveryTtlIntercepted = true; }
            if (registredMethods.contains("startDiscoveryMaster")) { this.startDiscoveryMasterIntercepted = true; }
            if (registredMethods.contains("getJonasName")) { this.getJonasNameIntercepted = true; }
            if (registredMethods.contains("getMyOn")) { this.getMyOnIntercepted = true; }
            if (registredMethods.contains("getServerId")) { this.getServerIdIntercepted = true; }
            if (registredMethods.contains("getUrls")) { this.getUrlsIntercepted = true; }
            if (registredMethods.contains("setDomainName$java_lang_String")) { this.setDomainNameIntercepted = true; }
            if (registredMethods.contains("setJonasName$java_lang_String")) { this.setJonasNameIntercepted = true; }
            if (registredMethods.contains("setMyOn$javax_management_ObjectName")) { this.setMyOnIntercepted = true; }
            if (registredMethods.contains("setServerId$java_lang_String")) { this.setServerIdIntercepted = true; }
            if (registredMethods.contains("setUrls$java_lang_String__")) { this.setUrlsIntercepted = true; }
            if (registredMethods.contains("toArrayList$java_lang_String__")) { this.toArrayListIntercepted = true; }
            if (registredMethods.contains("setGroupName$java_lang_String")) { this.setGroupNameIntercepted = true; }
            if (registredMethods.contains("setJgroupsConf$java_lang_String")) { this.setJgroupsConfIntercepted = true; }
            if (registredMethods.contains("getListeningIp")) { this.getListeningIpIntercepted = true; }
            if (registredMethods.contains("getListeningPort")) { this.getListeningPortIntercepted = true; }
            if (registredMethods.contains("getUrlsList")) { this.getUrlsListIntercepted = true; }
            if (registredMethods.contains("setListeningIp$java_lang_String")) { this.setListeningIpIntercepted = true; }
            if (registredMethods.contains("setListeningPort$int")) { this.setListeningPortIntercepted = true; }
            if (registredMethods.contains("setUrlsList$java_util_ArrayList")) { this.setUrlsListIntercepted = true; }
            if (registredMethods.contains("getGreetingListeningPort")) { this.getGreetingListeningPortIntercepted = true; }
            if (registredMethods.contains("setTimeToLive$int")) { this.setTimeToLiveIntercepted = true; }
            if (registredMethods.contains("getMulticastAddress")) { this.getMulticastAddressIntercepted = true; }
            if (registredMethods.contains("getMulticastPort")) { this.getMulticastPortIntercepted = true; }
            if (registredMethods.contains("setReconnectionTimeout$long")) { this.setReconnectionTimeoutIntercepted = true; }
            if (registredMethods.contains("setHaService$org_ow2_jonas_ha_HaService")) { this.setHaServiceIntercepted = true; }
        }
    }

    @Override
    public org.apache.felix.ipojo.ComponentInstance getComponentInstance() {
        // Null when the object was built with the public constructor, because _setInstanceManager
        // then stored nothing.
        return this.instanceManager;
    }

}
