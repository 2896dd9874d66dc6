/*
 * A distinct IllegalStateException subtype, so callers can catch it separately.
 */
package ib

class MissingViewException(message: String) : IllegalStateException(message)
