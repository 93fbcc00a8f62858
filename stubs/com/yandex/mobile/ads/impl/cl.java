// Stand-in for the ads SDK's progress source: cl.a_2 receives three progress values.
package com.yandex.mobile.ads.impl;

public final class cl {

    public interface a_2 {
        void a(long first, long second, long third);
    }
}
