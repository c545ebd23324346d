package org.ow2.jonas.jndi.interceptors.impl;

/**
 * Raised when the JNDI interceptors component cannot start or stop.
 */
public class JNDIInterceptorsComponentException extends Exception {

    private static final long serialVersionUID = 1L;

    public JNDIInterceptorsComponentException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
