/*
 * Loads ad assets off the main thread: each suspend function switches to the IO dispatcher and
 * delegates to AssetReader. The two text readers pass a version string and a fixed file name.
 */
package app.assets

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AssetLoader {

    /**
     * forceOverride is passed unchanged to AssetReader.readAdLoader and defaults to false.
     */
    suspend fun getAdLoaderWithVersion(context: Context, forceOverride: Boolean = false): AdLoaderAsset = withContext(Dispatchers.IO) {
        AssetReader.readAdLoader(context, forceOverride)
    }

    suspend fun getHtmlPlayer(assetVersion: String, context: Context): String = withContext(Dispatchers.IO) {
        AssetReader.readAsset(context, assetVersion, "adplayer.min.html")
    }

    suspend fun getJsAdCore(assetVersion: String, context: Context): String = withContext(Dispatchers.IO) {
        AssetReader.readAsset(context, assetVersion, "adcore.min.js")
    }

}
