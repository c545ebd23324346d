// Stand-in for the clustering library's exception of the same name.
package org.ow2.cmi.reference;

/**
 * No server of the given reference.
 */
public class ServerNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServerNotFoundException(final String message) {
        super(message);
    }
}
