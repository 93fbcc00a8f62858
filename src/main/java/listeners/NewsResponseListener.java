/*
 * Volley string callback that parses the news reply, writes each item through MainActivity's
 * static dbManager, and then refreshes the badge.
 */
package listeners;

import com.android.volley.Response;
import com.miravel.whocalled.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getNews reply, type 1: {"code":200,"news":[{"id","date","title","text"}...]}. Each item is
 * stored, then the News tab's badge is updated.
 */
public final class NewsResponseListener implements Response.Listener<String> {
    public final int type;

    public NewsResponseListener(int type) {
        this.type = type;
    }

    @Override
    public final void onResponse(String response) {
        switch (this.type) {
            case 1:
                try {
                    // The "code" field is never checked; malformed JSON or a missing "news" array
                    // throws JSONException, which is caught below.
                    JSONArray news = new JSONObject(response).getJSONArray("news");
                    for (int i = 0; i < news.length(); i++) {
                        JSONObject item = news.getJSONObject(i);
                        // A malformed item ends the loop, but the items already inserted stay
                        // stored.
                        MainActivity.dbManager.insertNews(item.getInt("id"), item.getString("date"), item.getString("title"), item.getString("text"));
                    }
                } catch (JSONException e) {
                }
                // This call is outside the try, so the badge refreshes even when parsing failed.
                MainActivity.updateBadgeCount();
                break;
        }
    }
}
