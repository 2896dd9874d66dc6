package user

/**
 * Borrowed from `account` (owner): something the user may be entitled to.
 */
interface Entitlement
