/*
 * Builds the form for creating or editing a savings goal and wires every field to the
 * activity-scoped SavingsGoalsLogic and its view model during onViewCreated. The form covers name,
 * amount, account, target date, optional category chips and an optional monthly saving with its
 * own amount, source account and start date. Most fields follow one pattern: fill the view from
 * the logic's current goal, push edits back through a text watcher or picker handler, and show
 * server field errors through bindFieldError keyed by a field name. Every LiveData observer is
 * tied to viewLifecycleOwner, so the subscriptions end with the view. Save and delete results go
 * to SavingsGoalEditResultHandler, finishAfterSave reports the outcome and leaves the screen, and
 * getAnalyticsData builds the account-type and amount segments.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs

import clicks.PickerCallbacks
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import kotlin.jvm.internal.Ref
import se.belleto.calritix.core.network.repository.RepoResult

import pickers.AccountPickerClickListener
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.savingsGoalAccountTypeKey
import se.belleto.calritix.analytics.adobe.container.savingsGoalAmountKey
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.navigateSafe
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.model.AdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.getActivityScopedSingleton
import se.belleto.calritix.feature.advisory.model.getAdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.getAnalytics
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalAccount
import se.belleto.calritix.feature.savingsinvestments.common.extensions.CallbackTextWatcher
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoading
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.handleErrors
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.handleLoading
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.handleViewModelErrors
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom
import se.belleto.calritix.ui.chip.OakChipGroup
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.text.OakHeaderAction
import se.belleto.calritix.ui.text.OakSubHeader
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The layout id is passed to the Fragment constructor, so the view already exists when
 * onViewCreated runs and can be searched with findViewById.
 */
class SavingsGoalEditCreateNewFragment : Fragment(R.layout.fragment_edit_create_savings_goal), FieldErrorFocusHandler {

    /**
     * Only changeDate is read from these navigation arguments, to decide whether the date picker
     * opens on its own.
     */
    private val args: SavingsGoalEditCreateNewFragmentArgs by navArgs()
    /**
     * These three fields stay null until onViewCreated assigns them. currentAccount is a snapshot
     * of the goal's account at that point, and getAnalyticsData uses it as a fallback lookup key.
     */
    var advisoryViewModel: AdvisoryViewModel? = null
    var savingsGoalsLogic: SavingsGoalsLogic? = null
    var currentAccount: SavingsGoalAccount? = null

    /**
     * The fragment instance outlives its view, so this flag stays true when the view is rebuilt. A
     * second onViewCreated then does not reopen the date picker.
     */
    var viewInitialized = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context is nullable. If it is missing, savingsGoalsLogic stays null and every use below
        // is written null-safe.
        savingsGoalsLogic = context.getActivityScopedSingleton()?.savingsGoalsLogic
        // Precondition: the hosting context must be a BaseActivity, or this cast throws.
        advisoryViewModel = (view.context as BaseActivity).getAdvisoryViewModel()
        currentAccount = savingsGoalsLogic?.savingsGoal?.account

        // Opens the date picker directly on the first setup only
        val showKeyboard = args.changeDate && !viewInitialized

        // The edit request drives the shared loading and error handling of the screen.
        val request = savingsGoalsLogic?.viewModel?.editRequests

        handleLoading(request, ChildSupportCheckedChangeListener(this, 5), null)
        handleErrors(request)

        handleViewModelErrors(advisoryViewModel)

        val categoriesLogic = savingsGoalsLogic
        // featureEnabled() is the same check that picks the create title further down, so the
        // chips appear only when both it and the feature flag are on.
        if (featureFlags.isEnabled("SAT_FH_savingsGoalCategories") && categoriesLogic != null && categoriesLogic.featureEnabled()) {
            val categoriesHeader: OakSubHeader? = this.view?.findViewById(R.id.categoryHeader)
            val chips: OakChipGroup? = this.view?.findViewById(R.id.categoryChips)
            // A mutable box captured by the observer lambda. It lets only the first emission set
            // the checked chip, and later emissions leave the user's choice alone.
            val isFirstCall = Ref.BooleanRef()
            isFirstCall.element = true
            categoriesLogic.goalState.observe(
                viewLifecycleOwner,
                Observer { category: SavingsGoalCategory? ->
                    // The first emission checks the chip of the category kept (a new goal has none).
                    if (isFirstCall.element) {
                        isFirstCall.element = false
                        category?.let { chips?.check(it.id) }
                    }
                }
            )
            // The listener receives categoriesLogic, so a chip change can reach the goal state.
            chips?.setOnCheckedStateChangeListener(CheckedChangeListener(this, categoriesLogic))
            // The header and chips are made visible only on this path. Otherwise they keep the
            // visibility the layout gives them.
            categoriesHeader?.isVisible = true
            chips?.isVisible = true
        }

