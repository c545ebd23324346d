/*
 * Lists the operations and attributes the JGroups discovery service exposes for management:
 * starting and stopping, this server's names and addresses, the group and its JGroups
 * configuration, and the HA service it works with.
 */
package org.ow2.jonas.discovery.jgroups;

import java.util.ArrayList;
import java.util.HashMap;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.ow2.jonas.ha.HaService;
import org.ow2.jonas.service.ServiceException;

/**
 * Management interface of the JGroups discovery service.
 */
public interface JgroupsDiscoveryServiceImplMBean {

    void doStart() throws ServiceException;

    /**
     * Unlike doStart, this declares a bare Exception.
     */
    void start(HashMap<String, Object> env, MBeanServer mbeanSrv, String side) throws Exception;

    void doStop() throws ServiceException;

    String getDiscoveryProtocolVersion();

    /**
     * getDiscoveryTtl returns a String while setTimeToLive takes an int.
     */
    String getDiscoveryTtl();

    void startDiscoveryMaster() throws JMException;

    String getJonasName();

    void setJonasName(String jonasName);

    ObjectName getMyOn();

    void setMyOn(ObjectName myOn);

    String getServerId();

    void setServerId(String serverId);

    String[] getUrls();

    void setUrls(String[] urls);

    void setDomainName(String domainName);

    void setGroupName(String gName);

    void setJgroupsConf(String conf);

    String getListeningIp();

    void setListeningIp(String listeningIp);

    int getListeningPort();

    void setListeningPort(int listeningPort);

    ArrayList getUrlsList();

    void setUrlsList(ArrayList urlsList);

    int getGreetingListeningPort();

    void setTimeToLive(int ttl);

    String getMulticastAddress();

    /**
     * The multicast port is a String, while the listening ports are ints.
     */
    String getMulticastPort();

    void setReconnectionTimeout(long millis);

    void setHaService(HaService haService);
}
