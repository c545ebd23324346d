// Stand-in for the application server's properties, as its services read them.
package org.ow2.jonas.properties;

import java.util.Properties;

/**
 * The server's properties: its name (jonas.name), its domain (domain.name), whether it is the
 * domain's master (jonas.master) and any other setting.
 */
public class ServerProperties {

    private final Properties properties;

    public ServerProperties(final Properties properties) {
        this.properties = properties;
    }

    public String getValue(final String name) {
        return properties.getProperty(name);
    }

    public boolean isMaster() {
        return Boolean.parseBoolean(properties.getProperty("jonas.master"));
    }

    public String getDomainName() {
        return properties.getProperty("domain.name", "domain");
    }

    public String getServerName() {
        return properties.getProperty("jonas.name", "server");
    }
}
