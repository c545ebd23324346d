package org.ow2.jonas.jndi.interceptors.impl;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;
import javax.transaction.TransactionManager;

import org.ow2.carol.jndi.intercept.ContextInterceptor;
import org.ow2.carol.jndi.intercept.InterceptorManager;
import org.ow2.carol.jndi.intercept.manager.SingletonInterceptorManager;
import org.ow2.easybeans.api.EZBServer;
import org.ow2.jonas.ejb3.IEasyBeansService;
import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.jndi.checker.api.IResourceCheckerManager;
import org.ow2.jonas.jndi.interceptors.impl.easybeans.ResourceCheckerConfigurationExtension;
import org.ow2.jonas.jndi.interceptors.impl.easybeans.ResourceCheckerInterceptor;
import org.ow2.jonas.lib.bootstrap.JProp;
import org.ow2.jonas.lib.util.JonasObjectName;
import org.ow2.util.event.api.IEventService;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;
import org.ow2.util.url.URLUtils;
import org.ow2.util.xmlconfig.XMLConfiguration;
import org.ow2.util.xmlconfig.XMLConfigurationException;
import org.ow2.util.xmlconfig.properties.SystemPropertyResolver;

/**
 * Class for the JNDI Interceptors component.
 */
public class JNDIInterceptorsComponent {

    /**
     * XML configuration file.
     */
    public static final String XML_FILE = "jndi-interceptors.xml";

    /**
     * JOnAS base
     */
    protected static final String JONAS_BASE = JProp.getJonasBase();

    /**
     * Log service.
     */
    private Log logger;

    /**
     * JNDI interceptors.
     */
    private Interceptors interceptors;

    /**
     * Resource checker manager.
     */
    private IResourceCheckerManager resourceCheckerManager;

    /**
     * Interceptor manager.
     */
    private InterceptorManager interceptorManager;

    /**
     * EasyBeans service.
     */
    private IEasyBeansService easybeansService;

    /**
     * Transaction Manager.
     */
    private TransactionManager transactionManager;

    /**
     * Event service.
     */
    private IEventService eventService;

    /**
     * JMX service.
     */
    private JmxService jmxService;

    /**
     * Default constructor.
     */
    public JNDIInterceptorsComponent() {
        // The logger is the only field not left to injection; every service reference starts null
        // until its setter or bind method runs.
        this.logger = LogFactory.getLog(JNDIInterceptorsComponent.class);
        this.interceptors = null;
        this.resourceCheckerManager = null;
        this.interceptorManager = null;
        this.easybeansService = null;
        this.transactionManager = null;
        this.eventService = null;
        this.jmxService = null;
        // A default holder keeps start() and stop() from failing on a null list when the XML
        // configuration does not replace it through setInterceptors().
        this.interceptors = new Interceptors();
    }

    /**
     * Launch the JNDI Interceptors component.
     * @throws JNDIInterceptorsComponentException if the component cannot be configured
     */
    public void start() throws JNDIInterceptorsComponentException {
        // Must run first, because the XML configuration supplies the interceptor list that the
        // loop below registers.
        loadXML();

        // Load the mbean descriptor
        this.jmxService.loadDescriptors(JNDIInterceptorsComponent.class.getPackage().getName(), getClass().getClassLoader());

        // Register the MBean
        try {
            // start() requires setJmxService() to have been called already, since jmxService is
            // used without a null check. A failed registration only logs a warning, so the
            // interceptors are still registered.
            this.jmxService.registerModelMBean(this, JonasObjectName.jndiInterceptors(this.jmxService.getDomainName()));
        } catch (Exception e) {
            this.logger.warn("Cannot register service MBean", e);
        }

        List<ContextInterceptor> contextInterceptors = this.interceptors.getContextInterceptors();
        for (ContextInterceptor contextInterceptor : contextInterceptors) {
            registerContextInterceptor(contextInterceptor);
        }

        // End of component start
        this.logger.info("JNDI Interceptors component started");
    }

