/*
 * Handles clicks for many unrelated screens through one View.OnClickListener. The action code
 * given at construction picks a branch in onClick, and that branch casts target and argument to
 * the types it expects before acting on them. The branches hold no state of their own: they read
 * and write the fragments, bindings, view models, adapters and LiveData they are handed, and they
 * often end by navigating or by tracking an analytics event. Inside a branch the order of steps
 * matters, because values are captured, written to a form or view model, and only then persisted,
 * submitted or navigated away from. Any code outside 0 to 28 falls through to the final branch,
 * which validates the loan or credit form and saves it.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.view.View
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dialogs.DialogButtonListener
import kotlin.jvm.internal.Ref
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.analytics.model.AnalyticsClickBuilder
import se.belleto.calritix.common.extensions.hideKeyboard
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.SelectionCallback
import se.belleto.calritix.feature.insurance.extensions.getFirstView
import se.belleto.calritix.feature.insurance.model.HomeSignUpCategory
import se.belleto.calritix.feature.insurance.model.OtherBuilding
import se.belleto.calritix.feature.insurance.model.ProposalPaymentPeriod
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpPaymentListItem
import se.belleto.calritix.feature.loan.databinding.FragmentUclAddLoanCreditBinding
import se.belleto.calritix.feature.login.databinding.QuickBalanceBottomSheetBinding
import se.belleto.calritix.feature.login.deeplink.buildDeepLinkIntent
import se.belleto.calritix.feature.login.deeplink.isValidIntent
import se.belleto.calritix.feature.login.landing.LoginLandingFragment
import se.belleto.calritix.feature.login.profilepicker.ProfileSelectErrorFragment
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters.BottomSheetCartViewAdapter
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.DateSelectionCallback
import se.belleto.calritix.feature.nationalid.databinding.FragmentAddOrEditCitizenshipBinding
import se.belleto.calritix.feature.nationalid.fragment.AddOrEditCitizenshipFragment
import se.belleto.calritix.feature.paymenttransfer.account.name.ChangeAccountNameDialogFragment
import se.belleto.calritix.feature.paymenttransfer.account.recipient.TransactionRecipientListFragment
import se.belleto.calritix.feature.paymenttransfer.databinding.DialogFragmentChangeAccountNameBinding
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEditTransactionDetailsBinding
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentPaymentTransferFormBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.navigateToLink
import se.belleto.calritix.feature.paymenttransfer.extensions.normalizeAmount
import se.belleto.calritix.feature.paymenttransfer.extensions.toDateMillis
import se.belleto.calritix.feature.paymenttransfer.form.PaymentTransferFormFragment
import se.belleto.calritix.feature.paymenttransfer.form.model.SelectedDateChip
import se.belleto.calritix.feature.paymenttransfer.form.model.PaymentApiOperation
import se.belleto.calritix.feature.paymenttransfer.quicktransfer.QuickTransferFormFragment
import se.belleto.calritix.feature.paymenttransfer.transaction.details.TransactionOverviewFragment
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.feature.salesandservices.SalesAndServicesFragment
import se.belleto.calritix.feature.savingsinvestments.common.extensions.navigateBack
import se.belleto.calritix.feature.savingsinvestments.funds.details.view.FundDetailsChartView
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.StartFragment
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc.KycAnswerGroupAdapter
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.OpenAccountBaseInfoResponse
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycAnswerOption
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.PriceAlert
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.PriceAlertsSection
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.Allocation
import se.belleto.calritix.feature.swish.databinding.FragmentSwishOnboardSettingsBinding
import se.belleto.calritix.feature.swish.management.CancelButtonListener
import se.belleto.calritix.feature.swish.model.SwishAgreementType
import se.belleto.calritix.feature.swish.onboarding.SwishOnboardSettingsFragment
import se.belleto.calritix.lending.interestrates.presentation.InterestRatesAdapter
import se.belleto.calritix.lending.interestrates.presentation.InterestRatesState
import se.belleto.calritix.lending.ucl.analytics.click.UCLClickAnalytics
import se.belleto.calritix.lending.ucl.analytics.errors.UCLAnalyticsError
import se.belleto.calritix.lending.ucl.analytics.errors.trackUclError
import se.belleto.calritix.lending.ucl.domain.model.Borrower
import se.belleto.calritix.lending.ucl.domain.model.BorrowerType
import se.belleto.calritix.lending.ucl.domain.model.UCLAccommodation
import se.belleto.calritix.lending.ucl.domain.model.UCLOtherLoanAndCredit
import se.belleto.calritix.lending.ucl.domain.model.UCLResidence
import se.belleto.calritix.lending.ucl.domain.model.isInBetween
import se.belleto.calritix.lending.ucl.presentation.step3.additional.UCLAdditionalAccommodationsFragment
import se.belleto.calritix.lending.ucl.presentation.step3.additional.UCLAdditionalAccommodationsFragmentArgs
import se.belleto.calritix.lending.ucl.presentation.step4.UCLAddEditCarFragment
import se.belleto.calritix.lending.ucl.presentation.step5.UCLAddLoanCreditFragment
import se.belleto.calritix.lending.ucl.presentation.step5.UCLAddLoanCreditFragmentArgs
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.belleto.calritix.lib.external.GooglePlayHelper
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.payment.model.Recipient
import se.belleto.calritix.lib.payment.ui.extension.showDatePicker
import se.belleto.calritix.savingsinvestments.extensions.showAlert
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.AccountType
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.selection.OakRadioGroup
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.hasError

/**
 * One listener instance serves one button. The action value is fixed for its lifetime, and the
 * same instance always runs the same branch. If target or argument does not match the types that
 * branch casts to, the click throws a ClassCastException rather than being ignored.
 */
