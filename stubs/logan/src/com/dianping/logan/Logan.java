// Stand-in for Logan (com.dianping.logan, not served): only the members this project calls.
package com.dianping.logan;

import java.io.File;

/**
 * Creates the config's cache and log directories. Nothing in the project writes logs through
 * Logan, so there is no writer here.
 */
public class Logan {

    private Logan() {
    }

    public static void init(LoganConfig loganConfig) {
        if (loganConfig == null || loganConfig.cachePath == null || loganConfig.path == null) {
            throw new IllegalArgumentException("LoganConfig needs a cache path and a path");
        }
        new File(loganConfig.cachePath).mkdirs();
        new File(loganConfig.path).mkdirs();
    }

    public static void setDebug(boolean isDebug) {
    }
}
