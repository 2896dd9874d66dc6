package user

/**
 * Borrowed from `account` (owner).
 */
class Account
