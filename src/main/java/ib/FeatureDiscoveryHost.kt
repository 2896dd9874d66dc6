package ib

/**
 * A screen that can show a feature's tooltip; false when it could not.
 */
interface FeatureDiscoveryHost {
    fun showFeatureTooltip(): Boolean
}
