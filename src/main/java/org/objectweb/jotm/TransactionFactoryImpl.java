package org.objectweb.jotm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * The transaction manager's factory of transactions. It and the controls it creates are exported
 * on one listening socket, bound to java.rmi.server.hostname when that is set.
 */
public class TransactionFactoryImpl extends UnicastRemoteObject implements TransactionFactory {

    private static final long serialVersionUID = 1L;

    /** The server sockets of the factory and of its controls; keeps the port they listen on. */
    static final class ServerSockets implements RMIServerSocketFactory {

        private volatile int port;

        public ServerSocket createServerSocket(final int requested) throws IOException {
            String host = System.getProperty("java.rmi.server.hostname");
            ServerSocket socket = new ServerSocket(requested, 50, host == null ? null : InetAddress.getByName(host));
            port = socket.getLocalPort();
            return socket;
        }
    }

    static final ServerSockets SOCKETS = new ServerSockets();

    public TransactionFactoryImpl() throws RemoteException {
        super(0, null, SOCKETS);
    }

    public int getPortNumber() {
        return SOCKETS.port;
    }

    public String getHostName() throws RemoteException {
        String host = System.getProperty("java.rmi.server.hostname");
        try {
            return host != null ? host : InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            throw new RemoteException("Cannot name this host", e);
        }
    }

    public Control create(final int timeout) throws RemoteException {
        return new ControlImpl(timeout);
    }
}
