package user

/**
 * Something the user may be entitled to, such as a feature of the app.
 */
interface Entitlement
