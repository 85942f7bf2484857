package manager;

import android.content.Context;

/** Keeps the context the engines are created with, until the Application ends. */
public class EngineHolder {
    private static final EngineHolder INSTANCE = new EngineHolder();

    public Context context;

    public static EngineHolder getInstance() {
        return INSTANCE;
    }

    public void release() {
        context = null;
    }
}
