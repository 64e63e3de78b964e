/*
 * Block macro rendering the lref-box-children-gallery module through RefMacro.
 */
package com.ralrozo.atlasServer.confluence;

public class RefChildrenGalleryMacro extends RefMacro {

    public RefChildrenGalleryMacro() {
        super("lref-box-children-gallery", OutputType.BLOCK);
    }
}
