package se.belleto.calritix.ui.slider

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.slider.RangeSlider
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakTextVisibility

/**
 * A slider selecting a range, with an optional label above it and the chosen range, formatted by
 * the text view label formatter, beside the label.
 */
class OakRangeSlider2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Gets the start and stop of each range the user moves the slider to. */
    fun interface OnChangeListener {
        fun onRangeSelectorChange(start: Float, stop: Float)
    }

    /** Formats a range for the text beside the label. */
    interface TextViewLabelFormatter {
        fun formatRange(valueFrom: Float, valueTo: Float): String
    }

    /** A plain number as the app shows one: decimal comma, no decimals for a whole number. */
    private val plain = java.text.NumberFormat.getNumberInstance(java.util.Locale.forLanguageTag("sv-SE"))
    private val label: TextView
    private val value: TextView
    private val slider: RangeSlider
    private var textViewLabelFormatter: TextViewLabelFormatter? = null
    private var valueContentDescriptionFormatter: TextViewLabelFormatter? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.oak_range_slider2, this)
        label = findViewById(R.id.oakrangeslider_label)
        value = findViewById(R.id.oakrangeslider_value)
        slider = findViewById(R.id.oakrangeslider_slider)
        slider.addOnChangeListener { _, _, _ -> showRange() }
    }

    fun setLabelText(text: OakText?) {
        label.setOakTextVisibility(text)
    }

    fun setLabelContentDescription(description: OakText?) {
        label.setContentDescriptionText(description)
    }

    /** Formats the range shown beside the label; without one the plain numbers are shown. */
    fun setTextViewLabelFormatter(formatter: TextViewLabelFormatter?) {
        textViewLabelFormatter = formatter
        showRange()
    }

    fun setLabelValueVisibility(visible: Boolean) {
        value.isVisible = visible
    }

    fun setSliderConfig(config: RangeSliderConfig) {
        slider.valueFrom = config.fromValue
        slider.valueTo = config.toValue
        slider.stepSize = config.stepValue
        slider.setLabelFormatter(config.labelFormatter)
    }

    fun setValues(start: Float, stop: Float) {
        slider.setValues(start, stop)
        showRange()
    }

    /** Formats what a screen reader says for the range; without one it reads the shown range. */
    fun setSliderValueContentDescriptionFormatter(formatter: TextViewLabelFormatter?) {
        valueContentDescriptionFormatter = formatter
        showRange()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        slider.isEnabled = enabled
    }

    fun setOnChangeListener(listener: OnChangeListener?) {
        slider.clearOnChangeListeners()
        slider.addOnChangeListener { _, _, _ -> showRange() }
        if (listener != null) {
            slider.addOnChangeListener { s, _, fromUser ->
                if (fromUser) listener.onRangeSelectorChange(s.values[0], s.values[1])
            }
        }
    }

    private fun showRange() {
        val values = slider.values
        if (values.size < 2) return
        val (start, stop) = values
        value.text = textViewLabelFormatter?.formatRange(start, stop) ?: "${plain.format(start)} – ${plain.format(stop)}"
        value.contentDescription = valueContentDescriptionFormatter?.formatRange(start, stop)
    }
}
