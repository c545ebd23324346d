/*
 * Runs a replication service with a start/stop lifecycle. On start it builds a
 * ReplicationManagerImpl from the configured gc period, datasource, JGroups configuration, group
 * name and reconnection timeout, hands it to JRepUtil, captures the HACurrent and adds the HA
 * interceptors to the "jrmp" protocol; on stop it removes those interceptors and clears the
 * manager. Between the two, replicate, replicateCommit and addEntityBean read the HACurrent
 * request stack and pass the chosen RequestId on to the manager or to JRepUtil. Each field is read
 * and written through a get/set...Field pair, and each public method goes through a wrapper. When
 * the InstanceManager given at construction has registered that field or method, these route the
 * access through onGet/onSet or onEntry/onExit/onError. The routing flags are set once, in
 * setInstanceManager, during construction.
 */
package org.ow2.jonas.ha.internal;

import java.util.Stack;

import org.objectweb.util.monolog.api.BasicLevel;
import org.objectweb.util.monolog.api.Logger;
import org.ow2.carol.util.configuration.ConfigurationException;
import org.ow2.carol.util.configuration.ConfigurationRepository;
import org.ow2.cmi.ha.ReplicationManager;
import org.ow2.cmi.ha.ReplicationManagerImpl;
import org.ow2.cmi.ha.RequestId;
import org.ow2.cmi.ha.interceptor.HACurrent;
import org.ow2.cmi.ha.interceptor.jrmp.HAInterceptorInitializer;
import org.ow2.jonas.cmi.CmiService;
import org.ow2.jonas.ha.HaService;
import org.ow2.jonas.lib.ejb21.ha.JRepUtil;
import org.ow2.jonas.lib.service.AbsServiceImpl;
import org.ow2.jonas.lib.util.Log;
import org.ow2.jonas.service.ServiceException;

/**
 * Implements HaService and also exposes itself as an iPOJO Pojo, so the container can reach its
 * InstanceManager through getComponentInstance.
 */
public class HaServiceImpl extends AbsServiceImpl implements HaService, org.apache.felix.ipojo.Pojo {

    /**
     * Null when the public no-arg constructor is used; every managed and intercepted flag then
     * stays false, so all accesses go straight to the plain fields.
     */
    private org.apache.felix.ipojo.InstanceManager instanceManager;

    /**
     * Delegates with a null manager, which produces a fully unmanaged instance whose setters and
     * lifecycle methods run directly.
     */
    public HaServiceImpl() {
        this(null);
    }

    /**
     * The manager must be installed here, before any setter or lifecycle call, because the routing
     * flags are read on every access and are never recomputed.
     */
    private HaServiceImpl(org.apache.felix.ipojo.InstanceManager manager) {
        super();
        this.setInstanceManager(manager);
    }

    /**
     * When the method is registered, onEntry receives the argument array, the real setter runs,
     * then onExit follows. Any Throwable, including one thrown by onExit, is passed to onError and
     * rethrown unchanged, so the caller still sees the original failure.
     */
    public void setCmiService(CmiService cmiService) {
        if (!setCmiServiceIntercepted) {
            setCmiServiceImpl(cmiService);
            return;
        }
        try {
            instanceManager.onEntry(this, "setCmiService$org_ow2_jonas_cmi_CmiService", new Object[]{cmiService});
            setCmiServiceImpl(cmiService);
            instanceManager.onExit(this, "setCmiService$org_ow2_jonas_cmi_CmiService", null);
        } catch (Throwable th) {
            instanceManager.onError(this, "setCmiService$org_ow2_jonas_cmi_CmiService", th);
            throw th;
        }
    }

    /**
     * One logger per class, shared by every instance and used for both lifecycle and replication
     * messages.
     */
    private static final Logger logger = Log.getLogger("org.ow2.jonas.ha");

    /**
     * True only if "replicationMgr" is among the manager's registered fields; from then on the
     * accessors use onGet/onSet and bypass the plain field below.
     */
    private boolean replicationMgrManaged;
    private ReplicationManager replicationMgr;

