package notifier

import androidx.fragment.app.Fragment
import com.jaltevio.auth.ui.deleteaccount.DeletedAccountNotificationDialog
import com.jaltevio.domain.model.auth.UserInfo

/** Tells the user that the account is deleted, in a notice over the screen that [host] (the closing sheet) was on. */
class DeletedAccountNotifier {
    @Suppress("UNUSED_PARAMETER")
    fun show(host: Fragment?, userInfo: UserInfo, result: Boolean) {
        if (!result || host == null || !host.isAdded) return
        DeletedAccountNotificationDialog().show(host.parentFragmentManager, TAG)
    }

    companion object {
        const val TAG = "deleted_account_notice"
    }
}
