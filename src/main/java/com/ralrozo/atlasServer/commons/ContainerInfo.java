/*
 * Names the host platform as confluence and reads its running version number from GeneralUtil.
 */
package com.ralrozo.atlasServer.commons;

import com.atlassian.confluence.util.GeneralUtil;

import javax.annotation.Nonnull;

public final class ContainerInfo {

    public static final String NAME = "confluence";

    @Nonnull
    public static String getVersion() {
        return GeneralUtil.getVersionNumber();
    }
}
