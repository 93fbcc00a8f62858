// Stand-in for the push SDK's service link: its connection state.
package messaging;

public final class ServiceLink {
    public static int state;
}
