// Stand-in for the clustering library's exception of the same name.
package org.ow2.cmi.reference;

/**
 * No clustered object of the given name.
 */
public class ObjectNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException(final String message) {
        super(message);
    }
}
