/*
 * Static helpers that build the JSON config object sent to the browser and the HTML page that
 * embeds it. Callers start with getLref, extend the object with addBundleObj, addProviderObj and
 * setContainerInfo, then pass it to getViewEndpointDefaultOutput. That method writes the script
 * and stylesheet tags and embeds the object through prepareToInjectIntoJSONParse. Resource tags
 * join LrefRes relative paths to a static base URL, and the other helpers set response headers,
 * decode URL text or build a consent URL.
 */
package com.ralrozo.lref;

import com.ralrozo.lref.resources.LrefRes;
import com.ralrozo.lref.resources.ResFile;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Holds only constants and static methods, and its constructor is private, so no instance and no
 * mutable state is shared between callers.
 */
public final class LrefCommonUtils {
    public static final String UTF_8 = "UTF-8";
    public static final Charset UTF8 = Charset.forName(UTF_8);
    public static final String LREF_HOST = "app.sample-vendor.example";

    private static final String HEADER_P3P_NAME = "P3P";
    private static final String HEADER_P3P_VALUE = "CP=\"CURa ADMa DEVa CONo HISa OUR IND DSP ALL COR\"";

    public static final String STATE_ORIGINAL_URL_PARAM = "u";
    public static final String STATE_DIALOG_PARAM = "d";
    public static final String ATTR_OAUTH2 = "oauth2";
    /**
     * Some keys come in two forms that differ only in casing: ATTR_REFRESH_TOKEN is refresh_token
     * while REFRESH_TOKEN is refreshToken, so swapping one for the other changes the key that is
     * written or read.
     */
    public static final String OAUTH2            = "oauth2";
    public static final String ATTR_TOKEN = "token";
    public static final String TOKEN              = "token";
    public static final String ATTR_REFRESH_TOKEN = "refresh_token";
    public static final String REFRESH_TOKEN             = "refreshToken";
    public static final String ATTR_EXPIRES_IN           = "expires_in";
    public static final String EXPIRES_IN              = "expiresIn";
    public static final String ATTR_DIALOG = "dialog";
    public static final String ATTR_ERROR = "error";
    public static final String ATTR_SCOPE = "scope";
    public static final String SCOPE      = "scope";
    public static final String ATTR_ORIGINAL_URL  = "original_url";
    public static final String ORIGINAL_URL             = "originalUrl";
    public static final String ATTR_AUTH_PROVIDER_ID             = "auth_provider_id";
    public static final String ATTR_MESSAGE             = "message";

    /**
     * Keys under which addBundleObj and addProviderObj store their nested objects in the config
     * object.
     */
    public static final String BUNDLE   = "bundle";
    public static final String PROVIDER = "provider";

    public static final String PARAM_BUNDLE_ID           = "bundle_id";
    public static final String PARAM_AUTH_PROVIDER_ID    = "auth_provider_id";
    public static final String PARAM_ORIGINAL_URL        = "original_url";
    public static final String PARAM_SCOPE               = "scope";
    public static final String PARAM_REFRESH_TOKEN       = "refresh_token";
    public static final String PARAM_CODE                = "code";
    public static final String PARAM_ERROR               = "error";
    public static final String PARAM_DIALOG              = "dialog";
    public static final String PARAM_STATE               = "state";
    public static final String PATH_PROVIDER_ID          = "provider_id";


    public static final String ATTR_CONTAINER         = "container";
    public static final String ATTR_CONTAINER_NAME    = "name";
    public static final String ATTR_CONTAINER_VERSION = "version";

    private LrefCommonUtils() {}

    /**
     * Stores a nested object with key, id and name under "bundle"; JSONObject.put replaces any
     * earlier entry, so calling this twice keeps only the last bundle.
     */
    public static void addBundleObj(@Nonnull final JSONObject lrefObj,
                                    @Nonnull final String bundleKey,
                                    @Nonnull final String bundleId,
                                    @Nonnull final String bundleName) {
        final JSONObject bundleObj = new JSONObject();
        bundleObj.put("key", bundleKey);
        bundleObj.put("id", bundleId);
        bundleObj.put("name", bundleName);
        lrefObj.put(BUNDLE, bundleObj);
    }

    /**
     * Stores a nested object with id and presentableId under "provider", replacing any earlier
     * provider entry.
     */
    public static void addProviderObj(@Nonnull final JSONObject lrefObj,
                                      @Nonnull final String id,
                                      @Nonnull final String presentableId) {
        final JSONObject providerObj = new JSONObject();
        providerObj.put("id", id);
        providerObj.put("presentableId", presentableId);
        lrefObj.put(PROVIDER, providerObj);
    }

