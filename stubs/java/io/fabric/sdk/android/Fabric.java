// Stand-in for Fabric (not served by any registry): keeps the kits the app starts, one per class.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {
    private static final Map<Class<?>, Kit> kits = new HashMap<>();

    public static void with(Context context, Kit... kitList) {
        for (Kit kit : kitList) {
            kits.put(kit.getClass(), kit);
        }
    }

    public static <T extends Kit> T getKit(Class<T> kitClass) {
        // Null before with, while Fabric throws IllegalStateException.
        return kitClass.cast(kits.get(kitClass));
    }
}
