// Stand-in for the application server's transaction manager API.
package org.ow2.jonas.tm;

/**
 * The server's transaction manager.
 */
public interface TransactionManager extends javax.transaction.TransactionManager {
}
