/*
 * Runs the engagement manager home screen: it checks consent, then loads connected accounts,
 * settings, server state and the category tree, switching the loading state off as each one
 * reports back. onResume starts the flow by observing the consent view model's streams and calling
 * loadConsentStatus. The observers send control to refreshAfterConsent or clear loading.
 * refreshAfterConsent either loads every view model or launches a categorization-in-progress
 * screen. Results from the introduction screen (request 13) and the categorization screen (request
 * 14) return through onActivityResult, which either finishes the hosting activity or reloads
 * consent.
 */
package se.belleto.calritix.feature.engagementmanager

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Calendar
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.core.ui.util.defaultNetworkErrorDialogConfig
import se.belleto.calritix.feature.engagementmanager.model.EMConsentViewModel
import se.belleto.calritix.feature.engagementmanager.model.EMServerStateViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.EMCategoryTreeViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.EMConnectedAccountsViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.EMSettingsViewModel
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding

class EMHomeFragment : AwesomeFragment(), ManagedFragment {
    override fun getNetworkErrorDialogConfig(): NetworkErrorDialogConfig =
            defaultNetworkErrorDialogConfig

    override fun getLayoutResId(): Int = R.layout.fragment_recycler_view

    val args: EMHomeFragmentArgs by navArgs()

    val consentViewModel: EMConsentViewModel? by lazy { getViewModel(EMConsentViewModel::class.java) }
    val connectedAccountsViewModel: EMConnectedAccountsViewModel? by lazy { getViewModel(EMConnectedAccountsViewModel::class.java) }
    val serverStateViewModel: EMServerStateViewModel? by lazy { getViewModel(EMServerStateViewModel::class.java) }
    val categoryTreeViewModel: EMCategoryTreeViewModel? by lazy { getViewModel(EMCategoryTreeViewModel::class.java) }
    private val settingsViewModel: EMSettingsViewModel? by lazy { getViewModel(EMSettingsViewModel::class.java) }

    private val consentListener = Observer<EMConsentViewModel.NavigationEvent> {
        when (it) {
            is EMConsentViewModel.NavigationEvent.RequestConsent -> {
                // The result of this launch comes back in onActivityResult under request code 13.
                startActivityForResult(Intent(context, EMIntroductionActivity::class.java), 13)
            }
            is EMConsentViewModel.NavigationEvent.AccountsConnected -> {
                refreshAfterConsent(100)
            }
        }
    }

    /**
     * Registered in onResume on the consent view model's connectedAccountsLiveData, not on
     * serverStateViewModel itself.
     */
    private val serverStateListener = Observer<EMServerStateViewModel.NavigationEvent> {
        when (it) {
            is EMServerStateViewModel.NavigationEvent.Configuring -> {
                refreshAfterConsent(100)
            }
            is EMServerStateViewModel.NavigationEvent.Ready -> {
                setManagedLoading(false)
            }
        }
    }

    private val categoryTreeListener = Observer<EMCategoryTreeViewModel.NavigationEvent> {
        when (it) {
            is EMCategoryTreeViewModel.NavigationEvent.TreeUpdated -> {
                setManagedLoading(false)
                // refreshContent belongs to the base fragment and runs only once the category tree
                // has been updated.
                refreshContent()
            }
        }
    }

    private val settingsListener = Observer<EMSettingsViewModel.NavigationEvent> {
        when (it) {
            is EMSettingsViewModel.NavigationEvent.SettingsLoaded -> {
                setManagedLoading(false)

                // The youth introduction opens only when args.showYouthIntro is true on a
                // non-tablet device; e.g. showYouthIntro=false, or any tablet, goes straight back
                // to refreshAfterConsent(100).
                when (args.showYouthIntro.not() || isTablet) {
                    true -> refreshAfterConsent(100)
                    else -> findNavController().navigate(EMHomeFragmentDirections.ActionHomeToYouthIntroduction(it.settings))
                }
            }
        }
    }

    /**
     * Created once per fragment and relays every settings navigation value. If settingsViewModel
     * is null it has no source and never emits.
     */
    private val loadingStateLiveData by lazy {
        MediatorLiveData<EMSettingsViewModel.NavigationEvent>().apply {
            settingsViewModel?.let { viewModel -> addSource(viewModel.navigationData) { value = it } }
        }
    }

