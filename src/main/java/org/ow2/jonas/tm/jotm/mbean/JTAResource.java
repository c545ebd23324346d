package org.ow2.jonas.tm.jotm.mbean;

import org.ow2.jonas.tm.jotm.JOTMTransactionService;

/**
 * The JTAResource managed object of the transaction service: its name, the transaction timeout
 * (read from and set on the service), the local or remote mode, and the port and host of the
 * transaction manager's factory.
 */
public class JTAResource {

    private final String objectName;

    private final JOTMTransactionService service;

    private final boolean localJta;

    private final int portNumber;

    private final String hostName;

    /**
     * @param timeout the service's timeout at start; the attribute reads the service's own
     */
    public JTAResource(final String objectName, final JOTMTransactionService service, final Integer timeout,
            final Boolean localJta, final Integer portNumber, final String hostName) {
        this.objectName = objectName;
        this.service = service;
        this.localJta = localJta;
        this.portNumber = portNumber;
        this.hostName = hostName;
    }

    public String getObjectName() {
        return objectName;
    }

    public int getTimeOut() {
        return service.getTimeout();
    }

    public void setTimeOut(final int timeOut) {
        service.setTimeout(timeOut);
    }

    public boolean isLocalJta() {
        return localJta;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public String getHostName() {
        return hostName;
    }
}
