// Stand-in for the clustering library's reference to a server.
package org.ow2.cmi.reference;

import java.io.Serializable;
import java.util.Objects;

/**
 * A server, by the protocol, host and port it listens on.
 */
public class ServerRef implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String protocol;

    private final String host;

    private final int port;

    public ServerRef(final String protocol, final String host, final int port) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof ServerRef)) {
            return false;
        }
        ServerRef other = (ServerRef) o;
        return port == other.port && protocol.equals(other.protocol) && host.equals(other.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(protocol, host, port);
    }

    @Override
    public String toString() {
        return protocol + "://" + host + ":" + port;
    }
}
