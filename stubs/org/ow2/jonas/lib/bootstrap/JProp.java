// Stand-in for the application server's bootstrap properties.
package org.ow2.jonas.lib.bootstrap;

/**
 * The server's base folder.
 */
public final class JProp {

    private JProp() {
    }

    /** @return the jonas.base system property */
    public static String getJonasBase() {
        return System.getProperty("jonas.base");
    }
}
