/*
 * Picks which fixed stroke width and diameter LoadingWheelAttrs derives.
 */
package ui.indicator

enum class WheelSize {
    Small,
    Medium,
    Large,
}
