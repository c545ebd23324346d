/**
 * Places every XML element bound by this package's JAXB classes, nested ones included, in the
 * iPOJO instances namespace.
 */
@XmlSchema(namespace = "http://jonas.ow2.org/report/ipojo/instances/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package org.ow2.jonas.report.extensions.ipojo.instances.generated;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
