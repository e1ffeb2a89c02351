package se.belleto.calritix.feature.savingsinvestments.tde.model

import java.math.BigDecimal
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.Links
import se.belleto.calritix.general.model.Operation
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

/**
 * A holding account (portfolio) as the bank details it: its kind, name and numbers, its value and the
 * change since purchase, its holdings, and the links of what may be done with it.
 */
class PortfolioHoldingDetails(
    val id: String? = null,
    private val name: String? = null,
    private val type: PortfolioHoldingType? = null,
    private val fullyFormattedNumber: String? = null,
    val clearingNumber: String? = null,
    val accountNumber: String? = null,
    val custodyName: String? = null,
    val custodyNumber: String? = null,
    val fundAccountName: String? = null,
    val fundAccountNumber: String? = null,
    val marketValue: BigDecimal? = null,
    val acquisitionValue: BigDecimal? = null,
    val change: BigDecimal? = null,
    val lastUpdated: String? = null,
    /** What the account's help explains. */
    val helpText: String? = null,
    val overAndUnderValue: OverAndUnderValue? = null,
    /** An investment savings account's tax prognosis for the year. */
    val iskTaxInfo: IskTaxInfo? = null,
    /** The account's settlement accounts in other currencies. */
    val currencyAccounts: List<Settlement>? = null,
    val holdings: List<Holding>? = null,
    val links: Links? = null,
    /** What may be done with the account besides its links (a deposit's base info), by kind. */
    val operations: List<Operation>? = null,
    private val blocked: Boolean = false,
    private val encompassedHolding: EncompassedHolding? = null,
) : TdeRestResponse() {

    /** What the account holds: equities, funds, or both. */
    enum class EncompassedHolding { EQUITIES, FUNDS, MIXED }

    fun getType(): PortfolioHoldingType? = type

    /** Whether the bank has blocked the account (nothing may be deposited). */
    fun isBlocked(): Boolean = blocked

    fun getEncompassedHolding(): EncompassedHolding? = encompassedHolding

    /** The link of the operation [type], if the bank offers it on the account. */
    fun getOperationLink(type: Operation.Type): Link? = operations?.firstOrNull { it.type == type }?.href?.let { Link(it) }

    /** The fund trading flow's names of the settlement accounts, the account's kind and an operation's link. */
    val settlements: List<Settlement>? get() = currencyAccounts
    val portfolioType: PortfolioHoldingType? get() = type
    fun findLink(type: Operation.Type): Link? = getOperationLink(type)

    fun getName(): String? = name

    fun getFullyFormattedNumber(): String? = fullyFormattedNumber

    fun getPortfolioHoldingType(): PortfolioHoldingType? = type

    /** The link named [name] of what may be done with the account, if the bank gave it. */
    fun getLink(name: String): Link? = links?.get(name)
}
