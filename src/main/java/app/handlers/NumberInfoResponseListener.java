/*
 * Turns the JSON reply of a number lookup into the NumberActivity screen. On code 200 it fills
 * location, operator, address, description, a rating icon and colour, the avatar, tag chips and a
 * comment list, then records the number in the call history database. Other codes and caught
 * exceptions show a red Snackbar whose button starts another attempt through a different listener.
 * The phone, preferences and type given at construction are passed on to those listeners and to
 * the history insert.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callhistory.HistoryDao;
import app.callhistory.HistoryDatabaseHelper;
import app.callhistory.TagAdapter;
import app.callhistory.TagData;

import com.miravel.whocalled.NumberActivity;
import com.miravel.whocalled.R;
import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import com.android.volley.Response;

/**
 * Raw Response.Listener, so onResponse casts its argument to JSONObject itself.
 */
public final class NumberInfoResponseListener implements Response.Listener {
    public final NumberActivity activity;
    public final String phone;
    public final SharedPreferences prefs;
    /**
     * Lookup type, passed unchanged to whichever retry listener is attached to an error Snackbar.
     */
    public final int type;

    public NumberInfoResponseListener(NumberActivity activity, String phone, SharedPreferences prefs, int type) {
        this.activity = activity;
        this.phone = phone;
        this.prefs = prefs;
        this.type = type;
    }

