package org.ow2.cmi.controller.provider;

/**
 * Raised when the provider cannot give a client what it asks for.
 */
public class ClientClusterViewProviderException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClientClusterViewProviderException(final String message) {
        super(message);
    }
}
