/*
 * Closes non-null closeables and drops any IOException.
 */
package com.lidroid.xutils.util;

import java.io.Closeable;
import java.io.IOException;

/** Stand-in for xUtils 2's IOUtils. */
public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