class SignUpClickHandler(
    val action: Int,
    val target: Any?,
    val argument: Any?
) : View.OnClickListener {

    /**
     * The clicked view v is used only by the recipient popup branch, which requires it to be
     * non-null. Every other branch works only from target and argument.
     */
    override fun onClick(v: View?) {
        when (action) {
            // Removes one other building from the add-more-information list while the fragment is
            // not busy, and ignores the click while it is busy.
            0 -> {
                val fragment = target as InsurancesSignUpAddMoreInformationFragment
                val building = argument as OtherBuilding

                if (!fragment.isBusy) {
                    // The first visible row is captured as the pending focus target before the
                    // list changes, so focus has somewhere to go once the row disappears.
                    fragment.pendingFocusView = fragment.binding?.recyclerView?.getFirstView()

                    // The current list is copied before removing. remove drops only the first
                    // element equal to the building. If the LiveData holds null, null is posted
                    // back unchanged.
                    val currentBuildings = fragment.viewModel.otherBuildings.value?.toMutableList()
                    currentBuildings?.remove(building)

                    fragment.viewModel.otherBuildings.postValue(currentBuildings)
                    // The loader is shown right after posting. postValue delivers the new list to
                    // observers later on the main thread, not during this call.
                    fragment.loader.show(null, null, null)
                }
            }
            // Stores the chosen home category in the view model, then asks the fragment to rebuild
            // its content.
            1 -> {
                val fragment = target as InsurancesSignUpSelectResidenceFragment
                val category = argument as HomeSignUpCategory

                fragment.viewModel.selectedCategory.postValue(category)
                fragment.initContent()
            }
            // Selecting a payment period posts it to the list item's own LiveData. Observers of
            // that item receive it asynchronously.
            2 -> {
                val item = target as InsuranceSignUpPaymentListItem
                val period = argument as ProposalPaymentPeriod

                item.periodLiveData.postValue(period)
            }
            // Clears the picker's error state before opening the item's dropdown, so a previous
            // validation error is not shown while the user picks.
            3 -> {
                val picker = target as OakPicker
                val item = argument as InsuranceSignUpPaymentListItem

                picker.setErrorState(false)
                item.dropdown.showDropDown()
            }
            // The target LiveData may be null, and then only the callback runs. When it is
            // present, null is posted. Because postValue is asynchronous, the callback runs before
            // observers see the null.
            4 -> {
                val liveData = target as MutableLiveData<Any?>?
                val callback = argument as () -> Unit

                liveData?.postValue(null)

                callback()
            }
            // A landing message link either opens in the browser when it matches the web URL
            // pattern, or is routed as an in-app deep link. In both cases a click event named
            // login-message-link is then tracked.
            5 -> {
                val fragment = target as LoginLandingFragment
                val landingUrl = argument as String

                val targetUrlMatches = Patterns.WEB_URL.matcher(landingUrl).matches()
                if (targetUrlMatches) {
                    WebBrowserUtil.openWebBrowser(landingUrl, fragment.requireActivity(), "javaClass")
                } else {
                    // For deep links the URL is written into the hosting activity's own intent.
                    // The deep link parser reads it from there together with the current session's
                    // profile id.
                    val activity = fragment.requireActivity()

                    // Prefix the deep link domain unless the link already starts with https
                    if (landingUrl.isNotEmpty()) {
                        activity.intent.data = Uri.parse(if (landingUrl.startsWith("https")) landingUrl else DeepLinkParsingUtil.DEEPLINK_DOMAIN + landingUrl)
                    }

                    // buildDeepLinkIntent may return null, and resolveActivity returns null when
                    // no activity handles the intent. In either case nothing is started, and the
                    // analytics event below is still tracked.
                    val deepLinkIntent = activity.buildDeepLinkIntent(
                        DeepLinkParsingUtil.parseDeepLink(activity.intent, sessionStore.session().profileId)
                    )

                    val componentName = deepLinkIntent?.resolveActivity(fragment.requireActivity().packageManager)

                    componentName?.let {
                        val context = fragment.requireActivity()

                        if (context.isValidIntent(componentName) && deepLinkIntent != null) {
                            // Assigning flags replaces any flags the built intent already had, so
                            // the target always starts with only FLAG_ACTIVITY_NEW_TASK.
                            deepLinkIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            fragment.startActivity(deepLinkIntent)
                        }
                    }
                }

                // The feature flag picks exactly one analytics path. When enabled, an Adobe event
                // with the page name login/landing is sent. Otherwise the older click builder
                // sends the same name as a LINK click.
                if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                    val event = AdobeEvent("login-message-link", AdobeClickType.LINK.value)

                    ListItemUtils.applyPageName("login/landing", event)
                    AdobeTracker.track(event)
                } else {
                    Analytics.trackClick(
                        AnalyticsClickBuilder()
                            .setName("login-message-link")
                            .setType(ClickType.LINK)
                            .build()
                    )
                }
            }
            // Opens the store listing from the profile selection error screen. A null listing id
            // is passed on as an empty string.
            6 -> {
                val fragment = target as ProfileSelectErrorFragment
                val listingId = argument as String?

                GooglePlayHelper.openListing(fragment.requireActivity(), listingId ?: "", "choiceDialogTagGooglePlayListing")
            }
            // Runs the supplied state lambda first, then hides the success view and makes the
            // quick balance area reachable by accessibility services again.
            7 -> {
                val state = target as () -> Unit
                val binding = argument as QuickBalanceBottomSheetBinding

                state.invoke()

                binding.successComposeView.visibility = View.GONE
                binding.quickBalanceArea.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
            // Both calls are null-tolerant: with no logic, nothing is removed, and with no
            // activity singleton or analytics, nothing is tracked. The click is tracked against
            // the remove button id, and a null fund id is sent as an empty string.
            8 -> {
                val adapter = target as BottomSheetCartViewAdapter
                val allocation = argument as Allocation

                adapter.logic?.removeAllocation(allocation.fundId)
                adapter.activitySingleton?.analytics?.trackClick(R.id.remove_button, allocation.fundId ?: "")
            }
            // Toggles the citizenship bottom sheet. Only the expanded state collapses it. Any
            // other state, such as collapsed, hidden or settling, expands it.
            9 -> {
                val binding = target as FragmentAddOrEditCitizenshipBinding
                val fragment = argument as AddOrEditCitizenshipFragment

                // The behavior is attached to the binding root's parent, so the root must sit
                // directly inside the bottom sheet container, or BottomSheetBehavior.from throws.
                val bottomSheet = binding.root.parent as View
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    fragment.setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED, false)
                } else {
                    fragment.setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED, false)
                }
            }
            10 -> {
                val fragment = target as ChangeAccountNameDialogFragment
                val binding = argument as DialogFragmentChangeAccountNameBinding

                // isDismissible is cleared before the rename request is sent. Anything reading it
                // while the request runs then sees it as in progress.
                fragment.setLoading(true)
                fragment.isDismissible = false

                // The new name is read from the edit text after loading has started, and is sent
                // exactly as typed, without trimming.
                val newAccountName = binding.changeAccountNameEditText.text.toString()
                fragment.viewModel.changeAccountName(newAccountName)
            }
            // Shows an options popup for one recipient, anchored on the clicked view. Menu item
            // selections are dispatched with the fragment and that recipient.
            11 -> {
                val fragment = target as TransactionRecipientListFragment
                val item = argument as Recipient

                val context = fragment.requireContext()

                // v is force-unwrapped, so this branch throws if onClick receives a null view.
                PopupMenu(context, v!!, 0).apply {
                    SupportMenuInflater(context).inflate(R.menu.recipient_options_menu, menu)
                    setOnMenuItemClickListener(
                        androidx.camera.core.streamsharing.MenuItemClickDispatcher(
                            13,
                            fragment,
                            item
                        )
                    )
                }.show()
            }
            12 -> {
                val fragment = target as PaymentTransferFormFragment
                val binding = argument as FragmentPaymentTransferFormBinding

                // The switch state is read before the pending operation is set, and it is what
                // register receives later.
                val setAsDefaultAccountIsChecked = binding.defaultAccountSwitch.switchView.isChecked

                fragment.viewModel.pendingOperation = PaymentApiOperation.REGISTER_PAYMENT_TRANSFER

                // Amount text is normalized before it is stored. An empty message becomes a null
                // reference, for example "" becomes null, while the note to self is stored as is,
                // even when empty.
                val amount = fragment.binding?.amountEditText?.text.toString().normalizeAmount()
                val message = fragment.binding?.noteToRecipientEditText?.text.toString()
                val personalNote = fragment.binding?.noteToSelfEditText?.text.toString()
                // OCR is chosen only when the chip is known to be checked. A null binding falls
                // back to MESSAGE.
                val referenceType = if (true == fragment.binding?.chipReferenceOcr?.isChecked) {
                    ReferenceType.OCR
                } else {
                    ReferenceType.MESSAGE
                }

                // Fill the form's data; the view model builds the payment or transfer from it
                // (the chosen accounts are already in it).
                with(fragment.viewModel) {
                    formData.amount = amount

                    formData.reference = message.ifEmpty { null }
                    formData.noteToSelf = personalNote
                    formData.setSelectedReferenceType(referenceType)

                    // register runs only after every field above has been written to formData.
                    registerPaymentTransfer(setAsDefaultAccountIsChecked)
                }
            }
            // The keyboard is hidden through the anchor view before the quick transfer is
            // submitted, so it does not cover the result of the submission.
            13 -> {
                val anchorView = target as View
                val fragment = argument as QuickTransferFormFragment

                SoftwareKeyboardUtil.hideKeyboard(anchorView)
                fragment.submitTransfer()
            }
            14 -> {
                val toolbar = target as Toolbar
                val fragment = argument as TransactionOverviewFragment

                // Finish the activity when the nav controller has nothing to go back to
                val navController = Navigation.findNavController(toolbar)
                // popBackStack returns false when there is no entry to pop, and only then does the
                // hosting activity finish.
                if (!navController.popBackStack()) {
                    fragment.activity?.finish()
                }
            }
            // Chooses how the date picker opens from the currently selected date chip.
            15 -> {
                val fragment = target as TransactionOverviewFragment
                val binding = argument as FragmentEditTransactionDetailsBinding

                val chipType = fragment.viewModel.transactionData.getSelectedDateChip()

                when (chipType) {
                    // As soon as possible opens the picker in DATE mode with no preset. Recurring
                    // opens it in RECURRING mode, preset with the transaction's periodicity.
                    SelectedDateChip.AS_SOON_AS_POSSIBLE -> fragment.showDatePicker(SelectedDateChip.DATE, null)
                    SelectedDateChip.RECURRING -> fragment.showDatePicker(SelectedDateChip.RECURRING, fragment.viewModel.transactionData.transactionPeriodicity())
                    else -> {
                        // For any other chip the picker opens only if a periodic date exists and
                        // parses to millis. If either step yields null, the click does nothing.
                        fragment.viewModel.transactionData.getPeriodicDate()?.let { transactionDate: String ->

                            transactionDate.toDateMillis()?.let { longValue: Number ->

                                val initialSelectionLongValue = longValue.toLong()

                                // The initial selection keeps the fragment's selected millis when
                                // the date is unchanged, and otherwise uses the parsed periodic
                                // date. The transaction date is passed only when a periodic date
                                // is selected.
                                fragment.parentFragmentManager.showDatePicker(
                                    R.string.generic_select_date,
                                    if (fragment.isDateUnchanged()) fragment.selectedDateMillis else initialSelectionLongValue,
                                    fragment.viewModel.isPeriodicDateSelected(),
                                    if (fragment.viewModel.isPeriodicDateSelected()) fragment.transactionDate else null,
                                    DateSelectionCallback(20, fragment, binding)
                                )
                            }
                        }
                    }
                }
            }
            // Opens the given link string from the transaction overview.
            16 -> navigateToLink(
                target as TransactionOverviewFragment,
                argument as String
            )
            // Steps the sales and services pager back by one page, for example from page 2 to page
            // 1, without animation. It then selects the tab for the given commercials URL.
            17 -> {
                val fragment = target as SalesAndServicesFragment

                val commercialsUrl = argument as String
                // currentPage is decremented first, because both the pager call and selectTab use
                // the new value.
                fragment.currentPage = fragment.currentPage - 1

                // Go back one page in the pager
                fragment.binding?.viewPager?.setCurrentItem(fragment.currentPage, false)

                fragment.selectTab(commercialsUrl)
            }
            // The nullable lambda runs when present. Its Unit result is never null, so
            // navigateBack is called only when no lambda was given.
            18 -> {
                val navigateOrHandleBackAction = target as (() -> Unit)?
                val fragment = argument as Fragment

                navigateOrHandleBackAction?.invoke() ?: fragment.navigateBack()
            }
            // Passes the tapped period chip to the chart view, which handles the selection.
            19 -> {
                val fundDetailsChartView = target as FundDetailsChartView
                val chip = argument as Chip
                fundDetailsChartView.onChipSelected(chip)
            }
            // Continues to the next account opening step only once the request cache holds a base
            // info response. The holding type is set to EQUITY_TRADER before navigating, so the
            // next screen sees it.
            20 -> {
                val fragment = target as StartFragment
                val directions = argument as ActionOnlyNavDirections

                val body = fragment.requestCache?.baseInfoRequest?.currentData() as OpenAccountBaseInfoResponse?
                if (fragment.requestCache != null && body != null) {
                    fragment.accountLogic?.holdingType = PortfolioHoldingType.EQUITY_TRADER
                    fragment.navigateTo(directions)
                }
            }
            // Validates the account type radio group on the start screen. NO_ID means nothing is
            // checked.
            21 -> {
                val fragment = target as StartFragment
                val radioGroup = argument as OakRadioGroup

                val isChecked = radioGroup.checkedRadioButtonId != View.NO_ID
                val isFundAccountSelected = radioGroup.checkedRadioButtonId == R.id.radio_button_funds

                // The error text is always set, but it is visible only when the error state is on.
                // For example, with no button checked the error shows and nothing else happens.
                radioGroup.setErrorState(!isChecked)
                radioGroup.setErrorText(OakText(R.string.oia_error_text_user_has_not_chosen_isk_type))

                // Funds starts opening an investment account directly. Any other checked button
                // sets the holding type to ISK and navigates to the details entry screen.
                if (isChecked) {
                    if (isFundAccountSelected) {
                        fragment.startOpenAccount(AccountType.INVESTMENT_ACCOUNT)
                    } else {
                        fragment.accountLogic?.holdingType = PortfolioHoldingType.ISK

                        val directions = ActionOnlyNavDirections(R.id.toEnterDetailsFragment)
                        fragment.navigateTo(directions)
                    }
                }

            }
            // Shows a KYC answer picker dialog. The adapter gets only the KycAnswerOption items,
            // while the selection callback gets the full option list and the picker.
            22 -> {
                val options = target as List<*>
                val picker = argument as OakPicker

                // The callback reads the shown dialog through this reference
                val dialogRef = Ref.ObjectRef<Any?>()
                // The callback is built before the dialog exists. It receives the Ref, which is
                // filled in once showAlert returns, so a selection can reach the shown dialog.
                val adapterOnClick = SelectionCallback(26, options, picker, dialogRef)

                val adapter = KycAnswerGroupAdapter(options.filterIsInstance<KycAnswerOption>(), adapterOnClick)
                dialogRef.element = picker.context.showAlert(
                    adapter,
                    OakText(R.string.oia_kyc_select_one_option)
                )
            }
            // Deleting a price alert goes through the section's confirmation step instead of
            // removing the alert at once.
            23 -> {
                val section = target as PriceAlertsSection
                val alert = argument as PriceAlert
                section.confirmDeleteAlert(alert)
            }
            // The Swish agreement step needs a transaction account. Without one, the account
            // picker shows its error and takes focus, and no agreement type is chosen.
            24 -> {
                val fragment = target as SwishOnboardSettingsFragment
                val agreementSelectionPicker = (argument as FragmentSwishOnboardSettingsBinding).accountPicker

                val hasPickedTransactionAccount = fragment.viewModel.selectedAccount != null
                if (!hasPickedTransactionAccount) {
                    agreementSelectionPicker.setErrorState(true)
                    agreementSelectionPicker.requestFocusForError()
                } else {
                    val selectedRadioButtonId =
                        fragment.binding?.agreementTypeGroup?.checkedRadioButtonId
                    // Only the send-and-receive radio button maps to SEND_AND_RECEIVE. Any other
                    // id, including a null binding or nothing checked, selects RECEIVE.
                    val selectedType = when (selectedRadioButtonId) {
                        R.id.swish_setting_send_and_receive_radio_button -> SwishAgreementType.SEND_AND_RECEIVE
                        else -> SwishAgreementType.RECEIVE
                    }

                    fragment.viewModel.selectAgreementType(selectedType)
                }
            }
            // A null link does nothing. Otherwise the link is passed to the adapter's onLinkClick
            // function.
            25 -> {
                val state = target as InterestRatesState
                val adapter = argument as InterestRatesAdapter
                state.link?.let(adapter.onLinkClick)
            }
            // Saves an additional accommodation. The fragment first gets the distinct
            // accommodation list, then validates the form. Only a valid form is written back and
            // closed.
            26 -> {
                val fragment = target as UCLAdditionalAccommodationsFragment
                val distinctAccommodations = argument as List<UCLAccommodation>

                fragment.handleAccommodations(distinctAccommodations)

                val isFormValid = fragment.validateForm()
                if (isFormValid) {
                    val binding = fragment.accommodationFormBinding
                    val newAccommodation = if (binding != null) {
                        // The accommodation is matched by comparing its display text with the text
                        // in the type field. When nothing matches, the residence is built with a
                        // null accommodation.
                        val selectedCivicInfo = distinctAccommodations.firstOrNull { it.displayText == binding.accommodationType.text.toString() }
                        UCLResidence(
                            selectedCivicInfo,
                            binding.livingCost.textWithoutSeparators
                        )
                    } else {
                        UCLResidence()
                    }

                    val currentAccommodations = fragment.formViewModel.form.value.additionalResidences.toMutableList()
                    // The residence index from the nav arguments marks an edit. For example, "1"
                    // replaces element 1, while null appends a new residence at the end.
                    val editedAccommodationIndex = fragment.navArgs.residenceIndex?.toInt()
                    if (null != editedAccommodationIndex) {
                        currentAccommodations[editedAccommodationIndex] = newAccommodation
                    } else {
                        currentAccommodations.add(newAccommodation)
                    }

                    fragment.formViewModel.updateAdditionalResidences(currentAccommodations)
                    // The list is updated before the form is persisted, so the saved form includes
                    // the new or edited residence before the screen is popped.
                    fragment.formViewModel.persistForm()

                    NavHostFragment.findNavController(fragment).popBackStack()

                } else {
                    // Move accessibility focus to the first field with an error
                    fragment.binding?.let { formBinding ->
                        val loanCostInputLayout = formBinding.form.accommodationTypeLayout
                        val saleDateInputLayout = formBinding.form.livingCostLayout
                        // Accessibility focus goes to the accommodation type field when it has an
                        // error. Only if it has none does it go to the living cost field.
                        when {
                            loanCostInputLayout.hasError() -> loanCostInputLayout.requestAccessibilityFocus()
                            saleDateInputLayout.hasError() -> saleDateInputLayout.requestAccessibilityFocus()
                        }
                    }
                }
            }
            // Removes the car at the index given as a string argument. For example, "0" removes
            // the first car. The list is copied, so the view model's current value is not edited
            // in place.
            27 -> {
                val fragment = target as UCLAddEditCarFragment
                val carIndex = argument as String

                // Remove the car at the given index and hand the list to the view model
                val viewModel = fragment.formViewModel
                val cars = fragment.formViewModel.cars.value.toMutableList()
                cars.removeAt(carIndex.toInt())
                viewModel.updateCars(cars)

                UCLClickAnalytics.REMOVE_CAR.trackUclClick()

                // Hide the keyboard
                fragment.hideKeyboard()

                // Go back to previous screen
                NavHostFragment.findNavController(fragment).popBackStack()

            }
            // Removes the other loan or credit at the string index. The updated list is stored and
            // persisted before the screen is popped.
            28 -> {
                val fragment = target as UCLAddLoanCreditFragment
                val otherLoanIndex = argument as String
                val newOtherLoansAndCredits = fragment.formViewModel.otherLoans.value.toMutableList()
                newOtherLoansAndCredits.removeAt(otherLoanIndex.toInt())

                UCLClickAnalytics.REMOVE_OTHER_LOAN.trackUclClick()

                fragment.formViewModel.updateOtherLoans(newOtherLoansAndCredits)
                fragment.formViewModel.persistForm()

                // Go back to previous screen
                NavHostFragment.findNavController(fragment).popBackStack()
            }
            else -> {
                // Any action outside 0 to 28 saves the loan or credit form. A surety type only
                // shows a call-us dialog. Every other type is validated field by field, and the
                // form is saved only if no field ends with an error.
                val binding = target as FragmentUclAddLoanCreditBinding

                val fragment = argument as UCLAddLoanCreditFragment
                val argLoanIndex = fragment.navArgs

                val enteredLoanType = binding.loanCreditTypeText.text.toString()
                // Surety loans are not saved. When the view model has a surety creditor, a dialog
                // offers to call that creditor or cancel. With no creditor, only the error is
                // tracked.
                if (fragment.otherLoansViewModel.isSurety(enteredLoanType)) {
                    trackUclError(UCLAnalyticsError.LoanTypeSuretySaved)

                    fragment.otherLoansViewModel.state.value?.suretyLoanCreditor?.let { creditor ->
                        val suretyLoanPopUpMessage = fragment.getString(
                            R.string.loan_ucl_other_loans_add_loan_surety_popup_message,
                            creditor
                        )

                        val builder = MaterialAlertDialogBuilder(
                            fragment.requireContext(),
                            R.style.OakAlertDialogTheme
                        )
                        builder.setPositiveButton(
                            R.string.mortgage_more_add_other_loan_or_credits_link_call_us,
                            DialogButtonListener(14, fragment, creditor)
                        )
                        builder.setNegativeButton(R.string.generic_cancel, CancelButtonListener(11))
                        builder.setMessage(suretyLoanPopUpMessage)
                        builder.create().show()
                    }
                } else {
                    fragment.binding?.let { bindingState ->
                        val loanTypeError = if (bindingState.loanCreditTypeText.text.toString().isBlank()) {
                            trackUclError(UCLAnalyticsError.LoanTypeMissing)
                            fragment.getString(R.string.loan_ucl_other_loans_add_loan_type_error_blank)
                        } else {
                            null
                        }
                        bindingState.loanCreditType.error = loanTypeError
                    }

                    fragment.binding?.let { bindingState ->
                        val creditorLayout = bindingState.creditor
                        // The creditor is checked only while both the creditor layout and the rest
                        // of the fields are visible. The blank message depends on whether the
                        // entered type is a loan.
                        if (creditorLayout.visibility == View.VISIBLE && bindingState.allFieldsButType.visibility == View.VISIBLE) {
                            val missingError = if (bindingState.creditorText.text.toString().isBlank()) {
                                trackUclError(UCLAnalyticsError.CreditorMissing)
                                if (fragment.otherLoansViewModel.isLoan(bindingState.loanCreditTypeText.text.toString())) {
                                    fragment.getString(R.string.loan_ucl_other_loans_add_loan_creditor1_error_blank)
                                } else {
                                    fragment.getString(R.string.loan_ucl_other_loans_add_loan_creditor2_error_blank)
                                }
                            } else {
                                null
                            }
                            creditorLayout.error = missingError
                        }
                    }

                    fragment.binding?.let { bindingState ->
                        val savingsBankLayout = bindingState.savingsBank
                        // The savings bank field is checked only while visible, and a blank value
                        // gets its own message.
                        if (savingsBankLayout.visibility == View.VISIBLE) {
                            val missingError = if (bindingState.savingsBankText.text.toString().isBlank()) {
                                trackUclError(UCLAnalyticsError.SavingsBankMissing)
                                fragment.getString(R.string.loan_ucl_other_loans_add_loan_savings_bank_error_blank)
                            } else {
                                null
                            }
                            savingsBankLayout.error = missingError
                        }
                    }

                    val amountBinding = fragment.binding
                    if (amountBinding != null && amountBinding.allFieldsButType.visibility == View.VISIBLE) {
                        val loanType = amountBinding.loanCreditTypeText.text.toString()
                        val loanCostTextWithoutSeparators = amountBinding.amountText.textWithoutSeparators

                        // The entered type's loan amount boundaries, when present, form the
                        // allowed range for the amount check below.
                        val maxAllowedValue =
                            fragment.otherLoansViewModel.existingLoan(loanType)?.loanAmountBoundaries

                        // Blank amounts are reported first, with a message for loan, monthly cost
                        // or purchase limit, checked in that order. The range check runs only on
                        // non-blank text and only when boundaries exist. For example, boundaries
                        // of 1 to 100 and an amount of 150 give the out-of-range message.
                        val missingError: CharSequence? = when {
                            loanCostTextWithoutSeparators.isBlank() -> {
                                when {
                                    fragment.otherLoansViewModel.isLoan(loanType) -> {
                                        trackUclError(UCLAnalyticsError.LoanAmountMissing)
                                        fragment.getText(R.string.loan_ucl_other_loans_add_loan_debt_amount_error_blank)
                                    }

                                    fragment.otherLoansViewModel.isMonthlyCost(loanType) -> {
                                        trackUclError(UCLAnalyticsError.StudentLoanCostMissing)
                                        fragment.getText(R.string.loan_ucl_other_loans_add_loan_monthly_cost_error_blank)
                                    }

                                    else -> {
                                        trackUclError(UCLAnalyticsError.CreditCardAmountMissing)
                                        fragment.getText(R.string.loan_ucl_other_loans_add_loan_purchase_limit_error_blank)
                                    }
                                }
                            }

                            maxAllowedValue != null &&
                                !maxAllowedValue.isInBetween(loanCostTextWithoutSeparators.toDouble()) -> {
                                when {
                                    fragment.otherLoansViewModel.isLoan(loanType) -> {
                                        trackUclError(UCLAnalyticsError.LoanAmountOutOfRange)
                                        fragment.getLimitText(
                                            R.string.loan_ucl_other_loans_add_loan_debt_amount_error_range,
                                            maxAllowedValue
                                        )
                                    }

                                    fragment.otherLoansViewModel.isMonthlyCost(loanType) -> {
                                        trackUclError(UCLAnalyticsError.StudentLoanCostTooHigh)
                                        fragment.getLimitText(
                                            R.string.loan_ucl_other_loans_add_loan_monthly_cost_error_range,
                                            maxAllowedValue
                                        )
                                    }

                                    else -> {
                                        trackUclError(UCLAnalyticsError.CreditCardAmountOutOfRange)
                                        fragment.getLimitText(
                                            R.string.loan_ucl_other_loans_add_loan_purchase_limit_error_range,
                                            maxAllowedValue
                                        )
                                    }
                                }
                            }

                            else -> null
                        }
                        amountBinding.amount.error = missingError
                    }

                    // Saving needs a binding and no error on all four layouts. The checks read
                    // each layout's current error, including errors left from earlier clicks on
                    // fields that were skipped this time.
                    val validBinding = fragment.binding
                    if (validBinding != null &&
                        !validBinding.loanCreditType.hasError() &&
                        !validBinding.creditor.hasError() &&
                        !validBinding.savingsBank.hasError() &&
                        !validBinding.amount.hasError()
                    ) {
                        val newOtherLoansAndCredits = fragment.formViewModel.otherLoans.value.toMutableList()
                        // The lender is looked up from the creditor text. The copy keeps that
                        // lender's data but replaces its name with exactly what is entered.
                        val lender = fragment.otherLoansViewModel.findLender(binding.creditorText.text.toString())
                        // Keep the creditor name as currently entered
                        val newCreditor = lender.copy(lenderName = fragment.binding?.creditorText?.text.toString())
                        // New entries take the current list size as their sub-index. For example,
                        // with three saved entries the new one gets "3". Edits keep the credit
                        // index from the nav arguments.
                        val newSubIndex =
                            argLoanIndex.creditIndex ?: newOtherLoansAndCredits.size.toString()
                        val otherLoan = fragment.otherLoansViewModel.existingLoan(binding.loanCreditTypeText.text.toString())

                        val enteredSavingsBankName = binding.savingsBankText.text.toString()
                        // The savings bank is matched by display name. With no match, the lender's
                        // first bank is used.
                        val savingsBank = newCreditor.banks.firstOrNull { bank ->
                            bank.displayName == enteredSavingsBankName
                        } ?: newCreditor.banks.first()

                        val currentAmount = binding.amountText.textWithoutSeparators

                        // The checked radio button chooses the borrower. No match defaults to the
                        // main applicant.
                        val borrowerType = when (binding.takenBy.checkedRadioButtonId) {
                            R.id.radioButtonMe -> BorrowerType.MAIN_APPLICANT
                            R.id.radioButtonCoApp -> BorrowerType.CO_APPLICANT
                            R.id.radioButtonMeCoApp -> BorrowerType.TOGETHER_WITH_CO_APPLICANT
                            else -> BorrowerType.MAIN_APPLICANT
                        }
                        // The label is the matching applicant's first name. Together joins both
                        // names with a comma, for example "X, Y".
                        val label = when (borrowerType) {
                            BorrowerType.MAIN_APPLICANT -> fragment.formViewModel.form.value.firstName

                            BorrowerType.CO_APPLICANT -> fragment.formViewModel.coApplicant.value?.firstName

                            BorrowerType.TOGETHER_WITH_CO_APPLICANT ->
                                "${fragment.formViewModel.form.value.firstName}, ${fragment.formViewModel.coApplicant.value?.firstName}"
                        }

                        val newOtherLoan = UCLOtherLoanAndCredit(
                            newSubIndex,
                            otherLoan,
                            newCreditor,
                            savingsBank,
                            currentAmount,
                            Borrower(borrowerType, label),
                            false,
                            false
                        )

                        val editedLoanIndex = argLoanIndex.creditIndex
                        // An edit removes the old entry and inserts the new one at the same index,
                        // so the entry keeps its position in the list.
                        if (editedLoanIndex != null) {
                            newOtherLoansAndCredits.removeAt(editedLoanIndex.toInt())
                            newOtherLoansAndCredits.add(editedLoanIndex.toInt(), newOtherLoan)
                        } else {
                            newOtherLoansAndCredits.add(newOtherLoan)
                        }

                        fragment.formViewModel.updateOtherLoans(newOtherLoansAndCredits)
                        fragment.formViewModel.persistForm()

                        // Go back to previous screen
                        NavHostFragment.findNavController(fragment).popBackStack()
                        // Returning here skips the scroll below, which runs only when validation
                        // left an error.
                        return
                    }

                    // Scrolls to the first field that still shows an error.
                    fragment.scrollToFirstError(fragment, null)
                }
            }
        }
    }

}
