// Stand-in for the event library's service, handed to the configured interceptors.
package org.ow2.util.event.api;

/**
 * The server's event service.
 */
public interface IEventService {
}
