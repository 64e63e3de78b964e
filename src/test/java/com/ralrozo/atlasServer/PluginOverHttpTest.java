package com.ralrozo.atlasServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.util.Option;
import com.ralrozo.atlasServer.commons.AppParams;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import standin.StandInConfluence;

/**
 * The plugin as the stand-in host loads it from its descriptor, over HTTP on a free port.
 */
public class PluginOverHttpTest {

    private static final String VIEW = "/plugins/servlet/lref-box-view";

    private Server server;
    private String contextPath;
    private HttpURLConnection connection;
    private String body;

    private void start(String contextPath, PluginLicenseManager pluginLicenseManager) throws Exception {
        this.contextPath = contextPath;
        server = StandInConfluence.start(0, contextPath, pluginLicenseManager);
    }

    private void get(String path) throws Exception {
        // The server was asked for port 0, so getLocalPort on its one connector supplies the port
        // actually bound.
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + contextPath + path).openConnection();
        body = "";
        // getResponseCode sends the request; only a 200 body is read, so any other status leaves
        // body as the empty string set above.
        if (connection.getResponseCode() == 200) {
            // The \A delimiter matches only at the start of input, so next returns the whole
            // stream as one token, and an empty stream makes hasNext false.
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            body = scanner.hasNext() ? scanner.next() : "";
        }
    }

    private JSONObject lref() {
        // 12 is the length of JSON.parse(' so the slice starts just after the opening quote; the
        // end is the first '); anywhere in the body, so none may come earlier.
        String quoted = body.substring(body.indexOf("JSON.parse('") + 12, body.indexOf("');"));
        // Reverses the page's JavaScript escaping of single quotes and backslashes before
        // JSONObject parses the text.
        return new JSONObject(quoted.replace("\\'", "'").replace("\\\\", "\\"));
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void viewPageCarriesTheLrefConfig() throws Exception {
        start("/confluence", Option::none);
        get(VIEW + "?id=dialog");
        assertEquals(200, connection.getResponseCode());
        assertEquals("CP=\"CURa ADMa DEVa CONo HISa OUR IND DSP ALL COR\"", connection.getHeaderField("P3P"));
        assertTrue(body.contains("/box-content-preview/2.106.0/en-US/preview.css\""));
        assertTrue(body.contains("/box-content-preview/2.106.0/en-US/preview.js\""));
        JSONObject lref = lref();
        assertFalse(lref.getBoolean("lic"));
        assertTrue(lref.getBoolean("enableLicensing"));
        assertTrue(lref.getJSONObject("sentry").getBoolean("enabled"));
        assertEquals("/confluence", lref.getString("contextPath"));
        assertEquals("confluence", lref.getJSONObject("container").getString("name"));
        assertEquals(AppParams.ADDON_KEY, lref.getJSONObject("bundle").getString("key"));
        assertEquals(AppParams.BUNDLE_ID, lref.getJSONObject("bundle").getString("id"));
        assertEquals(AppParams.PROVIDER_ID, lref.getJSONObject("provider").getString("id"));
        assertEquals("/confluence/download/resources/" + AppParams.ADDON_KEY + ":img-resources/img",
                lref.getString("imgBaseUrl"));
    }

    @Test
    public void viewIdFollowsTheQueryRules() throws Exception {
        start("/confluence", Option::none);
        // %26 decodes inside the one value, so the id is "dialog&x", not a preview view.
        get(VIEW + "?x=1&id=dialog%26x");
        assertTrue(body.contains("window.lref"));
        assertFalse(body.contains("preview.css"));
        get(VIEW + "?idx=dialog");
        assertEquals(200, connection.getResponseCode());
        assertEquals("", body);
        get(VIEW);
        assertEquals("", body);
    }

    @Test
    public void licenceMustBeValid() throws Exception {
        start("/confluence", () -> Option.some(() -> true));
        get(VIEW + "?id=dialog");
        assertTrue(lref().getBoolean("lic"));
        // Stopping here lets a second server start, whose start replaces the registered licence
        // manager; @After then stops the second server.
        stop();
        start("/confluence", () -> Option.some(() -> false));
        get(VIEW + "?id=dialog");
        assertFalse(lref().getBoolean("lic"));
    }

    @Test
    public void devContextPathTurnsLicensingOff() throws Exception {
        // With context path /wikilref, licensing and sentry are off and lic reads true though no
        // licence exists.
        start("/wikilref", Option::none);
        get(VIEW + "?id=dialog");
        JSONObject lref = lref();
        assertFalse(lref.getBoolean("enableLicensing"));
        assertFalse(lref.getJSONObject("sentry").getBoolean("enabled"));
        assertTrue(lref.getBoolean("lic"));
    }

    @Test
    public void inlineMacroRendersSpanHoldersWithoutTheRawParameter() throws Exception {
        start("/confluence", Option::none);
        get("/macro/lref-box-file?fileId=42&%3A%20%3D%20%7C%20RAW%20%7C%20%3D%20%3A=raw");
        assertEquals("<span class=\"ap-container ap-inline\"><span class=\"uninitialized_lref_module ap-content ap-inline\""
                + " data-context=\"{&quot;fileId&quot;:&quot;42&quot;}\" data-addon-key=\"" + AppParams.ADDON_KEY + "\""
                + " data-module-key=\"lref-box-file\"></span></span>", body);
    }

    @Test
    public void blockMacrosRenderDivHolders() throws Exception {
        start("/confluence", Option::none);
        // Each of these macros, given no parameters, must render a div holder with an empty
        // context and its own name as module key.
        for (String name : new String[]{"lref-box-files-list", "lref-box-children-gallery", "lref-box-embedded-file",
                "box-folder", "box-document", "lref-box-query-list"}) {
            get("/macro/" + name);
            assertEquals("<div class=\"ap-container\"><div class=\"uninitialized_lref_module ap-content\""
                    + " data-context=\"{}\" data-addon-key=\"" + AppParams.ADDON_KEY + "\""
                    + " data-module-key=\"" + name + "\"></div></div>", body);
        }
        get("/macro/no-such-macro");
        assertEquals(404, connection.getResponseCode());
    }
}
