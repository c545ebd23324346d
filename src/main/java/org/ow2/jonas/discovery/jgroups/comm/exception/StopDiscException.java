package org.ow2.jonas.discovery.jgroups.comm.exception;

/**
 * Raised when discovery must not start: a server of the same name already runs in the domain.
 */
public class StopDiscException extends Exception {

    private static final long serialVersionUID = 1L;

    public StopDiscException(final String message) {
        super(message);
    }
}
