/*
 * Maps a transaction category, or its bare numeric id, to a drawable resource for its circular
 * icon, and declares the category id constants that the mapping compares against. Callers holding
 * a Category go through iconResForCategory, which hands its id on to iconResForCategoryId. That
 * function checks the id against the constants below, so adding a category means adding both a
 * constant and a branch there.
 */
package se.belleto.calritix.core.datamodels.transactions

import se.sparbankerna.calritix.R

/**
 * A null Category, or a null categoryId, passes null to iconResForCategoryId, which falls to the
 * else branch and returns the uncategorized icon.
 */
fun Category?.iconResForCategory(): Int = this?.categoryId.iconResForCategoryId()

/**
 * Matching is by exact Int equality against the constants below, and the first equal branch wins.
 */
fun Int?.iconResForCategoryId(): Int = when (this) {
    TRANSFER_BETWEEN_OWN_ACCOUNTS -> R.drawable.oak_ic_transfer_circle
    EXCLUDE_FROM_BUDGET -> R.drawable.oak_ic_exclude
    INCOME -> R.drawable.oak_ic_income_circle
    HOME -> R.drawable.oak_ic_home_circle
    CARS_AND_TRANSPORTATION -> R.drawable.oak_ic_car_transport_circle
    HEALTH_AND_BEAUTY -> R.drawable.oak_ic_health_beauty_circle
    CHILDREN -> R.drawable.oak_ic_children_circle
    EDUCATION -> R.drawable.oak_ic_education_circle
    FOOD -> R.drawable.oak_ic_food_circle
    UNCATEGORIZED -> R.drawable.oak_ic_uncategorized_circle
    INVESTMENTS_AND_SAVINGS -> R.drawable.oak_ic_savings_investments_circle
    LOANS_TAX_FINES_AND_FINANCIAL -> R.drawable.oak_ic_loans_tax_fees_circle
    RESERVED -> R.drawable.oak_ic_reserved_transactions_circle
    VACATION_AND_TRAVEL -> R.drawable.oak_ic_vacation_travel_circle
    LEISURE_TIME -> R.drawable.oak_ic_leisure_circle
    SHOPPING_AND_SERVICES -> R.drawable.oak_ic_shopping_services_circle
    INSURANCE -> R.drawable.oak_ic_insurance_circle
    // Unknown, missing and unmapped categories share the uncategorized icon
    else -> R.drawable.oak_ic_uncategorized_circle
}

/**
 * UNKNOWN, TRANSFER_BETWEEN_OWN_ACCOUNTS_SUB, CREDIT_CARD_PAYMENTS and UNCATEGORIZED_NO_CONSENT
 * have no branch in iconResForCategoryId. For example, 290 reaches else and gets the uncategorized
 * icon.
 */
const val UNKNOWN = -1
const val TRANSFER_BETWEEN_OWN_ACCOUNTS = 212
const val TRANSFER_BETWEEN_OWN_ACCOUNTS_SUB = 213
const val EXCLUDE_FROM_BUDGET = 210
const val CREDIT_CARD_PAYMENTS = 211
const val INCOME = 1
const val HOME = 13
const val CARS_AND_TRANSPORTATION = 32
const val HEALTH_AND_BEAUTY = 48
const val CHILDREN = 40
const val EDUCATION = 86
const val FOOD = 116
const val UNCATEGORIZED = 112
const val UNCATEGORIZED_NO_CONSENT = 290
const val INVESTMENTS_AND_SAVINGS = 101
const val RESERVED = 289
const val VACATION_AND_TRAVEL = 96
const val LEISURE_TIME = 70
const val SHOPPING_AND_SERVICES = 64
const val INSURANCE = 282
const val LOANS_TAX_FINES_AND_FINANCIAL = 54
