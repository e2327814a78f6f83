/*
 * Hooks Robolectric's lifecycle so that onSetupApplicationState runs before each test's
 * Application exists and resets static fields by reflection. Two public helpers do the work:
 * setStatic overwrites a static field, and clearStatic empties a static Map in place. AppTest
 * reuses both helpers for its own per-test resets. ARouter's flags and context are reset first,
 * then its Warehouse tables, then the app's singletons.
 */
package com.nornevel.xingfuhunlian.robolectric;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric makes a new Application for every test, but ARouter keeps its state in static
 * fields that outlive it: after the first test, {@code ARouter.init(app)} does nothing
 * ({@code hasInit} is still true) and ARouter keeps starting activities from the first test's,
 * now dead, Application. Before each test's Application is created, this plugin puts ARouter
 * back into its never-initialised state, so that the app's own {@code ARouter.init(this)} in
 * {@code Application.onCreate} runs for real in every test. The same goes for the other
 * process-wide singletons the app keeps (EventBus's default bus with the subscribers of earlier
 * tests' activities, the activity stack, the reused toast, the centre-info cache, the SMS countdowns): each test
 * starts as a fresh process would.
 *
 * <p>Registered in {@code src/test/resources/META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin}.
 */
public class ARouterResetPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // A missing class on any of these lines lands in the first catch, so the resets stop at
        // that point without error.
        try {
            setStatic("com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
            // The facade and _ARouter each hold a hasInit flag, and both are set back to false.
            setStatic("com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
            setStatic("com.alibaba.android.arouter.launcher._ARouter", "mContext", null);
            setStatic("com.alibaba.android.arouter.launcher._ARouter", "interceptorService", null);
            // The method is invoked with a null receiver, so it must be static; setAccessible lets
            // it be called whatever its visibility, and it empties the tables the previous init
            // filled.
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            setStatic("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
            setStatic("com.prinelio.base_code.helper.AppManager", "instance", null);
            setStatic("com.prinelio.base_code.utils.CommonUtil", "toast", null);
            setStatic("com.prinelio.base_code.utils.CenterInfoManager", "centerInfo", null);
            // endTimes is emptied rather than set to null, so the same map instance stays in use.
            clearStatic("com.prinelio.base_code.utils.TimerUtil", "endTimes");
        } catch (ClassNotFoundException e) {
            // ARouter not on the class path: nothing to reset
        } catch (ReflectiveOperationException e) {
            // Any other reflective failure, such as a renamed field, stops the run instead of
            // letting tests share old state.
            throw new IllegalStateException("cannot reset ARouter between tests", e);
        }
    }

    /**
     * The field must be a static Map, read with a null receiver and cleared in place; a field of
     * any other type throws ClassCastException, and a null value throws NullPointerException.
     */
    public static void clearStatic(String className, String field) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
    }

    /**
     * Writes with a null receiver, so the field must be static; a primitive such as hasInit takes
     * a boxed Boolean, which reflection unboxes, and a static final field makes set() throw
     * IllegalAccessException.
     */
    public static void setStatic(String className, String field, Object value) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