    ReplicationManager getReplicationMgrField() {
    	if (!replicationMgrManaged) {
    		return replicationMgr;
    	}
    	// The stored value comes from the InstanceManager, so whatever it returns for
    	// "replicationMgr" is what doStart, doStop and the replicate methods will use.
    	return (ReplicationManager) instanceManager.onGet(this, "replicationMgr");
    }

    void setReplicationMgrField(ReplicationManager value) {
    	if (!replicationMgrManaged) {
    		this.replicationMgr = value;
    	} else {
    		instanceManager.onSet(this, "replicationMgr", value);
    	}
    }

    private boolean haCurrentManaged;
    private HACurrent haCurrent;

    /**
     * replicate, replicateCommit and addEntityBean all dereference this value, so they need
     * doStart to have stored an HACurrent first.
     */
    HACurrent getHaCurrentField() {
    	if (!haCurrentManaged) {
    		return haCurrent;
    	}
    	return (HACurrent) instanceManager.onGet(this, "haCurrent");
    }

    void setHaCurrentField(HACurrent value) {
    	if (!haCurrentManaged) {
    		this.haCurrent = value;
    	} else {
    		instanceManager.onSet(this, "haCurrent", value);
    	}
    }

    private boolean cmiServiceManaged;
    private CmiService cmiService;

    /**
     * Only written by setCmiService; nothing else in this class reads it.
     */
    CmiService getCmiServiceField() {
    	if (!cmiServiceManaged) {
    		return cmiService;
    	}
    	return (CmiService) instanceManager.onGet(this, "cmiService");
    }

    void setCmiServiceField(CmiService value) {
    	if (!cmiServiceManaged) {
    		this.cmiService = value;
    	} else {
    		instanceManager.onSet(this, "cmiService", value);
    	}
    }

    private boolean gcPeriodManaged;
    private int gcPeriod;

    int getGcPeriodField() {
    	if (!gcPeriodManaged) {
    		return gcPeriod;
    	}
    	// onGet must return an Integer here, because the result is unboxed to an int before it is
    	// returned.
    	return ((Integer) instanceManager.onGet(this, "gcPeriod")).intValue();
    }

    void setGcPeriodField(int value) {
    	if (!gcPeriodManaged) {
    		this.gcPeriod = value;
    	} else {
    		// Primitive values are boxed before they reach onSet, mirroring the unboxing done in
    		// the getter.
    		instanceManager.onSet(this, "gcPeriod", new Integer(value));
    	}
    }

    private boolean datasourceManaged;
    private String datasource;

    String getDatasourceField() {
    	if (!datasourceManaged) {
    		return datasource;
    	}
    	return (String) instanceManager.onGet(this, "datasource");
    }

    void setDatasourceField(String value) {
    	if (!datasourceManaged) {
    		this.datasource = value;
    	} else {
    		instanceManager.onSet(this, "datasource", value);
    	}
    }

    private boolean jgroupsConfManaged;
    private String jgroupsConf;

    String getJgroupsConfField() {
    	if (!jgroupsConfManaged) {
    		return jgroupsConf;
    	}
    	return (String) instanceManager.onGet(this, "jgroupsConf");
    }

    void setJgroupsConfField(String value) {
    	if (!jgroupsConfManaged) {
    		this.jgroupsConf = value;
    	} else {
    		instanceManager.onSet(this, "jgroupsConf", value);
    	}
    }

    private boolean jgroupsGroupnameManaged;
    private String jgroupsGroupname;

    String getJgroupsGroupnameField() {
    	if (!jgroupsGroupnameManaged) {
    		return jgroupsGroupname;
    	}
    	return (String) instanceManager.onGet(this, "jgroupsGroupname");
    }

    void setJgroupsGroupnameField(String value) {
    	if (!jgroupsGroupnameManaged) {
    		this.jgroupsGroupname = value;
    	} else {
    		instanceManager.onSet(this, "jgroupsGroupname", value);
    	}
    }

    private boolean reconnectionTimeoutManaged;
    private long reconnectionTimeout;

