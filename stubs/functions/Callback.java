// Stand-in for the library's callback role; the app calls nothing through it.
package functions;

public interface Callback {
}
