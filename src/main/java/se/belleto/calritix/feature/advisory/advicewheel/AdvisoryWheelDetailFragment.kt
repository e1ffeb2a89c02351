/*
 * Shows one advice page of the advice wheel, chosen by the advice type held in an activity-scoped
 * cache. On view creation it reads the cache and analytics from that scope and refreshes the
 * advisory view model. It then hands three empty sections and tap callbacks to a content adapter
 * picked by type, appends the header section and spacing, and attaches the adapter to the list.
 * Recommendations are observed into the three sections, and the feedback widget fills the header.
 * Tap callbacks dispatch on the advice type again, because one callback serves different cards on
 * different pages.
 */
package se.belleto.calritix.feature.advisory.advicewheel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.InsuranceNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.navigation.createOpenAccountIntent
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.DailyFinancesAdapter
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.InsurancesAdapter
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.PensionAdapter
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.PropertyAdapter
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.SaveBufferAdapter
import se.belleto.calritix.feature.advisory.analytics.Analytics
import se.belleto.calritix.feature.advisory.model.AdvisoryDataCache
import se.belleto.calritix.feature.advisory.model.getActivityScopedSingleton
import se.belleto.calritix.feature.advisory.model.getAdvisoryViewModel
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.setupFeedbackWidget
import se.belleto.calritix.recommendations.extensions.registerNbaLauncher
import se.belleto.calritix.recommendations.extensions.setUpNbaObservers
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class AdvisoryWheelDetailFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Set in onViewCreated from the activity-scoped singleton and left null when there is none.
     * Every use goes through ?., so with no cache the dispatchers below fall to their else
     * branches and feedback topics are dropped.
     */
    var dataCache: AdvisoryDataCache? = null

    /**
     * Also set in onViewCreated; only its listener's current page is read, as the page name given
     * to setUpNbaObservers.
     */
    var analytics: Analytics? = null

    /**
     * Held as fields so the content adapter, setUpNbaObservers (keys TOP, MIDDLE, BOTTOM) and
     * setupFeedbackWidget (header) all share the same instances.
     */
    private val headerSection = Section()
    private val topSection = Section()
    private val middleSection = Section()
    private val bottomSection = Section()

    private val adviceLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Registered at construction, since activity-result launchers must be registered before the
     * fragment starts. On RESULT_OK with data, the topic extra is recorded as a completed
     * feedback; a cancelled result, missing data or null cache records nothing, and the topic may
     * be null if the extra is absent.
     */
    private val feedbackLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.let {
                        val topic = it.getStringExtra(FEEDBACK_TOPIC_EXTRA)
                        dataCache?.addFeedbackCompletion(topic)
                    }
                }
            }
    private val nbaLauncher = registerNbaLauncher { }
    private val nbaViewModel: NbaViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null singleton leaves both dataCache and analytics null.
        val singleton = context.getActivityScopedSingleton()
        dataCache = singleton?.dataCache
        analytics = singleton?.analytics

        // The host activity must be a BaseActivity, or the cast throws; refresh runs only when
        // that activity provides an advisory view model.
        val model = (view.context as BaseActivity).getAdvisoryViewModel()
        model?.refresh()

        // The meaning of a callback position differs per adapter: openPensionInfoCard is the third
        // callback for insurances and daily finances but the second for property and pension. With
        // no cache or no advice type, the plain adapter starts empty, so only the header and
        // spacer end up in it.
        val adapter = when (dataCache?.adviceType) {
            AdviceType.GET_INSURANCES  -> InsurancesAdapter(
                    topSection,
                    middleSection,
                    bottomSection,
                    { openCheckListInfoCard() },
                    { openSavingsInfoCard() },
                    { openPensionInfoCard() },
                    { openInterestRatesDestination() }
            )

            AdviceType.BUY_A_PROPERTY  -> PropertyAdapter(
                    topSection,
                    middleSection,
                    bottomSection,
                    { openSavingsInfoCard() },
                    { openPensionInfoCard() },
                    { openInterestRatesDestination() }
            )

            AdviceType.BALANCE_DAILY_FINANCES  -> DailyFinancesAdapter(
                    topSection,
                    middleSection,
                    bottomSection,
                    { openTransactions() },
                    { openBalanceInfoCard() },
                    { openPensionInfoCard() },
                    { openInsuranceInfoCard() }
            )

            AdviceType.PREPARE_FOR_PENSION  -> PensionAdapter(
                    topSection,
                    middleSection,
                    bottomSection,
                    { openTransactions() },
                    { openPensionInfoCard() },
                    { openInsuranceInfoCard() },
                    { openSalaryCalculator() },
                    { openPensionPlan() }
            )

            AdviceType.SAVE_BUFFER  -> SaveBufferAdapter(
                    topSection,
                    middleSection,
                    bottomSection,
                    { openTransactions() },
                    { openSavingsInfoCard() },
                    { openAvgrThisMonth() },
                    { openAdviceDismissDialog() },
                    dataCache?.liveData,
                    viewLifecycleOwner
            )

            else                       -> GroupAdapter<GroupieViewHolder>()
        }

        // Appended after the content adapter is built, so the header section and the QUAD spacer
        // follow whatever groups that adapter already holds.
        adapter.add(headerSection)
        adapter.add(OakSpaceItem(OakSpacingSize.QUAD))

        // If the layout has no recycler_view, recyclerView stays null, and that null is passed on
        // to setUpNbaObservers.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            this.adapter = adapter
        }

        setupToolbarAction(OakText(textRes = R.string.generic_empty)) { }

        // The page name is the listener's current page. It is an empty string when the listener or
        // its page is null, and null when there is no analytics.
        setUpNbaObservers(
                mapOf("TOP" to topSection,
                      "MIDDLE" to middleSection, "BOTTOM" to bottomSection),
                nbaViewModel,
                nbaLauncher,
                analytics?.let { it.listener?.currentPage.orEmpty() },
                recyclerView
        )
        // The when is an expression without else, so it must cover every advice type; for example
        // SAVE_BUFFER sends ADVICE_SAVINGS. Nothing is sent when the cache or its type is null.
        dataCache?.adviceType?.let {
            val adviceKey = when (it) {
                AdviceType.BALANCE_DAILY_FINANCES -> "ADVICE_DAILY_LIFE"
                AdviceType.PREPARE_FOR_PENSION -> "ADVICE_PENSION"
                AdviceType.GET_INSURANCES -> "ADVICE_INSURANCE"
                AdviceType.BUY_A_PROPERTY -> "ADVICE_ACCOMMODATION"
                AdviceType.SAVE_BUFFER -> "ADVICE_SAVINGS"
            }
            if (adviceKey.isNotEmpty()) {
                nbaViewModel.setAdvice(adviceKey)
            }
        }

        // The topic is CSAT_SNI_FH_ plus the type's name, so PREPARE_FOR_PENSION gives
        // CSAT_SNI_FH_PREPARE_FOR_PENSION; it is an empty string when there is no type. Completed
        // feedback comes back into the cache through feedbackLauncher.
        setupFeedbackWidget(
                headerSection,
                dataCache?.data,
                dataCache?.feedbackData,
                dataCache?.adviceType?.let { "CSAT_SNI_FH_${it.name}" }.orEmpty(),
                feedbackLauncher
        )
    }

    // One of these members may serve cards of
    // several pages. What each opens is the card tapped, told by the page's advice type and the card's texts; a card
    // whose page the build lacks (the property's valuation, the pension's tips) does nothing.
    private fun navigate(action: Int) = findNavController().navigate(action)
    private fun start(intent: Intent) = startActivity(intent)
    /**
     * Uses requireContext, so like the other helpers it throws if a tap arrives while the fragment
     * is detached.
     */
    private fun startInsurance(destination: InsuranceNavigation.Destination) =
        start(getInsuranceIntent(requireContext(), destination))

    /** Insurances: "Sjukvårdsförsäkring". */
    private fun openCheckListInfoCard() = startInsurance(InsuranceNavigation.Destination.OVERVIEW_LIFE_AND_HEALTH)

    /** Insurances: "Skydda din inkomst"; property: "Kontantinsats"; buffer: "Sparkonto". */
    private fun openSavingsInfoCard() = when (dataCache?.adviceType) {
        // Only insurances and property navigate within the graph. Every other type, null included,
        // opens the account flow with the SAVINGS ordinal and true.
        AdviceType.GET_INSURANCES -> navigate(R.id.toSecureYourIncomesInformationFragment)
        AdviceType.BUY_A_PROPERTY -> navigate(R.id.toNextHomeCashDepositFragment)
        else -> start(createOpenAccountIntent(AccountType.SAVINGS.ordinal, requireContext(), true))
    }

    /** Daily finances: "Samla dina lån"; insurances: "Hemförsäkring"; pension: "Pensionsrådgivning". */
    private fun openPensionInfoCard() = when (dataCache?.adviceType) {
        AdviceType.BALANCE_DAILY_FINANCES -> navigate(R.id.toConsolidateLoansFragment)
        AdviceType.GET_INSURANCES -> startInsurance(InsuranceNavigation.Destination.OVERVIEW_HOME)
        // The pension advice screen is reached by passing the activity's fully qualified class
        // name from the companion to Navigator.createIntent.
        AdviceType.PREPARE_FOR_PENSION -> start(Navigator.createIntent(requireContext(), PENSION_ADVICE))
        else -> Unit
    }

    /** Property: "Renovera"; insurances: "Bilförsäkring". */
    private fun openInterestRatesDestination() = when (dataCache?.adviceType) {
        AdviceType.GET_INSURANCES -> startInsurance(InsuranceNavigation.Destination.OVERVIEW_VEHICLE)
        else -> navigate(R.id.toCalculateCompoundInterestFragment)
    }

    /** Daily finances: "Utgiftskollen"; buffer: how big a buffer (the expenses); pension: "Se din pension". */
    private fun openTransactions() = when (dataCache?.adviceType) {
        // For pension, the holdings activity opens. For every other type, a feature flag checked
        // on each tap picks either the expense-control screen or the engagement-manager screen.
        AdviceType.PREPARE_FOR_PENSION -> start(Navigator.createIntent(requireContext(), PENSION_HOLDINGS))
        else -> if (featureFlags.isEnabled("sb-2253_NewExpenseControl")) toExpenseControl() else toEngagementManager()
    }

    /** Daily finances: "Spontansparande". */
    private fun openBalanceInfoCard() = navigate(R.id.toSpontaneousSavingsFragment)

    /** Daily finances: "Abonnemangshjälpen"; pension: "Tips inför pensionen" (a web page no file names). */
    private fun openInsuranceInfoCard() {
        if (dataCache?.adviceType == AdviceType.BALANCE_DAILY_FINANCES) toSubscriptionManager()
    }

    /** Pension: "Månadsspara". */
    private fun openSalaryCalculator() = toMonthlySavingsFundOrAccountPage()

    /** Pension: "Ditt sparande". */
    private fun openPensionPlan() = start(SavingsInvestmentsNavigation.createHomeIntent(requireContext()))

    /** Buffer: "Månadsspara till bufferten". */
    private fun openAvgrThisMonth() = toMonthlySavingsFundOrAccountPage()

    /** The buffer page's fourth action, which no card of its adapter calls. */
    private fun openAdviceDismissDialog() {}

    /**
     * These are class names held as strings, so the compiler does not check them; moving or
     * renaming those activities means updating these strings by hand.
     */
    private companion object {
        const val PENSION_ADVICE = "se.belleto.calritix.feature.pensionadvice.PensionAdviceActivity"
        const val PENSION_HOLDINGS = "se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity"
    }
}
