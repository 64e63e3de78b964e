/*
 * Block macro rendering the box-document module through RefMacro's default handling.
 */
package com.ralrozo.atlasServer.confluence;

public class RefDocumentPreviewMacro extends RefMacro {

    public RefDocumentPreviewMacro() {
        super("box-document", OutputType.BLOCK);
    }

}
