// Stand-in for the application server's logging library: its loggers over java.util.logging.
package org.ow2.jonas.lib.util;

import java.util.logging.Level;

import org.objectweb.util.monolog.api.BasicLevel;
import org.objectweb.util.monolog.api.Logger;

/**
 * Gives the server's loggers, which hand on to java.util.logging.
 */
public final class Log {

    private Log() {
    }

    public static Logger getLogger(final String name) {
        final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(name);
        return new Logger() {
            public boolean isLoggable(final int level) {
                return logger.isLoggable(toLevel(level));
            }

            public void log(final int level, final Object message) {
                log(level, message, null);
            }

            public void log(final int level, final Object message, final Throwable throwable) {
                logger.log(toLevel(level), String.valueOf(message), throwable);
            }
        };
    }

    /**
     * Every level below INFO, DEBUG among them, becomes FINE, which the default java.util.logging
     * setup does not print.
     */
    private static Level toLevel(final int level) {
        if (level >= BasicLevel.ERROR) {
            return Level.SEVERE;
        }
        if (level >= BasicLevel.WARN) {
            return Level.WARNING;
        }
        return level >= BasicLevel.INFO ? Level.INFO : Level.FINE;
    }
}
