// Stand-in for the host's API (web-resource manager).
package com.atlassian.webresource.api;

public enum UrlMode {
    /**
     * Only RELATIVE here, while the library also has ABSOLUTE and AUTO.
     */
    RELATIVE
}
