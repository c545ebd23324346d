// Stand-in for the application server's registry service: a JDK RMI registry on 127.0.0.1, seen
// through the JDK's rmi: JNDI provider.
package org.ow2.jonas.registry;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Starts an RMI registry at the port of the registry.port setting, or uses the one already there,
 * and gives JNDI contexts over it.
 */
public class RmiRegistryService implements RegistryService {

    private final int port;

    private Registry registry;

    public RmiRegistryService(final int port) {
        this.port = port;
    }

    /** The service at the port of the registry.port system property (1099 by default). */
    public RmiRegistryService() {
        this(Integer.getInteger("registry.port", 1099));
    }

    /** Creates the registry in this JVM. */
    public void start() throws RemoteException {
        registry = LocateRegistry.createRegistry(port);
    }

    public void stop() throws RemoteException {
        UnicastRemoteObject.unexportObject(registry, true);
    }

    public InitialContext getRegistryContext() {
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.rmi.registry.RegistryContextFactory");
        env.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + port);
        try {
            return new InitialContext(env);
        } catch (NamingException e) {
            throw new IllegalStateException("Cannot reach the registry at port " + port, e);
        }
    }
}
