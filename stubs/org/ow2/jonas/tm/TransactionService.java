// Stand-in for the application server's transaction service API.
package org.ow2.jonas.tm;

import javax.resource.spi.XATerminator;
import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.TransactionSynchronizationRegistry;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * The server's transaction service.
 */
public interface TransactionService {

    javax.transaction.TransactionManager getTransactionManager();

    UserTransaction getUserTransaction();

    TransactionSynchronizationRegistry getTransactionSynchronizationRegistry();

    XATerminator getXATerminator() throws XAException;

    int getTimeout();

    void setTimeout(int timeout);

    void attachTransaction(Xid xid, long timeout) throws NotSupportedException, SystemException;

    void detachTransaction();
}