    long getReconnectionTimeoutField() {
    	if (!reconnectionTimeoutManaged) {
    		return reconnectionTimeout;
    	}
    	// Same unboxing rule as gcPeriod, except that the value must be a Long.
    	return ((Long) instanceManager.onGet(this, "reconnectionTimeout")).longValue();
    }

    void setReconnectionTimeoutField(long value) {
    	if (!reconnectionTimeoutManaged) {
    		this.reconnectionTimeout = value;
    	} else {
    		instanceManager.onSet(this, "reconnectionTimeout", new Long(value));
    	}
    }

    /**
     * Each flag is true only when the matching "name$paramtypes" key is among the registered
     * methods; otherwise the wrapper calls the Impl method directly.
     */
    private boolean setCmiServiceIntercepted;
    private boolean setGcPeriodIntercepted;
    private boolean setDatasourceIntercepted;
    private boolean setJgroupsConfIntercepted;
    private boolean setJgroupsGroupnameIntercepted;
    private boolean setReconnectionTimeoutIntercepted;

    /**
     * Writes through the field accessor so that a managed cmiService is updated with onSet rather
     * than by assignment.
     */
    private void setCmiServiceImpl(CmiService cmiService) {
        setCmiServiceField(cmiService);
    }

    /**
     * Stored value feeds the first constructor argument of ReplicationManagerImpl in doStart, so
     * it only takes effect if it is set before start.
     */
    public void setGcPeriod(int gcPeriod) {
        if (!setGcPeriodIntercepted) {
            setGcPeriodImpl(gcPeriod);
            return;
        }
        try {
            instanceManager.onEntry(this, "setGcPeriod$int", new Object[]{new Integer(gcPeriod)});
            setGcPeriodImpl(gcPeriod);
            instanceManager.onExit(this, "setGcPeriod$int", null);
        } catch (Throwable th) {
            instanceManager.onError(this, "setGcPeriod$int", th);
            throw th;
        }
    }

    private void setGcPeriodImpl(int gcPeriod) {
        setGcPeriodField(gcPeriod);
    }

    /**
     * Like the other configuration setters, it only records the value; a change made after doStart
     * does not rebuild the manager.
     */
    public void setDatasource(java.lang.String datasource) {
        if (!setDatasourceIntercepted) {
            setDatasourceImpl(datasource);
            return;
        }
        try {
            instanceManager.onEntry(this, "setDatasource$java_lang_String", new Object[]{datasource});
            setDatasourceImpl(datasource);
            instanceManager.onExit(this, "setDatasource$java_lang_String", null);
        } catch (Throwable th) {
            instanceManager.onError(this, "setDatasource$java_lang_String", th);
            throw th;
        }
    }

    private void setDatasourceImpl(java.lang.String datasource) {
        setDatasourceField(datasource);
    }

    public void setJgroupsConf(java.lang.String jgroupsConf) {
        if (!setJgroupsConfIntercepted) {
            setJgroupsConfImpl(jgroupsConf);
            return;
        }
        try {
            instanceManager.onEntry(this, "setJgroupsConf$java_lang_String", new Object[]{jgroupsConf});
            setJgroupsConfImpl(jgroupsConf);
            instanceManager.onExit(this, "setJgroupsConf$java_lang_String", null);
        } catch (Throwable th) {
            instanceManager.onError(this, "setJgroupsConf$java_lang_String", th);
            throw th;
        }
    }

    private void setJgroupsConfImpl(java.lang.String jgroupsConf) {
        setJgroupsConfField(jgroupsConf);
    }

    public void setJgroupsGroupname(java.lang.String jgroupsGroupname) {
        if (!setJgroupsGroupnameIntercepted) {
            setJgroupsGroupnameImpl(jgroupsGroupname);
            return;
        }
        try {
            instanceManager.onEntry(this, "setJgroupsGroupname$java_lang_String", new Object[]{jgroupsGroupname});
            setJgroupsGroupnameImpl(jgroupsGroupname);
            instanceManager.onExit(this, "setJgroupsGroupname$java_lang_String", null);
        } catch (Throwable th) {
            instanceManager.onError(this, "setJgroupsGroupname$java_lang_String", th);
            throw th;
        }
    }

