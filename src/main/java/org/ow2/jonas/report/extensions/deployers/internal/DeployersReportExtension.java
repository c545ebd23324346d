/*
 * Publishes, as an iPOJO-managed report extension, the deployer class names known to the bound
 * deployer manager. generateReport copies those names into a new JAXB Deployers root. getXsd loads
 * the matching schema through the class loader of that root class. The bind and unbind callbacks
 * keep the single required manager reference current.
 */
package org.ow2.jonas.report.extensions.deployers.internal;

import java.io.InputStream;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.felix.ipojo.annotations.Bind;
import org.apache.felix.ipojo.annotations.Component;
import org.apache.felix.ipojo.annotations.Instantiate;
import org.apache.felix.ipojo.annotations.Provides;
import org.apache.felix.ipojo.annotations.Requires;
import org.apache.felix.ipojo.annotations.Unbind;
import org.ow2.jonas.report.api.IReportExtension;
import org.ow2.jonas.report.extensions.deployers.generated.Deployers;
import org.ow2.util.ee.deploy.api.deployer.IDeployerManager;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;

@Component(name = "org.ow2.jonas.report.extensions.deployers", publicFactory = false)
@Instantiate(name = "org.ow2.jonas.report.extensions.deployers")
@Provides(specifications = { IReportExtension.class })
public class DeployersReportExtension implements IReportExtension {

    public static final Log logger = LogFactory.getLog(DeployersReportExtension.class);

    /**
     * Path of schema file
     */
    public static final String XSD_PATH = "xsd/deployers-report.xsd";

    /**
     * Dependency on Jonas Deployer Manager
     */
    @Requires
    private IDeployerManager deployerManager;

    @Override
    public Object generateReport() {
        Deployers deployers = new Deployers();
        List<String> deployersList = deployers.getDeployer();
        // Names are added in the manager's iteration order, so a manager with no deployers gives
        // an empty deployers element.
        for (String className : deployerManager.getDeployerClasses()) {
            deployersList.add(className);
        }
        return deployers;
    }

    @Override
    public Source getXsd() {
        // The schema must be visible to the class loader that loaded Deployers, and a new stream
        // is opened on every call.
        InputStream is = getRootClass().getClassLoader().getResourceAsStream(XSD_PATH);
        Source xsdSource = null;
        if (is != null) {
            xsdSource = new StreamSource(is);
        } else {
            // A missing schema is only logged, so callers get null back and must handle it.
            logger.error("Cannot find XSD " + XSD_PATH);
        }
        return xsdSource;
    }

    @Override
    public Class getRootClass() {
        return Deployers.class;
    }

    /**
     * Binds deployer manager
     * @param deployerManager the Jonas Deployer Manager to bind
     */
    @Bind
    public void bindDeployerManager(final IDeployerManager deployerManager) {
        this.deployerManager = deployerManager;
    }

    /**
     * Unbinds deployer manager
     * @param deployerManager the Jonas Deployer Manager to unbind
     */
    @Unbind
    public void unbindDeployerManager(final IDeployerManager deployerManager) {
        // The argument is ignored and the reference is always cleared, so generateReport needs
        // another manager bound before it runs.
        this.deployerManager = null;
    }

}
