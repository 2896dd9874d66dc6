/*
 * Features that can get a tooltip, each named by a key.
 */
package ib

enum class FeatureDiscoveryFeature(val key: String) {
    ADD_TOPIC("add_topic"),
}
