/*
 * Builds the intent that opens the KYC step of the open-account flow. It always uses the
 * REGULAR_SAVINGS product area. The page title is the ptr_open_new_account_page_title format with
 * productAreaName substituted, and the step numbers are read from integer resources.
 */
package se.belleto.calritix.feature.accountmanager.common

import android.content.Context
import androidx.annotation.IntegerRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.navigation.createKycIntent
import se.belleto.calritix.core.navigation.productKyc.KycSteps
import se.belleto.calritix.core.navigation.productKyc.ProductAreaName

/**
 * Both ids must be integer resources; getInteger throws Resources.NotFoundException for an id that
 * does not exist.
 */
fun Context.createOpenAccountIntent(
    @IntegerRes totalStepsRes: Int,
    @IntegerRes lastStepRes: Int,
    productAreaName: String
) = createKycIntent(
    KycSteps(
        ProductAreaName.REGULAR_SAVINGS,
        String.format(
            ResourcesUtil.getString(R.string.ptr_open_new_account_page_title),
            productAreaName
        ),
        ResourcesUtil.getString(R.string.ptr_open_new_fixed_rate_kyc_header),
        // The callers pass the KYC's own step first and the flow's last step second (step 2 of 3).
        step = resources.getInteger(totalStepsRes),
        maxStep = resources.getInteger(lastStepRes)
    )
)