    private void setJgroupsGroupnameImpl(java.lang.String jgroupsGroupname) {
        setJgroupsGroupnameField(jgroupsGroupname);
    }

    /**
     * The timeout is passed to ReplicationManagerImpl unchanged; this class applies no unit or
     * range check to it.
     */
    public void setReconnectionTimeout(long reconnectionTimeout) {
        if (!setReconnectionTimeoutIntercepted) {
            setReconnectionTimeoutImpl(reconnectionTimeout);
            return;
        }
        try {
            instanceManager.onEntry(this, "setReconnectionTimeout$long", new Object[]{new Long(reconnectionTimeout)});
            setReconnectionTimeoutImpl(reconnectionTimeout);
            instanceManager.onExit(this, "setReconnectionTimeout$long", null);
        } catch (Throwable th) {
            instanceManager.onError(this, "setReconnectionTimeout$long", th);
            throw th;
        }
    }

    private void setReconnectionTimeoutImpl(long reconnectionTimeout) {
        setReconnectionTimeoutField(reconnectionTimeout);
    }

    /**
     * Interception flags for the lifecycle and replication entry points; like the setter flags,
     * they are filled only by setInstanceManager.
     */
    private boolean doStartIntercepted;
    private boolean doStopIntercepted;
    private boolean replicateCommitIntercepted;
    private boolean replicateIntercepted;
    private boolean addEntityBeanIntercepted;

    @Override
    public void doStart() throws ServiceException {
        if (!doStartIntercepted) {
            doStartImpl();
            return;
        }
        try {
            instanceManager.onEntry(this, "doStart", new Object[]{});
            doStartImpl();
            instanceManager.onExit(this, "doStart", null);
        } catch (Throwable th) {
            instanceManager.onError(this, "doStart", th);
            throw th;
        }
    }

    /**
     * The order matters. If the manager cannot be built, a ServiceException is thrown before
     * haCurrent, JRepUtil or the interceptors are touched. If interceptor registration fails, the
     * manager and JRepUtil assignment are left in place.
     */
    private void doStartImpl() throws ServiceException {
        logger.log(BasicLevel.INFO, "Starting replication service...");
        try {
            // Any Exception from the manager constructor is logged and wrapped in a
            // ServiceException, so the caller sees only ServiceException.
            setReplicationMgrField(new ReplicationManagerImpl(getGcPeriodField(),
                                                    		getDatasourceField(),
                                                    		getJgroupsConfField(),
                                                    		getJgroupsGroupnameField(),
                                                    		getReconnectionTimeoutField()));
        } catch (Exception e) {
            logger.log(BasicLevel.ERROR, "Error during HA Service startup", e);
            throw new ServiceException("Error during HA Service startup", e);
        }
        // Captured after the manager exists; the replicate methods later read its request stack
        // through getHaCurrentField.
        setHaCurrentField(HACurrent.getHACurrent());
        // The level check avoids building the concatenated strings when debug output is off.
        if (logger.isLoggable(BasicLevel.DEBUG)) {
            logger.log(BasicLevel.DEBUG, "replicationMgr=" + getReplicationMgrField());
            logger.log(BasicLevel.DEBUG, "haCurrent=" + getHaCurrentField());
        }

        // Set the replication manager for the JRep utility methods
        JRepUtil.setRepMgr(getReplicationMgrField());

        // Use the HA interceptors
        try {
            // Registers HAInterceptorInitializer for the "jrmp" protocol; a ConfigurationException
            // is logged and turned into a ServiceException.
            ConfigurationRepository.addInterceptors("jrmp", HAInterceptorInitializer.class);
        } catch (ConfigurationException e) {
            logger.log(BasicLevel.ERROR, "Cannot register the HA interceptors", e);
            throw new ServiceException("Cannot register the HA interceptors", e);
        }

        logger.log(BasicLevel.INFO, "Replication service started");
    }

