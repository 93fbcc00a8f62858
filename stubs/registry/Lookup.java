// Stand-in for the library's component lookup; the app calls nothing through its provider role.
package registry;

public interface Lookup {
    interface Provider {
    }
}
