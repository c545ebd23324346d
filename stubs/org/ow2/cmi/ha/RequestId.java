// Stand-in for the clustering library's identifier of a replicated request.
package org.ow2.cmi.ha;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Identifies one request, by a number unique in this JVM.
 */
public class RequestId implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final AtomicLong NEXT = new AtomicLong();

    private final long number = NEXT.incrementAndGet();

    @Override
    public String toString() {
        return "RequestId-" + number;
    }
}
