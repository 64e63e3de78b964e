/*
 * Block macro rendering the lref-box-query-list module through RefMacro.
 */
package com.ralrozo.atlasServer.confluence;

public class RefQueryListMacro extends RefMacro {

    public RefQueryListMacro() {
        super("lref-box-query-list", OutputType.BLOCK);
    }

}