        val moreAboutLogic = savingsGoalsLogic
        val moreAboutButton: OakActionCardImageTopBottom? = this.view?.findViewById(R.id.moreAboutBufferActionCard)
        moreAboutButton?.setCardButtonClickListener(SavingsGoalEditClickListener(this, 0))
        moreAboutLogic?.goalState?.observe(viewLifecycleOwner, Observer(SavingsGoalInfoCardHandler(moreAboutButton as Any, 0)::invoke))

        val nameLogic = savingsGoalsLogic
        val nameTextInputLayout: TextInputLayout? = this.view?.findViewById(R.id.nameLayout)
        val nameTextInputEditText: TextInputEditText? = this.view?.findViewById(R.id.nameEditText)

        // The same goal object is read for the initial text and handed to the name watcher.
        val savingsGoal = nameLogic?.savingsGoal

        nameLogic?.goalState?.observe(viewLifecycleOwner, Observer(ActivityResultListener(nameTextInputLayout, 0)))

        // The watcher is registered before setText at the end of this section, so filling in the
        // stored name also passes through it.
        nameTextInputEditText?.addTextChangedListener(CallbackTextWatcher(
            ApproveEventHandler(
                savingsGoal,
                nameTextInputLayout,
                1
            )
        ))

        if (nameTextInputEditText != null) {
            focusListener(nameTextInputEditText, nameLogic)
        }

        if (nameTextInputLayout != null) {
            bindFieldError(
                nameTextInputLayout,
                nameLogic?.viewModel?.saveGoalRequest,
                "name",
                ChildSupportCheckedChangeListener(this, 4)
            )
        }

        // An absent goal or a null name both give an empty field.
        nameTextInputEditText?.setText(savingsGoal?.name ?: "")

        val inputLogic = savingsGoalsLogic
        val inputSectionLabel: OakHeaderAction? = this.view?.findViewById(R.id.inputSectionLabel)
        if (inputSectionLabel != null && inputLogic != null) {
            // The section label reacts to goal state only when both the label and the logic exist.
            inputLogic.goalState?.observe(
                viewLifecycleOwner,
                Observer(AccountSelectionListener(1, inputSectionLabel, inputLogic)::invoke)
            )
        }

        val amountLogic = savingsGoalsLogic
        val goalAmountLayout: TextInputLayout? = this.view?.findViewById(R.id.amountLayout)
        val goalAmountEditText: TextInputEditText? = this.view?.findViewById(R.id.amountEditText)
        val amountGoal = amountLogic?.savingsGoal

        goalAmountEditText?.addTextChangedListener(CallbackTextWatcher(
            ApproveEventHandler(
                amountGoal,
                goalAmountLayout,
                0
            )
        ))

        // Focus listeners are attached to both the layout and its edit text, so either view can be
        // targeted.
        if (goalAmountLayout != null) {
            focusListener(goalAmountLayout, amountLogic)
        }
        if (goalAmountEditText != null) {
            focusListener(goalAmountEditText, amountLogic)
        }

        if (goalAmountLayout != null) {
            // "amount" is matched against saveGoalRequest errors here. The monthly amount below
            // reuses "amount" against monthlySavingRequest, so a key only needs to be unique
            // within its request.
            bindFieldError(
                goalAmountLayout,
                amountLogic?.viewModel?.saveGoalRequest,
                "amount",
                ChildSupportCheckedChangeListener(this, 2)
            )
        }

        // The field shows the stored amount string, or nothing when there is no amount.
        goalAmountEditText?.setText(amountGoal?.amount?.value ?: "")

