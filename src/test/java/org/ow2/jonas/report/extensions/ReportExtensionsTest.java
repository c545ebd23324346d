/*
 * Tests two report extensions by writing each one to XML through the example report service and
 * checking the result. The deployers extension lists the classes from the bound deployer manager
 * in order, and binding a new manager replaces them. The endpoints extension writes one element
 * per distinct bound endpoint and drops an endpoint once it is unbound.
 */
package org.ow2.jonas.report.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.ow2.jonas.endpoint.collector.IEndpoint;
import org.ow2.jonas.report.examples.ReportServiceExample;
import org.ow2.jonas.report.extensions.deployers.internal.DeployersReportExtension;
import org.ow2.jonas.report.extensions.endpoints.internal.EndpointsReportExtension;

class ReportExtensionsTest {

    @Test
    void deployersReportValidatesAndHoldsTheBoundClasses() throws Exception {
        DeployersReportExtension extension = new DeployersReportExtension();
        extension.bindDeployerManager(() -> Arrays.asList("a.First", "b.Second"));
        String xml = ReportServiceExample.write(extension);
        // A missing element gives -1, so the order check is paired with a check that the first
        // element is present.
        assertTrue(xml.indexOf("<deployer>a.First</deployer>") < xml.indexOf("<deployer>b.Second</deployer>"));
        assertTrue(xml.indexOf("<deployer>a.First</deployer>") > 0);

        // Binding a manager that returns an empty list replaces the earlier list and leaves no
        // deployer elements.
        extension.bindDeployerManager(Collections::emptyList);
        assertFalse(ReportServiceExample.write(extension).contains("<deployer>"));
    }

    @Test
    void endpointsReportValidatesAndFollowsBinding() throws Exception {
        EndpointsReportExtension extension = new EndpointsReportExtension();
        assertFalse(ReportServiceExample.write(extension).contains("<endpoint "));

        IEndpoint http = ReportServiceExample.endpoint("http", "127.0.0.1", "9000");
        extension.bindEndpoint(http);
        extension.bindEndpoint(http);
        extension.bindEndpoint(ReportServiceExample.endpoint("rmi", "127.0.0.1", "1099"));
        String xml = ReportServiceExample.write(extension);
        // Splitting with limit -1 gives one piece more than the number of elements. Two elements
        // after three binds show that binding the same endpoint twice counts once.
        assertEquals(2, xml.split("<endpoint ", -1).length - 1);
        assertTrue(xml.contains("protocol=\"http\" host=\"127.0.0.1\" port=\"9000\" url=\"http://127.0.0.1:9000\""));

        extension.unbindEndpoint(http);
        xml = ReportServiceExample.write(extension);
        assertFalse(xml.contains("url=\"http:"));
        assertTrue(xml.contains("rmi://127.0.0.1:1099"));
    }
}
