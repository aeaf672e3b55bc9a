package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime, which no registry here serves: the app only uses it to
 * print a stack trace.
 */
public class ThrowableExtension {
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