        val accountLogic = savingsGoalsLogic
        val accountPickerLayout: OakPicker? = this.view?.findViewById(R.id.accountPicker)
        val accountGoal = accountLogic?.savingsGoal
        val accountSaveRequest = accountLogic?.viewModel?.saveGoalRequest
        // The goal's account is read anew on each call, so any caller gets the current choice. For
        // name "Savings" and number "1234" the text is "Savings  1234", with two spaces. A missing
        // part becomes empty, and with no account the choose-account prompt is shown.
        val updateAccountPicker: () -> Unit = {
            accountPickerLayout?.setSecondaryText(
                accountGoal?.account?.let { "${it.name.orEmpty()}  ${it.accountNumber.orEmpty()}" }
                    ?: getString(R.string.sni_savings_goal_choose_account)
            )
        }

        if (accountPickerLayout != null) {
            // The click handler receives the logic, the goal and the refresh lambda, so a pick can
            // be written back and shown.
            InstrumentationCallbacks.q(
                accountPickerLayout,
                AccountPickerClickListener(5, this, accountLogic, accountGoal, updateAccountPicker)
            )
        }
        accountLogic?.accountPickerText?.observe(viewLifecycleOwner, Observer(PickerErrorHandler(accountPickerLayout, 0)::invoke))
        // The selected account, the account list and the save request's loading flag can each
        // trigger the refresh lambda, so the picker text follows all three.
        accountLogic?.selectedAccount?.observe(
            viewLifecycleOwner,
            Observer(SelectedAccountObserver(accountGoal, accountLogic, updateAccountPicker, 0))
        )
        accountLogic?.accounts?.observe(
            viewLifecycleOwner,
            Observer(AccountSelectionListener(2, accountLogic, updateAccountPicker)::invoke)
        )
        accountSaveRequest?.isLoading?.observe(viewLifecycleOwner, Observer(SavingsGoalInfoCardHandler(updateAccountPicker, 1)::invoke))

        // The account of an existing goal cannot be changed
        if (accountLogic != null && !accountLogic.featureEnabled()) {
            // A disabled picker gets no focus listener. Only the enabled branch below registers
            // one.
            accountPickerLayout?.isEnabled = false
        } else if (accountPickerLayout != null) {
            focusListener(accountPickerLayout, accountLogic)
        }
        // Renders once immediately, before any of the LiveData above has emitted.
        updateAccountPicker()

        val dateLogic = savingsGoalsLogic
        val dateGoal = dateLogic?.savingsGoal
        val datePickerLayout: TextInputLayout? = this.view?.findViewById(R.id.datePickerLayout)
        val datePickerEditText: TextInputEditText? = this.view?.findViewById(R.id.datePickerEditText)
        // The text is set only when it differs, so the watcher added below does not fire for an
        // unchanged date. For example, "" leaves an empty field alone and hides the end icon; any
        // non-empty date shows it.
        val updateDatePicker: () -> Unit = {
            val date = dateGoal?.targetDate.orEmpty()
            if (datePickerEditText?.text?.toString() != date) datePickerEditText?.setText(date)
            datePickerLayout?.isEndIconVisible = date.isNotEmpty()
        }

        if (datePickerEditText != null) {
            InstrumentationCallbacks.q(datePickerEditText, PickerCallbacks(6, dateGoal, this, updateDatePicker))
        }
        // Date edits run through the same watcher type as name and amount, with its own mode
        // number.
        datePickerEditText?.addTextChangedListener(CallbackTextWatcher(ApproveEventHandler(dateGoal, datePickerLayout, 2)))
        // The end icon's handler receives the refresh lambda, so the field and icon update after
        // it acts.
        datePickerLayout?.setEndIconOnClickListener(DatePassedClickListener(1, dateGoal, updateDatePicker))
        if (datePickerEditText != null) {
            focusListener(datePickerEditText, dateLogic)
        }
        if (datePickerLayout != null) {
            focusListener(datePickerLayout, dateLogic)
        }
        if (datePickerLayout != null) {
            bindFieldError(
                datePickerLayout,
                dateLogic?.viewModel?.saveGoalRequest,
                "targetDate",
                ChildSupportCheckedChangeListener(this, 0)
            )
        }
        // Fills the date field and sets the icon state from the goal before any user action.
        updateDatePicker()

