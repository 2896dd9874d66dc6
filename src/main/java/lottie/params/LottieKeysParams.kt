/*
 * Bundles the three kinds of path-and-color parameters into one value.
 */
package lottie.params

data class LottieKeysParams(
    val keyPathParams: List<KeyPathParams>,
    val nestedKeyPathParams: List<NestedKeyPathParams>,
    val keyPathRangeParams: List<KeyPathRangeParams>
)
