/*
 * Holds one shared list of cached objects; the field is final, so the list is only emptied, never
 * replaced.
 */
package app.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the cached entries; ClearTask empties them.
 */
public final class CacheHolder {
    public final List<Object> entries = new ArrayList<>();
}
