package com.ralrozo.atlasServer.confluence;

/**
 * Block macro bound to the "box-document" module key.
 */
public class RefPreviewMacro11 extends RefMacro {

    public RefPreviewMacro11() {
        super("box-document", OutputType.BLOCK);
    }

}
