/*
 * Supplies the app's Glide configuration module, so Glide keeps its default components and options
 * and does not look for Glide modules declared in the manifest.
 */
package net.quaralio.android.app.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Both overrides leave their arguments untouched, and isManifestParsingEnabled() always returns false.
 */
public class QuaralioGlideModule extends AppGlideModule {

  @Override
  public void registerComponents(Context context, Glide builder, Registry options) {}

  @Override
  public void applyOptions(Context context, GlideBuilder registry) {}

  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }

}
