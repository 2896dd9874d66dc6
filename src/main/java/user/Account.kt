package user

/**
 * The user's account as the user repository hands it to the screens that show account-dependent
 * content.
 */
class Account
