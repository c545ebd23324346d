// Stand-in for the application server's JMX service, over the platform MBeanServer.
package org.ow2.jonas.jmx;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXServiceURL;

/**
 * The JMX service of one server (domain and server name, connector URLs) over the platform
 * MBeanServer. A model MBean needs no descriptor here: the object's public getters read as
 * attributes, its setters write them, and its other public methods invoke as operations.
 */
public class PlatformJmxService implements JmxService {

    private final String domainName;

    private final String serverName;

    private final JMXServiceURL[] connectorServerURLs;

    public PlatformJmxService(final String domainName, final String serverName, final JMXServiceURL... urls) {
        this.domainName = domainName;
        this.serverName = serverName;
        this.connectorServerURLs = urls;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getJonasServerName() {
        return serverName;
    }

    public MBeanServer getJmxServer() {
        return ManagementFactory.getPlatformMBeanServer();
    }

    public JMXServiceURL[] getConnectorServerURLs() {
        return connectorServerURLs;
    }

    /** Nothing to load: model MBeans are described from their classes. */
    public void loadDescriptors(final String packageName, final ClassLoader classLoader) {
    }

    public void registerModelMBean(final Object object, final ObjectName name) throws JMException {
        getJmxServer().registerMBean(new ReflectiveMBean(object), name);
    }

    public void unregisterModelMBean(final ObjectName name) {
        unregisterMBean(name);
    }

    public void registerMBean(final Object mbean, final ObjectName name) throws JMException {
        getJmxServer().registerMBean(mbean, name);
    }

    public void unregisterMBean(final ObjectName name) {
        try {
            getJmxServer().unregisterMBean(name);
        } catch (InstanceNotFoundException e) {
            // already gone
        } catch (JMException e) {
            throw new IllegalStateException("Cannot unregister " + name, e);
        }
    }

    /** An object seen through its public getters, setters and methods. */
    static class ReflectiveMBean implements DynamicMBean {

        private final Object target;

        ReflectiveMBean(final Object target) {
            this.target = target;
        }

        private static String attributeOf(final Method m) {
            String n = m.getName();
            if (m.getParameterCount() == 0 && m.getReturnType() != void.class) {
                if (n.startsWith("get") && n.length() > 3 && !n.equals("getClass")) {
                    return n.substring(3);
                }
                if (n.startsWith("is") && n.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                    return n.substring(2);
                }
            }
            return null;
        }

        private Method getter(final String attribute) throws AttributeNotFoundException {
            for (Method m : target.getClass().getMethods()) {
                if (attribute.equals(attributeOf(m))) {
                    return m;
                }
            }
            throw new AttributeNotFoundException(attribute);
        }

        /** @return the setter of the attribute, or null when it is read-only */
        private Method findSetter(final String attribute) {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals("set" + attribute) && m.getParameterCount() == 1) {
                    return m;
                }
            }
            return null;
        }

        private Object call(final Method m, final Object... args) throws MBeanException, ReflectionException {
            try {
                return m.invoke(target, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw new MBeanException(cause instanceof Exception ? (Exception) cause : e, String.valueOf(cause));
            } catch (IllegalAccessException e) {
                throw new ReflectionException(e);
            }
        }

        public Object getAttribute(final String attribute)
                throws AttributeNotFoundException, MBeanException, ReflectionException {
            return call(getter(attribute));
        }

        public void setAttribute(final Attribute attribute)
                throws AttributeNotFoundException, MBeanException, ReflectionException {
            Method setter = findSetter(attribute.getName());
            if (setter == null) {
                throw new AttributeNotFoundException(attribute.getName() + " is read-only");
            }
            call(setter, attribute.getValue());
        }

        public AttributeList getAttributes(final String[] attributes) {
            AttributeList list = new AttributeList();
            for (String a : attributes) {
                try {
                    list.add(new Attribute(a, getAttribute(a)));
                } catch (JMException e) {
                    // left out, as the interface allows
                }
            }
            return list;
        }

        public AttributeList setAttributes(final AttributeList attributes) {
            AttributeList set = new AttributeList();
            for (Attribute a : attributes.asList()) {
                try {
                    setAttribute(a);
                    set.add(a);
                } catch (JMException e) {
                    // left out, as the interface allows
                }
            }
            return set;
        }

        public Object invoke(final String actionName, final Object[] params, final String[] signature)
                throws MBeanException, ReflectionException {
            int count = params == null ? 0 : params.length;
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(actionName) && m.getParameterCount() == count
                        && (signature == null || matches(m, signature))) {
                    return call(m, params == null ? new Object[0] : params);
                }
            }
            throw new ReflectionException(new NoSuchMethodException(actionName));
        }

        private static boolean matches(final Method m, final String[] signature) {
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < types.length; i++) {
                if (!types[i].getName().equals(signature[i])) {
                    return false;
                }
            }
            return true;
        }

        public MBeanInfo getMBeanInfo() {
            List<MBeanAttributeInfo> attributes = new ArrayList<MBeanAttributeInfo>();
            List<MBeanOperationInfo> operations = new ArrayList<MBeanOperationInfo>();
            for (Method m : target.getClass().getMethods()) {
                if (m.getDeclaringClass() == Object.class || Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                String attribute = attributeOf(m);
                if (attribute != null) {
                    attributes.add(new MBeanAttributeInfo(attribute, m.getReturnType().getName(), attribute,
                            true, findSetter(attribute) != null, m.getName().startsWith("is")));
                } else if (!(m.getName().startsWith("set") && m.getParameterCount() == 1)) {
                    operations.add(new MBeanOperationInfo(m.getName(), m));
                }
            }
            return new MBeanInfo(target.getClass().getName(), "model MBean",
                    attributes.toArray(new MBeanAttributeInfo[0]), null,
                    operations.toArray(new MBeanOperationInfo[0]), null);
        }
    }
}
