package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import android.os.Bundle
import androidx.navigation.NavArgs

/** The fixed-rate opening's argument "productName": the name of the product opened, if the bank gave one. */
data class OpenFixedRateAccountFragmentArgs(val productName: String? = null) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("productName", productName) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OpenFixedRateAccountFragmentArgs = OpenFixedRateAccountFragmentArgs(bundle.getString("productName"))
    }
}
