// Stand-in for the ads SDK's report of an ad impression (the app reads nothing from it).
package com.yandex.mobile.ads.common;

public final class ImpressionData {
}