    /**
     * Read the XML configuration file.
     * @throws JNDIInterceptorsComponentException if the XML file cannot be loaded
     */
    protected void loadXML() throws JNDIInterceptorsComponentException {
        // Resolves to <JONAS_BASE>/conf/jndi-interceptors.xml.
        File xmlConfigFile = new File(JONAS_BASE + File.separator + "conf" + File.separator + XML_FILE);

        URL xmlconfigFileURL = URLUtils.fileToURL(xmlConfigFile);

        // Load mapping
        XMLConfiguration xmlConfiguration = new XMLConfiguration("jndi-interceptors-mapping.xml");

        // Loading the configuration file
        xmlConfiguration.addConfigurationFile(xmlconfigFileURL);

        // Add platform property
        xmlConfiguration.setPropertyResolver(new SystemPropertyResolver());

        // Gives interceptors the possibility to refer some service into the platform
        Map<String, Object> contextualInstances = new HashMap<String, Object>();
        // These references are captured when the configuration is loaded. Any service still
        // unbound at that moment is passed to the interceptors as null, and a later bind does not
        // reach objects already configured.
        contextualInstances.put("RCManager", this.resourceCheckerManager);
        contextualInstances.put("jmxService", this.jmxService);
        contextualInstances.put("eventService", this.eventService);
        contextualInstances.put("transactionManager", this.transactionManager);

        // Set contextual instances
        xmlConfiguration.setContextualInstances(contextualInstances);

        // Parse xml
        try {
            // The configuration writes into this component, usually through setInterceptors(),
            // which replaces the default holder.
            xmlConfiguration.configure(this);
        } catch (XMLConfigurationException e) {
            throw new JNDIInterceptorsComponentException("Cannot configure the Interceptor component", e);
        }
    }
    /**
     * register the context interceptor into the interceptor
     * manager.
     * @param contextInterceptor the context interceptor to register
     */
    protected void registerContextInterceptor(final ContextInterceptor contextInterceptor) {
        this.logger.debug("Registering the context interceptor ''{0}''", contextInterceptor);
        // Registration goes to the singleton manager returned here, not to the interceptorManager
        // field.
        SingletonInterceptorManager.getInterceptorManager().registerContextInterceptor(contextInterceptor);
        // Register the MBean of the context interceptor
        try {
            // A failed MBean registration is logged at debug level only and does not undo the JNDI
            // registration above.
            this.jmxService.registerModelMBean(contextInterceptor, getObjectName(contextInterceptor));
        } catch (Exception e) {
            this.logger.debug("Cannot register context interceptor MBean", e);
        }
    }

    /**
     * Unregister {@link ContextInterceptor} from interceptor manager.
     * @param contextInterceptor instance to unregister.
     */
    protected void unregisterContextInterceptor(final ContextInterceptor contextInterceptor) {
        this.logger.debug("Unregistering the context interceptor ''{0}''", contextInterceptor);
        // The same getObjectName() result must come back here as at registration, or the MBean is
        // left registered.
        SingletonInterceptorManager.getInterceptorManager().unregisterContextInterceptor(contextInterceptor);
        // Unregister the MBean of the context interceptor
        try {
            this.jmxService.unregisterModelMBean(getObjectName(contextInterceptor));
        } catch (Exception e) {
            this.logger.debug("Cannot unregister  context interceptor MBean", e);
        }
    }

    /**
     * Gets the {@link ObjectName} for the {@link ContextInterceptor}.
     * @param contextInterceptor instance to get object name.
     * @return get {@link ObjectName} for the instance.
     */
    protected ObjectName getObjectName(final ContextInterceptor contextInterceptor){
        String domainName = this.jmxService.getDomainName();
        // The default name uses only the class name, so two interceptors of the same class get the
        // same name. The second MBean registration then fails quietly unless the interceptor
        // provides its own name.
        ObjectName oName = JonasObjectName.jndiContextInterceptor(domainName, contextInterceptor.getClass().getName());
        if (contextInterceptor instanceof AbsContextInterceptor) {
            ObjectName tmpName = ((AbsContextInterceptor) contextInterceptor).getObjectName(domainName);
            // A null custom name falls back to the class-based default.
            if (tmpName != null) {
                oName = tmpName;
            }
        }
        return oName;
    }

