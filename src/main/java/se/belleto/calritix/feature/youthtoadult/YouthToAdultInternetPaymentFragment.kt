/*
 * Builds the internet-payment add-on step: a header, a description and four bullets, the fourth
 * carrying the money-transfer fee from the questionnaire response, then a student-offer block,
 * price rows, the automatic-debit text and a question view. An answer from the question view is
 * stored in viewModel.internetPaymentAnswer and the list is rebuilt, so the view shows the new
 * choice. Continuing needs a non-empty answer; without one the error state is switched on and the
 * view scrolls to the first error, otherwise the flow navigates to toSelectAccount. The list is
 * first built in onCreate, and analytics are sent on every resume.
 */
package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultAnalyticsBuilder
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultStep
import se.belleto.calritix.feature.youthtoadult.model.YouthProductsEnum
import se.belleto.calritix.feature.youthtoadult.view.YouthToAdultQuestionView
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalytics
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalyticsStep
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class YouthToAdultInternetPaymentFragment : YouthToAdultBaseFragment(), FieldErrorFocusHandler {

    /**
     * Starts false; only a continue without an answer sets it, and from then on it is passed to
     * the question view on every rebuild.
     */
    private var showValidationErrors = false

    /** True while a choice is on its way; a choice that has arrived clears it. */
    var pendingRequest = false

    /**
     * Storing the answer before rebuilding makes the new question view start from that answer.
     */
    private val questionListener: (String) -> Unit = { answer ->
        viewModel.internetPaymentAnswer = answer
        buildContent()
    }

    override fun openInternetPayment() {
        val response = viewModel.internetPaymentAnswer

        // Null and empty strings both count as no answer.
        if (response == null || response.isEmpty()) {
            showValidationErrors = true
            buildContent()
        } else {
            navigateTo(ActionOnlyNavDirections(R.id.toSelectAccount))
        }
    }

    fun buildContent() {
        val questionaire = viewModel.internetPaymentAnswer

        val questionView = YouthToAdultQuestionView(questionaire, showValidationErrors, questionListener)

        val items = mutableListOf<Item<*>>()

        // The step number comes from an integer resource and is shown with the title.
        val pageTitle = resources.getInteger(R.integer.youth_to_adult_step2)
        val pageTitleItem =
            createPageTitleItem(pageTitle, getString(R.string.youth_to_adult_internet_payment_screen_title))
        items.add(pageTitleItem)

        val headerItem = OakHeaderItem(
            OakText(R.string.youth_to_adult_internet_payment_screen_internet_payment_header_text)
        )

        val descriptionItem = OakCopyTextItem(
            text = OakText(R.string.youth_to_adult_internet_payment_screen_internet_payment_description_text)
        )

        val bulletItem1 =
            createBulletItem(R.string.youth_to_adult_internet_payment_screen_internet_payment_bullet1_text)
        val bulletItem2 =
            createBulletItem(R.string.youth_to_adult_internet_payment_screen_internet_payment_bullet2_text)
        val bulletItem3 =
            createBulletItem(R.string.youth_to_adult_internet_payment_screen_internet_payment_bullet3_text)

        val response = viewModel.questionnaireResponse.value
        // Picks the first product of type IB_AGREEMENT_MONEY_TRANSFER_FEE; it is null when the
        // response, its price list or such a product is missing.
        val transferOffer = response?.productPrices?.firstOrNull { product -> product.productType == YouthProductsEnum.IB_AGREEMENT_MONEY_TRANSFER_FEE }

        // A missing offer or price falls back to "0", so parsing and formatting always get a
        // string; with no transfer product the bullet shows "0" after it has been parsed and then
        // formatted by Convert.amountFormat.
        val bullet4Value = transferOffer?.price ?: "0"
        val transferobj = Convert.parseAmount(bullet4Value)
        val transferFee = Convert.amountFormat.format(transferobj)

        // The fourth bullet is built here rather than with createBulletItem because its text takes
        // the formatted fee as an argument.
        val bulletItem4 = OakBulletItem(
            OakBulletConfig(
                bulletText = OakText(getString(R.string.youth_to_adult_internet_payment_screen_internet_payment_bullet4_text, transferFee)),
                bulletColor = R.color.youth_to_adult_bullet_color
            )
        )

        items.addAll(
            listOf(
                headerItem,
                descriptionItem,
                bulletItem1,
                bulletItem2,
                bulletItem3,
                bulletItem4
            )
        )

        items.add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))

        items.add(
            OakAttentionLargeItem(
                variant = OakAttention.Variant.PROMINENT,
                messageTextConfig = OakTextConfig(OakText(R.string.youth_to_adult_internet_payment_screen_student_offer_header_text), null),
                supportingTextConfig = OakTextConfig(OakText(R.string.youth_to_adult_internet_payment_screen_student_offer_details_text), null)
            )
        )

        items.add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))

        val kortText = OakText(R.string.youth_to_adult_internet_payment_screen_student_offer_text)
        // The student offer is always shown as free
        val valueText = OakText(
            getString(
                R.string.youth_to_adult_bank_services_screen_sek_text,
                "0"
            )
        )

        items.add(
            OakSectionSummaryItem(
                label = kortText,
                value = valueText
            )
        )

        // The original yearly price comes from the view model as text for the per-year string.
        val orgPriceText =
            OakText(R.string.youth_to_adult_internet_payment_screen_original_price_text)
        val orgValue = OakText(
            getString(
                R.string.youth_to_adult_bank_services_screen_sek_per_year_text,
                viewModel.originalInternetPaymentPrice()
            )
        )
        items.add(
            OakSectionSummaryItem(
                label = orgPriceText,
                value = orgValue
            )
        )

        // Uses the same fallback as the transfer fee: with no price object, the debit text uses
        // "0" parsed and formatted by Convert.
        val priceObj = viewModel.internetPaymentPrice()

        val price = priceObj?.price ?: "0"
        val priceFormat = Convert.parseAmount(price)
        val priceFormated = Convert.amountFormat.format(priceFormat)

        val questionnaireResponse = viewModel.questionnaireResponse.value
        // Periodicity text comes from the payment-fee product; it is empty when the product or its
        // periodicity is missing.
        val numberOfMoneyTransactions = questionnaireResponse?.productPrices?.firstOrNull { product ->
            product.productType == YouthProductsEnum.IB_AGREEMENT_PAYMENT_FEE
        }?.periodicity?.text(resources) ?: ""

        // The formatted price fills the first argument of the string and the periodicity text the
        // second.
        val info = OakText(
            getString(
                R.string.youth_to_adult_internet_payment_screen_automatic_debited_from_account_value, priceFormated, numberOfMoneyTransactions))
        items.add(
            OakCopyTextItem(
                text = info
            )
        )

        items.add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))

        // The question view carries the answer and the error flag read at the start of this build.
        items.add(
            questionView
        )
        items.add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        items.add(
            createButtonsItem(true)
        )
        items.add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))

        // Replaces the adapter's contents with the new list.
        adapter.update(items.toList())

        // Scrolling follows the update, so the error state of the question view is already in the
        // list.
        if (showValidationErrors) {
            scrollToFirstError(this, null)
        }
    }

    /**
     * Building in onCreate fills the list once when the fragment is created; within this class,
     * only an answer or a continue attempt rebuilds it afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        buildContent()
    }

    /**
     * Analytics for this step use a fixed "addon-service" label and false, and are sent on each
     * resume.
     */
    override fun onResume() {
        super.onResume()

        YouthToAdultAnalytics.trackStep(YouthToAdultAnalyticsStep.Step2("addon-service", false))
        AdobeTracker.trackPage(YouthToAdultAnalyticsBuilder.buildPage(YouthToAdultStep.AddOnServices()))
    }
}
