/*
 * Shows the stored news in a RecyclerView. onViewCreated reports an analytics event and calls
 * loadNews, which copies each news row into a NewsItem map and attaches a new NewsAdapter with a
 * linear layout. onResume posts a NewsReloadTask with code 7.
 */
package app.callhistory;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miravel.whocalled.MainActivity;
import com.miravel.whocalled.R;

import app.adapters.NewsAdapter;
import app.handlers.NewsReloadTask;

import io.appmetrica.analytics.AppMetrica;

import java.util.ArrayList;

public class NewsFragment extends Fragment {
    public RecyclerView recyclerView;
    public NewsAdapter newsAdapter;
    public ArrayList<NewsItem> newsItems;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        AppMetrica.reportEvent("Открытие что нового");
        this.recyclerView = rootView.findViewById(R.id.fn_list);
        this.loadNews();
    }

    public void loadNews() {
        HistoryDao dbManager = MainActivity.dbManager;
        String[] columns = {"_id", "date", "title", "text", "status"};
        // Unlike HistoryDao.queryNews, this reads every row whatever its status, newest first.
        Cursor cursor = dbManager.database.query("news", columns, null, null, null, null, "_id DESC");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // 初始化
        this.newsItems = new ArrayList();
        // moveToFirst returns false on an empty table, which leaves the list empty and the adapter
        // with nothing to show.
        if (cursor.moveToFirst()) {
            do {
                // list items
                newsItems.add(new NewsItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Each call builds a new list, adapter and layout manager, so calling loadNews again
        // replaces the whole display.
        newsAdapter = new NewsAdapter(requireContext(), this.newsItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        this.recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(newsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs the reload task later on the current thread's looper.
            new Handler().post(new NewsReloadTask(7, this));
        } catch (Exception e) {
            
        }
    }
}
