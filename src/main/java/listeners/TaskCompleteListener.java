/*
 * Play services completion callback that switches on a type code; type 1 needs a
 * SharedPreferences.Editor as its target.
 */
package listeners;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Type 1: the review flow finished, so "review" is set and the prompt is not shown again.
 */
public final class TaskCompleteListener implements OnCompleteListener {
    public final int type;
    public final Object target;

    public TaskCompleteListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.type) {
            case 1:
                ((SharedPreferences.Editor) this.target).putBoolean("review", true).apply();
                break;
        }
    }
}
