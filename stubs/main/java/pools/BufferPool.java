// Stand-in for a datatransport buffer pool (app.transport.Pools; library piece).
package pools;

public final class BufferPool {
    public BufferPool(int size) {
    }
}
