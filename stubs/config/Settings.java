// Stand-in for the event store's settings; the app reads no member of them.
package config;

public final class Settings {
}
