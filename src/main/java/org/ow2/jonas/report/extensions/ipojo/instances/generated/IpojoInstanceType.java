package org.ow2.jonas.report.extensions.ipojo.instances.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * ipojoInstanceType is the runtime information attached to a running iPOJO instance
 * <p>
 * <p>
 * Java class for ipojoInstanceType complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="ipojoInstanceType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="start-time" type="{http://jonas.ow2.org/report/ipojo/instances/1.0}dateTimeType" minOccurs="0"/>
 *         &lt;element name="up-time" type="{http://jonas.ow2.org/report/ipojo/instances/1.0}dateTimeType" minOccurs="0"/>
 *         &lt;element name="shutdown-time" type="{http://jonas.ow2.org/report/ipojo/instances/1.0}dateTimeType" minOccurs="0"/>
 *         &lt;element name="provides" type="{http://jonas.ow2.org/report/ipojo/instances/1.0}providesType" minOccurs="0"/>
 *         &lt;element name="requirements" type="{http://jonas.ow2.org/report/ipojo/instances/1.0}requirementsType" minOccurs="0"/>
 *         &lt;element name="arch" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="state" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="source" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="objectName" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="bundleId" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ipojoInstanceType", propOrder = {"startTime", "upTime", "shutdownTime", "provides",
        "requirements", "arch"})
public class IpojoInstanceType {

    @XmlElement(name = "start-time")
    protected DateTimeType startTime;
    @XmlElement(name = "up-time")
    protected DateTimeType upTime;
    @XmlElement(name = "shutdown-time")
    protected DateTimeType shutdownTime;
    protected ProvidesType provides;
    protected RequirementsType requirements;
    protected String arch;
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String name;
    @XmlAttribute(name = "state", required = true)
    protected String state;
    @XmlAttribute(name = "source", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String source;
    @XmlAttribute(name = "objectName")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String objectName;
    @XmlAttribute(name = "bundleId", required = true)
    protected long bundleId;

    /**
     * Gets the value of the startTime property.
     *
     * @return possible object is
     * {@link DateTimeType }
     */
    public DateTimeType getStartTime() {
        return startTime;
    }

    /**
     * Sets the value of the startTime property.
     *
     * @param value allowed object is
     *              {@link DateTimeType }
     */
    public void setStartTime(DateTimeType value) {
        this.startTime = value;
    }

    /**
     * Gets the value of the upTime property.
     *
     * @return possible object is
     * {@link DateTimeType }
     */
    public DateTimeType getUpTime() {
        return upTime;
    }

    /**
     * Sets the value of the upTime property.
     *
     * @param value allowed object is
     *              {@link DateTimeType }
     */
    public void setUpTime(DateTimeType value) {
        this.upTime = value;
    }

    /**
     * Gets the value of the shutdownTime property.
     *
     * @return possible object is
     * {@link DateTimeType }
     */
    public DateTimeType getShutdownTime() {
        return shutdownTime;
    }

    /**
     * Sets the value of the shutdownTime property.
     *
     * @param value allowed object is
     *              {@link DateTimeType }
     */
    public void setShutdownTime(DateTimeType value) {
        this.shutdownTime = value;
    }

    /**
     * Gets the value of the provides property.
     *
     * @return possible object is
     * {@link ProvidesType }
     */
    public ProvidesType getProvides() {
        return provides;
    }

    /**
     * Sets the value of the provides property.
     *
     * @param value allowed object is
     *              {@link ProvidesType }
     */
    public void setProvides(ProvidesType value) {
        this.provides = value;
    }

    /**
     * Gets the value of the requirements property.
     *
     * @return possible object is
     * {@link RequirementsType }
     */
    public RequirementsType getRequirements() {
        return requirements;
    }

    /**
     * Sets the value of the requirements property.
     *
     * @param value allowed object is
     *              {@link RequirementsType }
     */
    public void setRequirements(RequirementsType value) {
        this.requirements = value;
    }

    /**
     * Gets the value of the arch property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getArch() {
        return arch;
    }

    /**
     * Sets the value of the arch property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setArch(String value) {
        this.arch = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the state property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setState(String value) {
        this.state = value;
    }

    /**
     * Gets the value of the source property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSource(String value) {
        this.source = value;
    }

    /**
     * Gets the value of the objectName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * Sets the value of the objectName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setObjectName(String value) {
        this.objectName = value;
    }

    /**
     * Gets the value of the bundleId property.
     */
    public long getBundleId() {
        return bundleId;
    }

    /**
     * Sets the value of the bundleId property.
     */
    public void setBundleId(long value) {
        this.bundleId = value;
    }

}
