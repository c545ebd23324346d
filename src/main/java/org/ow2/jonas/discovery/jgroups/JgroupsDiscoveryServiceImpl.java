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
     * Passing a null manager makes _setInstanceManager return early. Every interception flag then
     * stays false, so fields and method bodies are used directly and getComponentInstance returns
     * null.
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
        // Every public method follows the same pattern. When the instance manager did not register
        // the method, the flag is false and the body runs directly. Otherwise the manager is told
        // of entry, of exit and of any Throwable, which is then rethrown unchanged.
        if (! __MdoStart) {
            __M_doStart();
            return;
        }
        try {
            __IM.onEntry(this, "doStart", new Object[0]);
            __M_doStart();
            __IM.onExit(this, "doStart", null);
        } catch (Throwable e) {
            __IM.onError(this, "doStart", e);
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
        if (! __MstartDomainMonitor$java_lang_String) {
            __M_startDomainMonitor(side);
            return;
        }
        try {
            __IM.onEntry(this, "startDomainMonitor$java_lang_String", new Object[] {side});
            __M_startDomainMonitor(side);
            __IM.onExit(this, "startDomainMonitor$java_lang_String", null);
        } catch (Throwable e) {
            __IM.onError(this, "startDomainMonitor$java_lang_String", e);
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
        if (! __Mstart$java_util_HashMap$javax_management_MBeanServer$java_lang_String) {
            __M_start(env, mbeanSrv, side);
            return;
        }
        try {
            __IM.onEntry(this, "start$java_util_HashMap$javax_management_MBeanServer$java_lang_String",
                    new Object[] {env, mbeanSrv, side});
            __M_start(env, mbeanSrv, side);
            __IM.onExit(this, "start$java_util_HashMap$javax_management_MBeanServer$java_lang_String", null);
        } catch (Throwable e) {
            __IM.onError(this, "start$java_util_HashMap$javax_management_MBeanServer$java_lang_String", e);
            throw e;
        }
    }

    /**
     * stop the service.
     * @exception ServiceException :
     *                if the channel cannot be disconnected
     */
    public void doStop() throws ServiceException {
        if (! __MdoStop) {
            __M_doStop();
            return;
        }
        try {
            __IM.onEntry(this, "doStop", new Object[0]);
            __M_doStop();
            __IM.onExit(this, "doStop", null);
        } catch (Throwable e) {
            __IM.onError(this, "doStop", e);
            throw e;
        }
    }

    /**
     * Get the version of the discovery protocol
     * @return the version of the discovery protocol
     */
    public String getDiscoveryProtocolVersion() {
        if (! __MgetDiscoveryProtocolVersion) {
            return __M_getDiscoveryProtocolVersion();
        }
        try {
            __IM.onEntry(this, "getDiscoveryProtocolVersion", new Object[0]);
            String version = __M_getDiscoveryProtocolVersion();
            __IM.onExit(this, "getDiscoveryProtocolVersion", version);
            return version;
        } catch (Throwable e) {
            __IM.onError(this, "getDiscoveryProtocolVersion", e);
            throw e;
        }
    }

    /**
     * get the TTL
     * @return the TTL
     */
    public String getDiscoveryTtl() {
        if (! __MgetDiscoveryTtl) {
            return __M_getDiscoveryTtl();
        }
        try {
            __IM.onEntry(this, "getDiscoveryTtl", new Object[0]);
            String ttl = __M_getDiscoveryTtl();
            __IM.onExit(this, "getDiscoveryTtl", ttl);
            return ttl;
        } catch (Throwable e) {
            __IM.onError(this, "getDiscoveryTtl", e);
            throw e;
        }
    }

    /**
     * start the discovery master
     * @throws JMException to throw an Exception
     */
    public void startDiscoveryMaster() throws JMException {
        if (! __MstartDiscoveryMaster) {
            __M_startDiscoveryMaster();
            return;
        }
        try {
            __IM.onEntry(this, "startDiscoveryMaster", new Object[0]);
            __M_startDiscoveryMaster();
            __IM.onExit(this, "startDiscoveryMaster", null);
        } catch (Throwable e) {
            __IM.onError(this, "startDiscoveryMaster", e);
            throw e;
        }
    }

    /**
     * get the name of the Jonas server
     * @return the name of the Jonas server
     */
    public String getJonasName() {
        if (! __MgetJonasName) {
            return __M_getJonasName();
        }
        try {
            __IM.onEntry(this, "getJonasName", new Object[0]);
            String name = __M_getJonasName();
            __IM.onExit(this, "getJonasName", name);
            return name;
        } catch (Throwable e) {
            __IM.onError(this, "getJonasName", e);
            throw e;
        }
    }

    /**
     * return the mbean Object name
     * @return mbean Object name
     */
    public ObjectName getMyOn() {
        if (! __MgetMyOn) {
            return __M_getMyOn();
        }
        try {
            __IM.onEntry(this, "getMyOn", new Object[0]);
            ObjectName on = __M_getMyOn();
            __IM.onExit(this, "getMyOn", on);
            return on;
        } catch (Throwable e) {
            __IM.onError(this, "getMyOn", e);
            throw e;
        }
    }

    /**
     * Get the Server ID
     * @return the server ID
     */
    public String getServerId() {
        if (! __MgetServerId) {
            return __M_getServerId();
        }
        try {
            __IM.onEntry(this, "getServerId", new Object[0]);
            String id = __M_getServerId();
            __IM.onExit(this, "getServerId", id);
            return id;
        } catch (Throwable e) {
            __IM.onError(this, "getServerId", e);
            throw e;
        }
    }

    /**
     * Get the URL of connectors
     * @return list of urls of connectors
     */
    public String[] getUrls() {
        if (! __MgetUrls) {
            return __M_getUrls();
        }
        try {
            __IM.onEntry(this, "getUrls", new Object[0]);
            String[] urls = __M_getUrls();
            __IM.onExit(this, "getUrls", urls);
            return urls;
        } catch (Throwable e) {
            __IM.onError(this, "getUrls", e);
            throw e;
        }
    }

    /**
     * set the name of the domain name in the Jonas instance
     * @param domainName the name of the domain
     */
    public void setDomainName(String domainName) {
        if (! __MsetDomainName$java_lang_String) {
            __M_setDomainName(domainName);
            return;
        }
        try {
            __IM.onEntry(this, "setDomainName$java_lang_String", new Object[] {domainName});
            __M_setDomainName(domainName);
            __IM.onExit(this, "setDomainName$java_lang_String", null);
        } catch (Throwable e) {
            __IM.onError(this, "setDomainName$java_lang_String", e);
            throw e;
        }
    }

    /**
     * set the name of Jonas server
     * @param jonasName the name of the Jonas server
     */
    public void setJonasName(String jonasName) {
        if (! __MsetJonasName$java_lang_String) {
            __M_setJonasName(jonasName);
            return;
        }
        try {
            __IM.onEntry(this, "setJonasName$java_lang_String", new Object[] {jonasName});
            __M_setJonasName(jonasName);
            __IM.onExit(this, "setJonasName$java_lang_String", null);
        } catch (Throwable e) {
            __IM.onError(this, "setJonasName$java_lang_String", e);
            throw e;
        }
    }

    /**
     * set the Object name of the MBean
     * @param myOn Object name of the MBean
     */
    public void setMyOn(ObjectName myOn) {
        if (! __MsetMyOn$javax_management_ObjectName) {
            __M_setMyOn(myOn);
            return;
        }
        try {
            __IM.onEntry(this, "setMyOn$javax_management_ObjectName", new Object[] {myOn});
            __M_setMyOn(myOn);
            __IM.onExit(this, "setMyOn$javax_management_ObjectName", null);
        } catch (Throwable e) {
            __IM.onError(this, "setMyOn$javax_management_ObjectName", e);
            throw e;
        }
    }

    /**
     * set the id of the server
     * @param serverId id of the server
     */
    public void setServerId(String serverId) {
        if (! __MsetServerId$java_lang_String) {
            __M_setServerId(serverId);
            return;
        }
        try {
            __IM.onEntry(this, "setServerId$java_lang_String", new Object[] {serverId});
            __M_setServerId(serverId);
            __IM.onExit(this, "setServerId$java_lang_String", null);
        } catch (Throwable e) {
            __IM.onError(this, "setServerId$java_lang_String", e);
            throw e;
        }
    }

    /**
     * set the value of URL's connectors
     * @param urls : URL's connector
     */
    public void setUrls(String[] urls) {
        if (! __MsetUrls$java_lang_String__) {
            __M_setUrls(urls);
            return;
        }
        try {
            __IM.onEntry(this, "setUrls$java_lang_String__", new Object[] {urls});
            __M_setUrls(urls);
            __IM.onExit(this, "setUrls$java_lang_String__", null);
        } catch (Throwable e) {
            __IM.onError(this, "setUrls$java_lang_String__", e);
            throw e;
        }
    }

    /**
     * Convert an array into an ArrayList
     * @param urls array to convert
     * @return the list of urls
     */
    private ArrayList toArrayList(String[] urls) throws NullPointerException {
        if (! __MtoArrayList$java_lang_String__) {
            return __M_toArrayList(urls);
        }
        try {
            __IM.onEntry(this, "toArrayList$java_lang_String__", new Object[] {urls});
            ArrayList list = __M_toArrayList(urls);
            __IM.onExit(this, "toArrayList$java_lang_String__", list);
            return list;
        } catch (Throwable e) {
            __IM.onError(this, "toArrayList$java_lang_String__", e);
            throw e;
        }
    }

    /**
     * Set the group name
     * @param gName group name
     */
    public void setGroupName(String gName) {
        if (! __MsetGroupName$java_lang_String) {
            __M_setGroupName(gName);
            return;
        }
        try {
            __IM.onEntry(this, "setGroupName$java_lang_String", new Object[] {gName});
            __M_setGroupName(gName);
            __IM.onExit(this, "setGroupName$java_lang_String", null);
        } catch (Throwable e) {
            __IM.onError(this, "setGroupName$java_lang_String", e);
            throw e;
        }
    }

    /**
     * Set the configuration used in Jgroups
     * @param conf configuration
     */
    public void setJgroupsConf(String conf) {
        if (! __MsetJgroupsConf$java_lang_String) {
            __M_setJgroupsConf(conf);
            return;
        }
        try {
            __IM.onEntry(this, "setJgroupsConf$java_lang_String", new Object[] {conf});
            __M_setJgroupsConf(conf);
            __IM.onExit(this, "setJgroupsConf$java_lang_String", null);
        } catch (Throwable e) {
            __IM.onError(this, "setJgroupsConf$java_lang_String", e);
            throw e;
        }
    }

    /**
     * Get the listening IP used by Jgroups configuration
     * @return the listening IP address
     */
    public String getListeningIp() {
        if (! __MgetListeningIp) {
            return __M_getListeningIp();
        }
        try {
            __IM.onEntry(this, "getListeningIp", new Object[0]);
            String ip = __M_getListeningIp();
            __IM.onExit(this, "getListeningIp", ip);
            return ip;
        } catch (Throwable e) {
            __IM.onError(this, "getListeningIp", e);
            throw e;
        }
    }

    /**
     * Get the listening port used by JGroups configuration
     * @return the listening port
     */
    public int getListeningPort() {
        if (! __MgetListeningPort) {
            return __M_getListeningPort();
        }
        try {
            __IM.onEntry(this, "getListeningPort", new Object[0]);
            int port = __M_getListeningPort();
            __IM.onExit(this, "getListeningPort", Integer.valueOf(port));
            return port;
        } catch (Throwable e) {
            __IM.onError(this, "getListeningPort", e);
            throw e;
        }
    }

    /**
     * Get the urls list
     * @return the list of urls
     */
    public ArrayList getUrlsList() {
        if (! __MgetUrlsList) {
            return __M_getUrlsList();
        }
        try {
            __IM.onEntry(this, "getUrlsList", new Object[0]);
            ArrayList list = __M_getUrlsList();
            __IM.onExit(this, "getUrlsList", list);
            return list;
        } catch (Throwable e) {
            __IM.onError(this, "getUrlsList", e);
            throw e;
        }
    }

    /**
     * Set the listening Ip
     * @param listeningIp the listening IP address
     */
    public void setListeningIp(String listeningIp) {
        if (! __MsetListeningIp$java_lang_String) {
            __M_setListeningIp(listeningIp);
            return;
        }
        try {
            __IM.onEntry(this, "setListeningIp$java_lang_String", new Object[] {listeningIp});
            __M_setListeningIp(listeningIp);
            __IM.onExit(this, "setListeningIp$java_lang_String", null);
        } catch (Throwable e) {
            __IM.onError(this, "setListeningIp$java_lang_String", e);
            throw e;
        }
    }

    /**
     * set the listening port
     * @param listeningPort the listening port
     */
    public void setListeningPort(int listeningPort) {
        if (! __MsetListeningPort$int) {
            __M_setListeningPort(listeningPort);
            return;
        }
        try {
            __IM.onEntry(this, "setListeningPort$int", new Object[] {Integer.valueOf(listeningPort)});
            __M_setListeningPort(listeningPort);
            __IM.onExit(this, "setListeningPort$int", null);
        } catch (Throwable e) {
            __IM.onError(this, "setListeningPort$int", e);
            throw e;
        }
    }

    /**
     * set the urls list
     * @param urlsList the urls lists
     */
    public void setUrlsList(ArrayList urlsList) {
        if (! __MsetUrlsList$java_util_ArrayList) {
            __M_setUrlsList(urlsList);
            return;
        }
        try {
            __IM.onEntry(this, "setUrlsList$java_util_ArrayList", new Object[] {urlsList});
            __M_setUrlsList(urlsList);
            __IM.onExit(this, "setUrlsList$java_util_ArrayList", null);
        } catch (Throwable e) {
            __IM.onError(this, "setUrlsList$java_util_ArrayList", e);
            throw e;
        }
    }

    /**
     * get the listening port
     * @return listening port
     */
    public int getGreetingListeningPort() {
        if (! __MgetGreetingListeningPort) {
            return __M_getGreetingListeningPort();
        }
        try {
            __IM.onEntry(this, "getGreetingListeningPort", new Object[0]);
            int port = __M_getGreetingListeningPort();
            __IM.onExit(this, "getGreetingListeningPort", Integer.valueOf(port));
            return port;
        } catch (Throwable e) {
            __IM.onError(this, "getGreetingListeningPort", e);
            throw e;
        }
    }

    /**
     * set the TTL
     * @param ttl Time to live
     */
    public void setTimeToLive(int ttl) {
        if (! __MsetTimeToLive$int) {
            __M_setTimeToLive(ttl);
            return;
        }
        try {
            __IM.onEntry(this, "setTimeToLive$int", new Object[] {Integer.valueOf(ttl)});
            __M_setTimeToLive(ttl);
            __IM.onExit(this, "setTimeToLive$int", null);
        } catch (Throwable e) {
            __IM.onError(this, "setTimeToLive$int", e);
            throw e;
        }
    }

    /**
     * Get the multicast address used by JGroups configuration
     * @return multicast address
     */
    public String getMulticastAddress() {
        if (! __MgetMulticastAddress) {
            return __M_getMulticastAddress();
        }
        try {
            __IM.onEntry(this, "getMulticastAddress", new Object[0]);
            String address = __M_getMulticastAddress();
            __IM.onExit(this, "getMulticastAddress", address);
            return address;
        } catch (Throwable e) {
            __IM.onError(this, "getMulticastAddress", e);
            throw e;
        }
    }

    /**
     * Get the multicast port used by JGroups configuration
     * @return multicast port
     */
    public String getMulticastPort() {
        if (! __MgetMulticastPort) {
            return __M_getMulticastPort();
        }
        try {
            __IM.onEntry(this, "getMulticastPort", new Object[0]);
            String port = __M_getMulticastPort();
            __IM.onExit(this, "getMulticastPort", port);
            return port;
        } catch (Throwable e) {
            __IM.onError(this, "getMulticastPort", e);
            throw e;
        }
    }

    /**
     * Set the reconnection timeout
     * @param millis Time in milliseconds
     */
    public void setReconnectionTimeout(long millis) {
        if (! __MsetReconnectionTimeout$long) {
            __M_setReconnectionTimeout(millis);
            return;
        }
        try {
            __IM.onEntry(this, "setReconnectionTimeout$long", new Object[] {Long.valueOf(millis)});
            __M_setReconnectionTimeout(millis);
            __IM.onExit(this, "setReconnectionTimeout$long", null);
        } catch (Throwable e) {
            __IM.onError(this, "setReconnectionTimeout$long", e);
            throw e;
        }
    }

    /**
     * Set the High availability and clustering service.
     * @param haService the High availability and clustering service.
     */
    public void setHaService(HaService haService) {
        if (! __MsetHaService$org_ow2_jonas_ha_HaService) {
            __M_setHaService(haService);
            return;
        }
        try {
            __IM.onEntry(this, "setHaService$org_ow2_jonas_ha_HaService", new Object[] {haService});
            __M_setHaService(haService);
            __IM.onExit(this, "setHaService$org_ow2_jonas_ha_HaService", null);
        } catch (Throwable e) {
            __IM.onError(this, "setHaService$org_ow2_jonas_ha_HaService", e);
            throw e;
        }
    }

    /**
     * While a field's flag is true, its value lives with the manager. Reads and writes must then
     * go through the __get/__set accessors, because the plain Java field is not updated.
     */
    private org.apache.felix.ipojo.InstanceManager __IM;
    private boolean __FreconnectionTimeout;
    /**
     * When reconnectionTimeout is registered, the manager's value is returned and the plain field
     * is ignored.
     */
    long __getreconnectionTimeout() {
        if (! __FreconnectionTimeout) {
            return this.reconnectionTimeout;
        } else {
            return (long) __IM.onGet(this, "reconnectionTimeout");
        }
    }
    void __setreconnectionTimeout(long p) {
        if (! __FreconnectionTimeout) {
            this.reconnectionTimeout = p;
        } else {
            // The primitive is boxed because onSet takes an Object; onGet's result is cast back to
            // long in the getter.
            Long t = new Long((long) p);
            __IM.onSet(this, "reconnectionTimeout", t);
        }
    }

    private boolean __FgroupName;
    String __getgroupName() {
        if (! __FgroupName) {
            return this.groupName;
        } else {
            return (String) __IM.onGet(this, "groupName");
        }
    }
    void __setgroupName(String p) {
        if (! __FgroupName) {
            this.groupName = p;
        } else {
            __IM.onSet(this, "groupName", p);
        }
    }

    private boolean __Fconf;
    String __getconf() {
        if (! __Fconf) {
            return this.conf;
        } else {
            return (String) __IM.onGet(this, "conf");
        }
    }
    void __setconf(String p) {
        if (! __Fconf) {
            this.conf = p;
        } else {
            __IM.onSet(this, "conf", p);
        }
    }

    private boolean __Fdm;
    DiscoveryManager __getdm() {
        if (! __Fdm) {
            return this.dm;
        } else {
            return (DiscoveryManager) __IM.onGet(this, "dm");
        }
    }
    void __setdm(DiscoveryManager p) {
        if (! __Fdm) {
            this.dm = p;
        } else {
            __IM.onSet(this, "dm", p);
        }
    }

    private boolean __FmulticastAddress;
    String __getmulticastAddress() {
        if (! __FmulticastAddress) {
            return this.multicastAddress;
        } else {
            return (String) __IM.onGet(this, "multicastAddress");
        }
    }
    void __setmulticastAddress(String p) {
        if (! __FmulticastAddress) {
            this.multicastAddress = p;
        } else {
            __IM.onSet(this, "multicastAddress", p);
        }
    }

    private boolean __FmulticastPort;
    String __getmulticastPort() {
        if (! __FmulticastPort) {
            return this.multicastPort;
        } else {
            return (String) __IM.onGet(this, "multicastPort");
        }
    }
    void __setmulticastPort(String p) {
        if (! __FmulticastPort) {
            this.multicastPort = p;
        } else {
            __IM.onSet(this, "multicastPort", p);
        }
    }

    private boolean __FhaService;
    HaService __gethaService() {
        if (! __FhaService) {
            return this.haService;
        } else {
            return (HaService) __IM.onGet(this, "haService");
        }
    }
    void __sethaService(HaService p) {
        if (! __FhaService) {
            this.haService = p;
        } else {
            __IM.onSet(this, "haService", p);
        }
    }

    /**
     * _setInstanceManager must run first so the field flags are known. Only then do the null
     * writes below go through the manager's onSet for registered fields.
     */
    private JgroupsDiscoveryServiceImpl(org.apache.felix.ipojo.InstanceManager __IM) {
        _setInstanceManager(__IM);
        __setdm(null);
        __setmulticastAddress(null);
        __setmulticastPort(null);
    }

    private boolean __MdoStart;
    /**
     * Starts discovery for a JOnAS server. It initializes and connects the JGroups channel, then
     * starts the DiscoveryManager, reads the multicast settings and registers the MBean. Only
     * channel or manager failures abort the start; the last two steps only log on failure.
     */
    private void __M_doStart() throws ServiceException {
        /**
         * master is true if this jonas instance acts as discovery and
         * configuration manager
         */
        String name = "SLAVE";
        // The side name defaults to SLAVE and becomes MASTER only when getIsDiscoveryMaster is
        // true after this call. The same name goes to both init and startDomainMonitor.
        setMaster(getServerProperties().isMaster());
        if (getIsDiscoveryMaster()) {
            name = "MASTER";
        }
        JmxService jmx = getJmxService();

        logger.log(BasicLevel.DEBUG, "Starting discovery "
                + name + " on " + jmx.getDomainName() + "for " + jmx.getJonasServerName() + " server.");
        logger = Log.getLogger("org.ow2.jonas.discovery");
        String domainName = jmx.getDomainName();
        JMXServiceURL[] connectorServerURLs = jmx.getConnectorServerURLs();
        // urlsList is rebuilt on each start and null connector URLs are skipped. For example,
        // three connector URLs with one null give a list and an array of two entries.
        urlsList = new ArrayList();
        for (int i = 0; i < (connectorServerURLs).length; i++) {
            if (connectorServerURLs[i] != null) {
                urlsList.add(connectorServerURLs[i].toString());
            }
        }
        // The String[] copy holds exactly the non-null URLs, in the connector order.
        String[] urls = new String[urlsList.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = (String) urlsList.get(i);
        }

        // Any Throwable from init or connect is wrapped in a ServiceException. startDomainMonitor
        // is then never reached, so no DiscoveryManager is created.
        try {
            // Initialize JGroups discovery utils and connect the channel
            JGroupsDiscoveryUtils.init(jmx.getJonasServerName(), jmx.getDomainName(), name, __getconf(), __getgroupName(), jmx.getJmxServer(), urls, __getreconnectionTimeout());
            JGroupsDiscoveryUtils.connectChannel();
        } catch (Throwable e) {
            throw new ServiceException(e.getMessage(), e);
        }
        // This must follow init and connectChannel, because the monitor reads the TTL from the
        // JGroupsDiscoveryUtils instance set up there.
        startDomainMonitor(name);
        /**
         * Retrieving the multicast address
         */
        try {
            // When this fails, the multicast address and port keep their earlier values, null on a
            // fresh instance. The failure is logged only at DEBUG and the start continues.
            __setmulticastAddress(JGroupsDiscoveryUtils.getMulticastAddress());
            __setmulticastPort(JGroupsDiscoveryUtils.getMulticastPort());

        }catch(Exception e){
            logger.log(BasicLevel.DEBUG, "Cannot retrieve multicast address. Communication protocol is not multicast \n");
        }

        // Register the MBean
        try {
            // A registration failure is only logged, so the service still counts as started
            // without its MBean.
            jmx.registerMBean(this, JonasObjectName.discoveryService(domainName));
        } catch (Exception e) {
            logger.log(BasicLevel.DEBUG, " Unable to register discovery MBean: ", e);
        }

        logger.log(BasicLevel.INFO, "JGroups based Discovery service started from " + __getconf() +" Stack file \n");

    }

    private boolean __MstartDomainMonitor$java_lang_String;
    /**
     * Copies the TTL from the utils instance, then creates and starts a DiscoveryManager for the
     * given side. A StopDiscException disconnects the channel and is turned into a ServiceException.
     */
    private void __M_startDomainMonitor(String side) throws ServiceException {
        setTtl(JGroupsDiscoveryUtils.getInstance().getTtl());
        // dm is assigned before start() is called, so it holds the manager even when starting it
        // throws.
        __setdm(new DiscoveryManager(side));

        try {
            __getdm().start();
        } catch (StopDiscException e) {
            logger.log(BasicLevel.DEBUG, "Discovery manager failed to start due to a pre-existing server in the domain with the same name.", e);
            try {
                JGroupsDiscoveryUtils.disconnectChannel();
            } catch (ChannelException ce) {
                // the refusal below is the failure to report
            }
            throw new ServiceException("Problem when starting the Discovery Service: ", e);
        }
    }

    private boolean __Mstart$java_util_HashMap$javax_management_MBeanServer$java_lang_String;
    /**
     * Starts discovery on behalf of the clustered daemon. All settings come from env: group.name,
     * jgroups.conf, host.name, domain.name, reconnection.timeout and connector.urls.
     */
    private void __M_start(HashMap<String, Object> env, MBeanServer mbeanSrv, String side) throws Exception {

        // side must not be null. Any value other than "CLUSTERD" only logs and returns, leaving no
        // channel or manager started.
        if (!side.equals("CLUSTERD")) {
            logger.log(BasicLevel.DEBUG, " JOnAS instance should not use this method");
            // This method is used only by the clustered daemon.

        } else {
           // The daemon always joins as a non-master.
           setMaster(Boolean.FALSE);
            __setgroupName((String) env.get("group.name"));
            __setconf((String) env.get("jgroups.conf"));
            String hostName = (String) env.get("host.name");
            String domainName = (String) env.get("domain.name");
            // An absent timeout falls back to "5000", giving 5000 ms. A value that is not a number
            // makes the Long constructor throw NumberFormatException out of this method. The
            // timeout stays local and does not change the reconnectionTimeout field.
            String reconnectionTimeoutStr = (String) env.get("reconnection.timeout");
            if (reconnectionTimeoutStr == null) {
                reconnectionTimeoutStr = DEFAULT_RECONNECTION_TIMEOUT;
                logger.log(BasicLevel.DEBUG, " Reconnection timeout is set to default value\n");
            }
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
            urls = getUrls();

            // As in doStart, any Throwable from init or connect becomes a ServiceException before
            // the monitor is started.
            try {
                // Initialize JGroups discovery utils and connect the channel
                JGroupsDiscoveryUtils.init(hostName, domainName, "CLUSTERD", __getconf(), __getgroupName(), mbeanSrv, urls,
                        reconnectionTimeout);
                JGroupsDiscoveryUtils.connectChannel();
            } catch (Throwable e) {
                throw new ServiceException(e.getMessage(), e);
            }
            startDomainMonitor(side);

        } // else
    }

    private boolean __MdoStop;
    /**
     * Stops the DiscoveryManager, disconnects the channel and unregisters the MBean, in that
     * order.
     */
    private void __M_doStop() throws ServiceException {

        // This requires a completed startDomainMonitor, since dm is null until then.
        __getdm().stop();

        // If disconnecting throws, the ServiceException leaves the MBean registered because the
        // unregister step below is skipped.
        try {
            JGroupsDiscoveryUtils.disconnectChannel();
        } catch (ChannelException e) {
            throw new ServiceException(e.getMessage());
        }
        // Unregistration is skipped when no JMX service is available.
        JmxService jmxService = getJmxService();
        if (jmxService != null) {
            jmxService.unregisterMBean(JonasObjectName.discoveryService(getDomainName()));
        }
    }

    private boolean __MgetDiscoveryProtocolVersion;
    private String __M_getDiscoveryProtocolVersion() {
        return "1.3";
    }

    private boolean __MgetDiscoveryTtl;
    private String __M_getDiscoveryTtl() {
        // This reports the TTL copied from the utils instance in startDomainMonitor.
        return String.valueOf(getTtl());
    }

    private boolean __MstartDiscoveryMaster;
    private void __M_startDiscoveryMaster() throws JMException {
        // not implemented for the moment

    }

    private boolean __MgetJonasName;
    private String __M_getJonasName() {
        // This and the other getters and setters backed by JGroupsDiscoveryUtils.getInstance()
        // expect init to have run during start.
        return JGroupsDiscoveryUtils.getInstance().getJonasName();
    }

    private boolean __MgetMyOn;
    /**
     * The name is built from the domain alone, so the MBean name is the same for every discovery
     * instance in one domain.
     */
    private ObjectName __M_getMyOn() {
        // discovery service is a single instance for one JMX domain
        return JonasObjectName.discoveryService(JGroupsDiscoveryUtils.getInstance().getDomainName());
    }

    private boolean __MgetServerId;
    private String __M_getServerId() {
        return JGroupsDiscoveryUtils.getInstance().getServerId();
    }

    private boolean __MgetUrls;
    private String[] __M_getUrls() {
        // This fails with a NullPointerException if urlsList has not been set by a start or a
        // setter.
        return (String[]) urlsList.toArray(new String[0]);
    }

    private boolean __MsetDomainName$java_lang_String;
    private void __M_setDomainName(String domainName) {
        JGroupsDiscoveryUtils.getInstance().setDomainName(domainName);
    }

    private boolean __MsetJonasName$java_lang_String;
    private void __M_setJonasName(String jonasName) {
        JGroupsDiscoveryUtils.getInstance().setJonasName(jonasName);
    }

    private boolean __MsetMyOn$javax_management_ObjectName;
    private void __M_setMyOn(ObjectName myOn) {
        // nothing to do

    }

    private boolean __MsetServerId$java_lang_String;
    private void __M_setServerId(String serverId) {
        JGroupsDiscoveryUtils.getInstance().setServerId(serverId);
    }

    private boolean __MsetUrls$java_lang_String__;
    /**
     * Replaces the whole list. A null array raises the NullPointerException from toArrayList.
     */
    private void __M_setUrls(String[] urls) {
        urlsList = toArrayList(urls);
    }

    private boolean __MtoArrayList$java_lang_String__;
    /**
     * Copies the array in order; null elements are copied as they are. Only a null array is
     * rejected, and it is rethrown with a message that includes the original exception.
     */
    private ArrayList __M_toArrayList(String[] urls) throws NullPointerException {
        ArrayList ret = new ArrayList();
        try {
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

    private boolean __MsetGroupName$java_lang_String;
    private void __M_setGroupName(String gName) {
        __setgroupName(gName);
    }

    private boolean __MsetJgroupsConf$java_lang_String;
    private void __M_setJgroupsConf(String conf) {
        __setconf(conf);
    }

    private boolean __MgetListeningIp;
    private String __M_getListeningIp() {
        return JGroupsDiscoveryUtils.getInstance().getLocalAddress().getIpAddress().toString();
    }

    private boolean __MgetListeningPort;
    /**
     * This returns the same discovery port as getGreetingListeningPort.
     */
    private int __M_getListeningPort() {
        return JGroupsDiscoveryUtils.getInstance().getDiscPort();
    }

    private boolean __MgetUrlsList;
    private ArrayList __M_getUrlsList() {
        return urlsList;
    }

    private boolean __MsetListeningIp$java_lang_String;
    private void __M_setListeningIp(String listeningIp) {
        // not implemented for the moment

    }

    private boolean __MsetListeningPort$int;
    private void __M_setListeningPort(int listeningPort) {
        // not implemented for the moment

    }

    private boolean __MsetUrlsList$java_util_ArrayList;
    /**
     * Stores the caller's list object itself, so later changes the caller makes to it show up in
     * getUrls and getUrlsList.
     */
    private void __M_setUrlsList(ArrayList urlsList) {
        logger.log(BasicLevel.DEBUG, "Setting urls \n");
        this.urlsList = urlsList;
    }

    private boolean __MgetGreetingListeningPort;
    private int __M_getGreetingListeningPort() {
        logger.log(BasicLevel.DEBUG, "Getting listening port \n");
        return JGroupsDiscoveryUtils.getInstance().getDiscPort();
    }

    private boolean __MsetTimeToLive$int;
    private void __M_setTimeToLive(int ttl) {
        logger.log(BasicLevel.DEBUG, "Setting ttl: not yet implemented \n");
    }

    private boolean __MgetMulticastAddress;
    private String __M_getMulticastAddress() {
        // This is null until doStart has read it, or if reading it failed.
        return __getmulticastAddress();
    }

    private boolean __MgetMulticastPort;
    private String __M_getMulticastPort() {
        // Like the address, this stays null when the protocol gave no multicast port.
        return __getmulticastPort();
    }

    private boolean __MsetReconnectionTimeout$long;
    /**
     * This is used only by doStart. The clustered daemon's start reads its timeout from env
     * instead.
     */
    private void __M_setReconnectionTimeout(long millis) {
        __setreconnectionTimeout(millis);
    }

    private boolean __MsetHaService$org_ow2_jonas_ha_HaService;
    private void __M_setHaService(HaService haService) {
        __sethaService(haService);
    }

    /**
     * With a null manager nothing is recorded. If either registered set is null, none of the
     * fields or methods in that set are intercepted.
     */
    private void _setInstanceManager(org.apache.felix.ipojo.InstanceManager __IM) {
        if (__IM == null) { return; }
        this.__IM = __IM;
        java.util.Set registredFields = __IM.getRegistredFields();
        if (registredFields != null) {
            if (registredFields.contains("conf")) { this.__Fconf = true; }
            if (registredFields.contains("dm")) { this.__Fdm = true; }
            if (registredFields.contains("groupName")) { this.__FgroupName = true; }
            if (registredFields.contains("haService")) { this.__FhaService = true; }
            if (registredFields.contains("multicastAddress")) { this.__FmulticastAddress = true; }
            if (registredFields.contains("multicastPort")) { this.__FmulticastPort = true; }
            if (registredFields.contains("reconnectionTimeout")) { this.__FreconnectionTimeout = true; }
        }
        java.util.Set registredMethods = __IM.getRegistredMethods();
        if (registredMethods != null) {
            if (registredMethods.contains("doStart")) { this.__MdoStart = true; }
            if (registredMethods.contains("startDomainMonitor$java_lang_String")) { this.__MstartDomainMonitor$java_lang_String = true; }
            if (registredMethods.contains("start$java_util_HashMap$javax_management_MBeanServer$java_lang_String")) { this.__Mstart$java_util_HashMap$javax_management_MBeanServer$java_lang_String = true; }
            if (registredMethods.contains("doStop")) { this.__MdoStop = true; }
            if (registredMethods.contains("getDiscoveryProtocolVersion")) { this.__MgetDiscoveryProtocolVersion = true; }
            if (registredMethods.contains("getDiscoveryTtl")) { this.__MgetDiscoveryTtl = true; }
            if (registredMethods.contains("startDiscoveryMaster")) { this.__MstartDiscoveryMaster = true; }
            if (registredMethods.contains("getJonasName")) { this.__MgetJonasName = true; }
            if (registredMethods.contains("getMyOn")) { this.__MgetMyOn = true; }
            if (registredMethods.contains("getServerId")) { this.__MgetServerId = true; }
            if (registredMethods.contains("getUrls")) { this.__MgetUrls = true; }
            if (registredMethods.contains("setDomainName$java_lang_String")) { this.__MsetDomainName$java_lang_String = true; }
            if (registredMethods.contains("setJonasName$java_lang_String")) { this.__MsetJonasName$java_lang_String = true; }
            if (registredMethods.contains("setMyOn$javax_management_ObjectName")) { this.__MsetMyOn$javax_management_ObjectName = true; }
            if (registredMethods.contains("setServerId$java_lang_String")) { this.__MsetServerId$java_lang_String = true; }
            if (registredMethods.contains("setUrls$java_lang_String__")) { this.__MsetUrls$java_lang_String__ = true; }
            if (registredMethods.contains("toArrayList$java_lang_String__")) { this.__MtoArrayList$java_lang_String__ = true; }
            if (registredMethods.contains("setGroupName$java_lang_String")) { this.__MsetGroupName$java_lang_String = true; }
            if (registredMethods.contains("setJgroupsConf$java_lang_String")) { this.__MsetJgroupsConf$java_lang_String = true; }
            if (registredMethods.contains("getListeningIp")) { this.__MgetListeningIp = true; }
            if (registredMethods.contains("getListeningPort")) { this.__MgetListeningPort = true; }
            if (registredMethods.contains("getUrlsList")) { this.__MgetUrlsList = true; }
            if (registredMethods.contains("setListeningIp$java_lang_String")) { this.__MsetListeningIp$java_lang_String = true; }
            if (registredMethods.contains("setListeningPort$int")) { this.__MsetListeningPort$int = true; }
            if (registredMethods.contains("setUrlsList$java_util_ArrayList")) { this.__MsetUrlsList$java_util_ArrayList = true; }
            if (registredMethods.contains("getGreetingListeningPort")) { this.__MgetGreetingListeningPort = true; }
            if (registredMethods.contains("setTimeToLive$int")) { this.__MsetTimeToLive$int = true; }
            if (registredMethods.contains("getMulticastAddress")) { this.__MgetMulticastAddress = true; }
            if (registredMethods.contains("getMulticastPort")) { this.__MgetMulticastPort = true; }
            if (registredMethods.contains("setReconnectionTimeout$long")) { this.__MsetReconnectionTimeout$long = true; }
            if (registredMethods.contains("setHaService$org_ow2_jonas_ha_HaService")) { this.__MsetHaService$org_ow2_jonas_ha_HaService = true; }
        }
    }

    /**
     * This is null for an instance built with the public no-argument constructor.
     */
    @Override
    public org.apache.felix.ipojo.ComponentInstance getComponentInstance() {
        return this.__IM;
    }

}
