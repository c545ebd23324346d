/*
 * Runs the JOTM transaction manager as a JOnAS service under an iPOJO instance manager, and
 * exposes it through JNDI, JMX and the OSGi service registry. doStart first registers the Carol
 * JRMP interceptors, then takes a transaction factory: in remote mode it looks one up in JNDI with
 * retries, and in local mode it creates one and binds it. It then builds a JOTMTransactionManager
 * from that factory, applies the stored timeout, and registers MBeans and OSGi services. doStop
 * undoes the MBean, interceptor and OSGi registrations. The counters, recovery and XA operations
 * all delegate to the manager held in current, so they need doStart to have run. Each stateful
 * field goes through a read/write pair, and each public method through a wrapper, that defer to
 * the instance manager only when it registered that field or method.
 */
package org.ow2.jonas.tm.jotm;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.spi.XATerminator;
import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.TransactionSynchronizationRegistry;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.objectweb.jotm.Current;
import org.objectweb.jotm.TransactionFactory;
import org.objectweb.jotm.TransactionFactoryImpl;
import org.objectweb.jotm.TransactionSynchronizationRegistryImpl;
import org.objectweb.jotm.jta.rmi.JTAInterceptorInitializer;
import org.objectweb.util.monolog.api.BasicLevel;
import org.objectweb.util.monolog.api.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.ow2.carol.rmi.interceptor.spi.JInitializer;
import org.ow2.carol.util.configuration.ConfigurationException;
import org.ow2.carol.util.configuration.ConfigurationRepository;
import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.lib.execution.ExecutionResult;
import org.ow2.jonas.lib.execution.IExecution;
import org.ow2.jonas.lib.execution.RunnableHelper;
import org.ow2.jonas.lib.management.javaee.J2eeObjectName;
import org.ow2.jonas.lib.service.AbsServiceImpl;
import org.ow2.jonas.lib.util.JonasObjectName;
import org.ow2.jonas.lib.util.Log;
import org.ow2.jonas.registry.RegistryService;
import org.ow2.jonas.service.ServiceException;
import org.ow2.jonas.tm.TransactionManager;
import org.ow2.jonas.tm.TransactionService;
import org.ow2.jonas.tm.jotm.mbean.JTAResource;

/**
 * Implementation of the Transaction Service for Jonas
 * @see org.ow2.jonas.tm.TransactionService
 *
 */

public class JOTMTransactionService extends AbsServiceImpl implements TransactionService, Pojo {
    /**
     * Logger
     */
    private static Logger logger = Log.getLogger(JOTMTransactionService.class.getName());

    /**
     * Default timeout value in second
     */
    private static final int DEFAULT_TIMEOUT = 60;

    /**
     * Wait time between two jotm creation attempts
     */
    private static final int TM_LOOKUP_WAIT_TIME = 2000;

    /**
     * Property indicating that JTA must be used to propagate transaction context
     */
    private static final String TRANSACTION_PROPAGATION = "jonas.transaction.propagation";

    /**
     * Transaction Manager factory.
     */
    private TransactionFactory tmFactory;

    /**
     * JOTM transaction Manager
     */
    private JOTMTransactionManager current;

    /**
     * Timout to set on a new transaction.
     */
    private int timeout;

    /**
     * Indicates execution mode: local of remote.
     * Local: local JVM access to the Transaction Manager
     * Remote: use of a remote Transaction Manager
     */
    private boolean jtmlocal;

    /**
     * JNDI access to the registry service.
     */
    private InitialContext ictx;

    /**
     * JmxService implementation for managing Jonas components (injected)
     * Interface of the JMX service
     */
    private JmxService jmxService;

    /**
     * Interface of the Registry service
     */
    private RegistryService registryService;

    /**
     * Object name of the JTAResource MBean.
     */
    private ObjectName onJTAResource;

    /**
     * JRMP Carol interceptors.
     */
    private List<Class<? extends JInitializer>> jrmpInterceptors;

    /**
     * A TSR implementation
     */
    protected TransactionSynchronizationRegistry tsr;

    /**
     * OSGi Bundle Context
     */
    private BundleContext bundleContext;

    /**
     * OSGi ServiceRegistration for UserTransaction
     */
    private ServiceRegistration osgiUserTransactionService;

    /**
     * OSGi ServiceRegistration for TransactionManager
     */
    private ServiceRegistration osgiTransactionManagerService;

    /**
     * OSGi ServiceRegistration for TransactionSynchronizationRegistry
     */
    private ServiceRegistration osgiTransactionSynchronizationService;

    /**
     * iPOJO instance manager that receives the onGet/onSet and onEntry/onExit/onError callbacks.
     * It stays null when the public constructor is used, because that constructor passes null, and
     * then every access below goes straight to the plain fields.
     */
    private InstanceManager instanceManager;

    /**
     * Records which fields and methods are handled by the iPOJO instance manager.
     */
    private void _setInstanceManager(final InstanceManager instanceManager) {
      // On a null manager it returns before any flag is set, so every Managed and Intercepted flag
      // keeps its default of false and nothing is routed through the manager.
      if(instanceManager == null) return;
      this.instanceManager = instanceManager;
        // A field name found in this set turns on its Managed flag, and from then on the matching
        // read/write pair calls onGet/onSet instead of touching the Java field. A name absent from
        // the set leaves that field as a plain field.
        final Set registredFields = this.instanceManager.getRegistredFields();
        if(registredFields != null) {
            if(registredFields.contains("bundleContext")) this.bundleContextManaged = true ;
            if(registredFields.contains("current")) this.currentManaged = true ;
            if(registredFields.contains("ictx")) this.ictxManaged = true ;
            if(registredFields.contains("jmxService")) this.jmxServiceManaged = true ;
            if(registredFields.contains("jrmpInterceptors")) this.jrmpInterceptorsManaged = true ;
            if(registredFields.contains("jtmlocal")) this.jtmlocalManaged = true ;
            if(registredFields.contains("onJTAResource")) this.onJTAResourceManaged = true ;
            if(registredFields.contains("osgiTransactionManagerService")) this.osgiTransactionManagerServiceManaged = true ;
            if(registredFields.contains("osgiTransactionSynchronizationService")) this.osgiTransactionSynchronizationServiceManaged = true ;
            if(registredFields.contains("osgiUserTransactionService")) this.osgiUserTransactionServiceManaged = true ;
            if(registredFields.contains("registryService")) this.registryServiceManaged = true ;
            if(registredFields.contains("timeout")) this.timeoutManaged = true ;
            if(registredFields.contains("tmFactory")) this.tmFactoryManaged = true ;
            if(registredFields.contains("tsr")) this.tsrManaged = true ;
        }
        // Method keys are the method name followed by each parameter type joined with '$', with
        // dots in type names replaced by underscores, for example
        // "getAllXAResource$java_lang_String". A key found here makes the public wrapper report
        // entry, exit and errors to the manager.
        final Set registredMethods = this.instanceManager.getRegistredMethods();
        if(registredMethods != null) {
            if(registredMethods.contains("setRemote$boolean")) this.setRemoteIntercepted = true ;
            if(registredMethods.contains("doStart")) this.doStartIntercepted = true ;
            if(registredMethods.contains("doStop")) this.doStopIntercepted = true ;
            if(registredMethods.contains("getTransactionManager")) this.getTransactionManagerIntercepted = true ;
            if(registredMethods.contains("getXATerminator")) this.getXATerminatorIntercepted = true ;
            if(registredMethods.contains("getUserTransaction")) this.getUserTransactionIntercepted = true ;
            if(registredMethods.contains("getTransactionSynchronizationRegistry")) this.getTransactionSynchronizationRegistryIntercepted = true ;
            if(registredMethods.contains("startResourceManagerRecovery")) this.startResourceManagerRecoveryIntercepted = true ;
            if(registredMethods.contains("getTimeout")) this.getTimeoutIntercepted = true ;
            if(registredMethods.contains("setTimeout$int")) this.setTimeoutIntercepted = true ;
            if(registredMethods.contains("getTotalBegunTransactions")) this.getTotalBegunTransactionsIntercepted = true ;
            if(registredMethods.contains("getTotalCommittedTransactions")) this.getTotalCommittedTransactionsIntercepted = true ;
            if(registredMethods.contains("getTotalCurrentTransactions")) this.getTotalCurrentTransactionsIntercepted = true ;
            if(registredMethods.contains("getTotalExpiredTransactions")) this.getTotalExpiredTransactionsIntercepted = true ;
            if(registredMethods.contains("getTotalRolledbackTransactions")) this.getTotalRolledbackTransactionsIntercepted = true ;
            if(registredMethods.contains("resetAllTxTotalCounters")) this.resetAllTxTotalCountersIntercepted = true ;
            if(registredMethods.contains("getAllActiveXids")) this.getAllActiveXidsIntercepted = true ;
            if(registredMethods.contains("getAllActiveTx")) this.getAllActiveTxIntercepted = true ;
            if(registredMethods.contains("getAllRecoveryTx")) this.getAllRecoveryTxIntercepted = true ;
            if(registredMethods.contains("getAllXAResource$java_lang_String")) this.getAllXAResourceIntercepted = true ;
            if(registredMethods.contains("commitXAResource$java_lang_String")) this.commitXAResourceIntercepted = true ;
            if(registredMethods.contains("rollbackXAResource$java_lang_String")) this.rollbackXAResourceIntercepted = true ;
            if(registredMethods.contains("forgetXAResource$java_lang_String")) this.forgetXAResourceIntercepted = true ;
            if(registredMethods.contains("attachTransaction$javax_transaction_xa_Xid$long")) this.attachTransactionIntercepted = true ;
            if(registredMethods.contains("detachTransaction")) this.detachTransactionIntercepted = true ;
            if(registredMethods.contains("setJmxService$org_ow2_jonas_jmx_JmxService")) this.setJmxServiceIntercepted = true ;
            if(registredMethods.contains("setRegistryService$org_ow2_jonas_registry_RegistryService")) this.setRegistryServiceIntercepted = true ;
            if(registredMethods.contains("getRegistryService")) this.getRegistryServiceIntercepted = true ;
        }
    }

