/*
 * A Runnable that switches on its type code and casts the untyped target to match: code 1 needs a
 * CallHistoryFragment, code 4 an OperationQueue, and any other code does nothing. A target of the
 * wrong class throws ClassCastException when the task runs.
 */
package app.handlers;

import android.view.View;

import app.adapters.HistoryAdapter;
import app.callhistory.CallHistoryFragment;

import messaging.OperationQueue;

/**
 * A posted task whose work depends on the type code: 1 fills the history list, 4 saves the
 * topics queue.
 */
public final class PostedTask implements Runnable {
    public final int type;
    public final Object target;

    public PostedTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 1:
                CallHistoryFragment fragment = (CallHistoryFragment) this.target;
                // Each run queries again and replaces the adapter, because HistoryAdapter does not
                // observe its cursor. requireContext throws if the fragment is no longer attached.
                fragment.adapter = new HistoryAdapter(fragment.requireContext(), CallHistoryFragment.queryHistory());
                fragment.listView.setAdapter(fragment.adapter);
                // The empty image shows only while there are no rows.
                fragment.emptyImage.setVisibility(fragment.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                break;
            case 4:
                ((OperationQueue) this.target).persist();
                break;
        }
    }
}
