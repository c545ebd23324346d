package org.ow2.jonas.report.examples;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.ow2.jonas.endpoint.collector.IEndpoint;
import org.ow2.jonas.report.api.IReportExtension;
import org.ow2.jonas.report.extensions.deployers.internal.DeployersReportExtension;
import org.ow2.jonas.report.extensions.endpoints.internal.EndpointsReportExtension;
import org.ow2.jonas.report.extensions.ipojo.instances.generated.DateTimeType;
import org.ow2.jonas.report.extensions.ipojo.instances.generated.IpojoInstanceType;
import org.ow2.jonas.report.extensions.ipojo.instances.generated.IpojoInstances;
import org.ow2.jonas.report.extensions.ipojo.instances.generated.ProvideType;
import org.ow2.jonas.report.extensions.ipojo.instances.generated.ProvidesType;
import org.ow2.jonas.report.extensions.ipojo.instances.generated.RequirementType;
import org.ow2.jonas.report.extensions.ipojo.instances.generated.RequirementsType;
import org.ow2.jonas.report.extensions.jvm.generated.Jvm;
import org.ow2.jonas.report.extensions.jvm.generated.SystemPropertiesType;

/**
 * Plays the server's report service: binds what the extensions require, writes their reports
 * with JAXB and validates them against their XSD.
 * Run: mvn -q exec:java -Dexec.mainClass=org.ow2.jonas.report.examples.ReportServiceExample
 */
public class ReportServiceExample {

    /**
     * Writes the extension's report on its root class and validates it against its XSD.
     */
    public static String write(final IReportExtension extension) throws Exception {
        // The report object must be something JAXB can marshal with a context made from
        // getRootClass.
        String xml = marshal(extension.generateReport(), extension.getRootClass());
        Source xsd = extension.getXsd();
        // Uses the W3C XML Schema factory. With no error handler set, the validator throws a
        // SAXException on the first error, so write returns nothing for an invalid report.
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd).newValidator()
                .validate(new StreamSource(new StringReader(xml)));
        return xml;
    }

    /**
     * Builds a new JAXBContext on each call from the root class alone; classes reachable from it
     * are included. Formatted output adds line breaks and indentation.
     */
    static String marshal(final Object report, final Class<?> rootClass) throws JAXBException {
        Marshaller marshaller = JAXBContext.newInstance(rootClass).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        StringWriter out = new StringWriter();
        marshaller.marshal(report, out);
        return out.toString();
    }

    public static IEndpoint endpoint(final String protocol, final String host, final String port) {
        return new IEndpoint() {
            public String getHost() {
                return host;
            }

            public String getProtocol() {
                return protocol;
            }

            public String getUrl() {
                return protocol + "://" + host + ":" + port;
            }

            public String getSource() {
                return "example";
            }

            public String getPort() {
                return port;
            }
        };
    }

    public static void main(final String[] args) throws Exception {
        DeployersReportExtension deployers = new DeployersReportExtension();
        final List<String> classes = Arrays.asList("org.example.EarDeployer", "org.example.WarDeployer");
        // The lambda serves as the deployer manager and returns the captured list of two class
        // names.
        deployers.bindDeployerManager(() -> classes);
        System.out.println(write(deployers));

        EndpointsReportExtension endpoints = new EndpointsReportExtension();
        // Two endpoints are bound, http on 9000 and rmi on 1099, so the report lists both.
        endpoints.bindEndpoint(endpoint("http", "127.0.0.1", "9000"));
        endpoints.bindEndpoint(endpoint("rmi", "127.0.0.1", "1099"));
        System.out.println(write(endpoints));

        // Both generated packages have an ObjectFactory and a PropertyType, so these are written
        // fully qualified.
        org.ow2.jonas.report.extensions.ipojo.instances.generated.ObjectFactory ipojo =
                new org.ow2.jonas.report.extensions.ipojo.instances.generated.ObjectFactory();
        IpojoInstanceType instance = ipojo.createIpojoInstanceType();
        instance.setName("example-instance");
        instance.setState("valid");
        ProvideType provide = ipojo.createProvideType();
        provide.setSpecifications("org.ow2.jonas.report.api.IReportExtension");
        provide.setState("registered");
        org.ow2.jonas.report.extensions.ipojo.instances.generated.PropertyType property =
                ipojo.createPropertyType();
        property.setName("instance.name");
        property.setValue("example-instance");
        provide.getProperty().add(property);
        ProvidesType provides = ipojo.createProvidesType();
        provides.getProvide().add(provide);
        instance.setProvides(provides);
        RequirementType requirement = ipojo.createRequirementType();
        requirement.setId("deployerManager");
        requirement.setSpecification("org.ow2.util.ee.deploy.api.deployer.IDeployerManager");
        // Optional is a string in the generated type, hence "false" rather than a boolean.
        requirement.setOptional("false");
        requirement.setState("resolved");
        RequirementsType requirements = ipojo.createRequirementsType();
        requirements.getRequirement().add(requirement);
        instance.setRequirements(requirements);
        DateTimeType start = ipojo.createDateTimeType();
        // One calendar feeds both the dateTime and the millisecond timestamp, so the two describe
        // the same instant.
        GregorianCalendar now = new GregorianCalendar();
        start.setDateTime(DatatypeFactory.newInstance().newXMLGregorianCalendar(now));
        start.setTimestamp(BigInteger.valueOf(now.getTimeInMillis()));
        instance.setStartTime(start);
        IpojoInstances instances = ipojo.createIpojoInstances();
        instances.getIpojoInstance().add(instance);
        // Marshalled directly rather than through write, so this document and the JVM one are not
        // checked against any XSD.
        System.out.println(marshal(instances, IpojoInstances.class));

        org.ow2.jonas.report.extensions.jvm.generated.ObjectFactory jvmFactory =
                new org.ow2.jonas.report.extensions.jvm.generated.ObjectFactory();
        SystemPropertiesType systemProperties = jvmFactory.createSystemPropertiesType();
        for (String name : new String[] {"java.version", "os.name"}) {
            org.ow2.jonas.report.extensions.jvm.generated.PropertyType p = jvmFactory.createPropertyType();
            p.setName(name);
            // java.version and os.name are standard properties of every JVM, so neither value
            // comes back null.
            p.setValue(System.getProperty(name));
            systemProperties.getProperty().add(p);
        }
        Jvm jvm = jvmFactory.createJvm();
        jvm.setSystemProperties(systemProperties);
        System.out.println(marshal(jvm, Jvm.class));
    }
}
