/*
 * Block macro rendering the lref-box-embedded-file module through RefMacro.
 */
package com.ralrozo.atlasServer.confluence;

public class RefPreviewMacro extends RefMacro {

    public RefPreviewMacro() {
        super("lref-box-embedded-file", OutputType.BLOCK);
    }
}
