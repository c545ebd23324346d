package org.ow2.jonas.report.extensions.jvm.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;all>
 *         &lt;element name="system-properties" type="{http://jonas.ow2.org/report/jvm/1.0}systemPropertiesType" minOccurs="0"/>
 *       &lt;/all>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "jvm")
public class Jvm {

    @XmlElement(name = "system-properties")
    protected SystemPropertiesType systemProperties;

    /**
     * Gets the value of the systemProperties property.
     *
     * @return possible object is
     * {@link SystemPropertiesType }
     */
    public SystemPropertiesType getSystemProperties() {
        return systemProperties;
    }

    /**
     * Sets the value of the systemProperties property.
     *
     * @param value allowed object is
     *              {@link SystemPropertiesType }
     */
    public void setSystemProperties(SystemPropertiesType value) {
        this.systemProperties = value;
    }

}
