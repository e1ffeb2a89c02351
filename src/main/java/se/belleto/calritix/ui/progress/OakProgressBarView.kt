/*
 * Shows a progress bar that can be empty, meaning no value, and an optional comparison mode that
 * fills the secondary track and places a gap marker at the progress fraction. The progress, max
 * and comparison setters each refresh the marker through updateGapPosition. A null progress swaps
 * in a dashed drawable and hides the marker. The colour properties only tint the bar when they are
 * assigned, for example from XML attributes.
 */
package se.belleto.calritix.ui.progress

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.getIntOrThrow

import kotlin.jvm.JvmOverloads

import se.sparbankerna.calritix.R
import android.view.LayoutInflater

class OakProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val progressBar: ProgressBar
    private val gapView: View

    private var comparisonEnabled = false

    /**
     * A null progress still writes 0 to the bar and switches to the dashed drawable, so the bar
     * looks distinct from a real value of zero.
     */
    var progress: Int? = null
        set(value) {
            field = value
            progressBar.progress = value ?: 0
            val progressDrawable = if (value != null) R.drawable.oak_progress else R.drawable.oak_progress_dashed
            progressBar.progressDrawable = AppCompatResources.getDrawable(context, progressDrawable)
            updateGapPosition()
        }

    @ColorInt
    var progressColor: Int = context.getColor(R.color.stackedbarchart_stacked_progress)
        set(@ColorInt value) {
            field = value
            progressBar.progressTintList = ColorStateList.valueOf(value)
        }

    @ColorInt
    var secondaryProgressColor: Int = context.getColor(R.color.stackedbarchart_stacked_secondaryprogress)
        set(@ColorInt value) {
            field = value
            progressBar.secondaryProgressTintList = ColorStateList.valueOf(value)
        }

    var max: Int
        get() = progressBar.max
        set(value) {
            progressBar.max = value
            // In comparison mode the secondary track always spans the whole bar, so it must follow
            // any change to max.
            progressBar.secondaryProgress = if (!comparisonEnabled) 0 else value
            updateGapPosition()
        }

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.oak_progress_bar_layout, this, true)

        progressBar = findViewById(R.id.progress_bar_layout_bar)
        gapView = findViewById(R.id.progress_bar_layout_gap)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OakProgressBarView, 0, 0)
            // Max is assigned before progress so that progress is not clamped to the bar's default
            // max.
            max = typedArray.getInt(R.styleable.OakProgressBarView_oakProgressBarViewA_max, 100)
            progressColor = typedArray.getColor(R.styleable.OakProgressBarView_oakProgressBarViewD_progressColor, progressColor)
            secondaryProgressColor = typedArray.getColor(R.styleable.OakProgressBarView_oakProgressBarViewE_secondaryProgressColor, secondaryProgressColor)
            // Progress is read only when the attribute is present, so leaving it out keeps the
            // dashed no-value state.
            progress = if (typedArray.hasValue(R.styleable.OakProgressBarView_oakProgressBarViewB_progress)) typedArray.getIntOrThrow(1) else null
            typedArray.recycle()
        }
    }

    private fun updateGapPosition() {
        // The marker needs both comparison mode and a value. For example, progress 30 with max 120
        // gives a horizontal bias of 0.25.
        val displayGap = comparisonEnabled && progress != null
        if (displayGap) {
            gapView.visibility = VISIBLE
            val layoutParams = gapView.layoutParams as? LayoutParams
            // Moves the gap marker to the progress fraction of the bar.
            layoutParams?.horizontalBias = (progress ?: 0) / max.toFloat()
        } else {
            gapView.visibility = GONE
        }
    }

    fun setComparison(enabled: Boolean) {
        comparisonEnabled = enabled
        // Enabling comparison fills the secondary track to the current max, and disabling it
        // clears the track.
        progressBar.secondaryProgress = if (enabled) max else 0
        updateGapPosition()
    }
}
