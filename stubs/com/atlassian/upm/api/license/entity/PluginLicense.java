// Stand-in for the host's API (UPM).
package com.atlassian.upm.api.license.entity;

public interface PluginLicense {

    boolean isValid();
}
