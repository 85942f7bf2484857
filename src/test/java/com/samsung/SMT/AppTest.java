package com.samsung.SMT;

import android.app.Application;

import com.samsung.SMT.mgr.LanguageMgr;
import com.samsung.SMT.util.CHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

import manager.EngineManager;
import manager.PackageCheck;
import service.TtsRegistry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests. On a device the app's singletons live as long as its process, which has one
 * Application; here each test has an Application of its own in one process. Where the singletons
 * are still bound to an earlier test's Application, they forget it and this test's Application
 * starts again, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (TtsRegistry.getInstance().context != app) {
            forget();
            app.onCreate();
        }
    }

    /** Ends this test's process and starts it again, so what was installed meanwhile is there from its start. */
    static void restartApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.onTerminate();
        forget();
        app.onCreate();
    }

    private static void forget() throws Exception {
        clear(PackageCheck.getInstance(), "context");
        PackageCheck.getInstance().supportedModels = new HashMap<>();
        clear(TtsRegistry.getInstance(), "context");
        clear(TtsRegistry.getInstance(), "engineRegistry");
        clear(EngineManager.getInstance(), "context");
        EngineManager.getInstance().initialized = false;
        EngineManager.getInstance().langGroupMap.clear();
        clear(LanguageMgr.get(), "mContext");
        clear(CHelper.get(), "mContext");
    }

    private static void clear(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }
}
