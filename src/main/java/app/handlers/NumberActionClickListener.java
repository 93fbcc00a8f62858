/*
 * Click listener that asks the number screen for information about the stored phone number,
 * passing the mode fixed at construction. Each click sends a fresh request with the same
 * arguments.
 */
package app.handlers;

import android.view.View;

import com.miravel.whocalled.NumberActivity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public final class NumberActionClickListener implements View.OnClickListener {
    public final NumberActivity activity;
    public final int mode;
    public final String phoneNumber;

    public NumberActionClickListener(NumberActivity numberActivity, String phoneNumber, int mode) {
        this.activity = numberActivity;
        this.phoneNumber = phoneNumber;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        try {
            NumberActivity numberActivity = this.activity;
            String number = this.phoneNumber;
            int requestMode = this.mode;
            numberActivity.requestNumberInfo(requestMode, number);
        } catch (UnsupportedEncodingException e) {
            // onClick cannot declare checked exceptions, so encoding and hash algorithm failures
            // from requestNumberInfo come back wrapped in RuntimeException.
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