    /**
     * Stop the JNDI Interceptors component.
     * @throws JNDIInterceptorsComponentException if service cannot be configured
     */
    public void stop() throws JNDIInterceptorsComponentException {
        // This call is outside any try block. If it throws, the loop below never runs and every
        // interceptor stays registered with the singleton manager.
        this.jmxService.unregisterModelMBean(JonasObjectName.jndiInterceptors(this.jmxService.getDomainName()));

        List<ContextInterceptor> contextInterceptors = this.interceptors.getContextInterceptors();
        for (ContextInterceptor contextInterceptor : contextInterceptors) {
            unregisterContextInterceptor(contextInterceptor);
        }

        // End of component stop
        this.logger.info("JNDI Interceptors component stopped");
    }

    /**
     * @return the JNDI interceptors
     */
    public Interceptors getInterceptors() {
        return interceptors;
    }

    /**
     * Set the JNDI interceptors.
     * @param interceptors the jndi interceptors to set
     */
    public void setInterceptors(final Interceptors interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * @return the resource Checker Manager
     */
    public IResourceCheckerManager getResourceCheckerManager() {
        return resourceCheckerManager;
    }

    /**
     * Set the resource Checker Manager.
     * @param resourceCheckerManager the resource Checker Manager to set
     */
    public void setResourceCheckerManager(final IResourceCheckerManager resourceCheckerManager) {
        this.resourceCheckerManager = resourceCheckerManager;
    }

    /**
     * Unset the resource Checker Manager.
     */
    public void unsetResourceCheckerManager() {
        this.resourceCheckerManager = null;
    }

    /**
     * Set the {@link InterceptorManager}.
     * @param interceptorManager the {@link InterceptorManager} to set.
     */
    public void setInterceptorManager(final InterceptorManager interceptorManager) {
        this.interceptorManager = interceptorManager;
    }

    /**
     * Unset the {@link InterceptorManager}
     */
    public void unsetInterceptorManager() {
        this.interceptorManager = null;
    }

    /**
     * Set the {@link IEasyBeansService}.
     * @param easybeansService the {@link IEasyBeansService} to set.
     */
    public void setEasyBeansService(final IEasyBeansService easybeansService) {
        this.easybeansService = easybeansService;
        // A null service throws here. Each call adds ResourceCheckerInterceptor to the global list
        // again, and unsetEasyBeansService() never removes it.
        EZBServer server = easybeansService.getEasyBeansServer();
        server.getGlobalInterceptorsClasses().add(ResourceCheckerInterceptor.class);
        // The extension receives whatever resource checker manager is set at this moment, so
        // setResourceCheckerManager() should be called first.
        ResourceCheckerConfigurationExtension extension = new ResourceCheckerConfigurationExtension(this.resourceCheckerManager);
        server.getServerConfig().addExtensionFactory(extension);
    }

    /**
     * Unset the {@link IEasyBeansService}
     */
    public void unsetEasyBeansService() {
        this.easybeansService = null;
    }


    /**
     * Bind the {@link IEventService} to the component.
     * @param eventService The event service to bind.
     */
    public void bindEventService(final IEventService eventService) {
        this.eventService = eventService;
    }

    /**
     * Unbind the {@link IEventService}.
     * @param eventService The event service to unbind.
     */
    public void unbindEventService(final IEventService eventService) {
        // The argument is ignored; the field is cleared whichever service is passed.
        this.eventService = null;
    }

    /**
     * Sets the {@link JmxService}.
     * @param jmxService the {@link JmxService} to set.
     */
    public void setJmxService(final JmxService jmxService) {
        this.jmxService = jmxService;
    }

    /**
     * Sets the {@link IEventService}.
     * @param eventService the {@link IEventService} to set.
     */
    public void setEventService(final IEventService eventService) {
        // This writes the same field as bindEventService(), so the last call of either one wins.
        this.eventService = eventService;
    }

    /**
     * Set the {@link TransactionManager}.
     * @param transactionManager the {@link TransactionManager} to set.
     */
    public void setTransactionManager(final TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }
}
