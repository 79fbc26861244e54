/*
 * Replaces a step's failure with an Error whose message is the original class name and message,
 * with no cause attached. Its stack trace keeps only frames whose class is outside the
 * filteredPackages prefixes.
 */
package org.drasavex.integration.junit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reports a failed step with the original error's type and message, and its stack trace without
 * the frames of the filtered packages.
 */
public class SmartError extends Error {
    /**
     * Public and mutable, so callers may add prefixes; it is read on every construction.
     */
    public static List<String> filteredPackages = new ArrayList<String>(Arrays.asList("org.junit",
            "junit", "java.lang.reflect", "sun.reflect", "jdk.internal.reflect"));

    public SmartError(Throwable original) {
        super(original.getClass().getName() + ": " + original.getMessage());
        List<StackTraceElement> frames = new ArrayList<StackTraceElement>();
        for (StackTraceElement frame : original.getStackTrace()) {
            if (!isFiltered(frame.getClassName())) {
                frames.add(frame);
            }
        }
        setStackTrace(frames.toArray(new StackTraceElement[0]));
    }

    private static boolean isFiltered(String className) {
        for (String filteredPackage : filteredPackages) {
            // The appended dot makes "junit" match "junit.framework.Assert" but not "junitx.Foo".
            if (className.startsWith(filteredPackage + ".")) {
                return true;
            }
        }
        return false;
    }
}