    @Override
    public void doStop() throws ServiceException {
        // Uses the same wrapping as doStart, under the key "doStop".
        if (!doStopIntercepted) {
            doStopImpl();
            return;
        }
        try {
            instanceManager.onEntry(this, "doStop", new Object[]{});
            doStopImpl();
            instanceManager.onExit(this, "doStop", null);
        } catch (Throwable th) {
            instanceManager.onError(this, "doStop", th);
            throw th;
        }
    }

    /**
     * Interceptors are removed before the manager is cleared. If removal fails, the
     * ServiceException leaves the manager uncleared. The clear call needs doStart to have stored a
     * manager.
     */
    private void doStopImpl() throws ServiceException {
        // Remove the HA interceptors
        try {
            ConfigurationRepository.removeInterceptors("jrmp", HAInterceptorInitializer.class);
        } catch (ConfigurationException e) {
            logger.log(BasicLevel.ERROR, "Cannot unregister the HA interceptors", e);
            throw new ServiceException("Cannot unregister the HA interceptors", e);
        }

        // Clear the replication manager
        getReplicationMgrField().clear();

        // Reached only when both the interceptor removal and clear() have returned normally.
        logger.log(BasicLevel.INFO, "Replication service stopped");
    }

    @Override
    public void replicateCommit(boolean commit) {
        // The boolean argument is boxed for onEntry, in the same way the numeric setters box
        // theirs.
        if (!replicateCommitIntercepted) {
            replicateCommitImpl(commit);
            return;
        }
        try {
            instanceManager.onEntry(this, "replicateCommit$boolean", new Object[]{new Boolean(commit)});
            replicateCommitImpl(commit);
            instanceManager.onExit(this, "replicateCommit$boolean", null);
        } catch (Throwable th) {
            instanceManager.onError(this, "replicateCommit$boolean", th);
            throw th;
        }
    }

    /**
     * Acts only at a stack depth of exactly one. With a stack [A] and commit=true, the commit for
     * A is replicated; with [A, B] it does nothing. A null stack, an empty stack or a null top
     * entry is skipped silently. Failures from the manager are logged and swallowed, so the
     * caller's commit path is never interrupted.
     */
    private void replicateCommitImpl(boolean commit) {
        // Only replicate when exactly one request is on the stack
        Stack<RequestId> requests = getHaCurrentField().getRequests();
        if (requests != null  &&  requests.size() == 1) {
        	RequestId reqId = requests.peek();
        	if (reqId != null) {
	            try {
	                getReplicationMgrField().replicateCommit(reqId, commit);
	            } catch (Exception e) {
	                logger.log(BasicLevel.ERROR, "Unable to replicate commit/abort", e);
	            }
        	}
        }
    }

    @Override
    public void replicate() {
        if (!replicateIntercepted) {
            replicateImpl();
            return;
        }
        try {
            instanceManager.onEntry(this, "replicate", new Object[]{});
            replicateImpl();
            instanceManager.onExit(this, "replicate", null);
        } catch (Throwable th) {
            instanceManager.onError(this, "replicate", th);
            throw th;
        }
    }

    /**
     * Uses the same depth-of-one rule as replicateCommitImpl. With [A], A is replicated; with [A,
     * B] or an empty stack nothing happens. Exceptions are logged rather than propagated.
     */
    private void replicateImpl() {
        Stack<RequestId> requests = getHaCurrentField().getRequests();
        // Only replicate when exactly one request is on the stack
        if (requests != null  &&  requests.size() == 1) {
        	// With exactly one element, peek returns that same element.
        	RequestId reqId = requests.peek();
        	try {
                getReplicationMgrField().replicate(reqId);
            } catch (Exception e) {
                logger.log(BasicLevel.ERROR, "Unable to replicate", e);
            }
        }
    }

    @Override
    public void addEntityBean(javax.ejb.EntityContext jec) {
        if (!addEntityBeanIntercepted) {
            addEntityBeanImpl(jec);
            return;
        }
        try {
            instanceManager.onEntry(this, "addEntityBean$javax_ejb_EntityContext", new Object[]{jec});
            addEntityBeanImpl(jec);
            instanceManager.onExit(this, "addEntityBean$javax_ejb_EntityContext", null);
        } catch (Throwable th) {
            instanceManager.onError(this, "addEntityBean$javax_ejb_EntityContext", th);
            throw th;
        }
    }

