/*
 * Sends Glide's image fetches through ContentServer.rewrite. registerComponents swaps Glide's
 * GlideUrl-to-InputStream loader for an HttpGlideUrlLoader subclass. That subclass replaces the
 * model with a rewritten copy before the normal HTTP fetch is set up, so the content setting
 * reaches every load Glide turns into a GlideUrl. applyOptions leaves the builder unchanged.
 */
package com.sollario.downloads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Glide's image requests follow the content setting too (see ContentServer). The build runs no Glide
 * annotation processor, so Glide finds this module by its meta-data in the manifest.
 */
@SuppressWarnings("deprecation")
public final class ContentServerGlideModule implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace removes every loader already registered for GlideUrl to InputStream, so this
        // factory is the only one Glide asks for that pair.
        registry.replace(GlideUrl.class, InputStream.class, new HttpGlideUrlLoader.Factory() {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new HttpGlideUrlLoader() {
                    @Override
                    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
                        // Only the URL changes, because the headers come from the original model
                        // through a method reference. A URL that isn't http(s), or is already
                        // under BASE/, comes back unchanged, so nothing is prefixed twice. With
                        // the property set, http(s)://HOST/PATH becomes BASE/HOST/PATH.
                        return super.buildLoadData(new GlideUrl(ContentServer.rewrite(model.toStringUrl()), model::getHeaders), width, height, options);
                    }
                };
            }
        });
    }
}
