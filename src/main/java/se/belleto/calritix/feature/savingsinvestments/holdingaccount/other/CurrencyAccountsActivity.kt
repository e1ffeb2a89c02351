/*
 * Lists the currency accounts passed in by the caller and returns the one the user taps. The
 * fragment gets the list through getCurrencyAccounts. A tap comes back through
 * onSettlementSelected, which sets RESULT_OK with the chosen Settlement and closes the screen. A
 * finished fragment, or a cancelled or confirmed dialog, also closes it, but sets no result.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.FocusedActivity
import se.belleto.calritix.feature.savingsinvestments.tde.model.Settlement

class CurrencyAccountsActivity : FocusedActivity(),
        AwesomeFragment.AwesomeFragmentListener,
        CurrencyAccountsFragment.Listener {

    override fun getLayoutResource(): Int {
        return R.layout.activity_frame_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation, the fragment already registered under its tag is reused, so a new one
        // is only built when none is found.
        val fragment = findFragment(CurrencyAccountsFragment.TAG)
                as CurrencyAccountsFragment? ?: CurrencyAccountsFragment()
        showFragment(
                fragment,
                R.id.activity_frame_layout,
                true,
                false,
                0,
                0)
    }

    override fun getCurrencyAccounts(): List<Settlement> {
        return intent.run {
            // API 33 and later use the typed overload, and older versions use the deprecated
            // untyped call. A missing extra gives null, which becomes an empty list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelableArrayListExtra("extraCurrencyAccounts", Settlement::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelableArrayListExtra("extraCurrencyAccounts")
            }
        } ?: emptyList()
    }

    override fun onSettlementSelected(settlement: Settlement) {
        Intent().apply {
            putExtra("resultExtraSelectedAccount", settlement)
            // The result must be set before finish, so that the caller receives RESULT_OK together
            // with the selected account.
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }

    override fun onFragmentFinished(tag: String) {
        finish()
    }

    override fun onDialogCancelled(tag: String) {
        finish()
    }

    override fun onDialogConfirmed(tag: String) {
        finish()
    }

    /**
     * Neutral and dismissed dialog events leave the screen open.
     */
    override fun onDialogNeutral(tag: String) {
    }

    override fun onDialogDismissed(tag: String) {
    }
}