    /**
     * Unlike the replicate methods, this one accepts any non-empty depth and always uses the
     * bottom entry. With [A, B, C], firstElement gives A, the first one pushed, and the entity
     * bean is tied to that root request.
     */
    private void addEntityBeanImpl(javax.ejb.EntityContext jec) {
        Stack<RequestId> requests = getHaCurrentField().getRequests();
        if (requests != null  &&  !requests.isEmpty()) {
            RequestId rootId = requests.firstElement();
            JRepUtil.addEntityBean(jec, rootId);
        }
    }

    /**
     * Called only from the private constructor. A null manager returns at once and leaves all
     * flags false. Otherwise each flag is switched on by an exact string match against the
     * registered sets, and a null set leaves that whole group of flags false.
     */
    private void setInstanceManager(org.apache.felix.ipojo.InstanceManager manager) {
        if (manager == null) return;
        this.instanceManager = manager;
        // Field keys are plain field names, while the method keys checked below add the parameter
        // types after a '$', so both spellings must match the ones the manager registered.
        java.util.Set registredFields = instanceManager.getRegistredFields();
        if (registredFields != null) {
            if (registredFields.contains("cmiService")) {
                this.cmiServiceManaged = true;
            }
            if (registredFields.contains("datasource")) {
                this.datasourceManaged = true;
            }
            if (registredFields.contains("gcPeriod")) {
                this.gcPeriodManaged = true;
            }
            if (registredFields.contains("haCurrent")) {
                this.haCurrentManaged = true;
            }
            if (registredFields.contains("jgroupsConf")) {
                this.jgroupsConfManaged = true;
            }
            if (registredFields.contains("jgroupsGroupname")) {
                this.jgroupsGroupnameManaged = true;
            }
            if (registredFields.contains("reconnectionTimeout")) {
                this.reconnectionTimeoutManaged = true;
            }
            if (registredFields.contains("replicationMgr")) {
                this.replicationMgrManaged = true;
            }
        }
        // Each key here must be identical to the string passed to onEntry, onExit and onError in
        // the matching wrapper, or interception is silently skipped.
        java.util.Set registredMethods = instanceManager.getRegistredMethods();
        if (registredMethods != null) {
            if (registredMethods.contains("setCmiService$org_ow2_jonas_cmi_CmiService")) {
                this.setCmiServiceIntercepted = true;
            }
            if (registredMethods.contains("setGcPeriod$int")) {
                this.setGcPeriodIntercepted = true;
            }
            if (registredMethods.contains("setDatasource$java_lang_String")) {
                this.setDatasourceIntercepted = true;
            }
            if (registredMethods.contains("setJgroupsConf$java_lang_String")) {
                this.setJgroupsConfIntercepted = true;
            }
            if (registredMethods.contains("setJgroupsGroupname$java_lang_String")) {
                this.setJgroupsGroupnameIntercepted = true;
            }
            if (registredMethods.contains("setReconnectionTimeout$long")) {
                this.setReconnectionTimeoutIntercepted = true;
            }
            if (registredMethods.contains("doStart")) {
                this.doStartIntercepted = true;
            }
            if (registredMethods.contains("doStop")) {
                this.doStopIntercepted = true;
            }
            if (registredMethods.contains("replicateCommit$boolean")) {
                this.replicateCommitIntercepted = true;
            }
            if (registredMethods.contains("replicate")) {
                this.replicateIntercepted = true;
            }
            if (registredMethods.contains("addEntityBean$javax_ejb_EntityContext")) {
                this.addEntityBeanIntercepted = true;
            }
        }
    }

    /**
     * Returns the InstanceManager as the component instance, or null for an instance built with
     * the public constructor.
     */
    @Override
    public org.apache.felix.ipojo.ComponentInstance getComponentInstance() {
        return instanceManager;
    }

}
