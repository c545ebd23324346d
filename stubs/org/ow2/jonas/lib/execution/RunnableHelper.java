// Stand-in for the application server's execution library: runs work with a context class loader.
package org.ow2.jonas.lib.execution;

/**
 * Runs an execution with a given context class loader.
 */
public final class RunnableHelper {

    private RunnableHelper() {
    }

    /** Runs the execution with the class loader as context class loader, keeping its result or exception. */
    public static <T> ExecutionResult<T> execute(final ClassLoader classLoader, final IExecution<T> execution) {
        ExecutionResult<T> result = new ExecutionResult<T>();
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        thread.setContextClassLoader(classLoader);
        try {
            result.setResult(execution.execute());
        } catch (Exception e) {
            result.setException(e);
        } finally {
            thread.setContextClassLoader(old);
        }
        return result;
    }
}
