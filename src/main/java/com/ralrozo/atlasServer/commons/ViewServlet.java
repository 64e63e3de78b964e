/*
 * Serves the page for a view named by the "id" query parameter. It takes the settings object from
 * Commons and overwrites the host, context path, licensing and hosting entries. It then adds
 * container, image, bundle and provider data. Finally it writes the page that the shared library
 * builds from that object and the add-on's script and style URLs.
 */
package com.ralrozo.atlasServer.commons;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;
import com.ralrozo.lref.LrefCommonUtils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ViewServlet extends HttpServlet {

    @Nonnull
    private final PluginLicenseManager pluginLicenseManager;

    public ViewServlet(@Nonnull PluginLicenseManager pluginLicenseManager) {
        this.pluginLicenseManager = pluginLicenseManager;
    }

    /**
     * Dev mode always counts as licensed; otherwise a license must be present and valid.
     */
    private boolean isActiveLicense() {
        Option<PluginLicense> licenseOption = pluginLicenseManager.getLicense();
        return (Commons.isDevMode() || (licenseOption.isDefined() && licenseOption.get().isValid()));
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String viewId = Commons.getQueryParam(req, "id");
        // Without an id nothing is written, not even the header, so the client gets an empty body.
        if (viewId == null) {
            // no view id - return
            return;
        }
        LrefCommonUtils.addP3PHeader(resp);
        final JSONObject lrefObj = Commons.getLrefObj();
        final boolean devMode = Commons.isDevMode();

        // overrides
        lrefObj.put("lrefHost", "lref.vendor.example");
        lrefObj.put("contextPath", req.getContextPath());
        // Licensing is turned off in dev mode, matching the dev-mode shortcut in isActiveLicense.
        lrefObj.put("enableLicensing", !devMode);
        lrefObj.put("lic", isActiveLicense());
        lrefObj.put("hosting", "server");

        // additions
        LrefCommonUtils.setContainerInfo(lrefObj, ContainerInfo.NAME, ContainerInfo.getVersion());
        lrefObj.put("imgBaseUrl", Commons.imgResourceUrl("img"));
        LrefCommonUtils.addBundleObj(lrefObj, AppParams.ADDON_KEY, AppParams.BUNDLE_ID, AppParams.BUNDLE_NAME);
        LrefCommonUtils.addProviderObj(lrefObj, AppParams.PROVIDER_ID, AppParams.PROVIDER_PRESENTABLE_ID);

        // Passes the view id, provider id, script, library and style URLs and the settings object;
        // three slots get null.
        resp.getWriter().write(
                LrefCommonUtils.getViewEndpointDefaultOutput(
                        viewId,
                        AppParams.PROVIDER_ID,
                        Commons.jsResourceUrl("atlassian-connect-iframe.js"),
                        null,
                        Commons.libsResourceUrl("static"),
                        Commons.jsResourceUrl("vendor.js"),
                        null,
                        Commons.jsResourceUrl("main.js"),
                        Commons.jsResourceUrl("all.css"),
                        lrefObj,
                        null
                )
        );
    }
}
