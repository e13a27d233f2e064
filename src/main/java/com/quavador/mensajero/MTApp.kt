/*
 * Supplies the app-wide Coil image loader, with a memory cache of 15% of available memory and a 60
 * MB disk cache in the app's cache directory.
 */
package com.quavador.mensajero

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache

class MTApp : Application(), ImageLoaderFactory {
    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .memoryCache { MemoryCache.Builder(this).maxSizePercent(0.15).build() }
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache"))
                    .maxSizeBytes(60L * 1024 * 1024) // 60 MB
                    .build()
            }
            .respectCacheHeaders(false)
            .crossfade(true)
            .build()
}
