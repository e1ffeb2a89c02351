package se.belleto.calritix.ui.slider

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakTextVisibility

/**
 * A single-value slider with an optional label above it and the chosen value, formatted by the
 * text view label formatter, beside the label.
 */
class OakSlider2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val label: TextView
    private val value: TextView
    private val slider: Slider
    private var textViewLabelFormatter: LabelFormatter? = null
    private var valueContentDescriptionFormatter: LabelFormatter? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.oak_slider2, this)
        label = findViewById(R.id.oakslider_label)
        value = findViewById(R.id.oakslider_value)
        slider = findViewById(R.id.oakslider_slider)
        slider.addOnChangeListener { _, newValue, _ -> showValue(newValue) }
    }

    fun setLabelText(text: OakText?) {
        label.setOakTextVisibility(text)
    }

    fun setLabelContentDescription(description: OakText?) {
        label.setContentDescriptionText(description)
    }

    /** Formats the value shown beside the label; without one the plain number is shown. */
    fun setTextViewLabelFormatter(formatter: LabelFormatter?) {
        textViewLabelFormatter = formatter
        showValue(slider.value)
    }

    fun setLabelValueVisibility(visible: Boolean) {
        value.isVisible = visible
    }

    fun setSliderConfig(config: SliderConfig) {
        slider.valueFrom = config.valueFrom
        slider.valueTo = config.valueTo
        slider.stepSize = config.stepSize
        slider.setLabelFormatter(config.labelFormatter)
        setSliderValue(config.initialValue)
    }

    /** The value the slider is at. */
    val sliderValue: Float get() = slider.value

    fun setSliderValue(newValue: Float) {
        slider.value = newValue
        showValue(newValue)
    }

    /** Formats what a screen reader says for the value; without one it reads the shown value. */
    fun setValueContentDescriptionFormatter(formatter: LabelFormatter?) {
        valueContentDescriptionFormatter = formatter
        showValue(slider.value)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        slider.isEnabled = enabled
    }

    /** [listener] gets each value the user moves the slider to. */
    fun setOnChangeListener(listener: (Float) -> Unit) {
        slider.clearOnChangeListeners()
        slider.addOnChangeListener { _, newValue, _ -> showValue(newValue) }
        slider.addOnChangeListener { _, newValue, fromUser -> if (fromUser) listener(newValue) }
    }

    private fun showValue(newValue: Float) {
        value.text = textViewLabelFormatter?.getFormattedValue(newValue) ?: newValue.toString()
        value.contentDescription = valueContentDescriptionFormatter?.getFormattedValue(newValue)
    }
}
