/*
 * Reads a public static field by name from the app's generated BuildConfig class, located by
 * reflection from the context's package name.
 */
package com.selririo.transitions;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Convenience methods for reading values declared in the app's generated BuildConfig class by reflection.
 */
public class BuildConfigUtils {


    /**
     * Returns the field's value, or null when the class or field is missing or not accessible;
     * these failures are printed, not thrown.
     */
    public static Object getBuildConfigValue(Context context, String fieldName) {

        Object value = null;
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            // Passing null to get reads a static field, since there is no instance to read from.
            value = clazz.getField(fieldName).get(null);
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NoSuchFieldException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return value;
    }

}
