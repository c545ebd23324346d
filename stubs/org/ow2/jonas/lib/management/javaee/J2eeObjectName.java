// Stand-in for the application server's library of Java EE management names.
package org.ow2.jonas.lib.management.javaee;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * The Java EE names of the server's managed objects.
 */
public final class J2eeObjectName {

    private J2eeObjectName() {
    }

    public static ObjectName JTAResource(final String domain, final String server, final String name) {
        try {
            return ObjectName.getInstance(domain + ":j2eeType=JTAResource,name=" + name + ",J2EEServer=" + server);
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(name, e);
        }
    }
}
