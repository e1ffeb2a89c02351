/*
 * Shows a two-thumb range slider as a Groupie list row and remembers the selected range on the
 * item. The start and stop pair comes from a resource array on the first bind; after that, each
 * later bind restores what the change listener last wrote.
 */
package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.slider.OakRangeSlider2
import se.belleto.calritix.ui.slider.RangeSliderConfig
import se.belleto.calritix.ui.slider.RangeSliderLabels
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.toFloatList

/**
 * The stable id hashes the layout, config and labels, so two items with equal config and labels
 * get the same id.
 */
class OakRangeSliderItem2(
    val labels: RangeSliderLabels?,
    private val config: RangeSliderConfig,
    val onChangeListener: OakRangeSlider2.OnChangeListener?
) : Item<ViewHolder>(Objects.hash(R.layout.oak_range_slider_item2, config, labels).toLong()) {

    private val enabled: Boolean = true
    /**
     * Hold the last known range; both stay 0f if the resource array has fewer than two entries.
     */
    private var startValue = 0f
    private var stopValue = 0f
    private var valuesParsed = false


    override fun bind(viewHolder: ViewHolder, position: Int) {
        val viewRoot = viewHolder.itemView
        viewRoot.findViewById<OakRangeSlider2>(R.id.range_slider).apply {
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

            // Runs once per item: an array of 10 and 50 gives 10..50, and after the user drags to
            // 20..40 a rebind shows 20..40 instead of reading the array again.
            if (!valuesParsed) {
                // Parse the static values to be used in this slider
                val values = resources.obtainTypedArray(config.valuesArrayRes)
                    .toFloatList()
                if (values.size >= 2) {
                    startValue = values[0]
                    stopValue = values[1]
                }
                valuesParsed = true
            }

            // Apply size
            setSliderConfig(config)

            // Initial values
            setValues(startValue, stopValue)

            // Accessibility
            setSliderValueContentDescriptionFormatter(null)

            // Behaviour
            setEnabled(enabled)
            // The fields are stored before forwarding, so they match the slider even when no
            // outside listener is set.
            setOnChangeListener(OakRangeSlider2.OnChangeListener { start, stop ->
                startValue = start
                stopValue = stop

                onChangeListener?.onRangeSelectorChange(start, stop)
            })
        }
    }

    override fun getLayout(): Int = R.layout.oak_range_slider_item2

    companion object
}
