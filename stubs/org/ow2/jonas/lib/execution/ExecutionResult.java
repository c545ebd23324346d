// Stand-in for the application server's execution library: the outcome of a piece of work.
package org.ow2.jonas.lib.execution;

/**
 * The result of an execution, or the exception it threw.
 * @param <T> the type of the result
 */
public class ExecutionResult<T> {

    private T result;

    private Exception exception;

    public T getResult() {
        return result;
    }

    public void setResult(final T result) {
        this.result = result;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(final Exception exception) {
        this.exception = exception;
    }

    public boolean hasException() {
        return exception != null;
    }
}
