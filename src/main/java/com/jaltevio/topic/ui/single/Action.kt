/*
 * SingleTopicStoreFactory's bootstrapper sends Load when the store starts.
 */
package com.jaltevio.topic.ui.single

internal sealed class Action {
    data object Load : Action()
}
