package form

/** The host of a [RegisterFragment], asked for the fields once the page's view is there. */
interface RegisterEmailListener {
    fun onRefresh()
}
