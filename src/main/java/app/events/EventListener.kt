package app.events

import com.arkivanov.mvikotlin.core.view.ViewRenderer

/**
 * Single-method callback that receives each Model event passed to accept. Action names the events
 * the same view sends back; as a ViewRenderer the listener is rendered to by a store binding.
 */
interface EventListener<Model : Any, Action : Any> : ViewRenderer<Model> {
    fun accept(event: Model)

    override fun render(model: Model) = accept(model)
}
