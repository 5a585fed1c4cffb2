// Stand-in for a cache key holder (AppHelper kind 16; library piece).
package runtime;

public final class CacheKeyHolder {
}
