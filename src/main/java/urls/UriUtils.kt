package urls

import android.net.Uri

object UriUtils {

    /**
     * Decodes %-escapes (UTF-8); a '+' stays a '+'.
     */
    fun decode(encoded: String): String = Uri.decode(encoded)
}
