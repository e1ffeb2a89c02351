package se.belleto.calritix.ui.dialog

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import tooltiplisteners.PopupDismissListener
import clicklisteners.ApplyForMortgageClickListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakTooltipFloatingLayoutBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.applyTextViewConfig
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityRole

/**
 * Determine the screen bounds of the given view, including its location
 * within the screen.
 */
public fun getScreenBounds(view: View): Rect {
    // Filled as [x, y] in screen pixels; right and bottom add the view's current width and height,
    // so an unlaid-out view yields an empty Rect at its location.
    val location = IntArray(2)
    view.getLocationOnScreen(location)

    val left = location[0]
    val top = location[1]
    val right = left + view.width
    val bottom = top + view.height
    return Rect(left, top, right, bottom)
}

/**
 * Create the Tooltip [PopupWindow] for the given [binding] and [config].
 *
 * @param binding the layout shown in the Tooltip.
 * @param config the texts and close behaviour of the Tooltip.
 */
internal fun createTooltipPopup(
    binding: OakTooltipFloatingLayoutBinding,
    config: OakTooltipFloatingConfig,
): PopupWindow {

    val width = ViewGroup.LayoutParams.WRAP_CONTENT
    val height = ViewGroup.LayoutParams.WRAP_CONTENT

    // The final true makes the popup focusable, so it takes input and can be dismissed by touches
    // outside it or by back.
    val popupWindow = PopupWindow(
        binding.root,
        width,
        height,
        true
    )

    // This listener runs on any dismissal that does not go through dismissTooltip, which clears it
    // first.
    popupWindow.setOnDismissListener(PopupDismissListener())
    binding.title.applyTextViewConfig(config.titleConfig, true)
    binding.text.applyTextViewConfig(config.textConfig, true)

    with(binding.closeArea) {
        setContentDescriptionText(OakText(R.string.oak_close_button_content_description))
        // The close area's click handler receives both the popup and the config, so it can dismiss
        // the popup with the config's close behaviour.
        InstrumentationCallbacks.q(this, ApplyForMortgageClickListener(popupWindow, config))
        setAccessibilityRole(Button::class.java.name)
    }

    popupWindow.animationStyle = R.style.OakTooltipAnimation
    return popupWindow
}

/**
 * Dismiss the Tooltip for the given [type],
 * invoking [onDismiss] with the [DismissType] before the Tooltip is dismissed.
 *
 * @param type The [DismissType] supplied to [onDismiss].
 * @param onDismiss Invoked with [type] before the Tooltip is dismissed.
 */
internal fun dismissTooltip(
    tooltip: PopupWindow,
    type: DismissType,
    onDismiss: ((DismissType) -> Unit)?,
) {
    // The listener is cleared first so that dismiss() below does not also fire the generic dismiss
    // listener; onDismiss is then the only callback for this dismissal.
    tooltip.onDismissListener = null
    onDismiss?.invoke(type)
    tooltip.dismiss()
}
