/*
 * A FrameLayout that shows one of three modes, chosen by an integer error type: -1 hides the view,
 * 0 shows a loading animation with recoloured layers, and 1 shows an error image with a try-again
 * button. setError stores the type and then redraws the children to match it. Clicking try again
 * switches the view to loading before it notifies the registered listener. The view starts hidden,
 * and any other integer makes the redraw throw.
 */
package com.jaltevio.newsdigest.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jaltevio.newsdigest.R
import com.jaltevio.newsdigest.databinding.ViewNewsDigestErrorBinding
import lottie.ext.loadAnimation
import lottie.params.KeyPathParams
import lottie.params.KeyPathRangeParams
import lottie.params.LottieKeysParams
import lottie.params.NestedKeyPathParams
import theme.ColorRes2

class NewsDigestErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Called after a try-again click, once the view has already switched itself to the loading
     * mode.
     */
    interface TryAgainListener {
        fun onTryAgain()
    }

    companion object {
        private const val ERROR_TYPE_NOT_SET = -1
        private const val ERROR_TYPE_LOADING = 0
        private const val ERROR_TYPE_DEFAULT = 1
    }

    /**
     * May be null; a retry then still shows loading but notifies no one.
     */
    private var listener: TryAgainListener? = null

    private var binding: ViewNewsDigestErrorBinding
    private var errorType = ERROR_TYPE_NOT_SET

    init {
        val layoutInflater = LayoutInflater.from(context)

        // Inflated with no parent and attached by addView, so the layout root becomes this view's
        // child.
        binding = ViewNewsDigestErrorBinding.inflate(layoutInflater)
        errorType = ERROR_TYPE_NOT_SET
        addView(binding.root)
        // With type -1 the view starts out GONE.
        setError(errorType)
    }

    /**
     * The type must be stored before updateVisibility reads it. An unknown value such as 2 is kept
     * in errorType before the exception is thrown.
     */
    fun setError(errorType: Int) {
        setErrorType(errorType)
        updateVisibility()
    }

    fun setOnTryAgainListener(listener: TryAgainListener?) {
        this.listener = listener
    }

    private fun setErrorType(errorType: Int) {
        this.errorType = errorType
    }

    /**
     * Loading shows before the listener runs, so the listener can call setError again with the
     * outcome.
     */
    private fun retry() {
        setError(ERROR_TYPE_LOADING)
        listener?.onTryAgain()
    }

    // Colours applied to the layers of the loading animation.
    private fun buildLottieOverrides(): LottieKeysParams {

        // Each entry pairs a three-part layer path with a colour resource; some paths use "**".
        val lists = listOf(
            KeyPathParams(
                "yellow circle",
                "Ellipse 1",
                "Fill 1",
                R.color.color_primary_only_50_transparency
            ),
            KeyPathParams("**", "story-01", "**", ColorRes2.colorPrimaryOnly),
            KeyPathParams("**", "story-01 frozen", "**", ColorRes2.colorPrimaryOnly),
            KeyPathParams("TEXT", "Group 7", "Fill 1", R.color.color_primary_only_80_transparency),
            KeyPathParams("TEXT", "Group 13", "Fill 1", R.color.color_primary_only_60_transparency),
            KeyPathParams("IMAGE", "Group 3", "Fill 1", ColorRes2.colorPrimaryOnly),
            KeyPathParams("IMAGE", "Group 4", "Fill 1", R.color.color_primary_only_80_transparency),
            KeyPathParams("IMAGE", "Group 5", "Fill 1", R.color.color_primary_only_10_transparency),
            KeyPathParams("IMAGE", "Group 6", "Fill 1", R.color.color_primary_only_60_transparency)
        )

        val listPlayer = listOf(
            NestedKeyPathParams("PLAYER", "Group 1", "Group 14", "Fill 1", ColorRes2.colorPrimaryOnly),
            NestedKeyPathParams(
                "PLAYER",
                "Group 2",
                "Group 14",
                "Fill 1",
                R.color.color_primary_only_60_transparency
            )
        )

        // The range 8..12 is inclusive, so it covers five values.
        val listNumber = listOf(
            KeyPathRangeParams(
                "TEXT",
                "Group",
                "Fill 1",
                8..12,
                ColorRes2.colorPrimaryOnly
            )
        )
        // A new set is built each time loading is shown.
        return LottieKeysParams(lists, listPlayer, listNumber)
    }

    private fun updateVisibility() {
        // Any value other than -1, 0 or 1 throws here.
        when (errorType) {
            ERROR_TYPE_NOT_SET -> hideView()
            ERROR_TYPE_LOADING -> showLoadingState()
            ERROR_TYPE_DEFAULT -> showErrorState()
            else -> throw IllegalArgumentException("Unknown error: $errorType")
        }
    }

    private fun showLoadingState() {
        this.visibility = View.VISIBLE

        // The animation is reloaded each time loading mode is entered, for example on every retry.
        binding.lavNewsDigestLoading.loadAnimation(
            R.raw.news_digest_loading_lottie_animation,
            buildLottieOverrides(),
        )

        binding.ivNewsDigestError.visibility = View.GONE
        binding.lavNewsDigestLoading.visibility = View.VISIBLE
        binding.tvNewsDigestTitle.text = resources.getString(R.string.loading_title)
        binding.tvNewsDigestDescription.text = resources.getString(R.string.loading_description)
        // The button is hidden while loading, so it cannot fire another retry until the error
        // state returns.
        binding.btnNewsDigestTryAgain.visibility = View.GONE
    }

    private fun showErrorState() {
        this.visibility = View.VISIBLE
        binding.ivNewsDigestError.visibility = View.VISIBLE
        binding.lavNewsDigestLoading.visibility = View.GONE
        binding.tvNewsDigestTitle.text = resources.getString(R.string.error_title)
        binding.tvNewsDigestDescription.text = resources.getString(R.string.error_description)
        binding.btnNewsDigestTryAgain.visibility = View.VISIBLE
        // Setting the click listener replaces any earlier one, so each click triggers one retry.
        binding.btnNewsDigestTryAgain.setOnClickListener { retry() }
    }

    private fun hideView() {
        // Only the container is hidden. The children keep their last state until setError shows a
        // mode again.
        this.visibility = View.GONE
    }
}
