package org.ow2.jonas.report.extensions.deployers.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the list field directly, bypassing the getter. Code
 * that touches the field itself must allow for null, so go through getDeployer().
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "deployer"
})
@XmlRootElement(name = "deployers")
public class Deployers {

    protected List<String> deployer;

    /**
     * Gets the value of the deployer property.
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the deployer property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeployer().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     */
    public List<String> getDeployer() {
        // The list is created on first access, so the getter never returns null. An empty list
        // writes no deployer elements.
        if (deployer == null) {
            deployer = new ArrayList<String>();
        }
        return this.deployer;
    }
}
