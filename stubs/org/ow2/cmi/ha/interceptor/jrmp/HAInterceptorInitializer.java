// Stand-in for the clustering library's initializer of the HA interceptors on JRMP.
package org.ow2.cmi.ha.interceptor.jrmp;

import org.ow2.carol.rmi.interceptor.spi.JInitializer;

/**
 * Sets up the HA interceptors of the JRMP protocol.
 */
public class HAInterceptorInitializer implements JInitializer {
}
