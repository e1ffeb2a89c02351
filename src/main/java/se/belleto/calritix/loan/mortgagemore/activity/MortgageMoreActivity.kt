/*
 * Hosts the mortgage-more flow in one navigation host and picks either a routing graph or an
 * application graph from isOriginLoanOverview. On a first launch the view model is filled from the
 * navigation arguments. After recreation it is refilled from the keys that onSaveInstanceState
 * wrote, so both places must use the same key names. The loan argument is forwarded as the start
 * destination's arguments. Back presses and dialog dismissals or confirmations all go through
 * navigateBack, which shows a processing warning, pops the back stack or finishes the activity.
 */
package se.belleto.calritix.loan.mortgagemore.activity

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.navigation.navArgs
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.FocusedActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityActivityBackStack
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.mortgagemore.data.MortgageMoreRepository
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.fragment.step0.MortgageMoreIntroductionFragment
import se.belleto.calritix.loan.mortgagemore.fragment.step1.MortgageMoreCollateralFragment
import se.belleto.calritix.loan.mortgagemore.fragment.step2.MortgageMorePersonalInformationFragment
import se.belleto.calritix.loan.mortgagemore.model.MortgageMoreApplication
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel
import se.belleto.calritix.ui.utils.OakText

class MortgageMoreActivity : FocusedActivity(), AwesomeFragment.AwesomeFragmentListener {

    private val viewModel by viewModels<MortgageMoreViewModel>()

    private val navArgs: MortgageMoreActivityArgs by navArgs()

