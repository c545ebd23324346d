// Stand-in for the monolog logging API: a logger factory.
package org.objectweb.util.monolog.api;

/**
 * Gives loggers by name.
 */
public interface LoggerFactory {

    Logger getLogger(String name);
}
