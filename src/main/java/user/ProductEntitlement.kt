package user

/**
 * An entitlement that comes with a purchased product.
 */
class ProductEntitlement