        // This runs after the field is wired and filled, so the simulated click sees the current
        // date. It only happens on the first view creation when changeDate was requested.
        if (showKeyboard) datePickerEditText?.performClick()

        val monthlyLogic = savingsGoalsLogic
        val monthlySavingsHeader: OakHeaderAction? = this.view?.findViewById(R.id.monthlySavingsSectionLabel)
        // monthlySavingsEnabled is observed three times, once each for the header, the amount
        // layout and the source-account picker.
        monthlyLogic?.monthlySavingsEnabled?.observe(
            viewLifecycleOwner,
            Observer(SavingsGoalInfoCardHandler(monthlySavingsHeader as Any, 3)::invoke)
        )

        val monthlySavingsAmountLayout: TextInputLayout? = this.view?.findViewById(R.id.monthlyAmountLayout)
        val monthlySavingsAmountEditText: TextInputEditText? = this.view?.findViewById(R.id.monthlyAmountEditText)

        monthlyLogic?.monthlySavingsEnabled?.observe(
            viewLifecycleOwner,
            Observer(ActivityResultListener(monthlySavingsAmountLayout, 1))
        )

        // The monthly amount watcher gets the logic and its layout instead of the goal, because
        // this value lives on the logic itself.
        monthlySavingsAmountEditText?.addTextChangedListener(CallbackTextWatcher(
            AccountSelectionListener(
                3,
                monthlyLogic,
                monthlySavingsAmountLayout
            )::invoke
        ))

        monthlyLogic?.monthlySavingsAmountErrorMsg?.observe(
            viewLifecycleOwner,
            Observer(TextInputErrorHandler(monthlySavingsAmountLayout, this, 0)::invoke)
        )
        if (monthlySavingsAmountEditText != null) {
            // Binding and focus handling are registered separately, and only when the edit text
            // exists.
            bindMonthlySavings(monthlySavingsAmountEditText, monthlyLogic, viewLifecycleOwner)
        }
        if (monthlySavingsAmountEditText != null) {
            monthlySavingsFocusListener(monthlySavingsAmountEditText, monthlyLogic)
        }

        if (monthlySavingsAmountLayout != null) {
            // This is the same "amount" key as the goal amount, but it is looked up in
            // monthlySavingRequest errors.
            bindFieldError(
                monthlySavingsAmountLayout,
                monthlyLogic?.viewModel?.monthlySavingRequest,
                "amount",
                ChildSupportCheckedChangeListener(this, 2)
            )
        }

        // The field is filled after its watcher is registered, so the initial value also reaches
        // the watcher.
        monthlySavingsAmountEditText?.setText(monthlyLogic?.monthlySavingsAmount ?: "")

        val monthlySavingsFromAccountPickerLayout: OakPicker? =
            this.view?.findViewById(R.id.monthlySavingsFromAccountPicker)

        monthlyLogic?.monthlySavingsEnabled?.observe(
            viewLifecycleOwner,
            Observer(PickerErrorHandler(monthlySavingsFromAccountPickerLayout, 1)::invoke)
        )

        // When no monthly account is chosen, a null name is passed as the secondary text.
        val updateMonthlyAccountPicker: () -> Unit = {
            monthlySavingsFromAccountPickerLayout?.setSecondaryText(monthlyLogic?.monthlySavingsAccount?.name)
        }

        // A new account list can change the chosen source account, so the observer gets the
        // refresh lambda.
        monthlyLogic?.monthlySavingsAccounts?.observe(
            viewLifecycleOwner,
            Observer(MonthlyAccountsObserver(monthlyLogic, updateMonthlyAccountPicker, 0))
        )

        if (monthlySavingsFromAccountPickerLayout != null) {
            InstrumentationCallbacks.q(
                monthlySavingsFromAccountPickerLayout,
                PickerCallbacks(4, this, monthlyLogic, updateMonthlyAccountPicker)
            )
        }

        monthlyLogic?.monthlySavingsAccountError?.observe(
            viewLifecycleOwner,
            Observer(PickerErrorHandler(monthlySavingsFromAccountPickerLayout, 2)::invoke)
        )

