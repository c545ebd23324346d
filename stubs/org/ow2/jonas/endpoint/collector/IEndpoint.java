// Stand-in for the application server's endpoint collector: an endpoint published by the server.
package org.ow2.jonas.endpoint.collector;

/**
 * An endpoint of the server.
 */
public interface IEndpoint {

    String getHost();

    String getProtocol();

    String getUrl();

    String getSource();

    String getPort();
}
