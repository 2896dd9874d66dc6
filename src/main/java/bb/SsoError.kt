package bb

// Part of the login gate that the single-topic screen calls, around the sign-in (SSO) service.
// The service's error: its code, its message and, for a refused form, each refused field with its message.
class SsoError(
    val message: String,
    val errorCode: Int = 0,
    val fieldNames: List<String> = emptyList(),
    val fieldErrors: List<String> = emptyList(),
)