        // The request is read once here and observed only when the picker exists, because the
        // observer writes to the picker directly.
        val monthlySavingRequest = monthlyLogic?.viewModel?.monthlySavingRequest
        if (monthlySavingsFromAccountPickerLayout != null) {
            val onMonthlySavingError = ChildSupportCheckedChangeListener(this, 1)
            if (monthlySavingRequest != null) {
                // Bound to the view lifecycle, so this observer is removed automatically when the
                // view is destroyed.
                monthlySavingRequest.observe(
                    viewLifecycleOwner,
                    Observer { result ->
                        // A refusal of the monthly saving marks its account picker.
                        monthlySavingsFromAccountPickerLayout.setErrorState(result is RepoResult.Error)
                        // An error result marks the picker and calls the error callback. Any other
                        // result clears the mark, because setErrorState receives false.
                        if (result is RepoResult.Error) onMonthlySavingError()
                    }
                )
            }
        }

        // Unlike the amount field, the picker is passed here even when it is null.
        bindMonthlySavings(monthlySavingsFromAccountPickerLayout, monthlyLogic, viewLifecycleOwner)
        if (monthlySavingsFromAccountPickerLayout != null) {
            monthlySavingsFocusListener(monthlySavingsFromAccountPickerLayout, monthlyLogic)
        }
        updateMonthlyAccountPicker()

        val monthlyStartDatePickerLayout: TextInputLayout? =
            this.view?.findViewById(R.id.monthlySavingStartDatePickerLayout)
        val monthlyStartDatePickerEditText: TextInputEditText? =
            this.view?.findViewById(R.id.monthlySavingStartDatePickerEditText)

        // Unlike the goal date, this setText runs on every call, using the logic's targetDate or
        // an empty string.
        val updateMonthlyStartDatePicker: () -> Unit = {
            monthlyStartDatePickerEditText?.setText(monthlyLogic?.targetDate.orEmpty())
        }

        if (monthlyStartDatePickerEditText != null) {
            InstrumentationCallbacks.q(
                monthlyStartDatePickerEditText,
                PickerCallbacks(5, monthlyLogic, this, updateMonthlyStartDatePicker)
            )
        }

        // The end icon's handler gets the logic and the refresh lambda for the start date.
        monthlyStartDatePickerLayout?.setEndIconOnClickListener(
            DatePassedClickListener(0, monthlyLogic, updateMonthlyStartDatePicker)
        )

        // Called with the nullable layout, like the source-account picker.
        bindMonthlySavings(monthlyStartDatePickerLayout, monthlyLogic, viewLifecycleOwner)

        if (monthlyStartDatePickerEditText != null) {
            monthlySavingsFocusListener(monthlyStartDatePickerEditText, monthlyLogic)
        }

        monthlyLogic?.monthlySavingsDateErrorMsg?.observe(
            viewLifecycleOwner,
            Observer(TextInputErrorHandler(monthlyStartDatePickerLayout, this, 1)::invoke)
        )

        // The "date" key is looked up in monthlySavingRequest, separately from the goal's
        // "targetDate" key.
        if (monthlyStartDatePickerLayout != null) {
            bindFieldError(
                monthlyStartDatePickerLayout,
                monthlyLogic?.viewModel?.monthlySavingRequest,
                "date",
                ChildSupportCheckedChangeListener(this, 3)
            )
        }
        // Renders the start date once so the field matches the logic before any interaction.
        updateMonthlyStartDatePicker()

        val removeLogic = savingsGoalsLogic
        val removeViewModel = advisoryViewModel
        val removeButton: OakButton? = this.view?.findViewById(R.id.removeButton)
        // The remove button is shown only in edit mode. With no logic it is hidden.
        removeButton?.isVisible = removeLogic != null && removeLogic.isEditMode()

        val removeRequest = removeLogic?.viewModel?.saveGoalRequest
        // The button follows the save request's loading flag, so it reflects the same in-flight
        // save as the rest of the form.
        removeButton?.bindLoading(removeRequest?.isLoading)

        if (removeButton != null) {
            InstrumentationCallbacks.q(
                removeButton,
                PickerCallbacks(
                    3,
                    this,
                    removeLogic,
                    removeViewModel
                )
            )
        }

        // Uses the view parameter, which is the same view that this.view returns here.
        val doneButton: OakButton? = view.findViewById(R.id.doneButton)
        if (doneButton != null) {
            // The done button reacts to the advisory view model's loading state, not to the save
            // request.
            advisoryViewModel?.isLoading?.observe(
                viewLifecycleOwner,
                Observer(AccountSelectionListener(7, doneButton, this)::invoke)
            )
        }

