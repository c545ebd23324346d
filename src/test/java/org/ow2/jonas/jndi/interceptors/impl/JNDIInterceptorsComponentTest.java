/*
 * Tests the JNDI interceptors component. It reads an XML file under a generated JOnAS base and
 * creates the configured context interceptors in order. It installs them in Carol's singleton
 * interceptor manager, registers an MBean for the component and for each interceptor, and removes
 * all of these on stop. Other cases check that a missing or malformed file fails the start, and
 * that wiring an EasyBeans server adds a global interceptor that reports resources left open. The
 * base directory is created once, and a system property feeds a `${...}` placeholder. The static
 * log of the logging interceptor is cleared before each test.
 */
package org.ow2.jonas.jndi.interceptors.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.ow2.carol.jndi.intercept.ContextInterceptor;
import org.ow2.carol.jndi.intercept.manager.SingletonInterceptorManager;
import org.ow2.easybeans.server.Embedded;
import org.ow2.jonas.jmx.PlatformJmxService;
import org.ow2.jonas.jndi.checker.ResourceCheckerManager;
import org.ow2.jonas.jndi.examples.JndiInterceptorsExample;
import org.ow2.jonas.jndi.examples.LookupLoggingInterceptor;
import org.ow2.jonas.jndi.interceptors.impl.easybeans.ResourceCheckerConfigurationExtension;
import org.ow2.jonas.jndi.interceptors.impl.easybeans.ResourceCheckerInterceptor;
import org.ow2.jonas.lib.util.JonasObjectName;

class JNDIInterceptorsComponentTest {

    static Path base;

    /**
     * JUnit makes a new instance for each test, so each test gets its own JMX service and checker.
     */
    final PlatformJmxService jmx = new PlatformJmxService("jndi-test", "server");

    final MBeanServer mbeans = jmx.getJmxServer();

    final ResourceCheckerManager checker = new ResourceCheckerManager();

    @BeforeAll
    static void jonasBase() throws Exception {
        base = JndiInterceptorsExample.jonasBase();
        // The property must be set before any configuration is read; the placeholder in the second
        // interceptor resolves to "second:".
        System.setProperty("jndi.test.prefix", "second:");
    }

    @BeforeEach
    void clearLog() {
        // `LOG` is static, so the counts checked in each test must start from empty.
        LookupLoggingInterceptor.LOG.clear();
    }

    @Test
    void startRegistersConfiguredInterceptorsInOrderAndStopRemovesThem() throws Exception {
        // Two interceptors are configured: one named "named" with prefix "first:", and one with no
        // name whose prefix comes from the placeholder.
        JndiInterceptorsExample.writeConf(base, JndiInterceptorsExample.interceptor("named", "first:")
                + JndiInterceptorsExample.interceptor(null, "${jndi.test.prefix}"));
        JNDIInterceptorsComponent component = JndiInterceptorsExample.component(jmx, checker);
        component.start();
        List<ContextInterceptor> configured = component.getInterceptors().getContextInterceptors();
        assertEquals(2, configured.size());
        // The interceptors are installed in the manager in the same order as configured.
        assertEquals(configured, SingletonInterceptorManager.getInterceptorManager().getContextInterceptors());
        assertSame(checker, ((LookupLoggingInterceptor) configured.get(1)).getResourceCheckerManager());

        ObjectName componentName = JonasObjectName.jndiInterceptors("jndi-test");
        ObjectName named = new ObjectName("jndi-test:type=JNDIContextInterceptor,name=named");
        // An interceptor with no name gets its MBean name from its class name.
        ObjectName byClass = JonasObjectName.jndiContextInterceptor("jndi-test", LookupLoggingInterceptor.class.getName());
        assertTrue(mbeans.isRegistered(componentName));
        assertEquals("first:", mbeans.getAttribute(named, "Prefix"));
        assertEquals("second:", mbeans.getAttribute(byClass, "Prefix"));

        Context ctx = JndiInterceptorsExample.namingContext();
        ctx.rebind("test/name", "value");
        assertEquals("value", ctx.lookup("test/name"));
        // One lookup passes through both interceptors in configured order, and each logs its
        // prefix followed by the name. The rebind adds no entry.
        assertEquals(List.of("first:test/name", "second:test/name"), LookupLoggingInterceptor.LOG);
        assertEquals(1, mbeans.getAttribute(byClass, "Lookups"));

        component.stop();
        assertTrue(SingletonInterceptorManager.getInterceptorManager().getContextInterceptors().isEmpty());
        assertTrue(mbeans.queryNames(new ObjectName("jndi-test:*"), null).isEmpty());
        // After stop the lookup still succeeds, but no interceptor logs it, so the log stays at 2
        // entries.
        ctx.lookup("test/name");
        assertEquals(2, LookupLoggingInterceptor.LOG.size());
    }

    @Test
    void missingOrMalformedConfigurationFailsTheStart() throws Exception {
        Path conf = base.resolve("conf").resolve(JNDIInterceptorsComponent.XML_FILE);
        Files.deleteIfExists(conf);
        assertThrows(JNDIInterceptorsComponentException.class, JndiInterceptorsExample.component(jmx, checker)::start);
        // Truncated XML must fail the start just as a missing file does, and neither failure may
        // leave interceptors installed.
        Files.writeString(conf, "<jndi-interceptors><interceptors>");
        assertThrows(JNDIInterceptorsComponentException.class, JndiInterceptorsExample.component(jmx, checker)::start);
        assertTrue(SingletonInterceptorManager.getInterceptorManager().getContextInterceptors().isEmpty());
    }

    /** A bean whose method opens a resource and closes it only when asked. */
    public static class Bean {
        /**
         * The bean's method enlists a resource with this checker and delists it only when asked,
         * so it can leave the resource open on purpose.
         */
        final ResourceCheckerManager checker;

        Bean(final ResourceCheckerManager checker) {
            this.checker = checker;
        }

        public void work(final boolean close) {
            checker.enlistResource("connection");
            if (close) {
                checker.delistResource("connection");
            }
        }
    }

    @Test
    void easyBeansInvocationsHaveResourcesLeftOpenReported() throws Exception {
        JNDIInterceptorsComponent component = JndiInterceptorsExample.component(jmx, checker);
        Embedded ejbServer = new Embedded();
        // Supplying the EasyBeans service is what adds the global interceptor and the
        // configuration extension to the embedded server.
        component.setEasyBeansService(() -> ejbServer);
        assertEquals(List.of(ResourceCheckerInterceptor.class), ejbServer.getGlobalInterceptorsClasses());
        assertTrue(ejbServer.getServerConfig().getExtensionFactories().get(0) instanceof ResourceCheckerConfigurationExtension);

        Bean bean = new Bean(checker);
        ejbServer.invoke(bean, Bean.class.getMethod("work", boolean.class), true);
        assertTrue(checker.getReports().isEmpty());
        // Only the call that leaves the resource open produces a report, which names the bean
        // class and the method.
        ejbServer.invoke(bean, Bean.class.getMethod("work", boolean.class), false);
        assertEquals(List.of("Resource connection left open by " + Bean.class.getName() + ".work"), checker.getReports());
    }
}
