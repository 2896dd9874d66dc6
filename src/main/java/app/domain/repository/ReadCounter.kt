/*
 * Declares a counter with a current value and a maximum, stepping up and down, a fullness check
 * and a reset.
 */
package app.domain.repository

interface ReadCounter {
    fun getCount(): Int
    fun getMax(): Int
    fun increment()
    fun decrement()
    fun isFull(): Boolean
    fun reset()
}
