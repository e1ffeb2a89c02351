package se.belleto.calritix.feature.initialpublicoffering.viewmodel

import android.os.Parcelable
import androidx.annotation.StringRes
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.InvestmentAccount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingOrder
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingOrderConditions
import se.belleto.calritix.savingsinvestments.ui.model.IpoTickerData
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.utils.OakText

/** A label and its text in the IPO screens' lists. */
data class IpoInformationListItem(@StringRes val label: Int, val text: String)

/** A header, the offering's description paragraphs and its facts. */
data class IpoOfferingDescriptionData(
    @StringRes val header: Int,
    val descriptions: List<String>,
    val items: List<IpoInformationListItem>,
)

/** The information step: ticker, description and links. */
data class InformationViewData(
    val orderbookSection: IpoTickerData,
    val detailsSection: IpoOfferingDescriptionData,
    val linkItems: IpoOfferingLinkItems,
)

/** An existing order: its application, allotment, the offering and the order's amount. */
data class OrderStatusViewData(
    val applicationCard: IpoInformationListItem,
    val allotment: List<IpoInformationListItem>,
    val detailsSection: IpoOfferingDescriptionData,
    val linkItems: IpoOfferingLinkItems,
    val footerSummaryText: String,
    val allottedQuantity: Long?,
    val instrumentName: String,
) {
    val isCompleted: Boolean get() = allottedQuantity != null
}

/** What the order is placed on: the offering, its reference, price and currency. */
data class IpoApplicationData(
    val offeringId: String,
    val reference: String?,
    val price: BigDecimal,
    val currency: String,
    val lowestQuantity: Long,
    val quantityStepSize: Long?,
)

data class TargetMarketInfo(val items: List<String>)

/** The sign-up step: ticker, links, application data, the accounts to choose and the bank's conditions. */
data class SignupViewData(
    val tickerData: IpoTickerData,
    val prospectLinkData: IpoOfferingLinkItems,
    val applicationData: IpoApplicationData,
    val investmentAccounts: List<InvestmentAccount>,
    val targetMarketInfo: TargetMarketInfo,
    val orderConditions: InitialPublicOfferingOrderConditions,
)

sealed class IPODialogState {
    object NoAccounts : IPODialogState()
}

sealed class IPONavigationState {
    object ToApproval : IPONavigationState()
}

sealed class IPOEventState {
    data class FinishedWithOrder(val order: InitialPublicOfferingOrder) : IPOEventState()
    object CancellationSuccess : IPOEventState()
}

/** The confirmation step's texts and the dates of what happens next. */
@Parcelize
data class ConfirmationViewData(
    val title: String,
    val firstLine: String,
    val secondLine: String,
    val totalValue: String,
    val firstStepTextArg: String,
    val secondStepDate: String,
    val thirdStepDate: String,
    val fourthStepDate: String,
    val fifthStepDate: String,
) : Parcelable

/** What the approval shows of the validated order. */
data class ApprovalViewData(
    val ticker: IpoTickerData,
    val orderAmount: IpoInformationListItem,
    val ringfencingDate: IpoInformationListItem,
    val accountInformation: IpoInformationListItem,
    val conditions: InitialPublicOfferingOrderConditions,
    val links: IpoOfferingLinkItems,
    val customerMessage: OakText?,
    val customerStatus: TagConfig?,
)
