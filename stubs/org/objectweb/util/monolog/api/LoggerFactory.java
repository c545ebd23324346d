// Stand-in for the logging API of the server and persistence libraries: a logger factory.
package org.objectweb.util.monolog.api;

/**
 * Gives loggers by name.
 */
public interface LoggerFactory {

    Logger getLogger(String name);
}
