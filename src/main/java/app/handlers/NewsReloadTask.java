/*
 * A Runnable with a type code and an untyped target; run casts the target according to the code,
 * so code 7 needs a NewsFragment. Any other code does nothing.
 */
package app.handlers;

import app.callhistory.NewsFragment;

/**
 * A posted task; type 7 reloads the news list.
 */
public final class NewsReloadTask implements Runnable {
    public final int type;
    public final Object target;

    public NewsReloadTask(int type, Object target) {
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
