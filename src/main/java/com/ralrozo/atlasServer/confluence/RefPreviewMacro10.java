package com.ralrozo.atlasServer.confluence;

/**
 * Block macro bound to the "box-folder" module key.
 */
public class RefPreviewMacro10 extends RefMacro {

    public RefPreviewMacro10() {
        super("box-folder", OutputType.BLOCK);
    }

}
