package se.belleto.calritix.feature.advisory.customerInventory.domian.model

/** The bank's limits of the inventory's answers (`advisory/inventory/v1/validations`). */
data class Validations(
    val relations: Relations? = null,
    val accommodations: Accommodations? = null,
    val assets: Assets? = null,
    val liabilities: Liabilities? = null,
    val incomes: Incomes? = null,
    val expenses: Expenses? = null,
    val pensions: Pensions? = null,
) {
    data class Range(val min: Int? = null, val max: Int? = null)

    data class Relations(val maxChildren: Int? = null)

    data class Accommodations(val maxCount: Int? = null)

    data class Assets(val limits: AssetLimits? = null) {
        data class AssetLimits(val houseLimits: Range? = null, val savingLimits: Range? = null)
    }

    data class Liabilities(val limits: LiabilityLimits? = null) {
        data class LiabilityLimits(val range: Range? = null)
    }

    data class Limited(val limits: Range? = null)

    data class Incomes(val salary: Limited? = null, val benefits: Limited? = null)

    data class Expenses(val monthly: Limited? = null)

    /**
     * The limits of the pension's amounts: the national step's earned income and premium pension; the occupational
     * step's earned pension, another plan's percents under and over the ceiling, the salary exchange per month; the
     * private step's deductible and not deductible savings and the saving per month.
     */
    data class Pensions(
        val national: Limit? = null,
        val premium: Limit? = null,
        val earnedOccupational: Limit? = null,
        val underThreshold: Limit? = null,
        val overThreshold: Limit? = null,
        val salaryExchange: Limit? = null,
        val deductible: AmountLimit? = null,
        val capital: AmountLimit? = null,
        val monthly: AmountLimit? = null,
    ) {
        data class Limit(val range: Range? = null)

        data class AmountLimit(val amount: Range? = null)
    }
}
