// Stand-in for the event store backed by SQLite: its database, clock and app namespace.
package persistence;

import android.database.sqlite.SQLiteDatabase;

import java.util.function.Supplier;

public class SQLiteEventStore extends EventStore {
    public interface Function {
        Object apply(Object cursor);
    }

    public interface Clock {
        long getTime();
    }

    public final Clock clock;
    public final Supplier<String> namespaceProvider;
    private final SQLiteDatabase db;

    public SQLiteEventStore(SQLiteDatabase db, Clock clock, Supplier<String> namespaceProvider) {
        this.db = db;
        this.clock = clock;
        this.namespaceProvider = namespaceProvider;
    }

    public SQLiteDatabase getDb() {
        return db;
    }
}
