// Stand-in for the XML configuration library: fills an object from XML files, as a mapping says.
package org.ow2.util.xmlconfig;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ow2.util.xmlconfig.properties.SystemPropertyResolver;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Configures an object from XML files. The root element of a file configures the object given to
 * configure(). The mapping, a resource beside the configured class, lists for a class the nested
 * elements that make objects:
 * <pre>
 * &lt;xml-mapping>
 *   &lt;class name="a.Owner">
 *     &lt;element name="child" property="child" class="a.Child"/>       (a fixed class)
 *     &lt;element name="item" property="items" class-attribute="class"/> (the class the element names)
 *   &lt;/class>
 * &lt;/xml-mapping>
 * </pre>
 * A made object is configured from its element, then set with the property's setter, or added to
 * the collection its getter returns. Any other nested element sets the property of its name to
 * its text, where ${name} is resolved, or to the contextual instance that its ref attribute names.
 */
public class XMLConfiguration {

    private final String mappingName;

    private final List<URL> files = new ArrayList<URL>();

    private SystemPropertyResolver propertyResolver;

    private Map<String, Object> contextualInstances = new HashMap<String, Object>();

    /** Class name, then element name, to the mapping element. */
    private final Map<String, Map<String, Element>> mapping = new HashMap<String, Map<String, Element>>();

    public XMLConfiguration(final String mappingName) {
        this.mappingName = mappingName;
    }

    public void addConfigurationFile(final URL url) {
        files.add(url);
    }

    public void setPropertyResolver(final SystemPropertyResolver propertyResolver) {
        this.propertyResolver = propertyResolver;
    }

    public void setContextualInstances(final Map<String, Object> contextualInstances) {
        this.contextualInstances = contextualInstances;
    }

    public void configure(final Object object) throws XMLConfigurationException {
        ClassLoader loader = object.getClass().getClassLoader();
        URL mappingURL = loader.getResource(mappingName);
        if (mappingURL == null) {
            throw new XMLConfigurationException("No mapping " + mappingName, null);
        }
        for (Element c : children(parse(mappingURL))) {
            Map<String, Element> elements = mapping.computeIfAbsent(c.getAttribute("name"), n -> new HashMap<>());
            for (Element e : children(c)) {
                elements.put(e.getAttribute("name"), e);
            }
        }
        for (URL file : files) {
            configure(parse(file), object, loader);
        }
    }

    private static Element parse(final URL url) throws XMLConfigurationException {
        try (InputStream in = url.openStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new XMLConfigurationException("Cannot read " + url, e);
        }
    }

    private static List<Element> children(final Element element) {
        List<Element> children = new ArrayList<Element>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.add((Element) n);
            }
        }
        return children;
    }

    private Element mappingOf(final Class<?> type, final String elementName) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Map<String, Element> elements = mapping.get(c.getName());
            if (elements != null && elements.containsKey(elementName)) {
                return elements.get(elementName);
            }
        }
        return null;
    }

    private void configure(final Element element, final Object object, final ClassLoader loader)
            throws XMLConfigurationException {
        for (Element child : children(element)) {
            String name = child.getLocalName();
            Element map = mappingOf(object.getClass(), name);
            if (map != null) {
                String className = map.hasAttribute("class") ? map.getAttribute("class")
                        : child.getAttribute(map.getAttribute("class-attribute"));
                Object made;
                try {
                    made = Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new XMLConfigurationException("Cannot make the " + name + " " + className, e);
                }
                configure(child, made, loader);
                assign(object, map.getAttribute("property"), made);
            } else if (child.hasAttribute("ref")) {
                String ref = child.getAttribute("ref");
                if (!contextualInstances.containsKey(ref)) {
                    throw new XMLConfigurationException("No contextual instance " + ref, null);
                }
                assign(object, name, contextualInstances.get(ref));
            } else {
                String text = child.getTextContent().trim();
                assign(object, name, propertyResolver == null ? text : propertyResolver.resolve(text));
            }
        }
    }

    private static void assign(final Object object, final String property, final Object value)
            throws XMLConfigurationException {
        String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            for (Method m : object.getClass().getMethods()) {
                if (m.getName().equals("set" + suffix) && m.getParameterCount() == 1) {
                    Object converted = convert(value, m.getParameterTypes()[0]);
                    if (converted != null || value == null) {
                        m.invoke(object, converted);
                        return;
                    }
                }
            }
            Method getter = object.getClass().getMethod("get" + suffix);
            if (Collection.class.isAssignableFrom(getter.getReturnType())) {
                ((Collection<Object>) getter.invoke(object)).add(value);
                return;
            }
        } catch (NoSuchMethodException e) {
            // no such property, said below
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new XMLConfigurationException("Cannot set " + property + " on " + object.getClass().getName(), e);
        }
        throw new XMLConfigurationException("No property " + property + " on " + object.getClass().getName(), null);
    }

    /** The value as the given type, or null when it does not fit. */
    private static Object convert(final Object value, final Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (!(value instanceof String)) {
            return null;
        }
        String s = (String) value;
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(s);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(s);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(s);
        }
        return null;
    }
}
