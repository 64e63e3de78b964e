/*
 * Block macro rendering the box-folder module through RefMacro's default handling.
 */
package com.ralrozo.atlasServer.confluence;

public class RefFolderPreviewMacro extends RefMacro {

    public RefFolderPreviewMacro() {
        super("box-folder", OutputType.BLOCK);
    }

}
