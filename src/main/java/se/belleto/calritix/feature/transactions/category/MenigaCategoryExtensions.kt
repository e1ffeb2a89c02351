/*
 * Looks up categories in MenigaCategoryTree by id and derives display values from them. Icon and
 * color are chosen by the id of the category's root. A null category reaches these choices as id
 * -1 and takes the fallback branch. getDisplayName decides which categories show a name, and
 * returns an empty string for some ids and for excluded categories.
 */
package se.belleto.calritix.feature.transactions.category

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.lib.transactioncategory.model.isExcluded

/**
 * A null id is looked up as -1 instead of being passed through.
 */
fun MenigaCategory.Companion.fromId(categoryId: Int?): MenigaCategory? {
    return MenigaCategoryTree.get(categoryId ?: -1)
}

internal fun MenigaTransaction.getCategory(): MenigaCategory? {
    return MenigaCategory.fromId(categoryId)
}

/**
 * Gives an empty list, not null, when the category has no children.
 */
internal val MenigaCategory.childIds: List<Int>
    get() {
        return children?.map { it.id }.orEmpty()
    }

/**
 * Maps the root category's id to a circle icon. A null category or any unlisted id falls to the
 * uncategorized icon, which the listed id 112 also uses.
 */
internal fun MenigaCategory?.getCategoryIcon(): Int {
    val rootId = this?.getRootCategory().getIdOrNegative()
    return when (rootId) {
        1 -> R.drawable.oak_ic_income_circle
        13 -> R.drawable.oak_ic_home_circle
        32 -> R.drawable.oak_ic_car_transport_circle
        40 -> R.drawable.oak_ic_children_circle
        48 -> R.drawable.oak_ic_health_beauty_circle
        54 -> R.drawable.oak_ic_loans_tax_fees_circle
        64 -> R.drawable.oak_ic_shopping_services_circle
        70 -> R.drawable.oak_ic_leisure_circle
        86 -> R.drawable.oak_ic_education_circle
        96 -> R.drawable.oak_ic_vacation_travel_circle
        101 -> R.drawable.oak_ic_savings_investments_circle
        112 -> R.drawable.oak_ic_uncategorized_circle
        116 -> R.drawable.oak_ic_food_circle
        210 -> R.drawable.oak_ic_exclude
        212 -> R.drawable.oak_ic_transfer_circle
        282 -> R.drawable.oak_ic_insurance_circle
        289 -> R.drawable.oak_ic_reserved_transactions_circle
        else -> R.drawable.oak_ic_uncategorized_circle
    }
}

/**
 * Turns the same root-based choice made by getCategoryColorRes into a color value.
 */
internal fun MenigaCategory?.getCategoryColor(): Int {
    return ResourcesUtil.getColor(getCategoryColorRes())
}

/**
 * Unlike the icon mapping, unlisted ids, including -1 for null, get a separate unknown color
 * rather than the one used for id 112.
 */
internal fun MenigaCategory?.getCategoryColorRes(): Int {
    val rootId = this?.getRootCategory().getIdOrNegative()
    return when (rootId) {
        1 -> R.color.category_income
        13 -> R.color.category_home
        32 -> R.color.category_cars_and_transportation
        40 -> R.color.category_children
        48 -> R.color.category_health_and_beauty
        54 -> R.color.category_loans_tax_fines_and_financial
        64 -> R.color.category_shopping_and_services
        70 -> R.color.category_leisure_time
        86 -> R.color.category_education
        96 -> R.color.category_vacation_and_travel
        101 -> R.color.category_investments_and_savings
        112 -> R.color.category_uncategorized
        116 -> R.color.category_food
        210 -> R.color.category_exclude_from_budget
        212 -> R.color.category_transfer_between_own_accounts
        282 -> R.color.category_insurance
        289 -> R.color.category_reserved
        else -> R.color.category_unknown
    }
}

internal fun MenigaCategory?.getIdOrNegative(): Int {
    return this?.id ?: -1
}

internal fun MenigaCategory?.getNameOrEmpty(): String {
    return this?.name ?: ""
}

/**
 * Goes up one level only. It returns the category named by parentCategoryId, or this category when
 * the tree has no entry for that id. A category whose parentCategoryId is 13 therefore maps to the
 * category with id 13.
 */
internal fun MenigaCategory.getRootCategory(): MenigaCategory {
    return MenigaCategoryTree.get(this.parentCategoryId) ?: this
}

fun MenigaCategory?.getDisplayName(): String {
    if (this == null) return ""

    // Order matters: the id 212 group is checked before the exclusion test, so those categories
    // always show their name even if excluded. Id 290 shows a localized label instead of its own
    // name.
    return when {
        // reserved transactions
        this.id == 289 -> {
            ""
        }

        // transfers between own accounts and their subcategories
        this.id == 212 ||
        this.parentCategoryId == 212 -> {
            this.name
        }

        this.id == 290 -> {
            ResourcesUtil.getString(R.string.cfem_uncategorized_category_text)
        }

        else -> {
            if (!this.isExcluded()) {
                this.name
            } else {
                ""
            }
        }
    }
}
