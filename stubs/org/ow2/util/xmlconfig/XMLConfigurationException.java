// Stand-in for the XML configuration library's exception.
package org.ow2.util.xmlconfig;

/**
 * Raised when a configuration file is missing, malformed, or does not fit its mapping.
 */
public class XMLConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public XMLConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
