/*
 * Builds the KYC navigation intent for an account product. Only the exact, case-sensitive string
 * ESAVING_ACCOUNT maps to the regular-savings area and its own page heading. Every other value,
 * unknown types included, maps to the transaction-account area. Both branches share the same title
 * and a fixed step 2 of 4, passed through KycSteps to createKycNavigation.
 */
package se.belleto.calritix.feature.openaccount.extension

import android.content.Context
import android.content.Intent
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.createKycNavigation
import se.belleto.calritix.core.navigation.productKyc.KycSteps
import se.belleto.calritix.core.navigation.productKyc.ProductAreaName

/**
 * Creates the KYC navigation intent for the given product type.
 */
fun createKycIntent(context: Context, productType: String): Intent {
    val productArea: ProductAreaName
    val productTitle: String
    val pageHeading: String

    if (productType == "ESAVING_ACCOUNT") {
        productArea = ProductAreaName.REGULAR_SAVINGS
        productTitle = context.getString(R.string.new_account_create_title)
        pageHeading = context.getString(R.string.e_saving_account_kyc_page_heading)
    } else {
        productArea = ProductAreaName.TRANSACTION_ACCOUNT
        productTitle = context.getString(R.string.new_account_create_title)
        pageHeading = context.getString(R.string.private_account_kyc_page_heading)
    }

    return createKycNavigation(
        context = context, data = KycSteps(
            areaName = productArea,
            title = productTitle,
            pageHeading = pageHeading,
            step = 2,
            maxStep = 4
        )
    )
}
