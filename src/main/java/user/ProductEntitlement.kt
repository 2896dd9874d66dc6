package user

// Borrowed (owner: account): the smallest form UserRepository compiles against.
class ProductEntitlement
