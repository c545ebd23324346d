package org.ow2.jonas.report.extensions.endpoints.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry for the package. It provides factory methods for the root element and
 * for the endpoint type.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: org.ow2.jonas.report.extensions.endpoints.generated
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Endpoints }
     *
     */
    public Endpoints createEndpoints() {
        return new Endpoints();
    }

    /**
     * Create an instance of {@link EndpointType }
     *
     */
    public EndpointType createEndpointType() {
        return new EndpointType();
    }

}
