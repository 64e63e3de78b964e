/*
 * Base for the macros that render a placeholder for a client-side module. Confluence calls execute
 * with the macro parameters, and each parameter passes through a converter. The surviving entries
 * become a JSON context, and the result is a container element wrapping the injection element from
 * Commons. Subclasses only choose the module key, the output type and, optionally, a converter.
 */
package com.ralrozo.atlasServer.confluence;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.ralrozo.atlasServer.commons.Commons;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public abstract class RefMacro implements Macro {

    /**
     * Parameter key that is dropped before conversion, so it never reaches the data context.
     */
    private static final String RAW_DATA_CONTEXT = ": = | RAW | = :";

    private static final RefMacroParameterConverter DEFAULT_MACRO_PARAMETER_CONVERTER = new RefMacroParameterConverter();

    @Nonnull
    private final String myModuleKey;

    @Nonnull
    private final OutputType myOutputType;

    @Nonnull
    private final RefMacroParameterConverter myMacroParameterConverter;

    public RefMacro(@Nonnull String moduleKey, @Nonnull OutputType outputType, @Nonnull RefMacroParameterConverter macroParameterConverter) {
        myModuleKey = moduleKey;
        myOutputType = outputType;
        myMacroParameterConverter = macroParameterConverter;
    }

    public RefMacro(@Nonnull String moduleKey, @Nonnull OutputType outputType) {
        myModuleKey = moduleKey;
        myOutputType = outputType;
        myMacroParameterConverter = DEFAULT_MACRO_PARAMETER_CONVERTER;
    }

    /**
     * Body and conversion context are ignored. A converter returning null drops the parameter; if
     * two converted entries share a key, the one met later in the map's iteration wins.
     */
    @Nonnull
    public final String execute(Map<String, String> params, String body, ConversionContext conversionContext) {
        HashMap<String, String> preparedParams = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (RAW_DATA_CONTEXT.equals(entry.getKey())) {
                continue;
            }
            Map.Entry<String, String> param = myMacroParameterConverter.mapParam(entry);
            if (param != null) {
                preparedParams.put(param.getKey(), param.getValue());
            }
        }
        return execute(preparedParams);
    }

    /**
     * For example, an inline macro with key lref-box-file yields a span with classes ap-container
     * ap-inline. It wraps a span with classes uninitialized_lref_module ap-content ap-inline that
     * carries the escaped context. Block output uses div and omits ap-inline.
     */
    @Nonnull
    private String execute(@Nonnull Map<String, String> params) {
        // data context object
        JSONObject dataContext = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            dataContext.put(entry.getKey(), entry.getValue());
        }

        // html
        final boolean inline = (myOutputType == OutputType.INLINE);
        String holderTag = (inline) ? "span" : "div";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append("<").append(holderTag).append(" class=\"ap-container");
        if (inline) {
            stringBuilder.append(" ap-inline");
        }
        stringBuilder.append("\">");

        String[] injectionSpanClasses = (inline) ? new String[]{"ap-content", "ap-inline"} : new String[]{"ap-content"};
        stringBuilder
                .append(Commons.injectionCode(myModuleKey, dataContext, holderTag, injectionSpanClasses))
                .append("</").append(holderTag).append(">");

        return stringBuilder.toString();
    }

    @Nonnull
    @Override
    public final BodyType getBodyType() {
        return BodyType.NONE;
    }

    @Nonnull
    @Override
    public final OutputType getOutputType() {
        return myOutputType;
    }
}
