// Stand-in for the pool library's configuration of a pool.
package org.ow2.util.pool.api;

import java.io.Serializable;

/**
 * The configuration of a pool: its size and how long a caller waits for an instance.
 */
public interface IPoolConfiguration extends Serializable {

    int getMax();

    int getSpare();

    long getTimeout();
}
