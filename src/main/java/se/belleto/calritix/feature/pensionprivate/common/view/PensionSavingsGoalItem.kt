/*
 * Binds a pension savings goal card with a title, an amount line and three copy lines. Each text
 * view gets an accessibility description built from one shared formatter config. The whole card is
 * exposed to accessibility services as a single button. Taps go to clickListener. unbind clears
 * the click listener again.
 */
package se.belleto.calritix.feature.pensionprivate.common.view

import android.view.View
import android.widget.Button
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import listeners.CardClickForwarder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.PensionSavingsGoalItemBinding
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.PensionHoldingsCallback
import se.belleto.calritix.lib.accessibility.contentDescription.constructors.constructCopyTextDescription
import se.belleto.calritix.lib.accessibility.contentDescription.constructors.constructPageTitleDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
internal class PensionSavingsGoalItem(
    val title: String,
    val subtitle: String,
    val firstLineCopy: String,
    val secondLineCopy: String,
    val thirdLineCopy: String,
    val clickListener: PensionHoldingsCallback,
    id: Long,
) : Item<ViewHolder>(id) {

    /**
     * The icon is fixed for every instance; only the texts vary.
     */
    private val iconResId = R.drawable.pension_savings_goal
    private val formatterConfig = FormatterConfigs()

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = PensionSavingsGoalItemBinding.bind(viewHolder.itemView)

        val view = binding.root

        with(binding) {
            // Taps on any part of the card are forwarded to clickListener through
            // CardClickForwarder.
            view.setOnClickListener(CardClickForwarder(5, clickListener))

            // Inside with(binding), names like title refer to the binding's views. So the item's
            // own properties must be qualified with this@PensionSavingsGoalItem. subtitle has no
            // matching view, so it needs no qualifier.
            title.text = this@PensionSavingsGoalItem.title
            desiredAmount.text = subtitle
            // The descriptions are built after the text is set, so they describe the current text.
            desiredAmount.constructPageTitleDescription(formatterConfig)
            firstLineCopy.text = this@PensionSavingsGoalItem.firstLineCopy
            firstLineCopy.constructCopyTextDescription(formatterConfig)
            secondLineCopy.text = this@PensionSavingsGoalItem.secondLineCopy
            secondLineCopy.constructCopyTextDescription(formatterConfig)
            thirdLineCopy.text = this@PensionSavingsGoalItem.thirdLineCopy
            thirdLineCopy.constructCopyTextDescription(formatterConfig)
            pensionSavingsGoalIcon.setImageResource(iconResId)

            // The card must be important for accessibility so services can focus it as a whole.
            view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            // Announce the card as a button to accessibility services
            ViewCompat.setAccessibilityDelegate(
                view,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat,
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        // Reporting the Button class name makes screen readers announce the card
                        // as a button.
                        info.className = Button::class.java.name
                    }
                },
            )
        }
    }

    /**
     * Only the click listener is removed here; the accessibility delegate stays until the next
     * bind replaces it.
     */
    override fun unbind(viewHolder: ViewHolder) {
        val view = viewHolder.itemView
        viewHolder.item = null
        view.setOnClickListener(null)
    }

    override fun getLayout(): Int = R.layout.pension_savings_goal_item

    companion object {

        const val DEFAULT = 0
    }
}
