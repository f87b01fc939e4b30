/*
 * Keeps one Android Context in a lazily created singleton: init stores the context it is given,
 * and the static get returns it, or null until init has run.
 */
package gob.agc.clases;

import android.content.Context;

public class ApplicationContext {

    private static ApplicationContext instance;
    private Context appContext;

    private ApplicationContext() {
    }

    public void init(Context context) {
        // Only the first non-null context is kept; later calls are ignored, and a null argument
        // leaves the field empty for a later call to fill.
        if (appContext == null) {
            appContext = context;
        }
    }

    private Context getContext() {
        return appContext;
    }

    public static Context get() {
        return ApplicationContext.getInstance().getContext();
    }

    public static ApplicationContext getInstance() {

        if (instance == null) {
            instance = new ApplicationContext();
        }
        return instance;
    }
}