  /**
   * Returns the instance manager as the component instance. It is null when the service was built
   * through the public constructor.
   */
  public ComponentInstance getComponentInstance() {return this.instanceManager;}
 /**
  * _setInstanceManager must run before the write calls so that the Managed flags are already
  * known. Otherwise the initial values would land in the plain fields and bypass a manager that
  * owns them. The timeout starts at DEFAULT_TIMEOUT (60 seconds) and the other references start
  * null. The bundle context is written twice, and the value it ends with is the parameter.
  */
 private JOTMTransactionService(final InstanceManager instanceManager,final BundleContext bundleContext) {
_setInstanceManager(instanceManager);
writeTmFactory(null);
writeCurrent(null);
writeTimeout(DEFAULT_TIMEOUT);
writeJmxService(null);
writeOnJTAResource(null);
writeJrmpInterceptors(null);
writeTsr(null);
writeBundleContext(null);
writeBundleContext(bundleContext);
}

    /**
     * Set only by _setInstanceManager. When true, the factory is held by the instance manager
     * rather than in tmFactory.
     */
    private boolean tmFactoryManaged;

    /**
     * Returns the plain field unless the manager owns it, and then asks onGet for the value. Every
     * read method below follows the same rule for its own field.
     */
    private TransactionFactory readTmFactory() {
        if (!this.tmFactoryManaged)
            return this.tmFactory;
        // Cast to TransactionFactory because onGet returns Object.
        return (TransactionFactory) this.instanceManager.onGet(this, "tmFactory");
    }

    /**
     * Mirror of readTmFactory: it either assigns the field or hands the value to onSet, never
     * both. doStart writes the factory once per start, in either mode.
     */
    private void writeTmFactory(TransactionFactory $val) {
        if (!this.tmFactoryManaged)
            this.tmFactory = $val;
        else {
            this.instanceManager.onSet(this, "tmFactory", $val);
        }
    }

    /**
     * Flag for the JOTMTransactionManager that nearly every public operation delegates to.
     */
    private boolean currentManaged;

    /**
     * Null until doStart builds the manager, so callers that dereference it without a check fail
     * before start.
     */
    private JOTMTransactionManager readCurrent() {
        if (!this.currentManaged)
            return this.current;
        return (JOTMTransactionManager) this.instanceManager.onGet(this, "current");
    }

    /**
     * Written null by the constructor and written with a new manager on each doStart.
     */
    private void writeCurrent(JOTMTransactionManager $val) {
        if (!this.currentManaged)
            this.current = $val;
        else {
            this.instanceManager.onSet(this, "current", $val);
        }
    }

    /**
     * Flag for the timeout value that setTimeout records even before a manager exists.
     */
    private boolean timeoutManaged;

    /**
     * Holds the timeout in seconds as last given to setTimeout, or 60 from the constructor.
     */
    private int readTimeout() {
        if (!this.timeoutManaged)
            return this.timeout;
        // The managed value comes back as an Object and is unboxed through the Integer cast.
        return (Integer) this.instanceManager.onGet(this, "timeout");
    }

    /**
     * When managed, the int is boxed into an Integer for onSet, matching the cast in readTimeout.
     */
    private void writeTimeout(int $val) {
        if (!this.timeoutManaged)
            this.timeout = $val;
        else {
            this.instanceManager.onSet(this, "timeout", new Integer($val));
        }
    }

    /**
     * Flag for the local/remote mode chosen through setRemote.
     */
    private boolean jtmlocalManaged;

    /**
     * True means a colocated factory is created and bound. False means a remote factory is looked
     * up. It defaults to false when nothing has called setRemote.
     */
    private boolean readJtmlocal() {
        if (!this.jtmlocalManaged)
            return this.jtmlocal;
        // Unboxed from the Boolean that writeJtmlocal hands to onSet.
        return (Boolean) this.instanceManager.onGet(this, "jtmlocal");
    }

    /**
     * Only setRemoteBody writes this, storing the inverse of its argument.
     */
    private void writeJtmlocal(boolean $val) {
        if (!this.jtmlocalManaged)
            this.jtmlocal = $val;
        else {
            this.instanceManager.onSet(this, "jtmlocal", new Boolean($val));
        }
    }

    /**
     * Flag for the JNDI context taken from the registry service during doStart.
     */
    private boolean ictxManaged;

    /**
     * Null until doStart fetches the registry context, so the JNDI lookups and rebinds in this
     * class depend on start having reached that step.
     */
    private InitialContext readIctx() {
        if (!this.ictxManaged)
            return this.ictx;
        return (InitialContext) this.instanceManager.onGet(this, "ictx");
    }

    /**
     * Written once per start from getRegistryService().getRegistryContext().
     */
    private void writeIctx(InitialContext $val) {
        if (!this.ictxManaged)
            this.ictx = $val;
        else {
            this.instanceManager.onSet(this, "ictx", $val);
        }
    }

    /**
     * Flag for the injected JMX service.
     */
    private boolean jmxServiceManaged;

    /**
     * doStart uses this without a null check, while doStopBody checks it first.
     */
    private JmxService readJmxService() {
        if (!this.jmxServiceManaged)
            return this.jmxService;
        return (JmxService) this.instanceManager.onGet(this, "jmxService");
    }

