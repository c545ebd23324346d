/*
 * Holds a format id, a global id and a branch qualifier, copying the arrays on the way in and on
 * the way out so that no caller shares them. New transactions get their global id from a random
 * UUID, and their branches come from branch.
 */
package org.objectweb.jotm;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import javax.transaction.xa.Xid;

/**
 * A transaction branch identifier.
 */
public class XidImpl implements Xid, Serializable {

    private static final long serialVersionUID = 1L;

    /** The format of the identifiers this transaction manager creates. */
    private static final int FORMAT_ID = 0x4A544D;

    private final int formatId;

    private final byte[] gtrid;

    private final byte[] bqual;

    /** A new global transaction. */
    public XidImpl() {
        UUID uuid = UUID.randomUUID();
        this.formatId = FORMAT_ID;
        // The 16 UUID bytes, most significant half first, form the global id; the qualifier stays
        // empty until branch is used.
        this.gtrid = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
        this.bqual = new byte[0];
    }

    /** A copy of another identifier. */
    public XidImpl(final Xid xid) {
        this(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());
    }

    private XidImpl(final int formatId, final byte[] gtrid, final byte[] bqual) {
        this.formatId = formatId;
        this.gtrid = gtrid.clone();
        this.bqual = bqual.clone();
    }

    /** @return the identifier of branch n of this transaction */
    public XidImpl branch(final int n) {
        // A 4-byte big-endian qualifier under the same global id: branch(2) gives the bytes 00 00
        // 00 02.
        return new XidImpl(formatId, gtrid, ByteBuffer.allocate(4).putInt(n).array());
    }

    public int getFormatId() {
        return formatId;
    }

    public byte[] getGlobalTransactionId() {
        return gtrid.clone();
    }

    public byte[] getBranchQualifier() {
        return bqual.clone();
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Xid)) {
            return false;
        }
        Xid other = (Xid) o;
        // Matches any Xid implementation that has the same three values.
        return formatId == other.getFormatId() && Arrays.equals(gtrid, other.getGlobalTransactionId())
                && Arrays.equals(bqual, other.getBranchQualifier());
    }

    @Override
    public int hashCode() {
        // formatId is left out, which still gives equal identifiers equal hashes.
        return 31 * Arrays.hashCode(gtrid) + Arrays.hashCode(bqual);
    }

    @Override
    public String toString() {
        return toString(this);
    }

    /** @return formatId:gtrid:bqual, the byte arrays in hexadecimal */
    public static String toString(final Xid xid) {
        // Branch 1 of a new transaction prints as the format id in hex, then 32 hex digits, then
        // 00000001.
        return Integer.toHexString(xid.getFormatId()) + ":" + hex(xid.getGlobalTransactionId()) + ":"
                + hex(xid.getBranchQualifier());
    }

    private static String hex(final byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            // %02x on a byte gives two digits, negative bytes included.
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }
}
