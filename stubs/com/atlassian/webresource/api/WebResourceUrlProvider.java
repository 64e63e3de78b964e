// Stand-in for the host's API (web-resource manager): URLs of a plugin's static resources.
package com.atlassian.webresource.api;

public interface WebResourceUrlProvider {

    String getStaticPluginResourceUrl(String moduleCompleteKey, String resourceName, UrlMode urlMode);

    String getBaseUrl();
}
