// Stand-in for the application server's service library: the base class of its services.
package org.ow2.jonas.lib.service;

import org.ow2.jonas.properties.ServerProperties;
import org.ow2.jonas.service.ServiceException;

/**
 * A service of the server: the service manager gives it the server's properties, then start()
 * runs doStart() and stop() runs doStop().
 */
public abstract class AbsServiceImpl {

    private ServerProperties serverProperties;

    private boolean started;

    public void setServerProperties(final ServerProperties serverProperties) {
        this.serverProperties = serverProperties;
    }

    public ServerProperties getServerProperties() {
        return serverProperties;
    }

    public String getDomainName() {
        return serverProperties.getDomainName();
    }

    public String getJonasServerName() {
        return serverProperties.getServerName();
    }

    public boolean isStarted() {
        return started;
    }

    public void start() throws ServiceException {
        doStart();
        started = true;
    }

    public void stop() throws ServiceException {
        if (started) {
            doStop();
            started = false;
        }
    }

    protected abstract void doStart() throws ServiceException;

    protected abstract void doStop() throws ServiceException;
}