        val toolbar: Toolbar? = view.findViewById(R.id.toolbar)
        val titleLogic = savingsGoalsLogic
        // featureEnabled() selects the create title, otherwise the edit title is used. Without any
        // logic the resource id is 0.
        val createTitleResId = if (titleLogic != null) {
            if (titleLogic.featureEnabled()) {
                R.string.sni_savings_goal_create_goal_title
            } else {
                R.string.sni_savings_goal_edit_goal_title
            }
        } else {
            0
        }
        // The navigation click is forwarded to the same listener class as the info card, with mode
        // 1.
        toolbar?.setupToolbar(OakText(createTitleResId)) { SavingsGoalEditClickListener(this, 1).onClick(toolbar) }

        // Save results use handler mode 0 and delete results use mode 1. Both observers end with
        // the view.
        savingsGoalsLogic?.viewModel?.saveGoalRequest?.observe(
            viewLifecycleOwner,
            Observer(SavingsGoalEditResultHandler(this, 0)::invoke)
        )
        savingsGoalsLogic?.viewModel?.deleteGoalRequest?.observe(
            viewLifecycleOwner,
            Observer(SavingsGoalEditResultHandler(this, 1)::invoke)
        )

        // Set last, so every check above during this pass still sees the previous value.
        viewInitialized = true
    }

    /**
     * Each of the four lifecycle overrides adds an InstrumentationCallbacks call with its own
     * number before delegating to super.
     */
    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    /**
     * The logic is fetched again from the context instead of the field, so this works even if the
     * field was never set.
     */
    fun finishAfterSave() {
        val logic: SavingsGoalsLogic? = context.getActivityScopedSingleton()?.savingsGoalsLogic

        // The save is reported to analytics before any navigation, while the activity is still
        // reachable.
        activity.getAnalytics()?.onSavingsGoalSaved()

        // In edit mode the message is "saved", in create mode it is "created", and without logic
        // it falls back to an empty generic string.
        val messageId = if (logic != null) {
            if (logic.isEditMode()) {
                R.string.sni_savings_goal_saved_snackbar
            } else {
                R.string.sni_savings_goal_created_snackbar
            }
        } else {
            R.string.generic_empty
        }

        // The snackbar is shown only while the fragment has a view.
        view?.let { rootView ->
            Snackbar.make(
                rootView,
                rootView.resources.getText(messageId),
                Snackbar.LENGTH_SHORT
            ).show()
        }

        // A single-event flow marks the event and jumps to the advisory start. The return keeps it
        // from also going back.
        if (logic != null && logic.isSingleEvent()) {
            logic.singleEvent = true
            navigateSafe(ActionOnlyNavDirections(R.id.toAdvisoryStartFragment))
            return
        }
        // Otherwise the fragment leaves through the activity's back dispatcher, the same path a
        // system back press takes.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Returns two single-entry maps, one with the account type and one with the goal amount.
     */
    fun getAnalyticsData(): List<Map<AdobeKey, AdobeValue>> {
        // The type comes from the goal's account first. Otherwise it is looked up in the account
        // list by the id captured at view creation. If both fail the value is null.
        val accountType = savingsGoalsLogic?.savingsGoal?.account?.accountType?.name
            ?: savingsGoalsLogic?.accounts?.value
                ?.find { it.id == currentAccount?.id }
                ?.accountType
                ?.name

        // A null account type becomes the text "null", because toString on a null reference
        // returns that string.
        val accountBalanceSegmentMap = mapOf(
            AdobeKey(savingsGoalAccountTypeKey()) to AdobeValue(accountType.toString())
        )
        // The amount is read as the stored string and converted to a number by
        // Convert.parseDouble.
        val amount = savingsGoalsLogic?.savingsGoal?.amount?.value
        val savingsBalanceSegmentMap = mapOf(
            AdobeKey(savingsGoalAmountKey()) to AdobeValue(Convert.parseDouble(amount))
        )

        // The account-type segment comes first, then the amount segment.
        return listOf(
            accountBalanceSegmentMap,
            savingsBalanceSegmentMap
        )
    }
}
