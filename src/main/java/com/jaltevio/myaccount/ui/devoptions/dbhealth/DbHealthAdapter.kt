/*
 * Shows database health rows in a RecyclerView. The fragment replaces the row list and then
 * notifies the adapter, and each holder styles its row in one of two ways. A row with a null value
 * is drawn as a heading, and a row with a value is drawn as a title/value pair.
 */
package com.jaltevio.myaccount.ui.devoptions.dbhealth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.R
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.myaccount.databinding.ItemDbHealthRowBinding
import database.DbHealthRow
import core.R as CoreR

class DbHealthAdapter : RecyclerView.Adapter<DbHealthAdapter.DbHealthRowHolder>() {
    /**
     * The fragment assigns this whole list and must call notifyDataSetChanged itself; the share
     * button also reads it back as the rows currently on screen.
     */
    internal var rows: List<DbHealthRow> = listOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): DbHealthRowHolder =
        DbHealthRowHolder(
            ItemDbHealthRowBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )

    override fun onBindViewHolder(
        holder: DbHealthRowHolder,
        position: Int,
    ) {
        holder.bind(rows[position])
    }

    override fun getItemCount(): Int = rows.size

    class DbHealthRowHolder(private val binding: ItemDbHealthRowBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: DbHealthRow) {
            binding.titleText.setText(row.title)

            // Holders are recycled, so both branches set visibility, text style and top margin;
            // otherwise a holder reused from a heading row would keep the heading look.
            if (row.value == null) {
                // INVISIBLE hides the value text but keeps its space in the layout.
                binding.valueText.visibility = View.INVISIBLE

                TextViewCompat.setTextAppearance(binding.titleText, R.style.TextAppearance_AppCompat_Title)
                // The cast requires the title's parent to be a ConstraintLayout; any other parent
                // throws ClassCastException.
                val layoutParams = binding.titleText.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin =
                    itemView.context.resources.getDimensionPixelSize(
                        CoreR.dimen.viewMarginLarge,
                    )
            } else {
                binding.valueText.visibility = View.VISIBLE
                binding.valueText.text = row.value
                TextViewCompat.setTextAppearance(binding.titleText, R.style.TextAppearance_AppCompat_Body2)
                val layoutParams = binding.titleText.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin =
                    itemView.context.resources.getDimensionPixelSize(
                        CoreR.dimen.viewMargin,
                    )
            }
        }
    }
}
