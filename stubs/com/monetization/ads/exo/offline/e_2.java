// Stand-in for the ads SDK's offline-media progress holder: keeps the last three progress values it was given.
package com.monetization.ads.exo.offline;

public final class e_2 {
    public long first;
    public long second;
    public long third;

    public static void a(e_2 target, long first, long second, long third) {
        target.first = first;
        target.second = second;
        target.third = third;
    }
}
