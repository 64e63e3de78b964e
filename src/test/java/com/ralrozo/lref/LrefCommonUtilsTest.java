/*
 * Checks that the admin-consent URL takes the key as client_id, the first argument as state, and
 * the host plus the callback path as redirect_uri.
 */
package com.ralrozo.lref;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LrefCommonUtilsTest {

    @Test
    public void microsoftAdminConsentUrlCarriesItsThreeArguments() {
        assertEquals("https://login.microsoftonline.com/common/adminconsent?client_id=key-1&state=orig"
                        + "&redirect_uri=https://host.example/azure-admin-consent-callback",
                LrefCommonUtils.getMicrosoftAdminConsentUrl("orig", "key-1", "https://host.example"));
    }
}
