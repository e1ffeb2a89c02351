/*
 * Renders one savings goal row through a private extension on the generated view binding. The row
 * shows a title, current and goal amounts, a target date, and either a fixed icon or a drawn
 * progress bitmap. A formatter config built once per item with null is passed to the accessibility
 * helpers, which set the text views' content descriptions. The whole row is made clickable and
 * focusable on every bind. The click listener set in bind is cleared again in unbind.
 */
package se.belleto.calritix.feature.savingsinvestments.holdings.view

import android.view.View
import androidx.annotation.DrawableRes
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.SavingsGoalItemBinding
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.transactions.MultiActionCallback
import se.belleto.calritix.lib.accessibility.contentDescription.constructors.resolveFormat
import se.belleto.calritix.lib.accessibility.contentDescription.constructors.setFormat
import se.belleto.calritix.lib.accessibility.contentDescription.constructors.setTitleFormat
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.util.isDefault
import se.belleto.calritix.lib.accessibility.contentDescription.util.toContentDescription
import se.belleto.calritix.lib.accessibility.setAccessibilityClass
import se.belleto.calritix.savingsinvestments.ui.ProgressIcon
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * itemId goes to the Groupie Item constructor. Every display value except the title is nullable,
 * and bind copes with each being null.
 */
@LocalUiComponent
internal class SavingsGoalItem(
    private val title: String,
    private val currentAmount: String?,
    private val goalAmount: String?,
    private val targetDate: String?,
    private val progressPercent: Int?,
    @DrawableRes private val progressIconRes: Int?,
    private val clickListener: MultiActionCallback?,
    itemId: Long
) : Item<ViewHolder>(itemId) {

    /**
     * Built with null. The title only gets an explicit content description when isDefault reports
     * false for this config.
     */
    private val formatterConfigs: FormatterConfigs = FormatterConfigs(null)

    override fun bind(viewHolder: ViewHolder, position: Int) {
        SavingsGoalItemBinding.bind(viewHolder.itemView).bind(
            title, currentAmount, goalAmount, targetDate, progressPercent,
            progressIconRes, clickListener, formatterConfigs
        )
    }

    override fun getLayout(): Int = R.layout.savings_goal_item

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        // The detached view no longer keeps this item's callback. The next bind always sets a
        // fresh listener.
        viewHolder.itemView.setOnClickListener(null)
    }

    companion object {

        private const val DEFAULT_FLAGS = 0

        private fun SavingsGoalItemBinding.bind(
            title: String,
            currentAmount: String?,
            goalAmount: String?,
            targetDate: String?,
            progressPercent: Int?,
            @DrawableRes progressIconRes: Int?,
            clickListener: MultiActionCallback?,
            formatterConfigs: FormatterConfigs
        ) {
            // A listener is set even when clickListener is null, and taps then do nothing.
            root.setOnClickListener { clickListener?.invoke() }

            this.title.apply {
                text = title
                // When the config is default, the title keeps its plain text and no explicit
                // description is set.
                if (!formatterConfigs.isDefault()) {
                    contentDescription = text.toString()
                        .resolveFormat(formatterConfigs)
                        .toContentDescription()
                }
            }

            this.currentAmount.text = currentAmount
            // The current amount uses the title format, while the goal amount and target date
            // below use the plain format, all from the same configs.
            this.currentAmount.setTitleFormat(formatterConfigs)
            this.goalAmount.text = goalAmount
            this.goalAmount.setFormat(formatterConfigs)
            this.targetDate.text = targetDate
            this.targetDate.setFormat(formatterConfigs)

            // An explicit icon takes precedence over the drawn progress indicator
            when {
                progressIconRes != null -> {
                    progressIcon.setImageResource(progressIconRes)
                }
                progressPercent != null -> {
                    // Negative values are clamped to zero, so -5 becomes 0. Values above 100 reach
                    // ProgressIcon unchanged.
                    val positivePercent = progressPercent.coerceAtLeast(0)
                    val progressIconBitmap = ProgressIcon(positivePercent)
                    progressIcon.setImageBitmap(progressIconBitmap.bitmap)

                    // This runs only for the drawn percent, not for an icon resource. The percent
                    // and a localized phrase go in front of whatever description setFormat left on
                    // the target date. For example, 40 gives "40 ", then the phrase, then that
                    // earlier text.
                    this.targetDate.contentDescription =
                        "$positivePercent ${ResourcesUtil.getString(R.string.advised_savings_goal_percent_complete_content_description)}" +
                                this.targetDate.contentDescription
                }
            }

            // The icon is hidden only when neither an icon resource nor a percent is given. In
            // that case the when above sets no image.
            progressIcon.visibility =
                if (progressIconRes == null && progressPercent == null) View.GONE else View.VISIBLE

            // This is set on every bind, whether or not a click listener exists. The row is also
            // marked important for accessibility and given its accessibility class.
            root.isClickable = true
            root.isFocusable = true
            root.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            root.setAccessibilityClass()
        }
    }
}
