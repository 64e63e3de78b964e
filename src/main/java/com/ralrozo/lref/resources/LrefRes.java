/*
 * Supplies a static resource's relative path in two forms, plain and cloud-prefixed.
 */
package com.ralrozo.lref.resources;

import javax.annotation.Nonnull;

public interface LrefRes {
    @Nonnull
    String getRelativePath();

    @Nonnull
    String getCloudRelativePath();
}
