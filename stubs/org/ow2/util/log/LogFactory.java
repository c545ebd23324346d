// Stand-in for the utility library's log factory: hands each message on to java.util.logging.
package org.ow2.util.log;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives loggers that write through java.util.logging. A trailing Throwable argument is logged as
 * the message's cause.
 */
public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(final Class<?> clazz) {
        final Logger logger = Logger.getLogger(clazz.getName());
        return new Log() {
            public void debug(final String message, final Object... args) {
                log(Level.FINE, message, args);
            }

            public void info(final String message, final Object... args) {
                log(Level.INFO, message, args);
            }

            public void warn(final String message, final Object... args) {
                log(Level.WARNING, message, args);
            }

            public void error(final String message, final Object... args) {
                log(Level.SEVERE, message, args);
            }

            private void log(final Level level, final String message, final Object... args) {
                if (!logger.isLoggable(level)) {
                    return;
                }
                Throwable thrown = null;
                if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
                    thrown = (Throwable) args[args.length - 1];
                }
                // With arguments the text goes through MessageFormat, where a single quote
                // escapes, so "can't {0}" loses its apostrophe; with none it is logged as written.
                String text = args.length == 0 ? message : MessageFormat.format(message, args);
                logger.log(level, text, thrown);
            }
        };
    }
}
