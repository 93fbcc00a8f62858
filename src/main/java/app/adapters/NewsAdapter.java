/*
 * Shows a list of NewsItem entries in a RecyclerView. onCreateViewHolder inflates news_item and
 * caches its three TextViews in a holder, and onBindViewHolder fills them from the item's "date",
 * "title" and "text" values. The list is held by reference, so a caller that changes it must
 * notify the adapter itself.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callhistory.NewsItem;

import com.miravel.whocalled.R;

import java.util.ArrayList;

/**
 * Shows each news item's date, title and text.
 */
public final class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    public final Context context;
    /**
     * This is the caller's list, not a copy; getItemCount reads its size on each call.
     */
    public final ArrayList<NewsItem> items;

    public NewsAdapter(Context context, ArrayList<NewsItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(context).inflate(R.layout.news_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        NewsItem item = items.get(position);
        // Each cast throws ClassCastException if the value under that key is not a String.
        holder.date.setText((String) item.get("date"));
        holder.title.setText((String) item.get("title"));
        holder.text.setText((String) item.get("text"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; the views are looked up
     * once here instead of on every bind.
     */
    public final class NewsViewHolder extends RecyclerView.ViewHolder {
        public final TextView date;
        public final TextView title;
        public final TextView text;

        public NewsViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.ni_date);
            title = itemView.findViewById(R.id.ni_title);
            text = itemView.findViewById(R.id.ni_text);
        }
    }
}
