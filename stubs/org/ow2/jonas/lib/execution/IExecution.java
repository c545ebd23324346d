// Stand-in for the application server's execution library: a piece of work that gives a result.
package org.ow2.jonas.lib.execution;

/**
 * Work to run, giving a result.
 * @param <T> the type of the result
 */
public interface IExecution<T> {

    T execute() throws Exception;
}
