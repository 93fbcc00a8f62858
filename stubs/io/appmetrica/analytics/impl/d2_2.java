// Stand-in for the analytics SDK's usage-stats reader (the target B2.c reads for; it holds nothing).
package io.appmetrica.analytics.impl;

public final class d2_2 {
}
