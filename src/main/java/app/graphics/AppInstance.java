/*
 * Holds a DefaultHelper created with each AppInstance, and getInstance hands out one shared
 * instance for the process.
 */
package app.graphics;

import base.SingletonBase;

public final class AppInstance extends SingletonBase {
	public static volatile AppInstance instance;

	public final DefaultHelper helper;

	public AppInstance() {
		helper = new DefaultHelper();
	}

	// Lazily creates the shared instance with double-checked locking
	public static AppInstance getInstance() {
		// The volatile field lets this unlocked read see a fully built instance once one is
		// published.
		if (null != instance) {
			return instance;
		}
		synchronized (AppInstance.class) {
			if (instance == null) {
				instance = new AppInstance();
			}
		}
		return instance;
	}
}
