/*
 * Renders one easy-budget entry in a Groupie list, either as a budget row or, when no budget is
 * given, as a neutral text message, with a loading view toggled by isLoading. bind resolves the
 * required child views, sets their visibility from the item's fields and fills the row with the
 * subcategory name, amounts and a progress bar colored by category id. The list id is derived from
 * the budget in the companion object, while equals and hashCode cover every constructor field plus
 * isEnabled.
 */
package se.belleto.calritix.oldstartpage.easybudget

import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import kotlin.math.abs

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.onClick
import se.belleto.calritix.common.extensions.toFormattedAmount
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.oldstartpage.databinding.SwidgetContentEasyBudgetBinding
import se.belleto.calritix.oldstartpage.easybudget.service.model.Budget
import se.belleto.calritix.swidgets.removeSwidgetRoundedCorners

class SwidgetEasyBudgetItem2(
    val isLoading: Boolean = false,
    val onMessageClicked: (() -> Unit)? = null,
    val message: Int? = null,
    val budget: Budget? = null,
) : Item<ViewHolder>(
    itemId(budget).toLong()
) {
    val isEnabled: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SwidgetEasyBudgetItem2) return false

        // onMessageClicked is compared with ==, which for lambdas means the same instance, so
        // items built with separately created lambdas never compare equal even when their data
        // matches.
        return isLoading == other.isLoading &&
                onMessageClicked == other.onMessageClicked &&
                message == other.message &&
                budget == other.budget &&
                isEnabled == other.isEnabled
    }

    override fun hashCode(): Int {
        var result = isLoading.hashCode()
        result = 31 * result + (onMessageClicked?.hashCode() ?: 0)
        result = 31 * result + (message ?: 0)
        result = 31 * result + (budget?.hashCode() ?: 0)
        result = 31 * result + isEnabled.hashCode()
        return result
    }

    @Suppress("LongMethod")
    override fun bind(viewHolder: ViewHolder, position: Int) {
        val container = viewHolder.itemView

        with(container) {
            val loadingView = findViewById<View>(R.id.swidget_item_budget_loading)

            // With the flag off, the older background and square loading-view corners are applied;
            // with it on, this block leaves both untouched.
            if (!featureFlags.isEnabled("sb-2241_SwidgetRoundedCorners")) {
                setBackgroundResource(R.drawable.acf_swidget_background_selector_pink_deprecated)
                loadingView.removeSwidgetRoundedCorners()
            }

            loadingView.isVisible = isLoading

            // Required child views, resolved in layout order; a missing one fails with its resource name.
            val overlay = ViewBindings.findChildViewById<View>(this, R.id.swidget_item_budget_disabled_overlay)
                ?: throw missingViewException(R.id.swidget_item_budget_disabled_overlay)
            val budgetItemView = ViewBindings.findChildViewById<View>(this, R.id.swidget_item_budget_item)
                ?: throw missingViewException(R.id.swidget_item_budget_item)
            val binding = SwidgetContentEasyBudgetBinding.bind(budgetItemView)
            ViewBindings.findChildViewById<FrameLayout>(this, R.id.swidget_item_budget_loading)
                ?: throw missingViewException(R.id.swidget_item_budget_loading)
            val neutralMessage = ViewBindings.findChildViewById<AppCompatTextView>(
                this,
                R.id.swidget_item_budget_neutral_message
            ) ?: throw missingViewException(R.id.swidget_item_budget_neutral_message)

            val budgetItemContainer = binding.root
            val msg = message
            overlay.isVisible = !this@SwidgetEasyBudgetItem2.isEnabled
            // The row is clickable only when a callback exists; the listener is set either way and
            // does nothing when onMessageClicked is null.
            budgetItemContainer.isClickable = onMessageClicked != null

            budgetItemContainer.setOnClickListener { onMessageClicked?.invoke() }

            val budgetItem = budget

            if (budgetItem == null) {
                // isInvisible rather than gone keeps the row's space reserved while the neutral
                // message shows.
                budgetItemContainer.isInvisible = true
                neutralMessage.isVisible = true
                // A given message is set as a string resource id; without one the text is cleared,
                // so a recycled view does not keep an earlier message.
                msg?.let {
                    neutralMessage.setText(msg)
                } ?: run {
                    neutralMessage.text = ""
                }
            } else {
                neutralMessage.isVisible = false
                budgetItemContainer.isVisible = true

                binding.swidgetContentBudgetTitleLabel.text = budgetItem.subCategory?.name ?: ""
                binding.swidgetContentBudgetSubTitleLabel.text = "dummy period label"
                // The average is shown as an absolute value, so -1500.0 and 1500.0 display alike,
                // while spending keeps its sign.
                binding.swidgetContentBudgetAverageAmount.text =
                    abs(budgetItem.averageAmount.value).toFormattedAmount()
                binding.swidgetContentBudgetSpendingAmount.text =
                    budgetItem.spendingAmount.value.toFormattedAmount()

                // The context button forwards to the row's click, so it triggers the same
                // onMessageClicked callback.
                binding.swidgetContentBudgetContextButton.onClick {
                    binding.root.performClick()
                }

                with(binding.swidgetContentBudgetProgressBar) {
                    isVisible = true
                    // With a maximum of 100, budget progress is read as a percentage, e.g. 75
                    // fills three quarters of the bar.
                    max = 100
                    progress = budgetItem.progress.toInt()
                    progressColor = (
                        ResourcesUtil.getColor(
                            when (budgetItem.subCategory?.categoryId ?: 0) {
                                1 -> R.color.acf_category_income
                                13 -> R.color.acf_category_home
                                32 -> R.color.acf_category_cars_and_transportation
                                40 -> R.color.acf_category_children
                                48 -> R.color.acf_category_health_and_beauty
                                54 -> R.color.acf_category_loans_tax_fines_and_financial
                                64 -> R.color.acf_category_shopping_and_services
                                70 -> R.color.acf_category_leisure_time
                                86 -> R.color.acf_category_education
                                96 -> R.color.acf_category_vacation_and_travel
                                101 -> R.color.acf_category_investments_and_savings
                                112 -> R.color.acf_category_uncategorized
                                116 -> R.color.acf_category_food
                                210 -> R.color.acf_category_exclude_from_budget
                                212 -> R.color.acf_category_transfer_between_own_accounts
                                282 -> R.color.acf_category_insurance
                                289 -> R.color.acf_category_reserved
                                else -> R.color.acf_category_unknown
                            }
                        )
                    )
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.swidget_item_easy_budget

    override fun toString(): String {
        return "SwidgetEasyBudgetItem2(isLoading=$isLoading, onMessageClicked=$onMessageClicked, message=$message, budget=$budget, isEnabled=$isEnabled)"
    }

    companion object {
        private fun itemId(budget: Budget?): Int {
            // Prefers the budget's id, falls back to its hashCode when the id is null, and to 0
            // when there is no budget, so all budget-less items share one id.
            val budgetId = budget?.id ?: budget?.hashCode() ?: 0
            val layoutId = R.layout.swidget_item_easy_budget

            // Objects.hash gives 31 * (31 + layoutId) + the budget id's hash, which the
            // constructor then widens to Long.
            return Objects.hash(layoutId, budgetId)
        }

        /**
         * Returned rather than thrown so each lookup in bind can throw it after an elvis operator.
         */
        private fun View.missingViewException(id: Int): NullPointerException =
            NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }

}
