package org.ow2.jonas.report.extensions.ipojo.instances.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Handles the list of instances deployed & managed by iPOJO
 * <p>
 * <p>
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
 *       &lt;sequence>
 *         &lt;element name="ipojo-instance" type="{http://jonas.ow2.org/report/ipojo/instances/1.0}ipojoInstanceType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"ipojoInstance"})
@XmlRootElement(name = "ipojo-instances")
public class IpojoInstances {

    @XmlElement(name = "ipojo-instance")
    protected List<IpojoInstanceType> ipojoInstance;

    /**
     * Gets the value of the ipojoInstance property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ipojoInstance property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIpojoInstance().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link IpojoInstanceType }
     */
    public List<IpojoInstanceType> getIpojoInstance() {
        if (ipojoInstance == null) {
            ipojoInstance = new ArrayList<IpojoInstanceType>();
        }
        return this.ipojoInstance;
    }

}
