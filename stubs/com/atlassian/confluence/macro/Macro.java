// Stand-in for the host's API: a macro that a page renders.
package com.atlassian.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

import java.util.Map;

public interface Macro {

    enum BodyType {
        /**
         * Only NONE here, while Confluence also defines PLAIN_TEXT and RICH_TEXT.
         */
        NONE
    }

    enum OutputType {
        BLOCK, INLINE
    }

    String execute(Map<String, String> parameters, String body, ConversionContext conversionContext);

    BodyType getBodyType();

    OutputType getOutputType();
}
