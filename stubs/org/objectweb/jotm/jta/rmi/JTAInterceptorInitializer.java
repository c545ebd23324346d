// Stand-in for the transaction manager's RMI interceptor initializer, which propagates the
// transaction context over JRMP.
package org.objectweb.jotm.jta.rmi;

import org.ow2.carol.rmi.interceptor.spi.JInitializer;

/**
 * Sets up the transaction-context interceptors of the JRMP protocol.
 */
public class JTAInterceptorInitializer implements JInitializer {
}
