/*
 * Hosts the account-creation navigation graph and overrides back and dialog handling around it. On
 * the review destination, back starts a KYC flow whose result returns through
 * CreateAccountResultCallback. Elsewhere, back pops the nav stack and closes the activity once
 * nothing is left. When a dialog is confirmed, the extraKnowYourCustomer flag decides between
 * finishing and stepping back one destination.
 */
package se.belleto.calritix.feature.openaccount

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.feature.openaccount.extension.createKycIntent
import se.belleto.calritix.general.model.AccountType

class CreateAccountActivity : AwesomeActivity(), AwesomeFragment.AwesomeFragmentListener {

    override fun getLayoutRes() = R.layout.activity_create_account

    override fun getTitleRes() = R.string.new_account_create_title

    override fun getExtraResIds(): IntArray? = null

    /**
     * It is created as a field initializer so that registration happens before the activity
     * reaches STARTED, which the Activity Result API requires.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CreateAccountResultCallback(target = this, 1)
    )

    override fun onBackPressed() {
        val destination = this.findNavController(R.id.nav_host).currentDestination
        // On the review step, back launches the KYC flow instead of leaving the step
        if ((destination as? FragmentNavigator.Destination)?.className ==
            CreateAccountReviewFragment::class.java.name
        ) {
            // A missing intent or any type other than SAVINGS gives "PRIVATE_ACCOUNT"; for
            // example, SAVINGS gives "ESAVING_ACCOUNT".
            val accountType = intent?.getAccountType()
            val customerOnboardingIntentType =
                if (accountType == AccountType.SAVINGS) "ESAVING_ACCOUNT"
                else "PRIVATE_ACCOUNT"
            val kycIntent = createKycIntent(this, customerOnboardingIntentType)
            resultLauncher.launch(kycIntent)
        } else {
            // popBackStack returns false when nothing is left to pop, so back on the start
            // destination closes the activity.
            if (!this.findNavController(R.id.nav_host).popBackStack()) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast leaves navFragment null if the container holds no NavHostFragment, and
        // then no destination listener is attached.
        val navFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment
        setCloseIcon(R.drawable.oak_ic_close)
        navFragment?.navController?.addOnDestinationChangedListener(
            CreateAccountNavListener(this)
        )
    }

    override fun onDialogCancelled(tag: String) = finish()

    /**
     * Activities started with the extraKnowYourCustomer flag close on confirm. Otherwise,
     * confirming steps back one destination in the graph.
     */
    override fun onDialogConfirmed(tag: String) {
        if (intent.getBooleanExtra("extraKnowYourCustomer", false)) {
            finish()
        } else {
            this.findNavController(R.id.nav_host).popBackStack()
        }
    }

    /**
     * These dialog events need no handling here.
     */
    override fun onDialogShown(tag: String) = Unit
    override fun onDialogNeutral(tag: String) = Unit
    override fun onDialogDismissed(tag: String) = Unit

    companion object {
        const val defaultFlags = 0
    }
}
