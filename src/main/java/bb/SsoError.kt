package bb

/**
 * An error of the sign-in (SSO) service as the screens show it: its message and code, and for a refused field
 * value the names of the fields ([fieldNames]) with each one's error at the same index ([fieldErrors]).
 */
class SsoError(
    val message: String,
    val errorCode: Int = 0,
    val fieldNames: List<String> = emptyList(),
    val fieldErrors: List<String> = emptyList(),
)
