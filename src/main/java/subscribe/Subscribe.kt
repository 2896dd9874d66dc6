package subscribe

/**
 * Marks a one-parameter method of an object registered on bus.AppEventBus: it is called with each
 * posted event of its parameter's type.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Subscribe
