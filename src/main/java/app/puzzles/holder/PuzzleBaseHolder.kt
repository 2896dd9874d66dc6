/*
 * Base RecyclerView holder for puzzle header rows: by default bind ignores the state and getEvents
 * returns no flows until a subclass overrides them.
 */
package app.puzzles.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.Flow
import puzzleevents.PuzzleHeaderEvent
import puzzlestate.PuzzleHeaderState

open class PuzzleBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object

    open fun bind(item: PuzzleHeaderState) {}

    open fun getEvents(): List<Flow<PuzzleHeaderEvent>> = emptyList()
}
