/*
 * Click listener that repeats a number lookup by calling requestNumberInfo on NumberActivity with
 * the type and number it was built with.
 */
package app.handlers;

import android.view.View;

import com.miravel.whocalled.NumberActivity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public final class RetryClickListener implements View.OnClickListener {
    public final NumberActivity activity;
    public final String number;
    public final int type;

    public RetryClickListener(NumberActivity activity, String number, int type) {
        this.activity = activity;
        this.number = number;
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        try {
            NumberActivity activity = this.activity;
            String number = this.number;
            int type = this.type;
            activity.requestNumberInfo(type, number);
        } catch (UnsupportedEncodingException e) {
            // onClick cannot declare checked exceptions, so the encoding and hashing exceptions
            // from requestNumberInfo are rethrown unchecked, and such a failure ends the click
            // with an exception rather than being hidden.
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
