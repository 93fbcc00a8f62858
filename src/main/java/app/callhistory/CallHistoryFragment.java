/*
 * Shows the call history list and keeps it in step with deletions. onResume registers
 * removeReceiver for the package-scoped ":removeItem" action and posts a PostedTask with code 1,
 * and onPause unregisters it. On a matching broadcast, the receiver reopens the shared
 * MainActivity.dbManager, deletes the history row whose _id is the int "key" extra, and swaps a
 * fresh queryHistory cursor into the adapter. Views are looked up in onViewCreated, after
 * onCreateView has inflated the layout.
 */
package app.callhistory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.miravel.whocalled.MainActivity;
import com.miravel.whocalled.R;

import app.adapters.HistoryAdapter;
import app.handlers.PostedTask;

public class CallHistoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public ListView listView;
    public ImageView emptyImage;
    public HistoryAdapter adapter;

    /**
     * Reads every history row through the shared MainActivity.dbManager, newest first by
     * descending _id, and returns the cursor already moved to its first row.
     */
    public static Cursor queryHistory() {
        HistoryDao dbManager = MainActivity.dbManager;
        String tn = "history";
        // Column order fixes the indices readers use: 0 _id, 1 number, 2 tags, 3 region, 4 avatar,
        // 5 type, 6 oss.
        String[] columns = {"_id", "number", "tags", "region", "avatar", "type", "oss"};
        Cursor cursor = dbManager.database.query(tn, columns, null, null, null, null, "_id DESC");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        this.listView = rootView.findViewById(R.id.chi_list);
        this.emptyImage = rootView.findViewById(R.id.am_content_empty_img);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checkhistory, container, false);
        return rootView;
    }

    public final BroadcastReceiver removeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Both the action and the "key" extra are required, so an intent without the extra
                // is ignored.
                if (intent.getAction().equals(requireContext().getPackageName()+":removeItem") && intent.hasExtra("key")) {
                    Context appContext = requireContext();
                    HistoryDao dao = new HistoryDao(appContext);
                    // Replaces the shared dbManager with a freshly opened writable database before
                    // the delete, closing the one it replaces.
                    MainActivity.dbManager.dbHelper.close();
                    MainActivity.dbManager = dao;
                    dao.database = (dao.dbHelper = new HistoryDatabaseHelper(appContext)).getWritableDatabase();
                    // The int extra is widened to long and concatenated into the where clause, so
                    // key 42 deletes the row matching "_id=42".
                    long extra = intent.getExtras().getInt("key");
                    MainActivity.dbManager.database.delete("history", "_id=" + extra, null);
                    // Requeries after the delete so the list drops the removed row.
                    CallHistoryFragment.this.adapter.changeCursor(queryHistory());
                    CallHistoryFragment.this.adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                
            }
        }
    };
    
    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume(); unregistering a receiver that was never
        // registered throws.
        requireContext().unregisterReceiver(removeReceiver);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the receiver gets an explicit not-exported flag, which limits delivery
            // to broadcasts from this app.
            requireContext().registerReceiver(removeReceiver, new IntentFilter(requireContext().getPackageName()+":removeItem"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(removeReceiver, new IntentFilter(requireContext().getPackageName()+":removeItem"));
        }
        try {
            // Runs the fill task later on the current thread's looper, after registration is done.
            new Handler().post(new PostedTask(1, this));
        } catch (Exception e) {
            
        }
    }
}
