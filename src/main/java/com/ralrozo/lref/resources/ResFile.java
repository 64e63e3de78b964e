/*
 * Wraps one relative path per instance, and getCloudRelativePath prefixes it with "static/". The
 * constants build library paths from version strings, so changing a version changes every path
 * that uses it.
 */
package com.ralrozo.lref.resources;

import javax.annotation.Nonnull;

public class ResFile implements LrefRes {
    // JS libs
    private static final String JQUERY_VERSION        = "3.7.1";

    // CSS/JS libs
    public static final String  AUI_VERSION           = "10.0.3";
    private static final String BOX_CONTENT_PREVIEW_VERSION = "2.106.0";

    // JS libs
    public static LrefRes JQUERY_MIN_JS      = new ResFile("libs/jquery/" + JQUERY_VERSION + "/jquery.min.js");
    /**
     * AUI_VERSION is shared by the JS and CSS constants, so both point to the same release folder.
     */
    public static LrefRes AUI_PROTOTYPING_JS = new ResFile("libs/aui/" + AUI_VERSION + "/aui-prototyping.js");

    // CSS/JS libs
    public static LrefRes AUI_PROTOTYPING_CSS    = new ResFile("libs/aui/" + AUI_VERSION + "/aui-prototyping.css");
    /**
     * The preview CSS and JS share BOX_CONTENT_PREVIEW_VERSION and the en-US folder.
     */
    public static LrefRes BOX_CONTENT_PREVIEW_CSS    = new ResFile("libs/box-content-preview/" + BOX_CONTENT_PREVIEW_VERSION + "/en-US/preview.css");
    public static LrefRes BOX_CONTENT_PREVIEW_JS     = new ResFile("libs/box-content-preview/" + BOX_CONTENT_PREVIEW_VERSION + "/en-US/preview.js");

    @Nonnull
    private final String relativePath;

    public ResFile(@Nonnull final String relativePath) {
        this.relativePath = relativePath;
    }

    @Override
    @Nonnull
    public String getRelativePath() {
        return relativePath;
    }

    @Override
    @Nonnull
    public String getCloudRelativePath() {
        // libs/aui/10.0.3/aui-prototyping.js becomes static/libs/aui/10.0.3/aui-prototyping.js.
        return "static/" + relativePath;
    }
}
