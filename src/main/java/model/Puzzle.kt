/*
 * A puzzle's id and title, compared by both values.
 */
package model

data class Puzzle(val id: String, val title: String)
