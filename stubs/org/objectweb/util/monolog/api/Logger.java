// Stand-in for the logging API of the server and persistence libraries: a logger.
package org.objectweb.util.monolog.api;

/**
 * A logger taking BasicLevel levels.
 */
public interface Logger {

    boolean isLoggable(int level);

    void log(int level, Object message);

    void log(int level, Object message, Throwable throwable);
}
