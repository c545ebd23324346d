// Stand-in for the clustering library's exception of the same name.
package org.ow2.cmi.controller.common;

/**
 * The cluster view manager cannot answer.
 */
public class ClusterViewManagerException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClusterViewManagerException(final String message) {
        super(message);
    }
}
