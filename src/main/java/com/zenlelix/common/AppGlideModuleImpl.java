/*
 * Registers the app's Glide module. It returns false so that Glide skips scanning the manifest for
 * older GlideModule entries.
 */
package com.zenlelix.common;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** The app's Glide module; glide's compiler generates GlideApp from it. */
@GlideModule
public class AppGlideModuleImpl extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
