/**
 * Puts every element of the endpoints report classes, nested ones included, in one qualified XML
 * namespace.
 */
@XmlSchema(namespace = "http://jonas.ow2.org/report/endpoints/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package org.ow2.jonas.report.extensions.endpoints.generated;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
