/*
 * Shows a single-value slider as a Groupie list row and keeps the current value on the item,
 * starting from the config's initial value. Each bind sets labels, padding, config and value, and
 * the change listener writes each new value back before passing it on, so a rebind after recycling
 * shows the user's last value.
 */
package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.slider.OakSlider2
import se.belleto.calritix.ui.slider.SliderConfig
import se.belleto.calritix.ui.slider.SliderLabels
import se.belleto.calritix.ui.utils.OakText

class OakSliderItem2(
    val labels: SliderLabels?,
    private val sliderConfig: SliderConfig,
    val onChangeListener: ((Float) -> Unit)?
) : Item<ViewHolder>(Objects.hash(R.layout.oak_slider_item2, sliderConfig, labels).toLong()) {

    /**
     * Never changed, so every bind enables the slider.
     */
    private val enabled: Boolean = true
    private var value = sliderConfig.initialValue

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val viewRoot = viewHolder.itemView
        viewRoot.findViewById<OakSlider2>(R.id.slider).apply {
            // Labels
            if (labels != null) {
                setLabelText(labels.text?.text)
                setLabelContentDescription(null as OakText?)
                setTextViewLabelFormatter(labels.valueFormatter)
                setLabelValueVisibility(true)
            } else {
                // When labels aren't needed they are removed and
                // no value format is needed either
                setLabelText(null)
                setLabelContentDescription(null as OakText?)
                setTextViewLabelFormatter(null)
                setLabelValueVisibility(false)
            }

            // Padding top is used to push down the slider when the text field is visible.
            val topPadding = if (labels != null) resources.getDimensionPixelSize(R.dimen.oak_spacing_one_and_a_half) else 0
            setPadding(0, topPadding, 0, 0)

            // Apply size
            setSliderConfig(sliderConfig)

            // Initial values
            setSliderValue(value)

            // Accessibility
            setValueContentDescriptionFormatter(null)

            // Behaviour
            setEnabled(enabled)
            // The field is updated even when no outside listener is set, since a later bind reads
            // it.
            setOnChangeListener { newValue ->
                value = newValue

                onChangeListener?.invoke(newValue)
            }
        }
    }

    override fun getLayout(): Int = R.layout.oak_slider_item2

    companion object
}
