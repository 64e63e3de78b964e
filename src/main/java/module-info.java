/* packages "com.ralrozo.atlasServer.commons", "com.ralrozo.atlasServer.confluence", "com.ralrozo.lref", "com.ralrozo.lref.resources", "css", "img.all.frontend", "img.box", "img.box.frontend", "img.box.frontend.filetypes", "js", "org.json", "res", "templates" */
module org.json
{
    // Only the org.json package is visible to modules that read this one.
    exports org.json;
}
