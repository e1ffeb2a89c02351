/*
 * Builds and shows the confirmation dialog for a monthly savings order, reading the cart, the
 * feedback status, the user data and the logic from the activity singleton. A fund-savings start
 * (SAVE_IN_FUNDS) adds three things: a note that the order can be removed, a line on when the
 * order becomes visible (worked out from the funds' minUnits), and the cart amount. When the
 * feedback status allows, it also adds a feedback widget whose rating launches a customer feedback
 * intent. Other types use the monthly amount from the user data and leave these extras out. After
 * showing the dialog, it fills analytics context data with a view id chosen by savings type, then
 * returns the dialog.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.monthlysavings.analytics.AnalyticsPageFlowContextData
import se.belleto.calritix.feature.monthlysavings.analytics.depositAccountId
import se.belleto.calritix.feature.monthlysavings.model.SavingsType
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

internal fun Fragment.showConfirmationDialog(
    resultLauncher: ActivityResultLauncher<Intent>?,
    type: SavingsType
): OakConfirmationDialog {
    val singleton = context.monthlySavingsActivitySingleton
    val requestCache = singleton?.requestCache
    val userData = singleton?.userData
    val logic = singleton?.logic
    val analytics = singleton?.analytics

    val cartResponse =
        requestCache?.cartResponseLiveData?.result()
    val feedbackStatus =
        requestCache?.feedbackStatusLiveData?.result()

    val isStart = (type == SavingsType.SAVE_IN_FUNDS)
    // A null feedback status hides the widget, just as a false displayStatus does.
    val showFeedbackWidget = isStart && feedbackStatus?.displayStatus == true
    // When this is null, the dialog receives OakText(null) for the extra info line.
    val additionalInfo = if (!isStart || logic == null) {
        null
    } else {
        // The application context must already be set, otherwise the !! throws here.
        val context = ApplicationContext.appContext!!
        val resources = context.resources
        val orderRequests = logic.requestCache
        val cartResponse =
            orderRequests.cartResponseLiveData.result()

        val allocations = cartResponse?.allocations()
        val fundInfoMap = orderRequests.fundInfoMap
        // This takes the largest minUnits across the allocated funds. For example, funds with 3
        // and 5 give 5. Int.MIN_VALUE marks that no fund info was found.
        var maxMinUnits = Int.MIN_VALUE
        allocations?.forEach { allocation ->
            val request =
                fundInfoMap[allocation.fundId()]
            val fundInfo = request?.result()
            fundInfo?.minUnits()?.toInt()?.let { minUnits ->
                maxMinUnits = maxOf(maxMinUnits, minUnits)
            }
        }

        // No fund info available, fall back to a single day
        if (maxMinUnits == Int.MIN_VALUE) {
            maxMinUnits = 1
        }
        // For example, a maximum of 5 picks the plural form for 5 and formats the business-days
        // text with 5.
        val orderSubmissionWaitDays =
            resources.getQuantityString(
                R.plurals.sni_monthly_savings_confirm_business_days,
                maxMinUnits,
                maxMinUnits
            )

        // The plural quantity is the number of allocations, or 0 when there are none, and the
        // business-days text is the format argument. For example, two allocations select the form
        // for 2.
        resources.getQuantityString(
            R.plurals.sni_monthly_savings_confirm_visible_in_account,
            allocations?.size ?: 0,
            orderSubmissionWaitDays
        )
    }
    val orderRemovalInfo = if (isStart) {
        OakText(R.string.sni_monthly_savings_confirm_order_can_be_removed)
    } else {
        OakText(null)
    }
    // A start shows the cart total, while other types show the user's monthly amount as a plain
    // string. Both are formatted by Convert.formatAmount.
    val amount = if (isStart) {
        cartResponse?.amount()?.amountText()
    } else {
        (userData?.amountPerMonth()?.toString())
    }
    val amountText = Convert.formatAmount(amount)
    // The message is null if the fragment is not attached to a context.
    val message = context?.getString(
        R.string.sni_monthly_savings_confirm_text,
        amountText
    )
    val feedbackConfig = if (showFeedbackWidget) {
        FeedbackConfig(
            0,
            OakText(R.string.monthly_savings_feedback_widget_header_text),
            OakText(R.string.generic_feedback_thanks)
        )
    } else {
        null
    }
    val dialog = OakConfirmationDialog.newInstanceWithText(
        OakText(R.string.sni_monthly_savings_confirm_title),
        OakText(message),
        orderRemovalInfo,
        OakText(additionalInfo),
        OakText(R.string.generic_done),
        feedbackConfig
    ).apply {
        // Because the dialog is not cancelable, back presses and taps outside it do not dismiss
        // it.
        this.setCancelable(false)
        this.show(
            this@showConfirmationDialog.parentFragmentManager,
            "OAK_CONFIRMATION_DIALOG"
        )
        this.confirmListener = object : ShowConfirmationDialogListener {
            override val fragment = this@showConfirmationDialog
        }
        this.feedbackListener = object : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {
            override fun onFeedback(rating: Int, dialog: OakConfirmationDialog) {
                val call =
                    CustomerFeedbackNavigation.createIntent(
                        this@showConfirmationDialog.requireActivity(),
                        "SAVINGS_AND_INVESTMENTS_SEARCH_BUY_SELL_OR_SWITCH",
                        "CES_SNI_PlaceAnOrderFund",
                        rating,
                        this@showConfirmationDialog.getString(R.string.monthly_savings_feedback_widget_header_text),
                        true
                    )
                // If no launcher was supplied, the rating is dropped and no feedback screen opens.
                resultLauncher?.launch(call)
            }
        }
    }

    // A deposit order reports the deposit account id, and every other type reports the continue
    // button id.
    val id = if (type == SavingsType.SAVE_IN_DEPOSIT) {
        depositAccountId
    } else {
        R.id.continueButton
    }

    // Analytics context data is filled only when the singleton has an analytics object.
    analytics?.let {
        AnalyticsPageFlowContextData(
            it.pageId,
            it.userData,
            id,
            null
        ).fillContextData()
    }

    return dialog
}
