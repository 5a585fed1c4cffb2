/*
 * Holds one shared BufferPool, created with argument 10 when the class loads.
 */
package app.transport;

import pools.BufferPool;

public abstract class Pools {
    public static final BufferPool bufferPool = new BufferPool(10);
}
