/*
 * Models which corners are rounded and turns a choice into an eight-value radii array holding an x
 * and a y radius for each of four corners.
 */
package ui.corners

sealed class CornerType {
    object None : CornerType()
    object All : CornerType()
    object Top : CornerType()

    companion object {
        fun cornerRadii(
            cornersType: CornerType,
            radius: Float
        ): FloatArray {
            return when (cornersType) {
                // Every branch builds a new array, so callers may modify the result.
                None -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                // Only the first four values are set, so a radius of 8f gives 8,8,8,8,0,0,0,0 and
                // only the first two corners are rounded.
                Top -> floatArrayOf(
                    radius,
                    radius,
                    radius,
                    radius,
                    0f,
                    0f,
                    0f,
                    0f
                )
                All -> floatArrayOf(
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius
                )
            }
        }
    }
}
