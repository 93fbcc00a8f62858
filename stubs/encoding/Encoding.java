// Stand-in for the event store's payload encoding (a named format).
package encoding;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        this.name = name;
    }
}
