package org.objectweb.jotm;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote control of one transaction.
 */
public interface Control extends Remote {

    Coordinator get_coordinator() throws RemoteException;

    Terminator get_terminator() throws RemoteException;
}
