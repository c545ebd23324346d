/*
 * Reports every endpoint currently bound to this iPOJO component as a JAXB Endpoints document. The
 * bind and unbind callbacks maintain one shared list that holds no two equal entries.
 * generateReport walks that list and copies the host, protocol, URL, source and port of each
 * endpoint into a new EndpointType. The dependency is optional, so with no endpoints bound the
 * report is an empty endpoints element. getXsd supplies the schema from the class loader of the
 * Endpoints class.
 */
package org.ow2.jonas.report.extensions.endpoints.internal;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.felix.ipojo.annotations.Bind;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Unbind;
import org.ow2.jonas.endpoint.collector.IEndpoint;
import org.ow2.jonas.report.api.IReportExtension;
import org.ow2.jonas.report.extensions.endpoints.generated.EndpointType;
import org.ow2.jonas.report.extensions.endpoints.generated.Endpoints;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;

@Component(name = "org.ow2.jonas.report.extensions.endpoints", publicFactory = false)
@Instantiate(name = "org.ow2.jonas.report.extensions.endpoints")
@Provides(specifications = { IReportExtension.class })
public class EndpointsReportExtension implements IReportExtension {

    public static final Log logger = LogFactory.getLog(EndpointsReportExtension.class);

    /**
     * Path of schema file
     */
    public static final String XSD_PATH = "xsd/endpoints-report.xsd";

    /**
     * List of endpoints bound to this extension
     */
    @Requires(optional = true)
    private List<IEndpoint> endpoints = new ArrayList<IEndpoint>();

    @Override
    public Object generateReport() {
        Endpoints endpoints = new Endpoints();
        List<EndpointType> endpointTypeList = endpoints.getEndpoint();
        // The local variable named endpoints shadows the field here, so the field is reached
        // through this.
        for (IEndpoint endpoint : this.endpoints) {
            EndpointType endpointType = new EndpointType();
            // Each value is copied as is, and a null value produces no attribute in the marshalled
            // output.
            endpointType.setHost(endpoint.getHost());
            endpointType.setProtocol(endpoint.getProtocol());
            endpointType.setUrl(endpoint.getUrl());
            endpointType.setSource(endpoint.getSource());
            endpointType.setPort(endpoint.getPort());
            endpointTypeList.add(endpointType);
        }
        return endpoints;
    }

    @Override
    public Source getXsd() {
        // The schema must be visible to the class loader that loaded Endpoints, and a new stream
        // is opened on every call.
        InputStream is = getRootClass().getClassLoader().getResourceAsStream(XSD_PATH);
        Source xsdSource = null;
        if (is != null) {
            xsdSource = new StreamSource(is);
        } else {
            // A missing schema is only logged, so callers get null back.
            logger.error("Cannot find XSD " + XSD_PATH);
        }
        return xsdSource;
    }

    @Override
    public Class getRootClass() {
        return Endpoints.class;
    }

    /**
     * Binds endpoint
     * @param endpoint the endpoint to bind
     */
    @Bind
    public void bindEndpoint(final IEndpoint endpoint) {
        // The contains check uses equals, so an endpoint bound twice, or one equal to an endpoint
        // already held, appears once in the report.
        if (!endpoints.contains(endpoint)) {
            endpoints.add(endpoint);
        }
    }

    /**
     * Unbinds endpoint
     * @param endpoint the endpoint to unbind
     */
    @Unbind
    public void unbindEndpoint(final IEndpoint endpoint) {
        // The earlier bind check keeps at most one equal entry in the list, so this removes the
        // endpoint entirely, and an endpoint that was never bound is ignored.
        endpoints.remove(endpoint);
    }

}
