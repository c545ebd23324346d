// Stand-in for the application server's JMX service API.
package org.ow2.jonas.jmx;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXServiceURL;

/**
 * The server's JMX service: its MBean server, its connector URLs, and the registration of the
 * services' MBeans.
 */
public interface JmxService {

    String getDomainName();

    String getJonasServerName();

    MBeanServer getJmxServer();

    JMXServiceURL[] getConnectorServerURLs();

    /** Loads the management descriptors of the classes of a package. */
    void loadDescriptors(String packageName, ClassLoader classLoader);

    /** Registers an object described by its public getters, setters and methods. */
    void registerModelMBean(Object object, ObjectName name) throws Exception;

    void unregisterModelMBean(ObjectName name);

    /** Registers a standard or dynamic MBean. */
    void registerMBean(Object mbean, ObjectName name) throws Exception;

    void unregisterMBean(ObjectName name);
}
