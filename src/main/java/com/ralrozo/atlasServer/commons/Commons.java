/*
 * Static helpers shared by the servlet and the macros. Resource URLs join the add-on key with a
 * group suffix and ask the platform's WebResourceUrlProvider for a relative static URL. The same
 * provider's base URL decides dev mode, which feeds the settings object. The injectionCode pair
 * renders the placeholder element that macros embed.
 */
package com.ralrozo.atlasServer.commons;

import com.atlassian.sal.api.component.ComponentLocator;
import com.atlassian.webresource.api.UrlMode;
import com.atlassian.webresource.api.WebResourceUrlProvider;
import com.ralrozo.lref.LrefCommonUtils;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public final class Commons {

    private static final String CP_DEV_JIRA = "/jiralref";

    private static final String CP_DEV_CONFLUENCE = "/wikilref";

    /**
     * Relative URL for a file inside one web-resource group; e.g. jsResourceUrl("main.js") asks
     * for main.js under the add-on key plus ":js-resources".
     */
    @Nonnull
    private static String resourcesUrl(String fileName, @Nonnull String resourcesKey) {
        return getWebResourceUrlProvider().getStaticPluginResourceUrl(
                resourcesKey,
                fileName,
                UrlMode.RELATIVE
        );
    }

    @Nonnull
    private static String jsResourcesKey() {
        return AppParams.ADDON_KEY + ":js-resources";
    }

    @Nonnull
    public static String jsResourceUrl(String fileName) {
        return resourcesUrl(fileName, jsResourcesKey());
    }

    @Nonnull
    private static String libsResourcesKey() {
        return AppParams.ADDON_KEY + ":libs-resources";
    }

    @Nonnull
    public static String libsResourceUrl(String fileName) {
        return resourcesUrl(fileName, libsResourcesKey());
    }

    @Nonnull
    private static String imgResourcesKey() {
        return AppParams.ADDON_KEY + ":img-resources";
    }

    @Nonnull
    public static String imgResourceUrl(String fileName) {
        return resourcesUrl(fileName, imgResourcesKey());
    }

    /**
     * Reads the raw query string instead of the parsed parameters and URL-decodes the first pair
     * whose text starts with the name and "=". It returns null when there is no query string or no
     * match. E.g. name "id" in "id=a%20b&x=1" decodes "a%20b".
     */
    @Nullable
    public static String getQueryParam(@Nonnull HttpServletRequest req, @Nonnull String paramName) {
        String queryString = req.getQueryString();
        if (queryString == null) {
            return null;
        }
        String[] keyValues = queryString.split("&");
        for (String keyValue : keyValues) {
            // Appending "=" keeps a name from matching a longer one, so "idx=5" does not match
            // "id".
            if (keyValue.startsWith(paramName + "=")) {
                String value = keyValue.substring(paramName.length() + 1);
                return LrefCommonUtils.urlDecode(value);
            }
        }
        return null;
    }

    /**
     * True only when the base URL is exactly one of the two development context paths; anything
     * else counts as production.
     */
    public static boolean isDevMode() {
        String baseUrl = getWebResourceUrlProvider().getBaseUrl();
        return CP_DEV_JIRA.equals(baseUrl) || CP_DEV_CONFLUENCE.equals(baseUrl);
    }

    /**
     * Builds the settings object through the shared library from the version, the negated dev-mode
     * flag and the DSN; ViewServlet then adds to it.
     */
    @Nonnull
    public static JSONObject getLrefObj() {
        return LrefCommonUtils.getLref(
                AppParams.ADDON_VERSION,
                !isDevMode(),
                AppParams.SENTRY_DSN
        );
    }

    /**
     * Looked up through ComponentLocator on every call; nothing is cached in this class.
     */
    @Nonnull
    private static WebResourceUrlProvider getWebResourceUrlProvider() {
        return (WebResourceUrlProvider) ComponentLocator.getComponent(WebResourceUrlProvider.class);
    }

    private Commons() {
    }

    @Nonnull
    public static String dataContextAsHtmlAttributeValue(@Nonnull JSONObject jsonObject) {
        // Compact JSON with ampersands and double quotes escaped, so it fits inside a double-quoted
        // HTML attribute; e.g. {"a":1} becomes {&quot;a&quot;:1}.
        return jsonObject.toString(0).replace("&", "&amp;").replace("\"", "&quot;").replace("\n", "");
    }

    /**
     * Emits an empty holder element with uninitialized_lref_module plus each extra class. The
     * context is inserted as given, so it must already be attribute-escaped, as the overload below
     * does.
     */
    @Nonnull
    public static String injectionCode(@Nonnull String addonKey, @Nonnull String moduleKey, @Nonnull String context, @Nonnull String holderTag, @Nonnull String[] holderClasses) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<").append(holderTag).append(" class=\"uninitialized_lref_module");
        for (String holderClass : holderClasses) {
            stringBuilder.append(" ").append(holderClass);
        }
        stringBuilder
                .append("\" data-context=\"").append(context).append("\"")
                .append(" data-addon-key=\"").append(addonKey).append("\"")
                .append(" data-module-key=\"").append(moduleKey).append("\">")
                .append("</").append(holderTag).append(">");
        return stringBuilder.toString();
    }

    @Nonnull
    public static String injectionCode(@Nonnull String moduleKey, @Nonnull JSONObject context, @Nonnull String holderTag, @Nonnull String[] holderClasses) {
        String contextAsString = dataContextAsHtmlAttributeValue(context);
        return injectionCode(AppParams.ADDON_KEY, moduleKey, contextAsString, holderTag, holderClasses);
    }
}
