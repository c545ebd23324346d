/*
 * Adapts one XAResource, and the branch Xid it works on, to the Resource calls a coordinator
 * makes. XA results become prepare votes, and XA failures become RemoteExceptions that carry the
 * XA error code.
 */
package org.objectweb.jotm;

import java.rmi.RemoteException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * One XAResource's branch of a transaction, as a participant of its coordinator.
 */
class ResourceImpl implements Resource {

    private final XAResource xares;

    private final Xid xid;

    ResourceImpl(final XAResource xares, final Xid xid) {
        this.xares = xares;
        this.xid = xid;
    }

    public int prepare() {
        try {
            // XA_RDONLY becomes VOTE_READONLY, and any other return, such as XA_OK, becomes
            // VOTE_COMMIT; a failed prepare is reported as a rollback vote instead of an
            // exception.
            return xares.prepare(xid) == XAResource.XA_RDONLY ? VOTE_READONLY : VOTE_COMMIT;
        } catch (XAException e) {
            return VOTE_ROLLBACK;
        }
    }

    public void commit() throws RemoteException {
        xaCommit(false);
    }

    public void commit_one_phase() throws RemoteException {
        xaCommit(true);
    }

    /**
     * onePhase true asks the resource to commit without a prior prepare, as commit_one_phase
     * needs.
     */
    private void xaCommit(final boolean onePhase) throws RemoteException {
        try {
            xares.commit(xid, onePhase);
        } catch (XAException e) {
            throw new RemoteException("Cannot commit " + xid + " (XA error " + e.errorCode + ")", e);
        }
    }

    public void rollback() throws RemoteException {
        try {
            xares.rollback(xid);
        } catch (XAException e) {
            throw new RemoteException("Cannot roll back " + xid + " (XA error " + e.errorCode + ")", e);
        }
    }

    public void forget() throws RemoteException {
        try {
            xares.forget(xid);
        } catch (XAException e) {
            throw new RemoteException("Cannot forget " + xid + " (XA error " + e.errorCode + ")", e);
        }
    }
}