    fun getExtraParams(): Map<String, Any?> =
            mutableMapOf()

    /**
     * Takes the load branch only when status is 100 and isCategorizationInProgress is exactly
     * false; a null consent view model also falls to the else branch. E.g. status 100 with the
     * flag true clears the flag and opens CategorizationInProgressActivity under request 14.
     */
    fun refreshAfterConsent(status: Int) {
        when (100 == status && consentViewModel?.isCategorizationInProgress == false) {
            true -> {
                // Calling observe again with the same observer and the same owner adds no second
                // subscription, so repeated refreshes do not duplicate SettingsLoaded handling.
                loadingStateLiveData.observe(viewLifecycleOwner, settingsListener)
                connectedAccountsViewModel?.load()
                settingsViewModel?.load()
                // The feature flag selects whether server state starts categorisation or only
                // loads its state.
                when (featureFlags.isEnabled("CFEM_Refactor_View_Models")) {
                    true -> serverStateViewModel?.startCategorisation(false)
                    false -> serverStateViewModel?.load()
                }
                categoryTreeViewModel?.load()
            }
            else -> {
                // Clearing the flag first means that when consent is reloaded after request 14,
                // the next refreshAfterConsent(100) takes the load branch.
                consentViewModel?.isCategorizationInProgress = false
                Intent(context, CategorizationInProgressActivity::class.java).apply {
                    startActivityForResult(this, 14)
                }
            }
        }
    }

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment is created; any result reloads consent status.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { consentViewModel?.loadConsentStatus() }

    /**
     * The adapter that will hold the items for RecyclerView
     */
    val adapter = GroupAdapter<GroupieViewHolder>()

    fun getLastUpdatedCalendar(): Calendar {
        // Falls back to the current time when server state has no last-updated value.
        return serverStateViewModel?.lastUpdated?.value ?: Calendar.getInstance()
    }

    override fun onActivityResult(requestCode: Int, result: Int, data: Intent?) {
        super.onActivityResult(requestCode, result, data)

        when (requestCode) {
            13 -> {
                when (result) {
                    // Result 1 from the introduction does nothing; results not listed below also
                    // return without action.
                    1 -> return
                    2 -> {
                        // With the flag set, the consent reload leads to refreshAfterConsent
                        // taking its else branch, which opens the categorization-in-progress
                        // screen.
                        consentViewModel?.isCategorizationInProgress = true
                        consentViewModel?.loadConsentStatus()
                        return
                    }
                    3 -> {
                    }
                    0 -> {
                    }
                    else -> return
                }

                // Reached only for results 3 and 0, which close the hosting activity.
                activity?.finish()
            }
            14 -> when (result) {
                0 -> {
                    // Finish the parent activity if we
                    // canceled out of categorisation
                    activity?.finish()
                }
                else -> {
                    // Load the consent (again)
                    consentViewModel?.loadConsentStatus()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // onActivityResult runs before onResume, so an activity just finished there starts no new
        // observers or loads.
        if (activity?.isFinishing == false) {
            consentViewModel?.let {
                // Observe the consent state and react depending on it
                it.navigationData.observe(viewLifecycleOwner, consentListener)
                it.connectedAccountsLiveData.observe(viewLifecycleOwner, serverStateListener)
                it.categoryTreeNavigationData.observe(viewLifecycleOwner, categoryTreeListener)
                it.loadConsentStatus()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is not stored; only the adapter is attached to the list.
        FragmentRecyclerViewBinding.bind(view).recyclerView.adapter = adapter

        // Bind every available managed view model to the adapter
        arrayOf(serverStateViewModel, connectedAccountsViewModel, categoryTreeViewModel)
                .asSequence()
                .filterIsInstance<ManagedViewModel>()
                .forEach { setUpManagedFragment(viewLifecycleOwner, adapter, it, childFragmentManager) }
    }

    fun setManagedLoading(loading: Boolean) {
        this.setLoadingState(loading)
    }

    companion object
}
