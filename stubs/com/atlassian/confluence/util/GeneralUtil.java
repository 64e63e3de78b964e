// Stand-in for the host's API: the version of the stand-in host.
package com.atlassian.confluence.util;

public final class GeneralUtil {

    private GeneralUtil() {
    }

    public static String getVersionNumber() {
        // Fixed text here, while Confluence returns its actual version number.
        return "stand-in";
    }
}
