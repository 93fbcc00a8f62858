// Stand-in for the stream library's reader roles; the app calls nothing through its factory.
package stream;

public interface Reader {
    interface Sizer {
        int size();
    }

    interface Factory {
    }
}
