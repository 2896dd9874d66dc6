package rx

object RxUtil {
    /** A value for a stream whose items only signal that something happened. */
    val NOTIFICATION = Any()
}
