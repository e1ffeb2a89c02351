/*
 * Wraps a labelled horizontal progress bar with a value text and keeps both texts and the view's
 * content description in step with progress, max and label. Every setter writes to the inflated
 * child views and then calls updateDisplay, which rebuilds the value text and the accessibility
 * description from the current state. The value text comes from a custom formatter if one is set,
 * otherwise from an integer percentage, otherwise it is hidden. XML attributes set the label, max,
 * progress and the bar's height style when the view is inflated.
 */
package se.belleto.calritix.ui.progress

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings

import com.google.android.material.textview.MaterialTextView

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakLinearProgressBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setTextOrHide

class OakLinearProgress(
    context: Context,
    attrs: AttributeSet?,
): ConstraintLayout(context, attrs) {

    /**
     * Inflates the layout straight into this view and gathers the three required children, so a
     * layout missing any of them fails at construction.
     */
    private fun ViewGroup.bind(): OakLinearProgressBinding {
        LayoutInflater.from(context).inflate(R.layout.oak_linear_progress, this, true)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(this, R.id.progress_bar)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.progress_bar))
        val label = ViewBindings.findChildViewById<MaterialTextView>(this, R.id.progress_label)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.progress_label))
        val value = ViewBindings.findChildViewById<MaterialTextView>(this, R.id.progress_value)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.progress_value))
        return OakLinearProgressBinding(this, progressBar, label, value)
    }

    private val binding = bind()
    internal var showPercentage: Boolean = true

    val labelText: String
        get() = binding.label.text.toString()

    fun setLabelText(text: OakText) {
        setLabelText(text.resolve(context))
    }

    fun setLabelText(string: CharSequence?) {
        binding.label.setTextOrHide(string)
        updateDisplay()
    }

    fun setMax(max: Int) {
        // A zero or negative max is ignored and the previous max stays, which also keeps the
        // percentage division in updateDisplay from dividing by zero.
        if (max <= 0) return
        binding.progressBar.max = max
        updateDisplay()
    }

    fun getMax(): Int {
        return binding.progressBar.max
    }

    fun setProgress(progress: Int) {
        binding.progressBar.progress = progress
        updateDisplay()
    }

    fun getProgress(): Int {
        return binding.progressBar.progress
    }

    internal fun updateDisplay() {
        val progressBar = binding.progressBar
        // A custom formatter wins over showPercentage, and showPercentage only matters when no
        // formatter is set.
        valueTextFormatter?.let { valueFormatter ->
            binding.value.text = valueFormatter.formatValue(progressBar.progress, progressBar.max)
            binding.value.visibility = View.VISIBLE
        } ?: if (showPercentage) {
            val currentProgress = progressBar.progress
            val maxProgress = progressBar.max
            // Integer division truncates, so progress 37 of max 200 gives 3700 / 200 = 18, shown
            // as "18%".
            binding.value.text = "${currentProgress * 100 / maxProgress}%"
            binding.value.visibility = View.VISIBLE
        } else {
            binding.value.visibility = View.GONE
        }

        // Reads the label and value text after they were updated above, so the description matches
        // what is on screen.
        binding.root.contentDescription = (contentDescriptionFormatter ?: defaultDescriptionFormatter)
            .formatContentDescription(getProgress(), getMax(), binding.label.text, binding.value.text)
    }

    fun interface ContentDescriptionFormatter {
        fun formatContentDescription(progress: Int, max: Int, labelText: CharSequence, valueText: CharSequence): String
    }

    fun interface ValueTextFormatter {
        fun formatValue(progress: Int, max: Int): String
    }

    private val defaultDescriptionFormatter = with (context) {
        ContentDescriptionFormatter { progress, max, labelText, valueText ->
            getString(R.string.oak_progress_bar_content_description, labelText, progress, max, valueText)
        }
    }

    var contentDescriptionFormatter: ContentDescriptionFormatter? = null
        set(value) {
            field = value
            updateDisplay()
        }

    var valueTextFormatter: ValueTextFormatter? = null
        set(value) {
            field = value
            updateDisplay()
        }

    /**
     * This block comes after all property initializers, so the updateDisplay calls made by the
     * setters see the default description formatter already built.
     */
    init {
        attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.OakLinearProgress).let {
                // Max is set before progress because the bar clamps progress to its max, so a
                // progress of 150 with max 200 would otherwise be cut to 100 under the default
                // max.
                setLabelText(it.getText(R.styleable.OakLinearProgress_oakLinearProgressA_label))
                setMax(it.getInt(R.styleable.OakLinearProgress_oakLinearProgressB_max, 100))
                setProgress(it.getInt(R.styleable.OakLinearProgress_oakLinearProgressD_progress, 0))
                // The attribute value is an index into the enum entries, and the default 0 picks
                // the first entry.
                val height =  OakLinearProgressHeight.entries[it.getInt(R.styleable.OakLinearProgress_oakLinearProgressC_height, 0)]
                binding.progressBar.layoutParams.height = context.resources.getDimensionPixelSize(height.heightRes)
                binding.progressBar.progressDrawable = ContextCompat.getDrawable(context, height.drawableRes)
                it.recycle()
            }
        }
    }
}
