/*
 * Runnable that empties the entries collection of the CacheHolder given at construction each time
 * it runs.
 */
package app.cache;

import source.CacheSource;

public final class ClearTask implements Runnable {
    public final CacheHolder cache;

    public ClearTask(CacheSource source, CacheHolder cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        this.cache.entries.clear();
    }
}
