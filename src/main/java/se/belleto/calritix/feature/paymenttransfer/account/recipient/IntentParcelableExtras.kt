package se.belleto.calritix.feature.paymenttransfer.account.recipient

import android.content.Intent
import androidx.core.content.IntentCompat
import se.belleto.calritix.core.navigation.productKyc.KycSteps

/** Typed reads of the parcelable extras the app's intents carry. */
object IntentParcelableExtras {

    /** The steps of a product-KYC flow, under the extra "kycTitle" where `createKycIntent` puts them. */
    @JvmStatic
    fun getKycStepsExtra(intent: Intent): KycSteps? = IntentCompat.getParcelableExtra(intent, "kycTitle", KycSteps::class.java)
}
