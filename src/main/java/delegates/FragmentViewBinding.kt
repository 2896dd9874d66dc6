package delegates

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

// Borrowed (owner: mainscreen): a fragment's view binding, bound once per view.
fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): ReadOnlyProperty<Fragment, T> {
    var view: View? = null
    var binding: T? = null
    return ReadOnlyProperty { fragment, _ ->
        val current = fragment.requireView()
        if (view !== current) {
            view = current
            binding = bind(current)
        }
        binding!!
    }
}
