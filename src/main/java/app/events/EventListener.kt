package app.events

/**
 * Single-method callback that receives each Model event passed to accept.
 */
interface EventListener<Model> {
    fun accept(event: Model)
}
