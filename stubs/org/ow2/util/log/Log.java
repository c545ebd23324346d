// Stand-in for the utility library's logger; see LogFactory.
package org.ow2.util.log;

/**
 * A logger. Messages take {0}-style arguments.
 */
public interface Log {

    void debug(String message, Object... args);

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void error(String message, Object... args);
}
