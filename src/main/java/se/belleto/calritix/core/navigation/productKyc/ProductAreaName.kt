package se.belleto.calritix.core.navigation.productKyc

/** The product area whose know-your-customer questions are asked. */
enum class ProductAreaName {
    TRANSACTION_ACCOUNT, REGULAR_SAVINGS, ISK_ACCOUNT, CITIZENSHIP;

    /** The area's name as the bank knows it. */
    val areaName: String get() = name
}
