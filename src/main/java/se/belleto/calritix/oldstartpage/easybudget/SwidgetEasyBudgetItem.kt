/*
 * Renders one budget card inside the horizontal budget widget, or a message or loading placeholder
 * when no budget is given. The full bind chooses between these three layouts and wires up click
 * handling. The payload bind also applies legacy styling behind a feature flag and animates the
 * progress bar from the previous item's value to the new one. Progress is the ratio of average
 * amount to spending amount on a 0 to 1000 scale, which matches the bar's maximum.
 */
package se.belleto.calritix.oldstartpage.easybudget

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import kotlin.math.abs

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.setSafeOnClickListener
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.transactions.category.fromId
import se.belleto.calritix.feature.transactions.category.getCategoryColor
import se.belleto.calritix.feature.transactions.category.getNameOrEmpty
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.oldstartpage.easybudget.service.model.BudgetItemData
import se.belleto.calritix.swidgets.SwidgetAction
import se.belleto.calritix.swidgets.removeSwidgetRoundedCorners
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.progress.OakProgressBarView

/**
 * The item id combines the layout with the budget's category id, or 0 when there is no budget.
 * Cards for the same category therefore keep their identity across updates, while all placeholder
 * cards share one id.
 */
@LocalUiComponent
data class SwidgetEasyBudgetItem(
    private val isLoading: Boolean = false,
    private val onMessageClicked: (() -> Unit)? = null,
    @StringRes
    private val message: Int? = null,
    private val budget: BudgetItemData? = null,
    private val isEnabled: Boolean = true,
    private val action: SwidgetAction? = null
) : Item<ViewHolder>(Objects.hash(R.layout.swidget_item_easy_budget, budget?.categoryId ?: 0).toLong()) {

    companion object {
        private const val defaultValue = 0
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.also { view ->

            val loadingProgress = view.findViewById<FrameLayout>(R.id.swidget_item_budget_loading)
            val budgetDisabledOverlay = view.findViewById<View>(R.id.swidget_item_budget_disabled_overlay)

            // The loading and disabled overlays are set apart from the branches below, so they
            // also cover message content as well as budget content.
            loadingProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
            budgetDisabledOverlay.visibility = if (!isEnabled) View.VISIBLE else View.GONE

            val textContainer = view.findViewById<TextView>(R.id.swidget_item_budget_neutral_message)
            val budgetRoot = view.findViewById<View>(R.id.swidget_item_budget_item)

            budget?.let {

                val category = MenigaCategory.fromId(it.categoryId)

                val color = category.getCategoryColor()
                val displayText = category.getNameOrEmpty()
                val spendingAmount = it.spendingAmount
                // The absolute average is used only for the display text; calculateProgress reads
                // the signed value from the budget.
                val averageAmount = abs(it.averageAmount)

                budgetRoot.visibility = View.VISIBLE
                textContainer.visibility = View.GONE

                val spent = Convert.amountFormat.format(spendingAmount)
                val average = Convert.amountFormat.format(averageAmount)

                budgetRoot.apply {
                    val title = findViewById<TextView>(R.id.swidget_content_budget_title_label)
                    val subTitle = findViewById<TextView>(R.id.swidget_content_budget_sub_title_label)
                    val averageAmountLabel = findViewById<TextView>(R.id.swidget_content_budget_average_amount)
                    val spendingAmountLabel = findViewById<TextView>(R.id.swidget_content_budget_spending_amount)
                    val progressBar = findViewById<OakProgressBarView>(R.id.swidget_content_budget_progress_bar)
                    val contextButton = findViewById<View>(R.id.swidget_content_budget_context_button_frame)

                    // With no action there is no context, and both accessibility descriptions end
                    // up null.
                    contentDescription = action?.context?.getString(
                        R.string.start_page_easy_budget_content_description,
                        displayText,
                        it.description,
                        spent,
                        average
                    )

                    contextButton.contentDescription = action?.context?.getString(
                        R.string.start_page_easy_budget_contextual_button_content_description
                    )

                    title.text = displayText
                    subTitle.text = it.description
                    averageAmountLabel.text = average
                    spendingAmountLabel.text = spent

                    // The maximum of 1000 matches calculateProgress's scale: an average equal to
                    // spending gives 1000, a full bar.
                    progressBar.max = 1000
                    progressBar.progress = calculateProgress(it)
                    progressBar.progressColor = color

                    // A disabled card drops its click listener, so a rebound view does not keep
                    // the handler of an earlier item.
                    if (this@SwidgetEasyBudgetItem.isEnabled) {
                        setSafeOnClickListener(
                            BudgetDetailsClickListener(
                                action,
                                displayText,
                                category,
                                spendingAmount
                            )
                        )
                    } else {
                        setOnClickListener(null)
                    }

                    // The context menu button is wired even on a disabled card.
                    contextButton.setSafeOnClickListener(
                        BudgetContextMenuInvoker(
                            view = contextButton,
                            action = action,
                            budgetItem = it
                        )
                    )
                }
            } ?: run {
                // INVISIBLE keeps the card body's space in the layout while the message text is
                // shown.
                if (!isLoading) {
                    budgetRoot.visibility = View.INVISIBLE
                    textContainer.visibility = View.VISIBLE

                    message?.let { text ->
                        textContainer.setText(text)
                    } ?: run {
                        // Clearing to an empty string keeps a recycled view from still showing an
                        // earlier item's message.
                        textContainer.setText("")
                    }

                    val button = view.findViewById<View>(R.id.swidget_item_easy_budget_root_layout)

                    onMessageClicked?.let {
                        button.apply {
                            // Inside apply, isEnabled and setOnClickListener refer to the root
                            // view, not to this item's own isEnabled property.
                            isEnabled = true
                            setOnClickListener { onMessageClicked?.invoke() }
                        }
                    } ?: run {
                        button.apply {
                            isEnabled = false
                            setOnClickListener(null)
                        }
                    }

                } else {
                    // While loading with no budget, both the card body and the message are hidden,
                    // leaving only the loading overlay visible.
                    budgetRoot.visibility = View.INVISIBLE
                    textContainer.visibility = View.GONE
                }
            }
        }
    }

    override fun bind(viewHolder: ViewHolder, position: Int, payloads: List<Any>) {
        viewHolder.itemView.also { view ->

            if (!featureFlags.isEnabled("sb-2241_SwidgetRoundedCorners")) {
                // With the rounded-corners flag off, the legacy background is applied and the
                // loading overlay's rounded corners are removed before the normal bind runs.
                view.setBackgroundResource(R.drawable.acf_swidget_background_selector_pink_deprecated)

                view.findViewById<View>(R.id.swidget_item_budget_loading).removeSwidgetRoundedCorners()
            }

            bind(viewHolder, position)

            // Animate the progress change.
            payloads.lastOrNull().let {
                // The payload is the item whose getChangePayload produced it, so it holds the
                // previous budget. The animation runs only when both old and new items have a
                // budget and their progress values differ.
                if (it is SwidgetEasyBudgetItem) {
                    this.budget?.let { newData ->
                        it.budget?.let { existingData ->
                            val startValue = calculateProgress(existingData)
                            val endValue = calculateProgress(newData)

                            if (endValue != startValue) {

                                val progressBar = view.findViewById<View>(R.id.swidget_item_budget_item)
                                    .findViewById<OakProgressBarView>(R.id.swidget_content_budget_progress_bar)

                                // The animator's 0 to 1 updates go to a listener that holds the
                                // progress bar and both progress values; no duration is set here.
                                ValueAnimator.ofFloat(0f, 1f).apply {
                                    addUpdateListener(
                                        ProgressAnimationListener(
                                            progressView = progressBar,
                                            startValue = startValue,
                                            endValue = endValue
                                        )
                                    )
                                }.start()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returning this makes the old item the payload, which lets the payload bind compare old and
     * new progress.
     */
    override fun getChangePayload(newItem: Item<*>): Any = this

    override fun getLayout(): Int = R.layout.swidget_item_easy_budget
}

/**
 * Average divided by spending, scaled by 1000 and converted with toInt. Average equal to spending
 * gives 1000, and average twice spending gives 2000.
 */
private fun calculateProgress(data: BudgetItemData): Int {
    return ((data.averageAmount / data.spendingAmount) * 1000).toInt()
}
