/*
 * Maps each macro parameter to the entry placed in the data context, or to null to drop it. The
 * base mapping passes entries through unchanged. The static helpers let subclasses validate pixel
 * sizes, falling back to a default or dropping the parameter.
 */
package com.ralrozo.atlasServer.confluence;

import java.util.AbstractMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RefMacroParameterConverter {

    @Nullable
    protected Map.Entry<String, String> mapParam(@Nonnull Map.Entry<String, String> param) {
        return param;
    }

    @Nonnull
    protected static Map.Entry<String, String> mapEntry(@Nonnull String name, @Nonnull String value) {
        return new AbstractMap.SimpleImmutableEntry<>(name, value);
    }

    @Nullable
    protected static Map.Entry<String, String> mapEntryDefaultValue(@Nonnull String paramName, @Nullable String defaultValue) {
        return (defaultValue == null) ? null : mapEntry(paramName, defaultValue);
    }

    // --------------------------------------- SIZE ---------------------------------------

    @Nullable
    protected static Map.Entry<String, String> mapHeightParam(@Nonnull String paramName, @Nonnull String paramValue) {
        // Height falls back to 600 and width to nothing, so an invalid width is dropped.
        return mapSizeParam(paramName, paramValue, "600");
    }

    @Nullable
    protected static Map.Entry<String, String> mapWidthParam(@Nonnull String paramName, @Nonnull String paramValue) {
        return mapSizeParam(paramName, paramValue, null);
    }

    /**
     * Accepts only whole pixel counts above 100, with any trailing "px" removed. E.g. "450px"
     * strips to "450" and keeps "450", while "80", "50%", "", "abc" or a number too large for int
     * take the default.
     */
    @Nullable
    protected static Map.Entry<String, String> mapSizeParam(@Nonnull String paramName, @Nullable String paramValue, @Nullable String defaultValue) {
        if (paramValue == null || paramValue.length() == 0 || paramValue.endsWith("%")) {
            // invalid or percentage value
            return mapEntryDefaultValue(paramName, defaultValue);
        } else if (paramValue.endsWith("px")) {
            // "px" at the end of the string
            String newParamValue = paramValue.substring(0, paramValue.length() - 2);
            // Recursion strips one "px" per call, so "300pxpx" also ends as "300".
            return mapSizeParam(paramName, newParamValue, defaultValue);
        } else {
            // check if it is a number
            try {
                int parsedParamValue = Integer.parseInt(paramValue);
                if (parsedParamValue <= 100) {
                    return mapEntryDefaultValue(paramName, defaultValue);
                }
            } catch (NumberFormatException e) {
                return mapEntryDefaultValue(paramName, defaultValue);
            }

            return mapEntry(paramName, paramValue);
        }
    }
}
