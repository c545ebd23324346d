// Stand-in for the clustering library's HA current: the requests under way on each thread.
package org.ow2.cmi.ha.interceptor;

import java.util.Stack;

import org.ow2.cmi.ha.RequestId;

/**
 * The HA interceptors push a request on the current thread's stack when it comes in, and pop it
 * when it leaves; nested calls stack up above the root request.
 */
public final class HACurrent {

    private static final HACurrent INSTANCE = new HACurrent();

    private final ThreadLocal<Stack<RequestId>> requests = ThreadLocal.withInitial(Stack::new);

    private HACurrent() {
    }

    public static HACurrent getHACurrent() {
        return INSTANCE;
    }

    public Stack<RequestId> getRequests() {
        return requests.get();
    }
}
