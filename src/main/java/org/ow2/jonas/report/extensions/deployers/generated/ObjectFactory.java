/*
 * Registry JAXB uses to create the deployers report root element, Deployers.
 */
package org.ow2.jonas.report.extensions.deployers.generated;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Deployers createDeployers() {
        return new Deployers();
    }
}
