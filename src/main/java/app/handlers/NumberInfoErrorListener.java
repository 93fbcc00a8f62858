/*
 * Volley error callback for a number lookup started from NumberActivity. It keeps that lookup's
 * phone and flag, so the snackbar's action can start the same lookup again through
 * NumberActionClickListener.
 */
package app.handlers;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.miravel.whocalled.NumberActivity;
import com.miravel.whocalled.R;

/**
 * The lookup request failed: the progress bar hides and OK repeats the lookup.
 */
public final class NumberInfoErrorListener implements Response.ErrorListener {
    public final NumberActivity activity;
    public final int flag;
    public final String phone;

    public NumberInfoErrorListener(NumberActivity activity, int flag, String phone) {
        this.activity = activity;
        this.flag = flag;
        this.phone = phone;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.findViewById(R.id.an_progress).setVisibility(View.GONE);
        // A positive Snackbar duration is taken as milliseconds, so this stays for 20 seconds. The
        // title view is only the anchor the snackbar uses to find the layout.
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.an_title), activity.getString(R.string.server_error), 20000);
        snackbar.setTextColor(activity.getColor(R.color.white));
        snackbar.setBackgroundTint(activity.getColor(R.color.red));
        snackbar.setActionTextColor(activity.getColor(R.color.gold));
        // The argument order here differs from this class's constructor: phone comes before flag.
        snackbar.setAction(activity.getString(R.string.btn_ok), new NumberActionClickListener(activity, phone, flag));
        snackbar.show();
    }
}
