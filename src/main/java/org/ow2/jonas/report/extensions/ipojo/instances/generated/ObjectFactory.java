package org.ow2.jonas.report.extensions.ipojo.instances.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the org.ow2.jonas.report.extensions.ipojo.instances.generated package.
 * <p>
 * An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: org.ow2.jonas.report.extensions.ipojo.instances.generated
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link IpojoInstances }
     */
    public IpojoInstances createIpojoInstances() {
        return new IpojoInstances();
    }

    /**
     * Create an instance of {@link IpojoInstanceType }
     */
    public IpojoInstanceType createIpojoInstanceType() {
        return new IpojoInstanceType();
    }

    /**
     * Create an instance of {@link ProvideType }
     */
    public ProvideType createProvideType() {
        return new ProvideType();
    }

    /**
     * Create an instance of {@link DateTimeType }
     */
    public DateTimeType createDateTimeType() {
        return new DateTimeType();
    }

    /**
     * Create an instance of {@link PropertyType }
     */
    public PropertyType createPropertyType() {
        return new PropertyType();
    }

    /**
     * Create an instance of {@link RequirementType }
     */
    public RequirementType createRequirementType() {
        return new RequirementType();
    }

    /**
     * Create an instance of {@link ProvidesType }
     */
    public ProvidesType createProvidesType() {
        return new ProvidesType();
    }

    /**
     * Create an instance of {@link RequirementsType }
     */
    public RequirementsType createRequirementsType() {
        return new RequirementsType();
    }

}
