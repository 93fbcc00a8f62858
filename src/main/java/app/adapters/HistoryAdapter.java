/*
 * Binds each row of a history cursor to a history_item view. Columns are looked up by name, so a
 * cursor without one of them makes getColumnIndexOrThrow throw IllegalArgumentException.
 * CursorAdapter calls newView only when it has no recycled view and calls bindView for every row,
 * so everything a row shows, including its delete listener, is set again in bindView.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miravel.whocalled.R;

/**
 * History rows: number, tags, region, operator and the level icon, or the avatar when one was
 * saved. The delete control sends the app's own removeItem broadcast with the row's _id.
 */
public final class HistoryAdapter extends CursorAdapter {
    public HistoryAdapter(Context context, Cursor cursor) {
        // Flags 0 means the adapter neither requeries nor observes the cursor, so showing changes
        // needs a new cursor or a new adapter.
        super(context, cursor, 0);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself; the parent is passed
        // only so the root's layout params resolve.
        return LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.hi_number)).setText(cursor.getString(cursor.getColumnIndexOrThrow("number")));
        ((TextView) view.findViewById(R.id.hi_tags)).setText(cursor.getString(cursor.getColumnIndexOrThrow("tags")));
        ((TextView) view.findViewById(R.id.hi_region)).setText(cursor.getString(cursor.getColumnIndexOrThrow("region")));
        ((TextView) view.findViewById(R.id.hi_operator)).setText(cursor.getString(cursor.getColumnIndexOrThrow("oss")));
        ImageView avatar = view.findViewById(R.id.hi_avatar);
        // Level 1 is positive, 2 negative, any other the plain subscriber, as on the lookup screen.
        int level = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        // The icon is set on every bind, so a recycled view that showed another row's avatar is
        // reset when this row has none.
        avatar.setImageResource(level == 1 ? R.drawable.ic_positive : level == 2 ? R.drawable.ic_negative : R.drawable.ic_abonent);
        String url = cursor.getString(cursor.getColumnIndexOrThrow("avatar"));
        // A null or empty value keeps the level icon; otherwise Glide loads the image
        // asynchronously and replaces the icon when it arrives.
        if (url != null && !url.isEmpty()) {
            Glide.with(context).load(url).into(avatar);
        }
        // Read now, not inside the lambda, because by the time of the tap the cursor has moved on
        // to other rows.
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        // setPackage limits delivery to receivers in this app; the receiver gets the id as the int
        // extra "key".
        view.findViewById(R.id.hi_delete).setOnClickListener(v -> context.sendBroadcast(
                new Intent(context.getPackageName() + ":removeItem").setPackage(context.getPackageName()).putExtra("key", id)));
    }
}
