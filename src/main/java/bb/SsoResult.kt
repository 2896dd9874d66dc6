package bb

// Part of the login gate that the single-topic screen calls, around the sign-in (SSO) service.
// A call's outcome: its value, or the service's error ([Failure]).
open class SsoResult<T>(val value: T?, val error: SsoError? = null) {
    val isSuccess: Boolean get() = error == null

    /** A failed call; a verification's failure carries the error as its value too ([fromError]). */
    class Failure<T>(value: T?, error: SsoError) : SsoResult<T>(value, error)

    companion object {
        fun fromError(error: SsoError): Failure<SsoError> = Failure(error, error)
    }
}
