/*
 * Renders one row of a corporate transactions card, either as a latest transaction or as a
 * bankgiro forecast, chosen by isBankGiro. getLayout and bind branch on the same flag, so the view
 * binding created in each bind helper matches the layout that was inflated. A null transaction
 * hides the row content but keeps its space, which lets the item serve as a placeholder while
 * isLoading shows the progress view. When the rounded-corners feature flag is disabled, bind and
 * both helpers switch to the older background and corner styling.
 */
package se.belleto.calritix.oldstartpage.corplatesttransactions.view

import android.view.View
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.oldstartpage.databinding.SwidgetItemBankgiroForecastBinding
import se.belleto.calritix.oldstartpage.databinding.SwidgetItemLatestTransactionBinding
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.swidgets.applyRoundedCorners
import se.belleto.calritix.swidgets.applyRoundedCornersToLayout
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.setClickAction

@LocalUiComponent
internal data class SwidgetCorpTransactionItem (
    val transaction: Transaction?,
    val isBankGiro: Boolean = false,
    val isLoading: Boolean,
    val showDivider: Boolean,
    val position: Int,
    val itemId: Long = Objects.hash(
        R.layout.swidget_item_latest_transaction,
        R.layout.swidget_item_bankgiro_forecast,
        transaction,
        position
    ).toLong(),
    private val onClickListener: (() -> Unit)? = null,
): Item<ViewHolder>(itemId) {

    override fun getLayout(): Int = when {
        isBankGiro -> R.layout.swidget_item_bankgiro_forecast
        else -> R.layout.swidget_item_latest_transaction
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val rootView = viewHolder.itemView

        // Only the background is changed here; the matching corner styling is applied inside each
        // bind helper under the same check.
        if (featureFlagStore.isDisabled("sb-2241_SwidgetRoundedCorners")) {
            rootView.setBackgroundResource(R.drawable.acf_swidget_background_selector_turquoise_deprecated)
        }

        // The click action goes on the whole row. Each helper then makes the inner list item
        // non-clickable so that it does not consume the taps.
        rootView.setClickAction(onClickListener)

        when {
            isBankGiro ->
                bindBankgiroForecast(rootView)

            else ->
                bindLatestTransaction(rootView)
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
    }

    @Suppress("LongMethod")
    private fun bindLatestTransaction(rootView: View) {
        with(SwidgetItemLatestTransactionBinding.bind(rootView)) {
            val listItem = swidgetItemLatestTransactionItemImport
            val itemListItemLayout = listItem.root
            if (featureFlagStore.isDisabled("sb-2241_SwidgetRoundedCorners")) {
                applyRoundedCorners(swidgetItemLatestTransactionLoading)
                applyRoundedCornersToLayout(itemListItemLayout)
            }

            val transactionImportant = listItem.firstLine
            val transactionType = listItem.secondLine
            val transactionDate = listItem.thirdLine
            val transactionAmount = listItem.rightValue
            val transactionError = listItem.leftFrame
            val loadingView = swidgetItemLatestTransactionLoading
            val divider = swidgetItemLatestTransactionDivider

            itemListItemLayout.isClickable = false
            // INVISIBLE rather than GONE keeps the row's height, so a list of null placeholders
            // keeps its size while loading.
            itemListItemLayout.setVisibility(
                when {
                    transaction == null -> View.INVISIBLE
                    else -> View.VISIBLE
                }
            )

            transactionImportant.text = transaction?.title
            transactionType.text = transaction?.subtitle

            // This row type always hides the error frame.
            transactionError.visibility = View.GONE //NOSONAR

            transactionDate.text = transaction?.date
            // formatAmount runs only when an amount value is present; otherwise the text is set to
            // null.
            transactionAmount.text = transaction?.amount?.value?.formatAmount()

            loadingView.visibility = when {
                isLoading -> View.VISIBLE
                else -> View.GONE
            }

            // A hidden divider stays INVISIBLE here and keeps its space, whereas the bankgiro
            // layout collapses its divider with GONE.
            divider.visibility = when {
                showDivider -> View.VISIBLE
                else -> View.INVISIBLE
            }
        }
    }

    private fun bindBankgiroForecast(rootView: View) {
        with(SwidgetItemBankgiroForecastBinding.bind(rootView)) {
            val listItem = swidgetItemBankgiroItem
            val itemListItemLayout = listItem.root
            if (featureFlagStore.isDisabled("sb-2241_SwidgetRoundedCorners")) {
                applyRoundedCorners(swidgetItemBankgiroLoading)
                applyRoundedCornersToLayout(itemListItemLayout)
            }

            val progressBar = swidgetItemBankgiroLoading
            val divider = swidgetItemBankgiroDivider
            itemListItemLayout.isClickable = false
            itemListItemLayout.visibility = when {
                transaction != null -> View.VISIBLE
                else -> View.INVISIBLE
            }

            // Bankgiro items show no status badge
            listItem.leftBadge.visibility = View.GONE
            listItem.leftDrawable.setImageResource(R.drawable.oak_ic_trading)

            // The first line is a fixed prognosis header, so the transaction title moves to the
            // second line, unlike in the latest-transaction layout.
            listItem.firstLine.setText(R.string.account_bankgiro_prognosis_list_header)
            listItem.secondLine.text = transaction?.title
            listItem.thirdLine.text = transaction?.date
            listItem.rightValue.text = transaction?.amount?.value?.formatAmount()

            progressBar.visibility = when {
                isLoading -> View.VISIBLE
                else -> View.GONE
            }

            divider.visibility = when {
                showDivider -> View.VISIBLE
                else -> View.GONE
            }
        }
    }
}
