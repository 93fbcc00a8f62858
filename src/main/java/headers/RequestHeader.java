/*
 * Builds the header value on every call from ANDROID_ID and the "token" string in the "config"
 * preferences.
 */
package headers;

import android.content.Context;

import identity.DeviceIdProvider;

/**
 * The "Request" header of the signed requests: the device id and the stored push token, as
 * "id:token".
 */
public final class RequestHeader {
    public static String create(Context context) {
        // With no stored token this is empty, so the value ends with the colon.
        String token = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", "");
        return DeviceIdProvider.getDeviceId(context) + ":" + token;
    }
}
