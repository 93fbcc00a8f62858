// Stand-in for the stream library's writer roles; the app calls nothing through its factory.
package stream;

public interface Writer {
    interface Sizer {
        int size();
    }

    interface Factory {
    }
}
