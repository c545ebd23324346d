/**
 * Qualifies every element of this package's JAXB classes with the JVM report namespace.
 */
@XmlSchema(namespace = "http://jonas.ow2.org/report/jvm/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package org.ow2.jonas.report.extensions.jvm.generated;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
