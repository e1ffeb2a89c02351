package se.belleto.calritix.feature.accountmanager.model.deposit.account.product.response

import se.belleto.calritix.feature.accountmanager.model.common.OpenAccountProduct

/**
 * A savings product as the bank offers it: whether the customer may open it (and why not), its
 * interest (one rate, or a rate for each level of balance), and the page that tells about it.
 */
data class Product(
    override val productId: String?,
    override val name: String?,
    val eligibility: Eligibility? = null,
    val interest: Interest = Interest(),
    val aboutUrl: String? = null,
    val description: String? = null,
) : OpenAccountProduct

data class Eligibility(val isAllowedToOpen: Boolean = false, val reason: String? = null)

/** [rate] (e.g. "1.50") for a product of one rate; [tiers] for one of a rate for each level of balance. */
data class Interest(val rate: String? = null, val tiers: List<Tier> = emptyList())

/** The rate of balances from [from] on. */
data class Tier(val rate: String, val from: String? = null)
