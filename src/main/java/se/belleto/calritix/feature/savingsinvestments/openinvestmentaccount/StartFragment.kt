/*
 * Shows the first page of the open-investment-account flow. It takes the shared view model plus
 * the data cache's account logic and request cache, then wires up the toolbar, the read-more links
 * and the open-account buttons. When the cache's requests complete, onRequestsCompleted records
 * the base-info outcome in the account logic and hands on the successful requests. The logic's
 * errorMessage and toolbarTitle LiveData then decide which buttons and notices are visible.
 * startOpenAccount either navigates natively or launches the hybrid activity; an OK result from
 * that activity leads to the toast destination.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.app.Activity
import se.belleto.calritix.feature.insurance.activity.signup.home.SignUpClickHandler
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.HybridStartType
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setToolbarBackNavigation
import se.belleto.calritix.core.ui.extensions.setToolbarCloseNavigation
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentStartPageBinding
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.getOpenInvestmentAccountViewModel
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.openInvestmentAccountDataCache
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenInvestmentAccountViewModel
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.RequestCache
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindOperationalMessageBanner
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.AccountType
import se.belleto.calritix.ui.information.OakAttentionMessage
import se.belleto.calritix.ui.utils.OakText

class StartFragment : Fragment(R.layout.fragment_start_page) {

	/**
	 * Registered as a field initializer so it exists before the fragment is started, as the
	 * Activity Result API requires; results go to onStartActivityResult.
	 */
	private val startActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult()
	) { result -> onStartActivityResult(result) }

	private var viewModel: OpenInvestmentAccountViewModel? = null
	var accountLogic: OpenAccountLogic? = null
	var requestCache: RequestCache? = null

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The cache may be null; then accountLogic and requestCache stay null, and every ?. use
		// below is skipped, so the page binds with no data.
		val dataCache = openInvestmentAccountDataCache(context)
		val viewModel = getOpenInvestmentAccountViewModel(this)
		this.viewModel = viewModel
		this.accountLogic = dataCache?.openAccountLogic
		this.requestCache = dataCache?.requestCache

		bindLoadingIndicator(viewModel)

		bindOperationalMessageBanner(requestCache?.requests, accountLogic?.loadingState)

		// On completion this passes the cache's successful requests and failure flag to
		// onRequestsCompleted; with no cache it does nothing.
		observeRequestsCompletion(requestCache?.requests, {
			requestCache?.let { onRequestsCompleted(it.successfulRequests(), it.hasOperationalFailure()) }
		}, null)

		val binding = FragmentStartPageBinding.bind(view).apply {
			// With the extra set, the toolbar shows a close control instead of back; both go back as
			// the system back does, which leaves the flow from its first page.
			if (activity?.intent?.getBooleanExtra("extraShowInfoAboutSavingsAccounts", false) == true) {
				toolbar.setToolbarCloseNavigation(
					title = OakText(R.string.oia_start_pagemain_title),
					clickListener = { requireActivity().onBackPressedDispatcher.onBackPressed() }
				)
			} else {
				toolbar.setToolbarBackNavigation(
					title = OakText(R.string.oia_start_pagemain_title),
					clickListener = { requireActivity().onBackPressedDispatcher.onBackPressed() }
			)
			}

			iskLayout.openIskAccountButton.setOnClickListener(SignUpClickHandler(21, this@StartFragment, iskLayout.radioGroup))

			// All three read-more links go through navigateIfReady, so taps before base info is
			// ready are ignored.
			iskLayout.readMoreAboutIskLinkButton.setOakLinkClickListener {
				navigateIfReady(ActionOnlyNavDirections(R.id.toIskPageNavigation))
			}

			fundAccountLayout.readMoreAboutFundLinkButton.setOakLinkClickListener {
				navigateIfReady(ActionOnlyNavDirections(R.id.toFundsPageNavigation))
			}

			equityTraderLayout.readMoreAboutEquityTraderLinkButton.setOakLinkClickListener {
				navigateIfReady(ActionOnlyNavDirections(R.id.toEquityTraderPageNavigation))
			}

			val directions = ActionOnlyNavDirections(R.id.toKycFragment)
			// Case 20 makes the new account an equity trader's before it opens the KYC step.
			equityTraderLayout.openEquityTraderAccountButton.setOnClickListener(SignUpClickHandler(20, this@StartFragment, directions))
		}

		// Each observer first recomputes the fund button through updateVisibility, because that
		// button depends on both errorMessage and toolbarTitle.
		accountLogic?.let {
			it.errorMessage.observe(viewLifecycleOwner, { errorMsg ->
				updateVisibility(binding)
				// A true errorMessage is permission to open an account (as navigateIfReady reads it);
				// the not-allowed notice shows when the bank's base info failed.
				if (!errorMsg) {
					binding.oiaNotAllowedOpenAccount.visibility = View.VISIBLE
				} else {
					binding.oiaNotAllowedOpenAccount.visibility = View.GONE
				}
			})
		}

		accountLogic?.let {
			it.toolbarTitle.observe(viewLifecycleOwner, { hasToolbar ->
				updateVisibility(binding)
				// A true toolbarTitle hides the ISK open button, while the same true value is one
				// of the two conditions for showing the fund button.
				if (hasToolbar) {
					binding.iskLayout.openIskAccountButton.visibility = View.GONE
				} else {
					binding.iskLayout.openIskAccountButton.visibility = View.VISIBLE
				}
			})
		}

		accountLogic?.let {
			// A resultData change only triggers a visibility recompute; its value is not read.
			it.resultData.observe(viewLifecycleOwner, { _ ->
				updateVisibility(binding)
			})
		}
		binding.oiaReadAboutInvestments.setOakLinkClickListener {
			findNavController().navigate(R.id.oia_start_dest)
		}

		// The banner appears only under this feature flag, and its button hides it again for this
		// view.
		if (featureFlags.isEnabled("spi_open_account_status_banner")) {
			showStatusBanner(
				binding = binding,
				titleResId = R.string.oia_status_banner_title_SNP_migration,
				messageResId = R.string.oia_status_banner_message_SNP_migration
			)
		}

		// Closing the tax notice only hides it, so it shows again whenever the view is recreated.
		binding.iskLayout.iskTaxAttention.setOnAttentionMessageCloseListener(object : OakAttentionMessage.OakAttentionMessageListener {
			override fun onClose() {
				binding.iskLayout.iskTaxAttention.visibility = View.GONE
			}
		})
	}

	/**
	 * An operational failure marks base info as failed and returns before processData. Otherwise,
	 * if the cache has requests but none succeeded, both base-info entries are marked true.
	 * Example: successful = [FETCH_RAW_BASE_INFO] runs updateBaseInfoData, skips
	 * updateTdeInfoData, then passes the list to processData.
	 */
	private fun onRequestsCompleted(
		successfulRequests: MultiRequestTracker.RequestList,
		hasOperationalFailure: Boolean
	) {
		val requests = requestCache?.requests
		if (hasOperationalFailure) {
			accountLogic?.addOrUpdateData(AppRequests.FETCH_RAW_BASE_INFO, false)
			return
		} else if (requests != null && successfulRequests.isEmpty()) {
			//base info doesn't have error, start loading tdeData
			accountLogic?.addOrUpdateData(AppRequests.FETCH_RAW_BASE_INFO, true)
			accountLogic?.addOrUpdateData(AppRequests.FETCH_TDE_RAW_BASE_INFO, true)
		}

		if (successfulRequests.contains(AppRequests.FETCH_RAW_BASE_INFO)) {
				accountLogic?.updateBaseInfoData()

			// TDE data is applied only when base info also succeeded in the same batch; a TDE
			// success on its own only reaches processData.
			if (successfulRequests.contains(AppRequests.FETCH_TDE_RAW_BASE_INFO)) {
				accountLogic?.updateTdeInfoData()
			}
		}

		accountLogic?.processData(successfulRequests)
	}

	/**
	 * Navigates only when errorMessage is true, the view model reports no request in progress, and
	 * the base-info request already has current data. If any check fails, or viewModel or
	 * accountLogic is null, the tap is dropped without feedback.
	 */
	fun navigateIfReady(directions: ActionOnlyNavDirections) {
		if (accountLogic?.errorMessage?.value == true && viewModel?.isRequestInProgress() == false) {
			requestCache
				?.baseInfoRequest
				?.currentData()
				?.let {
					navigateTo(directions)
				}
		}
	}

	/**
	 * With the native flag on, any type goes to the SNP fragment. Otherwise only
	 * INVESTMENT_ACCOUNT and GENERAL_INVESTMENT_ACCOUNT map to hybrid start types, and any other
	 * type returns without doing anything.
	 */
	fun startOpenAccount(type: AccountType) {
		if (featureFlags.isEnabled("sb-1178_open_snp_account_native")) {
			navigateTo(StartFragmentDirections.toOpenSnpAccountFragment(type))
		} else {
            val startType: HybridStartType = when (type) {
                AccountType.INVESTMENT_ACCOUNT -> {
                    HybridStartType.SNI_NEW_ISK_IN_SAVINGS_NEW_PLATFORM
                }
                AccountType.GENERAL_INVESTMENT_ACCOUNT -> {
                    HybridStartType.SNI_NEW_GIA_IN_SAVINGS_NEW_PLATFORM
                }
                else -> return
            }
			// The start type is sent as its ordinal, so its meaning depends on the declaration
			// order of HybridStartType.
			startActivityLauncher.launch(
				SavingsInvestmentsNavigation.createIntent(requireContext()).apply {
					putExtra(
						"se.belleto.calritix.feature.savingsinvestments.hybrid.SavingsInvestmentsHybridActivity.extraStartType",
						startType.ordinal
					)
				}
			)
		}
	}

    /**
     * Calls the base implementation only when the intent carries the same extra that selects the
     * close toolbar above.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val showInfoAboutSavingsAccounts = (
            activity?.intent?.getBooleanExtra("extraShowInfoAboutSavingsAccounts", false)
            ) ?: false
        if (showInfoAboutSavingsAccounts) {
            super.onCreateOptionsMenu(menu, inflater)
        }
    }

	/**
	* Shows the open fund account button only when both the error message state
	* and the toolbar title state are true.
	**/
	fun updateVisibility(binding: FragmentStartPageBinding) {
		// Example: errorMessage true with toolbarTitle false gives GONE; a null accountLogic or an
		// unset value also gives GONE.
		binding.fundAccountLayout.openFundAccountButton.visibility =
			if ((accountLogic?.errorMessage?.value == true) &&  (accountLogic?.toolbarTitle?.value == true)
			) {
				View.VISIBLE
			} else {
				View.GONE
			}
	}

	fun showStatusBanner(binding: FragmentStartPageBinding, @StringRes titleResId: Int, @StringRes messageResId: Int) {
		binding.tdeOperationalMsgBanner.apply {
			visibility = View.VISIBLE
			setTitle(OakText(titleResId))
			setMessageText(OakText(messageResId))
			setButtonOnClickListener {
				visibility = View.GONE
			}
		}
	}

	/**
	 * Only RESULT_OK from the hybrid activity leads to the toast destination; a cancel or any
	 * other code leaves the page as it is.
	 */
	private fun onStartActivityResult(result: ActivityResult) {
		if (result.resultCode == Activity.RESULT_OK) {
			findNavController().navigate(R.id.oia_toast)
		}
	}
}
