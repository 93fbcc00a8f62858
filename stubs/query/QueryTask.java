// Stand-in for the cache library's query task and its request.
package query;

public final class QueryTask {
    public static final class Request {
    }
}
