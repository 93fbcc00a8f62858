// Stand-in for the cache library's information about a query result.
package result;

public final class ResultInfo {
}
