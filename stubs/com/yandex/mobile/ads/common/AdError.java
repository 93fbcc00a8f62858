// Stand-in for the ads SDK's report of an ad that could not be shown (the app reads nothing from it).
package com.yandex.mobile.ads.common;

public final class AdError {
}