    @Override // Response.Listener
    public final void onResponse(Object obj) {
        final String phone = this.phone;
        final SharedPreferences prefs = this.prefs;
        final int type = this.type;
        JSONObject response = (JSONObject) obj;
        final NumberActivity activity = this.activity;
        // The spinner is hidden before any branch, so it disappears whether the lookup succeeds,
        // reports an error code, or throws later.
        activity.findViewById(R.id.an_progress).setVisibility(View.GONE);
        try {
            // Any missing key or wrong type read below throws JSONException, which the catch turns
            // into the internal-error Snackbar.
            if (response.getInt("code") == 200) {
                ((LoaderTextView) activity.findViewById(R.id.an_location)).setText(response.getJSONObject("info").getString("location"));
                ((LoaderTextView) activity.findViewById(R.id.an_operator)).setText(response.getJSONObject("info").getString("operator"));
                String avKey = "av";
                if (response.has("user_images") && response.getJSONArray("user_images").length() > 0) {
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < response.getJSONArray("user_images").length(); i++) {
                        images.add(response.getJSONArray("user_images").getString(i));
                    }
                }
                ShapeableImageView av = (ShapeableImageView) activity.findViewById(R.id.an_avatar);
                // Without an "address" key the field is hidden. "description", by contrast, must
                // be present, since an absent key throws.
                if (response.getJSONObject("info").has("address")) {
                    ((LoaderTextView) activity.findViewById(R.id.an_address)).setText(response.getJSONObject("info").getString("address"));
                } else {
                    activity.findViewById(R.id.an_address).setVisibility(View.GONE);
                }
                // An empty description hides the view. Otherwise the label text "Отзывы:" is
                // stripped and a trailing space appended, e.g. "Отзывы: good" becomes " good ".
                if (!response.getJSONObject("info").getString("description").isEmpty()) {
                    ((LoaderTextView) activity.findViewById(R.id.an_description)).setText(response.getJSONObject("info").getString("description").replace("Отзывы:", "") + " ");
                } else {
                    activity.findViewById(R.id.an_description).setVisibility(View.GONE);
                }
                // Level picks the icon and colours. 1 gives a green description and the positive
                // icon, 2 a red description with white text and the negative icon, and any other
                // value, e.g. 0 or 3, only the neutral icon.
                int level = response.getJSONObject("info").getInt("level");
                if (level == 1) {
                    ((LoaderTextView) activity.findViewById(R.id.an_description)).setBackgroundColor(activity.getColor(R.color.green_ligth));
                    av.setImageDrawable(ContextCompat.getDrawable(activity.activity, R.drawable.ic_positive));
                } else if (level != 2) {
                    av.setImageDrawable(ContextCompat.getDrawable(activity.activity, R.drawable.ic_abonent));
                } else {
                    ((LoaderTextView) activity.findViewById(R.id.an_description)).setBackgroundColor(activity.getColor(R.color.red));
                    ((LoaderTextView) activity.findViewById(R.id.an_description)).setTextColor(activity.getColor(R.color.white));
                    av.setImageDrawable(ContextCompat.getDrawable(activity.activity, R.drawable.ic_negative));
                }
                // The image loaded here replaces the level icon set above, and only then is a tap
                // listener attached. Without "av" the level icon stays and no tap listener is set
                // here.
                if (response.getJSONObject("info").has(avKey)) {
                    com.bumptech.glide.Glide.with(activity.activity).load(response.getJSONObject("info").getString(avKey)).into(av);
                    av.setOnClickListener(new AvatarClickListener(activity, response));
                }
                // Shown in every 200 case, with either the level icon or the loaded image.
                av.setVisibility(View.VISIBLE);
                ArrayList<String> tags = new ArrayList<>();
                // With tags, the placeholder text view is hidden and each tag becomes a chip
                // prefixed with "#", e.g. "spam" shows as "#spam". The raw names are also kept for
                // the history record.
                if (response.getJSONArray("tags").length() != 0) {
                    activity.findViewById(R.id.an_tags).setVisibility(View.GONE);
                    ViewGroup chipGroup = (ChipGroup) activity.findViewById(R.id.an_tags_chip_group);
                    int i = 0;
                    while (i <= response.getJSONArray("tags").length() - 1) {
                        TextView chip = new Chip(activity, null);
                        chip.setText("#" + response.getJSONArray("tags").getString(i));
                        tags.add(response.getJSONArray("tags").getString(i));
                        chipGroup.addView(chip);
                        i++;
                    }
                } else {
                    ((LoaderTextView) activity.findViewById(R.id.an_tags)).setText(activity.getString(R.string.an_tags_not_found));
                }
                // Comments become list rows prefixed with " - ", e.g. "rude caller" becomes " -
                // rude caller", shown through TagAdapter in a vertical RecyclerView. With none,
                // the reviews view shows a not-found message instead.
                if (response.getJSONArray("comments").length() != 0) {
                    activity.findViewById(R.id.an_reviews).setVisibility(View.GONE);
                    final RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.an_list_reviews);
                    final ArrayList<TagData> comments = new ArrayList<>();
                    for (int i = 0; i <= response.getJSONArray("comments").length() - 1; i++) {
                        StringBuilder sb = new StringBuilder();
                        String comment = sb.append(" - ").append(response.getJSONArray("comments").getString(i)).toString();
                        comments.add(new TagData(comment));
                    }
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    TagAdapter tagAdapter = new TagAdapter(comments);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(tagAdapter);
                } else {
                    ((LoaderTextView) activity.findViewById(R.id.an_reviews)).setText(activity.getString(R.string.an_review_not_found));
                }
                NumberActivity context = activity.activity;
                HistoryDao historyDao = new HistoryDao(context);
                historyDao.database = (historyDao.dbHelper = new HistoryDatabaseHelper(context)).getWritableDatabase();
                // A number already in history is never inserted again, and saving is on unless the
                // "save_journal" preference is false.
                if (!historyDao.hasNumber(phone) && prefs.getBoolean("save_journal", true)) {
                    // Tags are stored joined by ", ", e.g. ["spam","ads"] gives "spam, ads", or ""
                    // when there are none. A missing avatar is stored as an empty string.
                    historyDao.insertHistory(phone, String.join(", ", tags), response.getJSONObject("info").getString("location"), response.getJSONObject("info").has("av") ? response.getJSONObject("info").getString("av") : "", response.getJSONObject("info").getInt("level"), response.getJSONObject("info").getString("operator"));
                }
                // The helper is closed after the check and insert, whether or not a row was
                // written.
                historyDao.dbHelper.close();
            } else if (response.getInt("code") == 405) {
                // A positive duration is taken as milliseconds, so this Snackbar stays about 20
                // seconds unless dismissed.
                Snackbar snackbar = Snackbar.make((TextView) activity.findViewById(R.id.an_title), activity.getString(R.string.ma_error_internal_error), 20000);
                snackbar.setTextColor(activity.getColor(R.color.white));
                snackbar.setBackgroundTint(activity.getColor(R.color.red));
                snackbar.setActionTextColor(activity.getColor(R.color.gold));
                // Code 405 offers a button that repeats the same request through
                // RetryClickListener.
                snackbar.setAction(activity.getString(R.string.btn_ok), new RetryClickListener(activity, phone, type));
                snackbar.show();
            } else if (response.getInt("code") == 900) {
                // Code 900 asks the user to update the app, with the button handled by
                // AppUpdateClickListener.
                Snackbar snackbar = Snackbar.make((TextView) activity.findViewById(R.id.an_title), activity.getString(R.string.app_update), 20000);
                snackbar.setTextColor(activity.getColor(R.color.white));
                snackbar.setBackgroundTint(activity.getColor(R.color.red));
                snackbar.setActionTextColor(activity.getColor(R.color.gold));
                snackbar.setAction(activity.getString(R.string.btn_ok), new AppUpdateClickListener(activity));
                snackbar.show();
            } else {
                // Any other code is shown as a number, e.g. 503 gives "Код ошибки: 503", and is
                // retried through NumberLookupClickListener.
                Snackbar snackbar = Snackbar.make((TextView) activity.findViewById(R.id.an_title), "Код ошибки: " + String.valueOf(response.getInt("code")), 20000);
                snackbar.setTextColor(activity.getColor(R.color.white));
                snackbar.setBackgroundTint(activity.getColor(R.color.red));
                snackbar.setActionTextColor(activity.getColor(R.color.gold));
                snackbar.setAction(activity.getString(R.string.btn_ok), new NumberLookupClickListener(activity, phone, type));
                snackbar.show();
            }
        } catch (Exception e) {
            // Exceptions thrown inside the try land here; the spinner is hidden again and
            // NumberSearchClickListener handles the button.
            activity.findViewById(R.id.an_progress).setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make((TextView) activity.findViewById(R.id.an_title), activity.getString(R.string.ma_error_internal_error), 20000);
            snackbar.setTextColor(activity.getColor(R.color.white));
            snackbar.setBackgroundTint(activity.getColor(R.color.red));
            snackbar.setActionTextColor(activity.getColor(R.color.gold));
            snackbar.setAction(activity.getString(R.string.btn_ok), new NumberSearchClickListener(activity, phone, type));
            snackbar.show();
        }
    }
}
