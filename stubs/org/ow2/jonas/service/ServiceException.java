// Stand-in for the application server's service API: the exception of a service's life cycle.
package org.ow2.jonas.service;

/**
 * Raised when a service cannot start or stop.
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceException(final String message) {
        super(message);
    }

    public ServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
