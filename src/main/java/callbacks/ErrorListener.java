/*
 * Volley error callback that switches on a type code and casts its target to match; only type 2,
 * which needs a PolicyActivity, does anything.
 */
package callbacks;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miravel.whocalled.PolicyActivity;

/**
 * Type 2: the start config failed; Continue is enabled and the progress bar hidden, as after a
 * reply.
 */
public final class ErrorListener implements Response.ErrorListener {
    public final int type;
    public final Object target;

    public ErrorListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (this.type) {
            case 2:
                PolicyActivity activity = (PolicyActivity) this.target;
                // The button is enabled again so the user is not stuck behind a disabled control;
                // the error itself is never shown.
                activity.continueButton.setEnabled(true);
                activity.progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
