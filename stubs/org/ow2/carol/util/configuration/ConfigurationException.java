// Stand-in for the RMI configuration library's exception.
package org.ow2.carol.util.configuration;

/**
 * Raised when the RMI configuration cannot be changed.
 */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(final String message) {
        super(message);
    }
}
