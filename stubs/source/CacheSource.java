// Stand-in for the cache library's entry source.
package source;

public interface CacheSource {
}
