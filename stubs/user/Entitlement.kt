// BORROWED from the `account` part until the branches merge. feature.FeatureToggle implements it, so
// the account part's Entitlement must stay an interface (or an open class). Delete this file then.
package user

interface Entitlement
