package vb

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jaltevio.topic.R

// The login gate's prompt; the sign-in flow itself is not in this build.
class LoginPromptDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.login_prompt_add_topic)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
