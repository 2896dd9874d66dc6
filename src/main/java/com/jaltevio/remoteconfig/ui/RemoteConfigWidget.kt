/*
 * Builds a vertical column of checkboxes driven by a presenter: populate adds a dev-mode checkbox
 * first, then one per config pair, each with its own copy of the same margins. Config toggles
 * report their label and new state to the presenter; the dev-mode toggle stores the flag, enables
 * or disables every config checkbox and, when switched on, shows a restart hint. The presenter
 * must be assigned before populate is called.
 */
package com.jaltevio.remoteconfig.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.widget.TextViewCompat
import presentation.RemoteConfigPresenter
import remoteconfig.R

/**
 * A widget which shows checkboxes for the different remote config settings.
 */
internal class RemoteConfigWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var presenter: RemoteConfigPresenter

    init {
        orientation = VERTICAL
    }

    private fun createConfigCheckBox(configPair: RemoteConfigPresenter.ConfigPair): View =
        CheckBox(context).apply {
            text = configPair.text
            // The initial enabled state comes from each pair, not from the dev-mode flag; it
            // changes only when dev mode is toggled.
            isChecked = configPair.checked
            isEnabled = configPair.enabled

            // The checkbox label doubles as the key sent to updateConfig, so the config text
            // identifies the setting.
            setOnCheckedChangeListener { _, checked ->
                presenter.updateConfig(text.toString(), checked)
            }
        }

    private fun createDevModeCheckBox(textAppearance: Int): View =
        CheckBox(context).apply {
            text = context.getString(R.string.dev_mode)
            isChecked = presenter.isDevMode
            TextViewCompat.setTextAppearance(this, textAppearance)

            setOnCheckedChangeListener { _, checked ->
                presenter.devMode = checked
                setCheckboxesEnabled(checked)

                if (checked) {
                    Toast.makeText(context, "Restart the app to apply dev mode", Toast.LENGTH_LONG).show()
                }
            }
        }

    private fun createChildLayoutParams(): LinearLayout.LayoutParams {
        val hMargin = resources.getDimensionPixelSize(R.dimen.remoteconfig_gap_normal)
        val vMargin = resources.getDimensionPixelSize(R.dimen.remoteconfig_margin_vertical)

        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            .apply { setMargins(hMargin, vMargin, hMargin, vMargin) }
    }

    // The first child is the dev mode checkbox, which always stays enabled
    private fun setCheckboxesEnabled(enabled: Boolean) {
        // With a dev-mode box plus three configs, childCount is 4 and indices 1 to 3 change; this
        // relies on populate adding dev mode at index 0.
        repeat(childCount - 1) {
            getChildAt(it + 1).isEnabled = enabled
        }
    }

    fun populate(textAppearance: Int) {
        addView(createDevModeCheckBox(textAppearance), createChildLayoutParams())

        presenter.getConfigPairs().forEach {
            addView(createConfigCheckBox(it), createChildLayoutParams())
        }
    }
}
