package org.ow2.jonas.report.extensions.ipojo.instances.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for providesType complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="providesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="provide" type="{http://jonas.ow2.org/report/ipojo/instances/1.0}provideType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "providesType", propOrder = {"provide"})
public class ProvidesType {

    protected List<ProvideType> provide;

    /**
     * Gets the value of the provide property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the provide property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProvide().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProvideType }
     */
    public List<ProvideType> getProvide() {
        if (provide == null) {
            provide = new ArrayList<ProvideType>();
        }
        return this.provide;
    }

}
