package androidx.activity;

import app.callhistory.NewsFragment;

/**
 * A posted task; type 7 reloads the news list.
 */
public final class b_2 implements Runnable {
    public final int type;
    public final Object target;

    public b_2(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 7:
                ((NewsFragment) this.target).loadNews();
                break;
        }
    }
}