    /**
     * Registers the introduction, collateral and personal-information fragment classes with the
     * back-stack helper during construction, before onCreate runs.
     */
    init {
        InitialAccessibilityActivityBackStack(this).apply {
            fragmentClasses.add(MortgageMoreIntroductionFragment::class)
            fragmentClasses.add(MortgageMoreCollateralFragment::class)
            fragmentClasses.add(MortgageMorePersonalInformationFragment::class)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_mortgage_more
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every creation, recreation included, before the view model is filled below.
        MortgageMoreRepository.reset()

        // A null loan gives a null caseId and isRoleCoApplicant false, and both origin flags start
        // with the same value.
        if (savedInstanceState == null) {
            viewModel.caseId = navArgs.loan?.id
            viewModel.isRoleCoApplicant = navArgs.loan?.isRoleCoApplicant() ?: false
            viewModel.isOriginLoanOverview = navArgs.isOriginLoanOverview
            viewModel.isTrackingAnalyticsAsOriginLoanOverview = navArgs.isOriginLoanOverview
        } else {
            // API 33 (TIRAMISU) adds the typed getParcelable overload, and older versions use the
            // untyped one. The safe cast below turns a missing or mismatched value into null.
            val savedApplication = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("savedMortgageMoreApplication", MortgageMoreApplication::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable<Parcelable>("savedMortgageMoreApplication")
            }
            viewModel.application.value = savedApplication as? MortgageMoreApplication
            viewModel.caseId = savedInstanceState.getString("savedCaseId")
            // getBoolean yields false for an absent key.
            viewModel.isRoleCoApplicant = savedInstanceState.getBoolean("savedIsRoleCoApplicant")
            viewModel.isOriginLoanOverview = savedInstanceState.getBoolean("savedIsOriginLoanOverview")
            viewModel.isTrackingAnalyticsAsOriginLoanOverview =
                savedInstanceState.getBoolean("savedIsTrackingAnalyticsAsOriginLoanOverview")
        }

        // If no controller is found, no graph is set and the listener below is not added either.
        findNavController(R.id.nav_host)?.apply {
            val navGraph = navInflater.inflate(
                    if (viewModel.isOriginLoanOverview) R.navigation.nav_graph_mortgage_more_routing
                    else R.navigation.nav_graph_mortgage_more_application
            )
            val loan: Loan? = navArgs.loan
            val startArgs = Bundle()
            // The loan is put as a Parcelable if Loan implements it, otherwise as a Serializable.
            // If it is neither, startArgs stays empty.
            if (Parcelable::class.java.isAssignableFrom(Loan::class.java)) {
                startArgs.putParcelable("loan", loan as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Loan::class.java)) {
                startArgs.putSerializable("loan", loan as Serializable?)
            }
            setGraph(navGraph, startArgs)
        }

        // Rebuilds the options menu on each destination change.
        findNavController(R.id.nav_host)?.addOnDestinationChangedListener { _, _, _ ->
            invalidateOptionsMenu()
        }
    }

    /**
     * The application is written even when null and then reads back as null in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("savedMortgageMoreApplication", viewModel.application.value)
        outState.putString("savedCaseId", viewModel.caseId)
        outState.putBoolean("savedIsRoleCoApplicant", viewModel.isRoleCoApplicant)
        outState.putBoolean("savedIsOriginLoanOverview", viewModel.isOriginLoanOverview)
        outState.putBoolean(
                "savedIsTrackingAnalyticsAsOriginLoanOverview",
                viewModel.isTrackingAnalyticsAsOriginLoanOverview
        )
    }

    override fun onDialogShown(tag: String) {}

    override fun onDialogCancelled(tag: String) {}

    /**
     * Dismissal and confirmation both call navigateBack, so its checks run again after any dialog
     * closes.
     */
    override fun onDialogDismissed(tag: String) {
        navigateBack()
    }

    override fun onDialogConfirmed(tag: String) {
        navigateBack()
    }

    override fun onDialogNeutral(tag: String) {}

    /**
     * System back follows the same path as the dialogs instead of the default handling.
     */
    override fun onBackPressed() {
        navigateBack()
    }

    private fun navigateBack() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host)
        val destinationFragment = navHostFragment?.childFragmentManager?.primaryNavigationFragment
        // primaryNavigationFragment is the fragment currently shown by the NavHost. The warning
        // appears only when it is a MortgageMoreFragment whose clientRequestIDs contain
        // exchangeIdPostApplicationId.
        if (destinationFragment is MortgageMoreFragment && destinationFragment.clientRequestIDs.contains("exchangeIdPostApplicationId")) {
            // The application is still being processed: inform the user instead of navigating back
            AlertDialogFragment.newInstance(
                    OakText(R.string.mortgage_more_processing_loan_title),
                    OakText(R.string.mortgage_more_processing_loan_description),
                    OakText(R.string.generic_ok),
                    requestKey = "dialogProcessingLoanApplication"
            ).apply {
                // Cancelable, so back or an outside tap can close the dialog.
                isCancelable = true
            }.show(
                    supportFragmentManager,
                    "se.belleto.calritix.loan.mortgagemore.activity.MortgageMoreActivity.processingLoanApplication"
            )
            return
        }

        val currentFragment = findNavController(R.id.nav_host)?.currentDestination?.id
        // && binds tighter than ||, so the pop is tried when the destination is unknown or is none
        // of the listed screens, and the branch returns only if popBackStack reports true.
        // Example: on a step outside the list with an earlier destination beneath it, the pop
        // succeeds and the activity stays. On the routing fragment, or with nothing left to pop,
        // control reaches finish().
        if ((currentFragment == null
                        || currentFragment != R.id.mortgage_more_routing_fragment
                        && currentFragment != R.id.mortgage_more_inform_co_applicant_fragment
                        && currentFragment != R.id.mortgage_more_web_referral_fragment
                        && currentFragment != R.id.mortgage_more_offer_aged_fragment
                        && currentFragment != R.id.mortgage_more_application_pending_fragment
                        && currentFragment != R.id.mortgage_more_application_rejected_fragment
                        && currentFragment != R.id.mortgage_more_application_pre_offer_fragment
                        && currentFragment != R.id.mortgage_more_external_application_approve_fragment
                        && currentFragment != R.id.mortgage_more_external_application_inform_co_applicant_fragment)
                && findNavController(R.id.nav_host)?.popBackStack() == true
        ) {
            return
        }

        // Also reached when no nav controller exists, because ?.popBackStack() then yields null
        // rather than true.
        finish()
    }
}
