// Stand-in for the application server's resource checker API, as the EJB interceptor calls it.
package org.ow2.jonas.jndi.checker.api;

/**
 * Tracks the resources that the calls of each thread open, and reports those a call leaves open.
 */
public interface IResourceCheckerManager {

    /** A call begins on this thread: the resources opened from now on are its own. */
    void push();

    /** Reports the resources that the current call of this thread left open. */
    void detect(String callName);

    /** The current call of this thread ends. */
    void pop();
}
