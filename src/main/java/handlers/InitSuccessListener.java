/*
 * Volley JSON success callback for the init request on MainActivity. It always hides the init
 * progress bar, reports a non-200 code with a retry snackbar, and then shows the server's optional
 * dialog whatever the code was. Both can happen for the same reply.
 */
package handlers;

import android.view.View;

import app.handlers.MainRetryClickListener;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;
import com.miravel.whocalled.MainActivity;
import com.miravel.whocalled.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Init reply, type 0: {"code":200} or another code, optionally with
 * "dialog":{"title","ok","close","url"}, which is shown through showClearJournalDialog.
 */
public final class InitSuccessListener implements Response.Listener<JSONObject> {
    public final int type;
    public final MainActivity activity;

    public InitSuccessListener(int type, MainActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (this.type) {
            case 0:
                activity.findViewById(R.id.am_progress_init).setVisibility(View.GONE);
                // optInt gives 0 when "code" is missing or not a number, so such a reply counts as
                // an error.
                if (response.optInt("code") != 200) {
                    // Same snackbar as a failed request; its OK starts the registration over.
                    Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.am_searchBtn), activity.getString(R.string.server_error), 20000);
                    snackbar.setTextColor(activity.getColor(R.color.white));
                    snackbar.setBackgroundTint(activity.getColor(R.color.red));
                    snackbar.setActionTextColor(activity.getColor(R.color.gold));
                    snackbar.setAction(activity.getString(R.string.btn_ok), new MainRetryClickListener(activity));
                    snackbar.show();
                }
                // Checked even after an error code; a missing "dialog", or one that is not an
                // object, gives null and no dialog.
                JSONObject dialog = response.optJSONObject("dialog");
                if (dialog != null) {
                    try {
                        // All four keys must be present, and getString converts non-string values;
                        // if any key is missing, the dialog is skipped silently.
                        activity.showClearJournalDialog(dialog.getString("title"), dialog.getString("ok"), dialog.getString("close"), dialog.getString("url"));
                    } catch (JSONException e) {
                    }
                }
                break;
        }
    }
}
