package se.belleto.calritix.lib.savingsbank

import androidx.annotation.DrawableRes

/**
 * A savings bank the app serves, named by its clearing reference [bcRef]. The phone numbers and
 * [bankLink] are null for a bank that has none of its own.
 */
data class Bank(
    val bankName: String,
    val bcRef: String,
    @DrawableRes val darkLogoRes: Int,
    @DrawableRes val lightLogoRes: Int,
    val bankComplainLinks: BankComplainLinks,
    val standardNumber: String?,
    val lostDebitCardNumber: String?,
    val lostCreditCardNumber: String?,
    val lostPhoneNumber: String?,
    val fraudPhoneNumber: String?,
    val bankLink: String?
)

/**
 * Where a customer of the bank files a complaint.
 */
data class BankComplainLinks(val complaintUrl: String)
