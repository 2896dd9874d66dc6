package authcallback

import com.github.michaelbull.result.Result
import com.jaltevio.domain.model.auth.UserInfo

/** Told of each signed-in user that [userinfo.UserInfoObserver] reads; result true when the user could be read. */
interface UserInfoCallback {
    fun onResult(userInfo: UserInfo, result: Result<Boolean, out Throwable>)
}
