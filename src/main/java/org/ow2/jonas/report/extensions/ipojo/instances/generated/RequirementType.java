package org.ow2.jonas.report.extensions.ipojo.instances.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for requirementType complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="requirementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="optional" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="state" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="specification" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="instanceName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="aggregate" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="proxy" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="nullable" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="binding-policy" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "requirementType")
public class RequirementType {

    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "optional", required = true)
    protected String optional;
    @XmlAttribute(name = "state", required = true)
    protected String state;
    @XmlAttribute(name = "specification", required = true)
    protected String specification;
    @XmlAttribute(name = "instanceName")
    protected String instanceName;
    @XmlAttribute(name = "aggregate")
    protected String aggregate;
    @XmlAttribute(name = "proxy")
    protected String proxy;
    @XmlAttribute(name = "nullable")
    protected String nullable;
    @XmlAttribute(name = "binding-policy")
    protected String bindingPolicy;

    /**
     * Gets the value of the id property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the optional property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getOptional() {
        return optional;
    }

    /**
     * Sets the value of the optional property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setOptional(String value) {
        this.optional = value;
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
     * Gets the value of the specification property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSpecification() {
        return specification;
    }

    /**
     * Sets the value of the specification property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSpecification(String value) {
        this.specification = value;
    }

    /**
     * Gets the value of the instanceName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getInstanceName() {
        return instanceName;
    }

    /**
     * Sets the value of the instanceName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setInstanceName(String value) {
        this.instanceName = value;
    }

    /**
     * Gets the value of the aggregate property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAggregate() {
        return aggregate;
    }

    /**
     * Sets the value of the aggregate property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAggregate(String value) {
        this.aggregate = value;
    }

    /**
     * Gets the value of the proxy property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getProxy() {
        return proxy;
    }

    /**
     * Sets the value of the proxy property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setProxy(String value) {
        this.proxy = value;
    }

    /**
     * Gets the value of the nullable property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getNullable() {
        return nullable;
    }

    /**
     * Sets the value of the nullable property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setNullable(String value) {
        this.nullable = value;
    }

    /**
     * Gets the value of the bindingPolicy property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getBindingPolicy() {
        return bindingPolicy;
    }

    /**
     * Sets the value of the bindingPolicy property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setBindingPolicy(String value) {
        this.bindingPolicy = value;
    }

}
