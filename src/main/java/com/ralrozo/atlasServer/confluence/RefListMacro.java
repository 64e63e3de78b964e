/*
 * Block macro rendering the lref-box-files-list module through RefMacro.
 */
package com.ralrozo.atlasServer.confluence;

public class RefListMacro extends RefMacro {

    public RefListMacro() {
        super("lref-box-files-list", OutputType.BLOCK);
    }
}
