package se.belleto.calritix.lending.historicalpayments.presentation

import android.os.Bundle
import androidx.navigation.NavArgs

/** The loan (its account's id) whose payments made are listed (nav_graph_loans' historicalPaymentsFragment). */
data class HistoricalPaymentsFragmentArgs(val accountId: String? = null) : NavArgs {

    fun toBundle() = Bundle().apply { putString("accountId", accountId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = HistoricalPaymentsFragmentArgs(bundle.getString("accountId"))
    }
}
