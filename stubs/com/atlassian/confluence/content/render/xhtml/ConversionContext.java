// Stand-in for the host's API: the context in which a macro renders; the plugin reads nothing from it.
package com.atlassian.confluence.content.render.xhtml;

public class ConversionContext {
}
