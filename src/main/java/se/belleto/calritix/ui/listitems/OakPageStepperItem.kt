/*
 * Binds an OakPageStepper row that has an optional icon, two lines of text, a left and a right
 * arrow and a clickable center. bind keeps the stepper it finds in a field, pushes every setting
 * into it and then requests a new layout. unbind uses that field to clear the three click
 * listeners and then drops the reference. Because of this, unbind clears listeners only on the
 * stepper that the last bind stored.
 */
package se.belleto.calritix.ui.listitems

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.selection.OakPageStepper
import se.belleto.calritix.ui.utils.OakText

data class OakPageStepperItem(
    @DrawableRes val firstLineIconRes: Int = 0,
    val firstLineText: OakText,
    val secondLineText: OakText = OakText(),
    val leftArrowButtonConfig: ArrowButtonConfig,
    val rightArrowButtonConfig: ArrowButtonConfig,
    val centerClickListener: View.OnClickListener? = null,
    val centerContentDescription: CharSequence? = null,
    @IdRes val itemId: Long
) : Item<ViewHolder>(itemId) {

    /**
     * Declared in the class body, so it is not part of the data class equals, hashCode or copy. It
     * is non-null only between bind and unbind.
     */
    private var stepper: OakPageStepper? = null

    override fun getLayout(): Int {
        return R.layout.oak_page_stepper_item
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        stepper = viewHolder.itemView.findViewById(R.id.page_stepper)

        stepper?.also { stepper ->
            stepper.setFirstLineIcon(firstLineIconRes)
            stepper.setFirstLineText(firstLineText)
            stepper.setSecondLineText(secondLineText)
            stepper.setCenterContentDescription(centerContentDescription)

            stepper.setLeftArrowEnabled(leftArrowButtonConfig.enabled)
            stepper.setLeftArrowContentDescription(null)
            stepper.setRightArrowEnabled(rightArrowButtonConfig.enabled)
            stepper.setRightArrowContentDescription(null)

            stepper.setLeftArrowOnClickListener(leftArrowButtonConfig.onClick)
            stepper.setRightArrowOnClickListener(rightArrowButtonConfig.onClick)
            // Wraps the View.OnClickListener in a lambda that calls it with the stepper as the
            // clicked view. A null listener passes null.
            stepper.setCenterOnClickListener(centerClickListener?.let { listener -> { listener.onClick(stepper) } })

            stepper.requestLayout()
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        // Removing the callbacks before the reference is dropped means the recycled stepper no
        // longer calls into this item.
        stepper?.setLeftArrowOnClickListener(null)
        stepper?.setRightArrowOnClickListener(null)
        stepper?.setCenterOnClickListener(null)
        stepper = null
    }
}
