package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.navigation.productKyc.KycSteps

const val PRODUCT_KYC_ACTIVITY = "se.belleto.calritix.feature.productkyc.ProductKycActivity"

/** The product-KYC flow; [steps] travels under the extra "kycTitle", where the flow reads it. */
fun Context.createKycIntent(steps: KycSteps): Intent =
    Navigator.createIntent(this, PRODUCT_KYC_ACTIVITY).putExtra("kycTitle", steps)

/** The same, for callers that name it so. */
fun createKycNavigation(context: Context, data: KycSteps): Intent = context.createKycIntent(data)
