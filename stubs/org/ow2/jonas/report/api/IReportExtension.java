// Stand-in for the application server's report service API: the contract of a report extension.
package org.ow2.jonas.report.api;

import javax.xml.transform.Source;

/**
 * A report extension: the report service writes the object returned by generateReport() with
 * JAXB on getRootClass(), validated against getXsd().
 */
public interface IReportExtension {

    Object generateReport();

    Source getXsd();

    Class getRootClass();
}