    /**
     * Written null by the constructor and then by setJmxServiceBody when the service is injected.
     */
    private void writeJmxService(JmxService $val) {
        if (!this.jmxServiceManaged)
            this.jmxService = $val;
        else {
            this.instanceManager.onSet(this, "jmxService", $val);
        }
    }

    /**
     * Flag for the injected registry service that supplies the JNDI context.
     */
    private boolean registryServiceManaged;

    /**
     * Read only through getRegistryServiceBody.
     */
    private RegistryService readRegistryService() {
        if (!this.registryServiceManaged)
            return this.registryService;
        return (RegistryService) this.instanceManager.onGet(this, "registryService");
    }

    /**
     * Written only by setRegistryServiceBody.
     */
    private void writeRegistryService(RegistryService $val) {
        if (!this.registryServiceManaged)
            this.registryService = $val;
        else {
            this.instanceManager.onSet(this, "registryService", $val);
        }
    }

    /**
     * Flag for the JMX name of the JTAResource MBean.
     */
    private boolean onJTAResourceManaged;

    /**
     * doStopBody uses this name to unregister the MBean that doStart registered under it.
     */
    private ObjectName readOnJTAResource() {
        if (!this.onJTAResourceManaged)
            return this.onJTAResource;
        return (ObjectName) this.instanceManager.onGet(this, "onJTAResource");
    }

    /**
     * Written null in the constructor and set during doStart from the domain and server names.
     */
    private void writeOnJTAResource(ObjectName $val) {
        if (!this.onJTAResourceManaged)
            this.onJTAResource = $val;
        else {
            this.instanceManager.onSet(this, "onJTAResource", $val);
        }
    }

    /**
     * Flag for the list of Carol interceptor classes that this service added.
     */
    private boolean jrmpInterceptorsManaged;

    /**
     * The unchecked cast restores the generic list type from the Object that onGet returns.
     */
    private List<Class<? extends JInitializer>> readJrmpInterceptors() {
        if (!this.jrmpInterceptorsManaged)
            return this.jrmpInterceptors;
        return (List<Class<? extends JInitializer>>) this.instanceManager.onGet(this, "jrmpInterceptors");
    }

    /**
     * doStart replaces the list with a new empty ArrayList each time, so doStop only removes what
     * the latest start added.
     */
    private void writeJrmpInterceptors(List<Class<? extends JInitializer>> $val) {
        if (!this.jrmpInterceptorsManaged)
            this.jrmpInterceptors = $val;
        else {
            this.instanceManager.onSet(this, "jrmpInterceptors", $val);
        }
    }

    /**
     * Flag for the cached TransactionSynchronizationRegistry.
     */
    private boolean tsrManaged;

    /**
     * Null until setTimeout binds the JOTM instance in local mode, or until a JNDI lookup in
     * getTransactionSynchronizationRegistryBody succeeds.
     */
    private TransactionSynchronizationRegistry readTsr() {
        if (!this.tsrManaged)
            return this.tsr;
        return (TransactionSynchronizationRegistry) this.instanceManager.onGet(this, "tsr");
    }

    /**
     * Writing a non-null value here stops later JNDI lookups, because the getter only looks the
     * registry up while this reads null.
     */
    private void writeTsr(TransactionSynchronizationRegistry $val) {
        if (!this.tsrManaged)
            this.tsr = $val;
        else {
            this.instanceManager.onSet(this, "tsr", $val);
        }
    }

    /**
     * Flag for the OSGi bundle context received at construction.
     */
    private boolean bundleContextManaged;

    /**
     * Used by doStart to register the three OSGi services. It is assumed to be non-null there.
     */
    private BundleContext readBundleContext() {
        if (!this.bundleContextManaged)
            return this.bundleContext;
        return (BundleContext) this.instanceManager.onGet(this, "bundleContext");
    }

    /**
     * The constructor's second write is what leaves the passed context in place.
     */
    private void writeBundleContext(BundleContext $val) {
        if (!this.bundleContextManaged)
            this.bundleContext = $val;
        else {
            this.instanceManager.onSet(this, "bundleContext", $val);
        }
    }

    /**
     * Flag for the OSGi registration of the UserTransaction service.
     */
    private boolean osgiUserTransactionServiceManaged;

    /**
     * Null until doStart registers the service, and doStopBody unregisters it only when non-null.
     */
    private ServiceRegistration readOsgiUserTransactionService() {
        if (!this.osgiUserTransactionServiceManaged)
            return this.osgiUserTransactionService;
        return (ServiceRegistration) this.instanceManager.onGet(this, "osgiUserTransactionService");
    }

    /**
     * Holds the registration handle that doStop later needs in order to unregister.
     */
    private void writeOsgiUserTransactionService(ServiceRegistration $val) {
        if (!this.osgiUserTransactionServiceManaged)
            this.osgiUserTransactionService = $val;
        else {
            this.instanceManager.onSet(this, "osgiUserTransactionService", $val);
        }
    }

    /**
     * Flag for the OSGi registration that publishes current under both TransactionManager
     * interfaces.
     */
    private boolean osgiTransactionManagerServiceManaged;

    /**
     * Read by doStopBody to unregister the service when a registration exists.
     */
    private ServiceRegistration readOsgiTransactionManagerService() {
        if (!this.osgiTransactionManagerServiceManaged)
            return this.osgiTransactionManagerService;
        return (ServiceRegistration) this.instanceManager.onGet(this, "osgiTransactionManagerService");
    }

    /**
     * Written once per doStart with the handle returned by registerService.
     */
    private void writeOsgiTransactionManagerService(ServiceRegistration $val) {
        if (!this.osgiTransactionManagerServiceManaged)
            this.osgiTransactionManagerService = $val;
        else {
            this.instanceManager.onSet(this, "osgiTransactionManagerService", $val);
        }
    }

    /**
     * Flag for the OSGi registration of the TransactionSynchronizationRegistry.
     */
    private boolean osgiTransactionSynchronizationServiceManaged;

    /**
     * Null if doStart has not reached the TSR registration.
     */
    private ServiceRegistration readOsgiTransactionSynchronizationService() {
        if (!this.osgiTransactionSynchronizationServiceManaged)
            return this.osgiTransactionSynchronizationService;
        return (ServiceRegistration) this.instanceManager.onGet(this, "osgiTransactionSynchronizationService");
    }

    /**
     * Written with the registration of whatever getTransactionSynchronizationRegistry returned at
     * start.
     */
    private void writeOsgiTransactionSynchronizationService(ServiceRegistration $val) {
        if (!this.osgiTransactionSynchronizationServiceManaged)
            this.osgiTransactionSynchronizationService = $val;
        else {
            this.instanceManager.onSet(this, "osgiTransactionSynchronizationService", $val);
        }
    }

    /**
     * Constructor called by iPOJO
     *
     * @param bundleContext OSGi bundle context
     */
    public JOTMTransactionService(final BundleContext bundleContext) {
        // Passes a null instance manager, so every Managed and Intercepted flag stays false for
        // objects built this way.
        this(null,bundleContext);
    }

    /**
     * Set by _setInstanceManager when the key "setRemote$boolean" is registered. Every
     * *Intercepted flag below works the same way for its own method.
     */
    private boolean setRemoteIntercepted = false;

    /**
     * Inverts the argument: setRemote(true) stores jtmlocal = false, which makes doStart look up
     * "TMFactory" instead of creating it. This must be called before doStart to have an effect.
     */
    private void setRemoteBody(final boolean val) {
        writeJtmlocal(!val);
    }

