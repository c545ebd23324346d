// Stand-in for the application server's clustering service, which the replication service requires.
package org.ow2.jonas.cmi;

/**
 * The clustering service.
 */
public interface CmiService {
}
