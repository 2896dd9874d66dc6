package strings

object StringUtils {

    /**
     * Null-safe: two nulls are equal, a null and a non-null are not.
     */
    fun equals(first: CharSequence?, second: CharSequence?, ignoreCase: Boolean): Boolean =
        first?.toString().equals(second?.toString(), ignoreCase)
}
