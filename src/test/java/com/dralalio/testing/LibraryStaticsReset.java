/*
 * Every member is reached by name through reflection, so this test code needs no compile-time
 * access to them. The Parse queue field is cleared first, then destroy() runs, then FileProvider's
 * map of roots is emptied. If a lookup or call fails, setup stops with an exception instead of
 * leaving the next test with stale state.
 */
package com.dralalio.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Each test starts the app anew (a new Application in a new data folder), but some libraries keep
 * what they set up in statics that outlive the test. Before the next Application is created this
 * drops them, as a new process would: the Parse SDK's setup and signed-in user (a second
 * Parse.initialize throws) through its own Parse.destroy(), and FileProvider's cached roots
 * (which would still point into the last test's folders).
 */
public class LibraryStaticsReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> parse = Class.forName("com.parse.Parse");
            // The old app's offline queue is left alone: its shutdown fails once the app is gone.
            staticField(parse, "eventuallyQueue").set(null, null);
            Method destroy = parse.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
            ((Map<?, ?>) staticField(Class.forName("android.support.v4.content.FileProvider"), "sCache")
                    .get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // InvocationTargetException is also a ReflectiveOperationException, so an exception
            // thrown inside Parse's destroy() is wrapped here too.
            throw new IllegalStateException(e);
        }
    }

    /**
     * getDeclaredField searches only the given class, not its superclasses.
     */
    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
