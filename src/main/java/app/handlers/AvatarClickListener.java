/*
 * Opens the full photo for a looked-up number when its avatar is tapped. The image address is read
 * from the stored response's "info" object at click time.
 */
package app.handlers;

import android.view.View;

import com.miravel.whocalled.NumberActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class AvatarClickListener implements View.OnClickListener {
    public final NumberActivity activity;
    public final JSONObject response;

    public AvatarClickListener(NumberActivity activity, JSONObject response) {
        this.activity = activity;
        this.response = response;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            // If "info" or "av" is missing, the JSONException is swallowed and the tap does
            // nothing.
            NumberActivity.showPhoto(this.activity, this.response.getJSONObject("info").getString("av"));
        } catch (JSONException e) {
        }
    }
}
