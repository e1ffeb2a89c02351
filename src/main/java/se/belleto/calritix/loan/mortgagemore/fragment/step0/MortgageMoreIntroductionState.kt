package se.belleto.calritix.loan.mortgagemore.fragment.step0

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreCollateralsResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreCustomerInformation

/**
 * What the introduction shows: the bank's answers for step 0 (the collaterals, the customer, the documents'
 * links) and the screen's own flags. The attention message shows the credit intermediation notice while it
 * has not been closed; an [attentionMessageResId] (why the customer cannot apply) is shown as [errorMessage].
 */
@Parcelize
data class MortgageMoreIntroductionState(
    val isMortgageMore2025Enabled: Boolean = false,
    val isLoading: Boolean = false,
    val showAttentionMessage: Boolean = true,
    val hasShownOfferingDetails: Boolean = false,
    val attentionMessageResId: Int? = null,
    val collateralsResponse: MortgageMoreCollateralsResponse? = null,
    val customerInformation: MortgageMoreCustomerInformation? = null,
    val isEmployee: Boolean = false,
    val collateralDocumentLink: Link? = null,
    val collateralDocumentTicket: String? = null,
    val creditIntermediationDocumentLink: Link? = null,
    val creditIntermediationDocumentTicket: String? = null,
    val personalProcessingLink: String? = null,
    val contactUsTitle: String? = null,
    val isExpandableListExpanded: Boolean = false,
) : Parcelable {
    val shouldShowAmortisation: Boolean get() = isMortgageMore2025Enabled
    val errorMessage: Int? get() = attentionMessageResId
    val shouldShowExpandableList: Boolean get() = creditIntermediationDocumentLink != null
    val shouldShowCreditIntermediationBottomSheet: Boolean get() = shouldShowExpandableList && showAttentionMessage
}
