package se.belleto.calritix.feature.accountmanager.common

import android.os.Bundle
import androidx.navigation.NavArgs

/** The account picker's arguments: the account chosen so far and the picker's title. */
data class AccountListFragmentArgs(val currentAccountId: String? = null, val pageTitle: String? = null) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("currentAccountId", currentAccountId)
        putString("pageTitle", pageTitle)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AccountListFragmentArgs(bundle.getString("currentAccountId"), bundle.getString("pageTitle"))
    }
}

/** The binding period picker's argument: the period chosen so far. */
data class BindingPeriodFragmentArgs(val currentBindingPeriodId: String? = null) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("currentBindingPeriodId", currentBindingPeriodId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BindingPeriodFragmentArgs(bundle.getString("currentBindingPeriodId"))
    }
}
