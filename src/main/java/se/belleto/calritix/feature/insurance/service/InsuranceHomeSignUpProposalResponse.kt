package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.common.service.rest.tde.query.TdeLinksResponse
import se.belleto.calritix.feature.insurance.model.DocumentLink
import se.belleto.calritix.feature.insurance.model.PaymentCategory
import se.belleto.calritix.feature.insurance.model.ProposalPaymentPeriod
import se.belleto.calritix.lib.insurance.nonlife.model.ProductPackage

/** A price proposal for a home insurance: what it covers and what it costs a month and per payment period. */
class InsuranceHomeSignUpProposalResponse(
    val proposalId: String? = null,
    val category: String? = null,
    val packageName: String? = null,
    val monthlyAmount: String? = null,
    val paymentPeriods: List<ProposalPaymentPeriod>? = null,
    /** The living space and the payment method the price was given for, sent again when the price is asked anew. */
    val livingSpace: Int? = null,
    val paymentMethod: String? = null,
    /** What the insurance covers, listed on the more-information step. */
    val coverages: List<Coverage>? = null,
    /** The start date a renewal proposes, the latest start date it may be given, and what the bank says of it. */
    val coverageDate: String? = null,
    val latestStartDate: String? = null,
    val informationalMessage: String? = null,
    /** The packages the insurance comes in, what every package covers, and each package's proposal. */
    val packages: List<String>? = null,
    val generalCoverages: ArrayList<Coverage>? = null,
    val proposals: List<PackageProposal>? = null,
    /** The price of the package asked for, a month and a year; the insurance's documents (terms, pre-sale). */
    val price: Price? = null,
    val documents: List<DocumentLink>? = null
) : TdeLinksResponse() {

    /** A price a month and a year, as the bank words them. */
    class Price(val monthly: Amount? = null, val yearly: Amount? = null)

    class Amount(val formatted: String? = null)


    /** The proposal of [productPackage]; null where the bank offers none. */
    fun proposalFor(productPackage: ProductPackage): PackageProposal? = proposals?.firstOrNull { it.discount == productPackage.name }

    /** The proposal of the package named [discount] (the package's key, as the chips name it). */
    fun proposalFor(discount: String?): PackageProposal? = proposals?.firstOrNull { it.discount == discount }

    /** One package's proposal: the package ([discount], its key), its monthly price, what it adds and how it is paid. */
    class PackageProposal(
        val discount: String? = null,
        val monthlyAmount: String? = null,
        val packageInformation: PackageInformation? = null,
        /** The ways of paying the package. */
        val paymentMethodCategories: List<PaymentCategory>? = null
    ) {
        /** The package chosen, as the package chips compare it. */
        val selectedPackageDiscount: String? get() = discount
    }

    /** What a package covers beyond every package's coverages. */
    class PackageInformation(val coverages: ArrayList<Coverage>? = null)
}
