// Stand-in for the persistence compiler's API: an object that is given its logging.
package org.objectweb.jorm.util.api;

import org.objectweb.util.monolog.api.Logger;
import org.objectweb.util.monolog.api.LoggerFactory;

/**
 * An object that logs through a logger or a logger factory it is given.
 */
public interface Loggable {

    void setLogger(Logger logger);

    void setLoggerFactory(LoggerFactory loggerFactory);

    Logger getLogger();

    LoggerFactory getLoggerFactory();
}
