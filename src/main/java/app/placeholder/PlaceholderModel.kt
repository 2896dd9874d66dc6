/*
 * Nests a text type whose getLabel throws NullPointerException instead of returning.
 */
package app.placeholder

class PlaceholderModel {
    class PlaceholderText {
        fun getLabel(): String = throw NullPointerException()
    }
}