    /**
     * setHeader replaces any P3P value already set on the response rather than adding a second
     * header.
     */
    public static void addP3PHeader(@Nonnull final HttpServletResponse response) {
        response.setHeader(HEADER_P3P_NAME, HEADER_P3P_VALUE);
    }

    /**
     * Creates a new config object holding appVersion and a nested "sentry" object with the enabled
     * flag and DSN; it is the base object that the add and set helpers extend.
     */
    @Nonnull
    public static JSONObject getLref(@Nonnull final String appVersion,
                                     final boolean sentryEnabled,
                                     @Nonnull final String sentryDsn) {
        final JSONObject lrefObj = new JSONObject();
        lrefObj.put("appVersion", appVersion);
        final JSONObject sentryObj = new JSONObject();
        sentryObj.put("enabled", sentryEnabled);
        sentryObj.put("dsn", sentryDsn);
        lrefObj.put("sentry", sentryObj);
        return lrefObj;
    }

    /**
     * Decodes percent escapes as UTF-8 and turns '+' into a space, so "a%20b+c" becomes "a b c"; a
     * malformed escape such as "%zz" makes URLDecoder throw IllegalArgumentException, which is not
     * caught here.
     */
    @Nonnull
    public static String urlDecode(@Nonnull final String str) {
        try {
            return URLDecoder.decode(str, UTF_8);
        } catch (final UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * The arguments are concatenated as given, with no encoding here, so callers pass values
     * already encoded for a query string; a baseUrl ending in /app gives a redirect_uri ending in
     * /app/azure-admin-consent-callback.
     */
    @Nonnull
    public static String getMicrosoftAdminConsentUrl(@Nonnull final String originalUrl,
                                                     @Nonnull final String apiKey,
                                                     @Nonnull final String baseUrl) {
        final String redirectUri = baseUrl + "/azure-admin-consent-callback";

        return "https://login.microsoftonline.com/common/adminconsent" +
                "?client_id=" + apiKey +
                "&state=" + originalUrl +
                "&redirect_uri=" + redirectUri;
    }

    /**
     * Stores name and version under "container", replacing any existing container entry.
     */
    public static void setContainerInfo(@Nonnull final JSONObject lrefObj,
                                        @Nonnull final String containerName,
                                        @Nonnull final String containerVersion) {

        final JSONObject containerObj = new JSONObject();
        containerObj.put(ATTR_CONTAINER_NAME, containerName);
        containerObj.put(ATTR_CONTAINER_VERSION, containerVersion);

        lrefObj.put(ATTR_CONTAINER, containerObj);
    }

    /**
     * Scripts run in document order, so the tag order below is the load order each later script
     * sees: the host connect script, AUI CSS, optional preview CSS, jQuery, AUI JS, optional
     * preview JS, the bundled CSS, the vendors script, the optional localFlags script, the inline
     * config, and finally the app script placed after the root div so that the element exists when
     * it runs.
     */
    @Nonnull
    public static String getViewEndpointDefaultOutput(@Nonnull final String viewId,
                                                      @Nullable final String providerId,
                                                      @Nonnull final String atlassianConnectJsUrl,
                                                      @Nullable final String allJsIntegrityHash,
                                                      @Nonnull final String staticUrl,
                                                      @Nonnull final String vendorsJsUrl,
                                                      @Nullable final String localFlags,
                                                      @Nonnull final String appJsUrl,
                                                      @Nonnull final String allCssUrl,
                                                      @Nonnull final JSONObject lref,
                                                      @Nullable final String scriptNonce) {
        final StringBuilder responseBuilder = new StringBuilder();
        responseBuilder.append("<!doctype html>\n")
                .append("<html lang=\"en\">\n")
                .append("<head>\n")
                .append("    <meta charset=\"utf-8\">\n");
        appendAtlassianConnectJs(responseBuilder, atlassianConnectJsUrl, allJsIntegrityHash);
        appendResCssFile(responseBuilder, staticUrl, ResFile.AUI_PROTOTYPING_CSS);
        if (includeBoxContentPreview(viewId, providerId)) {
            appendResCssFile(responseBuilder, staticUrl, ResFile.BOX_CONTENT_PREVIEW_CSS);
        }
        appendResJsFile(responseBuilder, staticUrl, ResFile.JQUERY_MIN_JS);
        appendResJsFile(responseBuilder, staticUrl, ResFile.AUI_PROTOTYPING_JS);
        if (includeBoxContentPreview(viewId, providerId)) {
            appendResJsFile(responseBuilder, staticUrl, ResFile.BOX_CONTENT_PREVIEW_JS);
        }
        responseBuilder
                .append("    <link rel=\"stylesheet\" href=\"").append(allCssUrl).append("\" media=\"all\">\n")
                .append("    <script src=\"").append(vendorsJsUrl).append("\"></script>\n");
        // localFlags is written as a script URL and only when it is non-null.
        if (localFlags != null) {
            responseBuilder.append("    <script src=\"").append(localFlags).append("\"></script>\n");
        }
        // When a nonce is given it goes on the inline block, so a nonce-based content security
        // policy can allow it; without one the tag carries no nonce.
        if (scriptNonce != null) {
            responseBuilder.append("    <script type=\"application/javascript\" nonce=\"").append(scriptNonce).append("\">\n");
        } else {
            responseBuilder.append("    <script type=\"application/javascript\">\n");
        }
        // The config object is placed as JSON text inside a single-quoted JS string and parsed on
        // page load, so the browser sees the same keys the server put into lref.
        responseBuilder.append("        (function (window) {\n")
                .append("            window.lref = JSON.parse('").append(prepareToInjectIntoJSONParse(lref)).append("');\n")
                .append("        })(window);\n")
                .append("    </script>\n")
                .append("</head>\n")
                .append("<body>\n")
                .append("<div id=\"root\"></div>\n")
                .append("<script src=\"").append(appJsUrl).append("\"></script>\n")
                .append("</body>\n")
                .append("</html>\n");

        return responseBuilder.toString();
    }

    /**
     * Always sets data-options resize:false; when a hash is given it adds integrity "sha384-" plus
     * the hash and crossorigin anonymous, so the hash must be the digest text without that prefix.
     */
    private static void appendAtlassianConnectJs(@Nonnull final StringBuilder responseBuilder, @Nonnull final String atlassianConnectJsUrl, @Nullable final String integrityHash) {
        responseBuilder.append("    <script src=\"").append(atlassianConnectJsUrl).append("\" data-options=\"resize:false\"");
        if (integrityHash != null) {
            responseBuilder.append(" integrity=\"sha384-").append(integrityHash).append("\"");
            responseBuilder.append(" crossorigin=\"anonymous\"");
        }
        responseBuilder.append("></script>\n");
    }

    /**
     * toString(0) gives compact text. Backslashes are doubled before quotes are escaped, so the
     * backslash added before each quote is not doubled again: {"a":"it's \"x\""} becomes
     * {"a":"it\'s \\"x\\""}.
     */
    @Nonnull
    public static String prepareToInjectIntoJSONParse(@Nonnull final JSONObject jsonObject) {
        // Escapes the JSON text for use inside a single-quoted JS string literal
        return jsonObject.toString(0).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Joins the base and relative path with one slash, so base /s and JQUERY_MIN_JS give
     * /s/libs/jquery/3.7.1/jquery.min.js; a base ending in a slash would produce a double slash.
     */
    public static void appendResJsFile(@Nonnull final StringBuilder stringBuilder, @Nonnull final String staticUrl,
                                       @Nonnull final LrefRes resFile) {
        appendJsFile(stringBuilder, staticUrl + '/' + resFile.getRelativePath());
    }

    /**
     * Writes one script tag and inserts the URL as given, without escaping.
     */
    public static void appendJsFile(@Nonnull final StringBuilder stringBuilder, @Nonnull final String url) {
        stringBuilder.append("    <script src=\"").append(url).append("\"></script>\n");
    }

    /**
     * Stylesheet counterpart of appendResJsFile, using the same one-slash joining rule.
     */
    public static void appendResCssFile(@Nonnull final StringBuilder stringBuilder, @Nonnull final String staticUrl,
                                        @Nonnull final LrefRes resFile) {
        appendCssFile(stringBuilder, staticUrl + '/' + resFile.getRelativePath());
    }

    public static void appendCssFile(@Nonnull final StringBuilder stringBuilder, @Nonnull final String url) {
        stringBuilder.append("    <link rel=\"stylesheet\" href=\"").append(url).append("\" media=\"all\">\n");
    }

    /**
     * True only when the provider is "box" and the view is one of three ids. A null providerId
     * gives false, since equals is called on the literal, but viewId must be non-null.
     */
    private static boolean includeBoxContentPreview(@Nonnull final String viewId, @Nullable final String providerId) {
        return "box".equals(providerId) &&
                (viewId.equals("conf_ref_preview_macro") || viewId.equals("jira_ref_preview_gadget") || viewId.equals("dialog"));
    }

    /**
     * Replaces any Content-Type already set with JSON in UTF-8.
     */
    public static void addContentTypeJsonUtf8Header(@Nonnull final HttpServletResponse resp) {
        resp.setHeader("Content-Type", "application/json;charset=UTF-8");
    }

}
