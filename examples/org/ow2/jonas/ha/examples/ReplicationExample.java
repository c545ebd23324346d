package org.ow2.jonas.ha.examples;

import java.lang.reflect.Proxy;

import javax.ejb.EntityContext;

import org.ow2.carol.util.configuration.ConfigurationRepository;
import org.ow2.cmi.ha.ReplicationManagerImpl;
import org.ow2.cmi.ha.RequestId;
import org.ow2.cmi.ha.interceptor.HACurrent;
import org.ow2.jonas.ha.internal.HaServiceImpl;
import org.ow2.jonas.lib.ejb21.ha.JRepUtil;

/**
 * Plays the server and the EJB container around the replication service: starts it, runs one
 * request that changes two entity beans, shows what the replication manager received, stops it.
 * Run: mvn -q exec:java -Dexec.mainClass=org.ow2.jonas.ha.examples.ReplicationExample
 */
public class ReplicationExample {

    /** The service with its settings, as the server gives them. */
    public static HaServiceImpl newService() {
        HaServiceImpl service = new HaServiceImpl();
        service.setGcPeriod(60);
        service.setDatasource("jdbc_ha");
        service.setJgroupsConf("jgroups-ha.xml");
        service.setJgroupsGroupname("ha-group");
        service.setReconnectionTimeout(5000L);
        return service;
    }

    /** An entity context of the container, named for printing. */
    public static EntityContext entityContext(final String name) {
        return (EntityContext) Proxy.newProxyInstance(EntityContext.class.getClassLoader(),
                new Class<?>[] {EntityContext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("toString")) {
                        return name;
                    }
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null;
                });
    }

    public static void main(final String[] args) {
        HaServiceImpl service = newService();
        service.start();
        ReplicationManagerImpl manager = (ReplicationManagerImpl) JRepUtil.getRepMgr();
        System.out.println("jrmp interceptors: " + ConfigurationRepository.getInterceptors("jrmp"));

        RequestId request = new RequestId();
        HACurrent.getHACurrent().getRequests().push(request);
        service.addEntityBean(entityContext("account-1"));
        service.addEntityBean(entityContext("account-2"));
        service.replicate();
        service.replicateCommit(true);
        HACurrent.getHACurrent().getRequests().pop();

        System.out.println("replicated: " + manager.getReplicated());
        System.out.println("commits: " + manager.getCommits());
        System.out.println("entity beans: " + manager.getEntityBeans());
        service.stop();
        System.out.println("after stop, jrmp interceptors: " + ConfigurationRepository.getInterceptors("jrmp")
                + ", entity beans: " + manager.getEntityBeans());
    }
}
