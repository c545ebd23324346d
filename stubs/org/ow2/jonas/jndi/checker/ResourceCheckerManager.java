// Stand-in for the application server's resource checker: keeps, per thread and call, the
// resources opened and not yet closed, and reports those a call leaves open.
package org.ow2.jonas.jndi.checker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ow2.jonas.jndi.checker.api.IResourceCheckerManager;

/**
 * The server's resource checker. Resources enlist when they open and delist when they close.
 */
public class ResourceCheckerManager implements IResourceCheckerManager {

    private final ThreadLocal<Deque<List<Object>>> calls = ThreadLocal.withInitial(ArrayDeque::new);

    private final List<String> reports = new CopyOnWriteArrayList<String>();

    public void push() {
        calls.get().push(new ArrayList<Object>());
    }

    public void enlistResource(final Object resource) {
        List<Object> open = calls.get().peek();
        if (open != null) {
            open.add(resource);
        }
    }

    public void delistResource(final Object resource) {
        List<Object> open = calls.get().peek();
        if (open != null) {
            open.remove(resource);
        }
    }

    public void detect(final String callName) {
        List<Object> open = calls.get().peek();
        if (open != null) {
            for (Object resource : open) {
                reports.add("Resource " + resource + " left open by " + callName);
            }
        }
    }

    public void pop() {
        calls.get().poll();
    }

    /** @return the reports made so far */
    public List<String> getReports() {
        return reports;
    }
}
