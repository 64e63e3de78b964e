/*
 * Inline macro rendering the lref-box-file module inside a span through RefMacro.
 */
package com.ralrozo.atlasServer.confluence;

public class RefLinkMacro extends RefMacro {

    public RefLinkMacro() {
        super("lref-box-file", OutputType.INLINE);
    }
}
