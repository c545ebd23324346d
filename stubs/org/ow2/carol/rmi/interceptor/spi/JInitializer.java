// Stand-in for the RMI interceptor library's initializer type.
package org.ow2.carol.rmi.interceptor.spi;

/**
 * Sets up the interceptors of a protocol; its classes are registered by protocol with the
 * ConfigurationRepository.
 */
public interface JInitializer {
}
