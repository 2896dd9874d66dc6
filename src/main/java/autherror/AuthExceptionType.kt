package autherror

import com.jaltevio.domain.model.auth.AuthException
import login.NO_CONNECTION

/** The kind of a sign-in service failure, as a screen tells it apart. */
enum class AuthExceptionType {
    NO_CONNECTION_ERROR,
    UNKNOWN;

    companion object {
        fun of(throwable: Throwable?): AuthExceptionType =
            if ((throwable as? AuthException)?.errorCode == NO_CONNECTION) NO_CONNECTION_ERROR else UNKNOWN
    }
}
