// Stand-in for the persistence compiler's API: its checked exception.
package org.objectweb.jorm.api;

/**
 * Raised by the persistence layer and its compiler.
 */
public class PException extends Exception {

    public PException(final String message) {
        super(message);
    }
}
