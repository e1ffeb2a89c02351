package se.belleto.calritix.feature.openaccount.extension

import android.content.Context
import android.content.Intent

/** The KYC of the product type [productType] (as [createKycIntent] with this context). */
fun Context.createKycIntent(productType: String): Intent = createKycIntent(this, productType)
