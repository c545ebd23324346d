/*
 * Builds a temporary jonas.base holding a jndi-interceptors configuration. It starts
 * JNDIInterceptorsComponent with a JMX service, a resource checker, the singleton interceptor
 * manager and an embedded EasyBeans server. It then binds and looks up two names through an
 * InitialContext built on InterceptorInitialContextFactory. The printed log, MBean names and EJB
 * global interceptors show the component's effects. After stop, one more lookup and a second print
 * of the log and MBeans show what remains. The jonas.base and example.prefix system properties are
 * set before the component starts.
 */
package org.ow2.jonas.jndi.examples;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.ow2.carol.jndi.intercept.manager.SingletonInterceptorManager;
import org.ow2.carol.jndi.intercept.spi.InterceptorInitialContextFactory;
import org.ow2.easybeans.server.Embedded;
import org.ow2.jonas.jmx.JmxService;
import org.ow2.jonas.jmx.PlatformJmxService;
import org.ow2.jonas.jndi.checker.ResourceCheckerManager;
import org.ow2.jonas.jndi.interceptors.impl.JNDIInterceptorsComponent;

/**
 * Plays the server around the JNDI interceptors component: a jonas.base whose
 * conf/jndi-interceptors.xml configures one LookupLoggingInterceptor; names bound and looked up
 * through the naming layer pass through it until the component stops.
 * Run: mvn -q exec:java -Dexec.mainClass=org.ow2.jonas.jndi.examples.JndiInterceptorsExample
 */
public class JndiInterceptorsExample {

    /** Makes a jonas.base folder, named in the jonas.base system property, and gives it. */
    public static Path jonasBase() throws IOException {
        // A new uniquely named temporary folder on each run. The conf subfolder is created so
        // writeConf has a place to write.
        Path base = Files.createTempDirectory("jonas-base");
        Files.createDirectories(base.resolve("conf"));
        // Global system property, visible to all code in the JVM.
        System.setProperty("jonas.base", base.toString());
        return base;
    }

    /** Writes conf/jndi-interceptors.xml with the given interceptor elements. */
    public static void writeConf(final Path base, final String interceptors) throws IOException {
        // Files.writeString creates the file or replaces an existing one. The file name comes from
        // the component's XML_FILE constant.
        Files.writeString(base.resolve("conf").resolve(JNDIInterceptorsComponent.XML_FILE),
                "<jndi-interceptors><interceptors>" + interceptors + "</interceptors></jndi-interceptors>");
    }

    /**
     * A null name leaves out the name element; LookupLoggingInterceptor then returns null from
     * getObjectName. Name and prefix go in unescaped, so they must not hold XML markup characters.
     */
    public static String interceptor(final String name, final String prefix) {
        return "<interceptor class=\"" + LookupLoggingInterceptor.class.getName() + "\">"
                + (name == null ? "" : "<name>" + name + "</name>")
                + "<prefix>" + prefix + "</prefix><resourceCheckerManager ref=\"RCManager\"/></interceptor>";
    }

    /** The component with the services the host gives it. */
    public static JNDIInterceptorsComponent component(final JmxService jmx, final ResourceCheckerManager checker) {
        JNDIInterceptorsComponent component = new JNDIInterceptorsComponent();
        component.setJmxService(jmx);
        component.setResourceCheckerManager(checker);
        component.setInterceptorManager(SingletonInterceptorManager.getInterceptorManager());
        component.bindEventService(null);
        return component;
    }

    public static Context namingContext() throws NamingException {
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        // The environment holds only the factory class, and every operation on the returned
        // context goes through it.
        env.put(Context.INITIAL_CONTEXT_FACTORY, InterceptorInitialContextFactory.class.getName());
        return new InitialContext(env);
    }

    public static void main(final String[] args) throws Exception {
        Path base = jonasBase();
        System.setProperty("example.prefix", "looked up: ");
        // The prefix goes into the file as the literal ${example.prefix}. The system property of
        // that name is set just before.
        writeConf(base, interceptor("lookup-logger", "${example.prefix}"));

        JmxService jmx = new PlatformJmxService("example", "server");
        JNDIInterceptorsComponent component = component(jmx, new ResourceCheckerManager());
        Embedded ejbServer = new Embedded();
        // The lambda supplies the embedded server, whose global interceptor classes main prints
        // later.
        component.setEasyBeansService(() -> ejbServer);
        component.start();

        Context ctx = namingContext();
        ctx.bind("jdbc/first", "first datasource");
        ctx.bind("jdbc/second", "second datasource");
        // Both lookups go through ctx; each one the interceptor sees adds an entry to LOG.
        System.out.println(ctx.lookup("jdbc/first") + ", " + ctx.lookup("jdbc/second"));
        System.out.println("interceptor log: " + LookupLoggingInterceptor.LOG);
        System.out.println("MBeans: " + jmx.getJmxServer().queryNames(new ObjectName("example:*"), null));
        System.out.println("EJB global interceptors: " + ejbServer.getGlobalInterceptorsClasses());

        component.stop();
        // This lookup after stop, compared with the log printed next, shows whether the
        // interceptor still sees calls.
        ctx.lookup("jdbc/first");
        System.out.println("after stop, interceptor log: " + LookupLoggingInterceptor.LOG);
        System.out.println("MBeans: " + jmx.getJmxServer().queryNames(new ObjectName("example:*"), null));
    }
}
