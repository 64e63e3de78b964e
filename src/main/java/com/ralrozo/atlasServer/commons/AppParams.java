/*
 * Fixed identifiers shared across the add-on: version, add-on key, bundle and provider ids and
 * names, and the DSN that Commons hands to LrefCommonUtils.getLref.
 */
package com.ralrozo.atlasServer.commons;

public final class AppParams {

    public static final String ADDON_VERSION = "174";

    public static final String ADDON_KEY = "com.ralrozo.lref.confluence-box";

    public static final String BUNDLE_ID = "box-confluence";

    public static final String BUNDLE_NAME = "Box for Confluence";

    public static final String PROVIDER_ID = "box";

    public static final String PROVIDER_PRESENTABLE_ID = "box";

    // Sentry DSN
    public static final String SENTRY_DSN = "<SENTRY_DSN>";

    private AppParams() {
    }
}
