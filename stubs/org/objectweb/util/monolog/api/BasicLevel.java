// Stand-in for the logging API of the server and persistence libraries: the basic levels.
package org.objectweb.util.monolog.api;

/**
 * The basic logging levels, from the finest to the most severe.
 */
public final class BasicLevel {

    public static final int DEBUG = 10;

    public static final int INFO = 20;

    public static final int WARN = 30;

    public static final int ERROR = 40;

    private BasicLevel() {
    }
}