    /**
     * Set the jtmlocal field:
     *
     * The value of this parameter defines how the TransactionManager factory is obtained:
     * <UL>
     *  <LI>If set to "false", a colocated factory is created and bound in the naming service.
     *  <LI>If set to "true", the factory of a remote Transaction Manager is looked up
     *  in the naming service.
     * </UL>
     */
    public void setRemote(final boolean val) {
        // Without interception the body runs directly. With interception the manager gets onEntry
        // with the boxed arguments, then the body runs, then onExit. On any Throwable, onError is
        // called and the same throwable is rethrown, so onExit is skipped on failure. Every public
        // wrapper below follows this shape.
        if(! this.setRemoteIntercepted) {
            setRemoteBody(val);
        } else {
            try {
                this.instanceManager.onEntry(this, "setRemote$boolean", new Object[] { new Boolean(val) });
                setRemoteBody(val);
                this.instanceManager.onExit(this, "setRemote$boolean", null);
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "setRemote$boolean", $e);
                throw $e;
            }
        }
    }

    private boolean doStartIntercepted = false;

    /**
     * The order matters: interceptors, then the JNDI context, then the factory, then the manager
     * built from it, then the timeout (which binds into JNDI), and only then the MBeans and OSGi
     * services that hand out the manager.
     */
    private void doStartBody() throws ServiceException {
        logger.log(BasicLevel.DEBUG, "Starting JOTMTransaction Service");
        // Initializes the jrmp interceptors list for Carol
        writeJrmpInterceptors(new ArrayList<Class<? extends JInitializer>>());

        try {
            // Boolean.valueOf yields true only for the text "true" in any case. A missing or
            // different property leaves the list empty and registers no interceptor.
            boolean transaction = Boolean.valueOf(getServerProperties().getValue(TRANSACTION_PROPAGATION)).booleanValue();
            if (transaction) {
                readJrmpInterceptors().add(JTAInterceptorInitializer.class);
            } // end if
            // Each class in the list is added to Carol under the "jrmp" protocol. doStopBody
            // removes the same classes under the same name.
            for (Class<? extends JInitializer> i : readJrmpInterceptors()) {
                ConfigurationRepository.addInterceptors("jrmp",  i);
            } // end for
        } catch (ConfigurationException e) {
            // A Carol configuration failure aborts the start before any JNDI, JMX or OSGi work has
            // been done.
            throw new ServiceException("Cannot init JTA interceptor for Carol", e);
        } // end try/catch

        // Register the management interface
        readJmxService().loadDescriptors(this.getClass().getPackage()
                .getName(), this.getClass().getClassLoader());

        // JNDI access to the registry
        writeIctx(getRegistryService().getRegistryContext());

        // Remote mode: the factory must already be bound as "TMFactory" in the naming service, for
        // example by a server running in local mode, which binds that exact name further down.
        if (!readJtmlocal()) { // remote mode: user gets the Transaction
                               // Manager
            if (logger.isLoggable(BasicLevel.DEBUG)) {
                logger.log(BasicLevel.DEBUG,
                        "working with a remote Transaction Manager ");
            }

            // Retry the TM factory lookup, waiting longer after each failure
            int maxloops = 5;
            // i runs from 0 to maxloops inclusive, giving 6 lookup attempts. The waits after the
            // first five failures are 2000, 4000, 6000, 8000 and 10000 ms, so about 30 seconds
            // pass before the final failure.
            for (int i = 0; i <= maxloops; i++) {
                try {
                    // The lookup runs through RunnableHelper with this class's class loader. A
                    // failure comes back inside the ExecutionResult rather than as a thrown
                    // exception.
                    IExecution<TransactionFactory> execution = new IExecution<TransactionFactory>() {
                        public TransactionFactory execute()
                                throws NamingException {
                            return (TransactionFactory) readIctx().lookup(
                                    "TMFactory");
                        }
                    };
                    ExecutionResult<TransactionFactory> execRes = RunnableHelper.execute(this.getClass()
                            .getClassLoader(), execution);

                    // A recorded failure is turned into a NamingException so that the catch below
                    // handles it like any other lookup failure. The recorded exception itself is
                    // not passed on.
                    if (execRes.hasException()) {
                        throw new NamingException("TransactionService: Cannot get TM factory");
                    } else {
                        writeTmFactory(execRes.getResult());
                        // The first successful lookup stores the factory and leaves the retry
                        // loop.
                        break;
                    }
                } catch (NamingException e) {
                    // Every attempt except the last one logs a warning and waits before the next
                    // try.
                    if (i < maxloops) {
                        logger.log(BasicLevel.WARN,
                                "Cannot get TM factory - retrying...");
                        try {
                            // The wait grows linearly with the attempt number: attempt i waits
                            // TM_LOOKUP_WAIT_TIME * (i + 1) ms, so the third failure (i = 2) waits
                            // 6000 ms.
                            Thread.sleep(TM_LOOKUP_WAIT_TIME * (i + 1));
                        } catch (InterruptedException ie) {
                            // An interrupted wait aborts the start at once instead of continuing
                            // the retries.
                            throw new ServiceException("Cannot get TM factory",
                                    ie);
                        }
                    } else {
                        // Reached after the sixth failed lookup. The start fails with a
                        // ServiceException.
                        logger.log(BasicLevel.ERROR,
                                "TransactionService: Cannot get TM factory:\n"
                                        + e);
                        throw new ServiceException(
                                "TransactionService: Cannot get TM factory", e);
                    }
                }
            }
        } else { // local mode: jotm is directly available
            // Local mode: this server hosts the transaction factory itself.
            if (logger.isLoggable(BasicLevel.DEBUG)) {
                logger.log(BasicLevel.DEBUG,
                        "working with a colocated Transaction Manager ");
            }
            // Create the TransactionFactory
            // and bind it in the Registry.
            try {
                if (logger.isLoggable(BasicLevel.DEBUG)) {
                    logger.log(BasicLevel.DEBUG, "Create and register TM factory");
                }

                // rebind replaces any existing "TMFactory" binding, so a restart in local mode
                // overwrites the previous factory entry instead of failing on a name clash.
                writeTmFactory(new TransactionFactoryImpl());
                readIctx().rebind("TMFactory", readTmFactory());
            } catch (RemoteException e) {
                logger.log(BasicLevel.ERROR,
                        "TransactionService: Cannot create TransactionFactory:\n"
                                + e);
                throw new ServiceException(
                        "TransactionService: Cannot create TransactionFactory",
                        e);
            } catch (NamingException e) {
                logger.log(BasicLevel.ERROR,
                        "TransactionService: Cannot rebind TM:\n" + e);
                throw new ServiceException(
                        "TransactionService: Cannot rebind TM", e);
            }
        }

        // Retrieve factory parameters and set the exported configuration
        // parameters.
        int portNumber = 0;
        // Host and port are read from the factory in both modes (remote calls in remote mode) and
        // are passed only to the JTAResource MBean below.
        String hostName = null;
        try {
            // A failure here stops the start before a manager is created, so current keeps its
            // previous value.
            portNumber = readTmFactory().getPortNumber();
            hostName = readTmFactory().getHostName();
        } catch (RemoteException e) {
            logger
                    .log(
                            BasicLevel.ERROR,
                            "TransactionService: Cannot access TransactionFactory"
                                    + "when trying to get configuration parameters:\n"
                                    + e);
            throw new ServiceException(
                    "TransactionService: Cannot access TransactionFactory", e);
        }

        // The manager is built on whichever factory was obtained above. From here on, every
        // operation that delegates through readCurrent works.
        writeCurrent(new JOTMTransactionManager(readTmFactory()));
        // Reapplies the stored timeout, 60 unless setTimeout was called before start. Now that
        // current exists, this sets the manager's default timeout and, in local mode, binds
        // UserTransaction and the TSR in JNDI.
        setTimeout(readTimeout());

        // register mbean
        try {
            // A failure to register this service's MBean is only logged, and the start continues.
            readJmxService().registerModelMBean(this,
                    JonasObjectName.transactionService(getDomainName()));
        } catch (Exception e) {
            logger.log(BasicLevel.ERROR,
                    "Cannot register TransactionService MBean", e);
        }
        // Register the JTAResource MBean
        String sJTAResourceName = "JTAResource";
        // The JTAResource name is built from the domain, the server name and the fixed resource
        // name, and it is kept for unregistration in doStop.
        writeOnJTAResource(J2eeObjectName.JTAResource(getDomainName(),
                getJonasServerName(), sJTAResourceName));
        // The MBean gets this service plus values captured at this moment: timeout, local flag,
        // port and host.
        JTAResource jtaResourceMBean = new JTAResource(readOnJTAResource()
                .toString(), this, new Integer(readTimeout()), new Boolean(
                readJtmlocal()), new Integer(portNumber), hostName);
        // Registration failures are printed and logged but do not fail the start.
        try {
            readJmxService().registerModelMBean(jtaResourceMBean,
                    readOnJTAResource());
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(BasicLevel.ERROR, "Cannot register JTAResource MBean", e);
        }

        // Register UserTransaction interface in OSGi registry
        writeOsgiUserTransactionService(readBundleContext().registerService(
                UserTransaction.class.getName(), getUserTransaction(), null));

        // Register TransactionManager interface in OSGi registry
        writeOsgiTransactionManagerService(readBundleContext().registerService(
                new String[] {
                        org.ow2.jonas.tm.TransactionManager.class.getName(),
                        javax.transaction.TransactionManager.class.getName() },
                getTransactionManager(), null));

        // Register TransactionSynchronizationRegistry interface in OSGi
        // registry
        writeOsgiTransactionSynchronizationService(readBundleContext()
                .registerService(
                        TransactionSynchronizationRegistry.class.getName(),
                        getTransactionSynchronizationRegistry(), null));

        // By now current is published in OSGi as UserTransaction and under both TransactionManager
        // interface names. The TSR is published as returned by
        // getTransactionSynchronizationRegistry. The logged timeout is the stored field value.
        logger.log(BasicLevel.INFO, "TransactionService started, default timeout= " + readTimeout());
    }

    /**
     * Start service and register JOTM and UserTransaction in the JNDI tree.
     * Register also the management interface in the registry.
     *
     * @exception ServiceException Cannot create/register the
     *                Xid/UserTransaction factories
     */
    public void doStart() throws ServiceException {
        // A ServiceException from any start step reaches the caller, after onError when the method
        // is intercepted.
        if(! this.doStartIntercepted) {
            doStartBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "doStart", new Object[] {  });
                doStartBody();
                this.instanceManager.onExit(this, "doStart", null);
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "doStart", $e);
                throw $e;
            }
        }
    }

    private boolean doStopIntercepted = false;

    /**
     * Teardown goes in the order MBeans, Carol interceptors, then OSGi services. A
     * ConfigurationException in the interceptor step aborts the stop before the OSGi services are
     * unregistered.
     */
    private void doStopBody() throws ServiceException {
        // JMX unregistration is skipped entirely when no JMX service was injected. The other steps
        // still run.
        if (readJmxService() != null) {
            // Unregister the JTAResource MBean
            readJmxService().unregisterModelMBean(readOnJTAResource());
            // Unregister the Transaction MBean
            readJmxService().unregisterModelMBean(JonasObjectName.transactionService(getDomainName()));
        }

        // Remove the Carol interceptor
        try {
            // Removes from the "jrmp" protocol each class that doStart added, and nothing else.
            for (Class<? extends JInitializer> i : readJrmpInterceptors()) {
                ConfigurationRepository.removeInterceptors("jrmp",  i);
            } // end for
            // Clearing the list means a repeated stop removes no interceptor twice.
            readJrmpInterceptors().clear();
        } catch (ConfigurationException e) {
            throw new ServiceException("Cannot remove security interceptors for Carol", e);
        } // end try/catch

        // Unregister UserTransaction interface from OSGi registry
        if (readOsgiUserTransactionService() != null) {
            // The null checks skip services that doStart never got as far as registering.
            readOsgiUserTransactionService().unregister();
        }

        // Unregister TransactionManager interface from OSGi registry
        if (readOsgiTransactionManagerService() != null) {
            // Unregistering this one registration withdraws both TransactionManager interface
            // names at once.
            readOsgiTransactionManagerService().unregister();
        }

        // Unregister TransactionSynchronizationRegistry interface from OSGi registry
        if (readOsgiTransactionSynchronizationService() != null) {
            // This is the last registration removed, and it comes before the stop is logged.
            readOsgiTransactionSynchronizationService().unregister();
        }

        // Logged only after all three OSGi unregistrations have run.
        logger.log(BasicLevel.INFO, "TransactionService stopped");
    }

    /**
     * Stop service: unregister the MBeans, the Carol interceptors and the
     * OSGi services.
     */
    public void doStop() throws ServiceException {
        // Same wrapper shape as doStart, around doStopBody.
        if(! this.doStopIntercepted) {
            doStopBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "doStop", new Object[] {  });
                doStopBody();
                this.instanceManager.onExit(this, "doStop", null);
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "doStop", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the getter that exposes current as a TransactionManager.
     */
    private boolean getTransactionManagerIntercepted = false;

    private TransactionManager getTransactionManagerBody() {
        // current is returned typed as TransactionManager, and getUserTransactionBody returns the
        // same object typed as UserTransaction. The result is null before doStart.
        return readCurrent();
    }

    /**
     * Get the TransactionManager object - used in server applications to
     * control transactions boundaries
     *
     * @return TransactionManager
     */
    public TransactionManager getTransactionManager() {
        // Also called from doStart to supply the object registered in OSGi.
        if(! this.getTransactionManagerIntercepted) {
            return getTransactionManagerBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getTransactionManager", new Object[] {  });
                final TransactionManager $result = getTransactionManagerBody();
                this.instanceManager.onExit(this, "getTransactionManager", $result);
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getTransactionManager", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the XATerminator getter.
     */
    private boolean getXATerminatorIntercepted = false;

    private XATerminator getXATerminatorBody() throws XAException {
        // Delegates to the manager, so current must exist. Any XAException comes from
        // JOTMTransactionManager.
        return readCurrent().getXATerminator();
    }

    /**
     * Get the XATerminator object - used by Resource Adapter to control their
     * XAResources
     *
     * @return XATerminator
     * @throws XAException No XA
     */
    public XATerminator getXATerminator() throws XAException {
        // Wrapper around getXATerminatorBody. The XAException passes through unchanged after
        // onError.
        if(! this.getXATerminatorIntercepted) {
            return getXATerminatorBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getXATerminator", new Object[] {  });
                final XATerminator $result = getXATerminatorBody();
                this.instanceManager.onExit(this, "getXATerminator", $result);
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getXATerminator", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the UserTransaction getter.
     */
    private boolean getUserTransactionIntercepted = false;

    private UserTransaction getUserTransactionBody() {
        // Returns the same instance as getTransactionManagerBody, so both interfaces control the
        // same transactions.
        return readCurrent();
    }

    /**
     * Get the UserTransaction object - used in the client-application to
     * control the transaction boundaries
     *
     * @return UserTransaction I/F
     */
    public UserTransaction getUserTransaction() {
        // doStart calls this to register the UserTransaction OSGi service.
        if(! this.getUserTransactionIntercepted) {
            return getUserTransactionBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getUserTransaction", new Object[] {  });
                final UserTransaction $result = getUserTransactionBody();
                this.instanceManager.onExit(this, "getUserTransaction", $result);
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getUserTransaction", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the TSR getter.
     */
    private boolean getTransactionSynchronizationRegistryIntercepted = false;

    /**
     * The registry is cached in tsr: JNDI is consulted only while the cache is null, so after the
     * first success or a local-mode setTimeout no lookup happens.
     */
    private TransactionSynchronizationRegistry getTransactionSynchronizationRegistryBody() {
        // In remote mode this lookup is the only source of the registry, because setTimeout binds
        // one only in local mode.
        if (readTsr() == null) { // Lookup registry
            try {
                // Get the TransactionSynchronizationRegistry from the
                // registry.
                writeTsr((TransactionSynchronizationRegistry) readIctx()
                        .lookup(
                                "javax.transaction.TransactionSynchronizationRegistry"));
            } catch (NamingException ne) {
                // A failed lookup is logged and null is returned. The next call tries the lookup
                // again because tsr is still null.
                logger.log(BasicLevel.WARN,
                        "Cannot lookup TransactionSynchronizationRegistry");
            }
        }
        // The field is read again after the lookup so that the value just written, or still null,
        // is what gets logged and returned.
        logger.log(BasicLevel.DEBUG, "return TSR: " + readTsr());
        return readTsr();
    }

    /**
     * Get the TransactionSynchronizationRegistry object - used to register
     * synchronizations
     *
     * @return TransactionSynchronizationRegistry I/F
     */
    public TransactionSynchronizationRegistry getTransactionSynchronizationRegistry() {
        // doStart calls this to supply the TSR it registers in OSGi.
        if(! this.getTransactionSynchronizationRegistryIntercepted) {
            return getTransactionSynchronizationRegistryBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getTransactionSynchronizationRegistry", new Object[] {  });
                final TransactionSynchronizationRegistry $result = getTransactionSynchronizationRegistryBody();
                this.instanceManager.onExit(this, "getTransactionSynchronizationRegistry", $result);
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getTransactionSynchronizationRegistry", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for recovery start-up.
     */
    private boolean startResourceManagerRecoveryIntercepted = false;

    private void startResourceManagerRecoveryBody() throws XAException {
        // Goes through JOTM's static Current recovery object instead of current, so it does not
        // depend on the manager built by doStart.
        Current.getTransactionRecovery().startResourceManagerRecovery();
    }

    /**
     * Recover registered resourceManager
     *
     * @throws XAException exception
     */
    public void startResourceManagerRecovery() throws XAException {
        // Wrapper around the recovery call. The XAException passes through after onError.
        if(! this.startResourceManagerRecoveryIntercepted) {
            startResourceManagerRecoveryBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "startResourceManagerRecovery", new Object[] {  });
                startResourceManagerRecoveryBody();
                this.instanceManager.onExit(this, "startResourceManagerRecovery", null);
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "startResourceManagerRecovery", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the timeout getter.
     */
    private boolean getTimeoutIntercepted = false;

    /**
     * Returns the manager's default timeout, not the stored timeout field. It needs current,
     * whereas setTimeout accepts values even before start.
     */
    private int getTimeoutBody() {
        return readCurrent().getDefaultTimeout();
    }

    /**
     * Get the timeout value.
     *
     * @return the timeout (in seconds).
     */
    public int getTimeout() {
        // After a setTimeout that follows doStart, this returns the same value that was set.
        if(! this.getTimeoutIntercepted) {
            return getTimeoutBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getTimeout", new Object[] {  });
                final int $result = getTimeoutBody();
                this.instanceManager.onExit(this, "getTimeout", new Integer($result));
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getTimeout", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the timeout setter, which doStart also calls.
     */
    private boolean setTimeoutIntercepted = false;

    /**
     * Records the timeout in every case, and pushes it to the manager and JNDI only once current
     * exists.
     */
    private void setTimeoutBody(final int t) {
        if (logger.isLoggable(BasicLevel.DEBUG)) {
            logger.log(BasicLevel.DEBUG, t + "");
        }

        // Stored first, so a value set before doStart is kept and applied when doStart calls
        // setTimeout(readTimeout()).
        writeTimeout(t);
        // Before doStart, current is null and the call ends here with only the field updated.
        if (readCurrent() != null) {
            readCurrent().setDefaultTimeout(t);

            // JNDI bindings are made only in local mode. In remote mode no JNDI binding is made
            // here, and the TSR is left to lookup.
            if (readJtmlocal()) {
                // Register the UserTransaction in JNDI
                try {
                    if (logger.isLoggable(BasicLevel.DEBUG)) {
                        logger.log(BasicLevel.DEBUG,
                                "Register UserTransactionFactory");
                    }
                    // Rebinds on every setTimeout call in local mode, so changing the timeout also
                    // refreshes the JNDI entry with the current manager.
                    readIctx().rebind("javax.transaction.UserTransaction",
                            readCurrent());
                } catch (NamingException e) {
                    // A binding failure is logged only. The timeout change still stands.
                    logger.log(BasicLevel.ERROR,
                            "Cannot rebind UserTransaction:" + e);
                }

                // Register the TransactionSynchronizationRegistryImpl in JNDI
                writeTsr(TransactionSynchronizationRegistryImpl.getInstance());
                // The JOTM singleton TSR has just been cached in tsr, so
                // getTransactionSynchronizationRegistry returns it without any lookup.
                try {
                    if (logger.isLoggable(BasicLevel.DEBUG)) {
                        logger.log(BasicLevel.DEBUG,
                                "Register TSR in JNDI:" + readTsr());
                    }
                    // Binds under the same JNDI name that
                    // getTransactionSynchronizationRegistryBody looks up.
                    readIctx().rebind(
                            "javax.transaction.TransactionSynchronizationRegistry",
                            readTsr());
                } catch (NamingException e) {
                    // Like the UserTransaction rebind, this failure is logged and does not undo
                    // the cached tsr.
                    logger
                            .log(
                                    BasicLevel.ERROR,
                                    "Cannot rebind TransactionSynchronizationRegistry:"
                                            + e);
                }

            }
        }
    }

    /**
     * Set the timeout value for transactions.
     *
     * @param t new timeout (in seconds).
     */
    public void setTimeout(final int t) {
        // Public entry for timeouts in seconds. doStart also routes its initial value through
        // here.
        if(! this.setTimeoutIntercepted) {
            setTimeoutBody(t);
        } else {
            try {
                this.instanceManager.onEntry(this, "setTimeout$int", new Object[] { new Integer(t) });
                setTimeoutBody(t);
                this.instanceManager.onExit(this, "setTimeout$int", null);
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "setTimeout$int", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the begun-transactions counter.
     */
    private boolean getTotalBegunTransactionsIntercepted = false;

    private int getTotalBegunTransactionsBody() {
        // The manager's counter is returned unchanged. A negative value is only logged as an
        // error, never clamped to zero.
        int ret = readCurrent().getTotalBegunTransactions();
        if (ret < 0) {
            logger.log(BasicLevel.ERROR, "Negative value for TotalBegunTransactions:" + ret);
        }
        return ret;
    }

    /**
     * @return the total number of started Java Transaction transactions
     */
    public int getTotalBegunTransactions() {
        // Wrapper around the begun counter. The int result is boxed for onExit.
        if(! this.getTotalBegunTransactionsIntercepted) {
            return getTotalBegunTransactionsBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getTotalBegunTransactions", new Object[] {  });
                final int $result = getTotalBegunTransactionsBody();
                this.instanceManager.onExit(this, "getTotalBegunTransactions", new Integer($result));
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getTotalBegunTransactions", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the committed counter.
     */
    private boolean getTotalCommittedTransactionsIntercepted = false;

    private int getTotalCommittedTransactionsBody() {
        // Same check as the begun counter: values below zero are logged and still returned.
        int ret = readCurrent().getTotalCommittedTransactions();
        if (ret < 0) {
            logger.log(BasicLevel.ERROR, "Negative value for TotalCommittedTransactions:" + ret);
        }
        return ret;
    }

    /**
     * @return the total number of committed Java Transaction transactions
     */
    public int getTotalCommittedTransactions() {
        // Wrapper around the committed counter.
        if(! this.getTotalCommittedTransactionsIntercepted) {
            return getTotalCommittedTransactionsBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getTotalCommittedTransactions", new Object[] {  });
                final int $result = getTotalCommittedTransactionsBody();
                this.instanceManager.onExit(this, "getTotalCommittedTransactions", new Integer($result));
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getTotalCommittedTransactions", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the current-transactions count.
     */
    private boolean getTotalCurrentTransactionsIntercepted = false;

    private int getTotalCurrentTransactionsBody() {
        // Reads the manager's count of transactions in progress, with the same negative-value
        // logging.
        int ret = readCurrent().getTotalCurrentTransactions();
        if (ret < 0) {
            logger.log(BasicLevel.ERROR, "Negative value for TotalCurrentTransactions:" + ret);
        }
        return ret;
    }

    /**
     * @return the number of current Java Transaction transactions
     */
    public int getTotalCurrentTransactions() {
        // Wrapper around the current-transactions count.
        if(! this.getTotalCurrentTransactionsIntercepted) {
            return getTotalCurrentTransactionsBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getTotalCurrentTransactions", new Object[] {  });
                final int $result = getTotalCurrentTransactionsBody();
                this.instanceManager.onExit(this, "getTotalCurrentTransactions", new Integer($result));
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getTotalCurrentTransactions", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the expired counter.
     */
    private boolean getTotalExpiredTransactionsIntercepted = false;

    private int getTotalExpiredTransactionsBody() {
        // Same pattern for expired transactions: values below zero are logged but passed on.
        int ret = readCurrent().getTotalExpiredTransactions();
        if (ret < 0) {
            logger.log(BasicLevel.ERROR, "Negative value for TotalExpiredTransactions:" + ret);
        }
        return ret;
    }

    /**
     * @return the total number of Java Transaction expired transactions
     */
    public int getTotalExpiredTransactions() {
        // Wrapper around the expired counter.
        if(! this.getTotalExpiredTransactionsIntercepted) {
            return getTotalExpiredTransactionsBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getTotalExpiredTransactions", new Object[] {  });
                final int $result = getTotalExpiredTransactionsBody();
                this.instanceManager.onExit(this, "getTotalExpiredTransactions", new Integer($result));
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getTotalExpiredTransactions", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the rolled-back counter.
     */
    private boolean getTotalRolledbackTransactionsIntercepted = false;

    private int getTotalRolledbackTransactionsBody() {
        // Same pattern for rolled-back transactions.
        int ret = readCurrent().getTotalRolledbackTransactions();
        if (ret < 0) {
            logger.log(BasicLevel.ERROR, "Negative value for TotalRolledbackTransactions:" + ret);
        }
        return ret;
    }

    /**
     * @return the total number of rolledback Java Transaction transactions
     */
    public int getTotalRolledbackTransactions() {
        // Wrapper around the rolled-back counter.
        if(! this.getTotalRolledbackTransactionsIntercepted) {
            return getTotalRolledbackTransactionsBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getTotalRolledbackTransactions", new Object[] {  });
                final int $result = getTotalRolledbackTransactionsBody();
                this.instanceManager.onExit(this, "getTotalRolledbackTransactions", new Integer($result));
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getTotalRolledbackTransactions", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the counter reset.
     */
    private boolean resetAllTxTotalCountersIntercepted = false;

    private void resetAllTxTotalCountersBody() {
        // Resets the counters inside the manager, which the five getters above read.
        readCurrent().resetAllTxTotalCounters();
    }

    /**
     * Reset all transaction total counters.
     */
    public void resetAllTxTotalCounters() {
        // Wrapper around the reset. There is no return value to report to onExit.
        if(! this.resetAllTxTotalCountersIntercepted) {
            resetAllTxTotalCountersBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "resetAllTxTotalCounters", new Object[] {  });
                resetAllTxTotalCountersBody();
                this.instanceManager.onExit(this, "resetAllTxTotalCounters", null);
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "resetAllTxTotalCounters", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the active Xid listing.
     */
    private boolean getAllActiveXidsIntercepted = false;

    private Xid[] getAllActiveXidsBody() {
        // Delegates to the manager's getAllXid. The array comes straight from the manager.
        return readCurrent().getAllXid();
    }

    /**
     * @return the list of Xid owned by transactions currently active (active or
     * after rollback).
     */
    public Xid[] getAllActiveXids() {
        // Wrapper around the Xid listing.
        if(! this.getAllActiveXidsIntercepted) {
            return getAllActiveXidsBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getAllActiveXids", new Object[] {  });
                final Xid[] $result = getAllActiveXidsBody();
                this.instanceManager.onExit(this, "getAllActiveXids", $result);
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getAllActiveXids", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the active transaction listing.
     */
    private boolean getAllActiveTxIntercepted = false;

    private String[] getAllActiveTxBody() {
        // Returns the manager's getAllTx strings, one per transaction entry.
        return readCurrent().getAllTx();
    }

    /**
     * @return the list of transactions currently active (active or after
     * rollback).
     */
    public String[] getAllActiveTx() {
        // Wrapper around the active transaction listing.
        if(! this.getAllActiveTxIntercepted) {
            return getAllActiveTxBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getAllActiveTx", new Object[] {  });
                final String[] $result = getAllActiveTxBody();
                this.instanceManager.onExit(this, "getAllActiveTx", $result);
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getAllActiveTx", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the recovery listing.
     */
    private boolean getAllRecoveryTxIntercepted = false;

    private String[] getAllRecoveryTxBody() {
        // Delegates to getAllRcTx on the manager.
        return readCurrent().getAllRcTx();
    }

    /**
     * @return the list of transactions currently to recover(prepared if JTA or
     * local commit)
     */
    public String[] getAllRecoveryTx() {
        // Wrapper around the recovery listing.
        if(! this.getAllRecoveryTxIntercepted) {
            return getAllRecoveryTxBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getAllRecoveryTx", new Object[] {  });
                final String[] $result = getAllRecoveryTxBody();
                this.instanceManager.onExit(this, "getAllRecoveryTx", $result);
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getAllRecoveryTx", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the per-transaction XA resource listing.
     */
    private boolean getAllXAResourceIntercepted = false;

    private String[] getAllXAResourceBody(final String xtx) {
        // The key is passed unchanged to getAllXaTx. The format of the key is decided by the
        // manager.
        return readCurrent().getAllXaTx(xtx);
    }

    /**
     * List of xaresource for transaction
     *
     * @param xtx branch id: it's a key of sesion transaction
     * @return a list of info on xresources
     */
    public String[] getAllXAResource(final String xtx) {
        // Wrapper around the XA resource listing. The key is the only argument reported to
        // onEntry.
        if(! this.getAllXAResourceIntercepted) {
            return getAllXAResourceBody(xtx);
        } else {
            try {
                this.instanceManager.onEntry(this, "getAllXAResource$java_lang_String", new Object[] { xtx });
                final String[] $result = getAllXAResourceBody(xtx);
                this.instanceManager.onExit(this, "getAllXAResource$java_lang_String", $result);
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getAllXAResource$java_lang_String", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the forced commit.
     */
    private boolean commitXAResourceIntercepted = false;

    private int commitXAResourceBody(final String xatx) {
        // Commit, rollback and forget all share actionXAResource and differ only in the action
        // word passed: "commit", "rollback" or "forget".
        return readCurrent().actionXAResource("commit", xatx);
    }

    /**
     * force xaresource to commit
     *
     * @param xatx branch id: it's a key of session transaction
     * @return an int that indicates the error number 0 if no error
     */
    public int commitXAResource(final String xatx) {
        // Wrapper around the forced commit. The int status is boxed for onExit.
        if(! this.commitXAResourceIntercepted) {
            return commitXAResourceBody(xatx);
        } else {
            try {
                this.instanceManager.onEntry(this, "commitXAResource$java_lang_String", new Object[] { xatx });
                final int $result = commitXAResourceBody(xatx);
                this.instanceManager.onExit(this, "commitXAResource$java_lang_String", new Integer($result));
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "commitXAResource$java_lang_String", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the forced rollback.
     */
    private boolean rollbackXAResourceIntercepted = false;

    private int rollbackXAResourceBody(final String xatx) {
        // Same call as commitXAResourceBody with the action "rollback".
        return readCurrent().actionXAResource("rollback", xatx);
    }

    /**
     * force xaresource to rollback
     *
     * @param xatx branch id: it's a key of sesion transaction
     * @return an int that indicates the error number 0 if no error
     */
    public int rollbackXAResource(final String xatx) {
        // Wrapper around the forced rollback.
        if(! this.rollbackXAResourceIntercepted) {
            return rollbackXAResourceBody(xatx);
        } else {
            try {
                this.instanceManager.onEntry(this, "rollbackXAResource$java_lang_String", new Object[] { xatx });
                final int $result = rollbackXAResourceBody(xatx);
                this.instanceManager.onExit(this, "rollbackXAResource$java_lang_String", new Integer($result));
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "rollbackXAResource$java_lang_String", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the forget action.
     */
    private boolean forgetXAResourceIntercepted = false;

    private int forgetXAResourceBody(final String xatx) {
        // Same call with the action "forget".
        return readCurrent().actionXAResource("forget", xatx);
    }

    /**
     * force xaresource to forget
     *
     * @param xatx branch id: it's a key of session transaction
     * @return an int that indicates the error number 0 if no error
     */
    public int forgetXAResource(final String xatx) {
        // Wrapper around the forget action.
        if(! this.forgetXAResourceIntercepted) {
            return forgetXAResourceBody(xatx);
        } else {
            try {
                this.instanceManager.onEntry(this, "forgetXAResource$java_lang_String", new Object[] { xatx });
                final int $result = forgetXAResourceBody(xatx);
                this.instanceManager.onExit(this, "forgetXAResource$java_lang_String", new Integer($result));
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "forgetXAResource$java_lang_String", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for attaching an externally identified transaction.
     */
    private boolean attachTransactionIntercepted = false;

    private void attachTransactionBody(final Xid xid, final long l) throws NotSupportedException, SystemException {
        // Starts a transaction on the manager using the caller's Xid and timeout instead of a new
        // identifier. detachTransaction below calls clearThreadTx on the same manager.
        readCurrent().begin(xid, l);
    }

    /**
     * attach a transaction
     *
     * @param xid global transaction id for the new transaction.
     * @param l timeout for the new transaction
     * @exception NotSupportedException nested transactions are not supported.
     */
    public void attachTransaction(final Xid xid, final long l) throws NotSupportedException, SystemException {
        // The long timeout is boxed into a Long for onEntry. NotSupportedException and
        // SystemException pass through after onError.
        if(! this.attachTransactionIntercepted) {
            attachTransactionBody(xid, l);
        } else {
            try {
                this.instanceManager.onEntry(this, "attachTransaction$javax_transaction_xa_Xid$long", new Object[] { xid,new Long(l) });
                attachTransactionBody(xid, l);
                this.instanceManager.onExit(this, "attachTransaction$javax_transaction_xa_Xid$long", null);
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "attachTransaction$javax_transaction_xa_Xid$long", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for detaching.
     */
    private boolean detachTransactionIntercepted = false;

    private void detachTransactionBody() {
        // Delegates to clearThreadTx on the manager. It needs current to exist, as
        // attachTransaction does.
        readCurrent().clearThreadTx();
    }

    /**
     * detach a transaction
     */
    public void detachTransaction() {
        // Wrapper around detachTransactionBody.
        if(! this.detachTransactionIntercepted) {
            detachTransactionBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "detachTransaction", new Object[] {  });
                detachTransactionBody();
                this.instanceManager.onExit(this, "detachTransaction", null);
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "detachTransaction", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for JMX service injection.
     */
    private boolean setJmxServiceIntercepted = false;

    private void setJmxServiceBody(final JmxService jmxService) {
        // Stores the injected service. doStart uses it without a null check, so injection must
        // happen before start.
        writeJmxService(jmxService);
    }

    /**
     * Injected by iPOJO
     *
     * @param jmxService reference of the JMX service
     */
    public void setJmxService(final JmxService jmxService) {
        // Injection entry point. It routes through writeJmxService, so a managed field receives
        // the value through onSet.
        if(! this.setJmxServiceIntercepted) {
            setJmxServiceBody(jmxService);
        } else {
            try {
                this.instanceManager.onEntry(this, "setJmxService$org_ow2_jonas_jmx_JmxService", new Object[] { jmxService });
                setJmxServiceBody(jmxService);
                this.instanceManager.onExit(this, "setJmxService$org_ow2_jonas_jmx_JmxService", null);
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "setJmxService$org_ow2_jonas_jmx_JmxService", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for registry service injection.
     */
    private boolean setRegistryServiceIntercepted = false;

    private void setRegistryServiceBody(final RegistryService registry) {
        // Stored for doStart, which takes its JNDI context from this service.
        writeRegistryService(registry);
    }

    /**
     * Injected by iPOJO
     *
     * @param registry Reference of the registry service
     */
    public void setRegistryService(final RegistryService registry) {
        // Injection entry point for the registry service.
        if(! this.setRegistryServiceIntercepted) {
            setRegistryServiceBody(registry);
        } else {
            try {
                this.instanceManager.onEntry(this, "setRegistryService$org_ow2_jonas_registry_RegistryService", new Object[] { registry });
                setRegistryServiceBody(registry);
                this.instanceManager.onExit(this, "setRegistryService$org_ow2_jonas_registry_RegistryService", null);
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "setRegistryService$org_ow2_jonas_registry_RegistryService", $e);
                throw $e;
            }
        }
    }

    /**
     * Interception flag for the private registry getter.
     */
    private boolean getRegistryServiceIntercepted = false;

    private RegistryService getRegistryServiceBody() {
        // Returns whatever setRegistryService stored, and null if nothing was injected.
        return readRegistryService();
    }

    /**
     * @return Returns the registryService.
     */
    private RegistryService getRegistryService() {
        // Even this private getter goes through the manager callbacks when its key is registered.
        if(! this.getRegistryServiceIntercepted) {
            return getRegistryServiceBody();
        } else {
            try {
                this.instanceManager.onEntry(this, "getRegistryService", new Object[] {  });
                final RegistryService $result = getRegistryServiceBody();
                this.instanceManager.onExit(this, "getRegistryService", $result);
                return $result;
            } catch(final Throwable $e) {
                this.instanceManager.onError(this, "getRegistryService", $e);
                throw $e;
            }
        }
    }
}
