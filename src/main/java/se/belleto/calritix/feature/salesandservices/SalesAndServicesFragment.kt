/*
 * Runs a paged form. The questions of the activity-scoped SalesAndServicesViewModel each become
 * one ViewPager page fed by a Groupie adapter, and currentPage mirrors the view model's
 * selectedQuestionIndex. The form only loads after the intent service view model reports its
 * state, and each dynamicFormResponse rebuilds the pages. Answers come from text input, chips, the
 * pick list dialog (as a fragment result) or the time slot screen, and all of them end in
 * viewModel.answer. The next button is enabled only when the current question counts as answered,
 * and the last page navigates to the confirmation.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.feature.salesandservices.components.FormDatePickerItem
import se.belleto.calritix.feature.salesandservices.components.FormOakChipGroupItem
import se.belleto.calritix.feature.salesandservices.components.FormTextInputItem
import se.belleto.calritix.feature.salesandservices.databinding.FragmentSalesAndServicesBinding
import se.belleto.calritix.feature.salesandservices.model.FormInfo
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.feature.salesandservices.viewmodel.AccountList
import se.belleto.calritix.feature.salesandservices.viewmodel.OptionItem
import se.belleto.calritix.feature.salesandservices.viewmodel.SalesAndServicesViewModel
import se.belleto.calritix.lib.dynamicformintent.viemodel.IntentServiceViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * The form of one service ([SalesAndServicesFragmentArgs] type and subType), one question a page
 * (a TIMESLOT question is answered on the time slot screen); the last page goes on to the confirmation.
 * [SecurityQuoteClickHandler] mode 1 loads the form once
 * the bank's intent service allows the service.
 */
class SalesAndServicesFragment : Fragment(R.layout.fragment_sales_and_services) {

    @JvmField
    var binding: FragmentSalesAndServicesBinding? = null

    val args: SalesAndServicesFragmentArgs by navArgs()

    val viewModel: SalesAndServicesViewModel by activityViewModels()

    /**
     * This is held as the Lazy itself rather than delegated; .value in onViewCreated resolves the
     * activity-scoped instance.
     */
    @JvmField
    val intentServiceViewModelLazy: Lazy<IntentServiceViewModel> = activityViewModels()

    /**
     * This value is passed unchanged to the time slot and confirmation screens.
     */
    @JvmField
    var formInfo: FormInfo? = null

    /** The page (question) shown. */
    var currentPage = 0

    /**
     * The adapter is created with the fragment, not the view, so it outlives a view recreation and
     * is attached again in onViewCreated.
     */
    private val pagesAdapter = GroupAdapter<ViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentSalesAndServicesBinding.bind(view)
        binding = viewBinding
        // The page is restored from the activity-scoped view model, so returning from the time
        // slot screen lands on the same question.
        currentPage = viewModel.selectedQuestionIndex.value ?: 0

        viewBinding.toolbar.setUpToolbar(OakText(viewModel.formTitle.value)) { goBack() }
        viewBinding.viewPager.adapter = pagesAdapter
        // The pages are left through the next button, which checks the answer.
        viewBinding.viewPager.isUserInputEnabled = false
        viewBinding.nextButton.setOnClickListener { goNext() }

        // Back steps to the previous page first and only leaves the screen from the first page.
        // The callback is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { goBack() }
        // The listener is registered on childFragmentManager because the pick list is shown there.
        childFragmentManager.setFragmentResultListener("optionsListDialogId", viewLifecycleOwner) { _, result ->
            onOptionsListResult(result)
        }

        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            viewBinding.loadingIndicator.isVisible = state == ManagedViewState.Loading
            // An error state shows the banner with a generic empty-content title and an error
            // message.
            if (state is ManagedViewState.Error) {
                viewBinding.banner.setTitle(OakText(R.string.intent_empty_content_title))
                viewBinding.banner.setMessageText(OakText(R.string.intent_error_message))
                viewBinding.banner.isVisible = true
            }
        }
        viewModel.formTitle.observe(viewLifecycleOwner) { viewBinding.toolbar.title = it }
        // Each non-null form response rebuilds every page and shows the selected one again.
        viewModel.dynamicFormResponse.observe(viewLifecycleOwner) { if (it != null) showQuestions() }

        val intentServiceViewModel = intentServiceViewModelLazy.value
        // The observer is attached before loadIntents is called, so the state that the load
        // produces reaches the handler.
        intentServiceViewModel.intentViewState.observe(viewLifecycleOwner, SecurityQuoteClickHandler(this, 1))
        intentServiceViewModel.loadIntents(false)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** Shows the page of the question whose control argument is [controlArg]. */
    fun selectTab(controlArg: String) {
        // A controlArg that matches no question leaves the page unchanged.
        val index = viewModel.questions.indexOfFirst { it.controlArg == controlArg }
        if (index >= 0) showPage(index)
    }

    private fun showQuestions() {
        // Groupie's update diffs the new items against the old ones instead of replacing the whole
        // list.
        pagesAdapter.update(viewModel.questions.map { questionItem(it) })
        binding?.nextButton?.isVisible = viewModel.questions.isNotEmpty()
        // The stored index is clamped to the question range. For example, index 5 with 3 questions
        // shows page 2. With no questions, lastIndex -1 is raised to 0, so page 0 is used.
        showPage((viewModel.selectedQuestionIndex.value ?: 0).coerceIn(0, viewModel.questions.lastIndex.coerceAtLeast(0)))
    }

    /**
     * Picks the page item by controlType: free text, an account pick list, the time slot screen,
     * or, for other types, chips. Other types switch to a pick list when the option count exceeds
     * the options_max_limit resource; with a limit of 10, 12 options open the pick list while 8
     * show as chips. A chip answers only when checked, so unchecking keeps the previous answer.
     */
    private fun questionItem(question: Question): Item<*> =
        when (question.controlType) {
            "INPUT_TEXT" -> FormTextInputItem(
                question.answer.orEmpty(),
                question,
                CheckedChangeListener { _, view, _ -> onAnswered(question, (view as? TextView)?.text?.toString()) }
            )
            "ACCOUNT" -> FormDatePickerItem(
                question.answer.orEmpty(),
                question.label.orEmpty(),
                DatePickerListener { openOptionsList(question, accounts = true) }
            )
            "TIMESLOT" -> FormDatePickerItem(
                question.answer.orEmpty(),
                question.label.orEmpty(),
                DatePickerListener {
                    // The question is looked up again by id, so the time slot screen gets the
                    // latest answer rather than the one captured when this item was built.
                    val current = viewModel.questions.firstOrNull { it.id == question.id } ?: question
                    findNavController().navigate(SalesAndServicesFragmentDirections.toTimeSlotFragment(current, formInfo))
                }
            )
            else -> if (question.options.orEmpty().size > resources.getInteger(R.integer.options_max_limit)) {
                FormDatePickerItem(
                    question.answer.orEmpty(),
                    question.label.orEmpty(),
                    DatePickerListener { openOptionsList(question, accounts = false) }
                )
            } else FormOakChipGroupItem(
                question,
                question.options?.firstOrNull { it.text == question.answer },
                CheckedChangeListener { isChecked, _, option -> if (isChecked) onAnswered(question, option?.text) }
            )
        }

    /** Opens the pick list of [question]: the accounts it offers, or its options. */
    private fun openOptionsList(question: Question, accounts: Boolean) {
        // The question is looked up again by id, so the pick list marks the answer given most
        // recently.
        val current = viewModel.questions.firstOrNull { it.id == question.id } ?: question
        // For accounts, each option becomes an AccountList that is selected when its text equals
        // the current answer. For plain options the account list is null.
        val arguments = OptionsArguments(
            question = current,
            accounts = if (accounts) current.options.orEmpty().map { AccountList(it.id, it.text, isSelected = it.text == current.answer) } else null,
            headerTitle = viewModel.formTitle.value,
        )
        // The dialog is shown on childFragmentManager so its result reaches the listener
        // registered in onViewCreated.
        OptionsListFragment.newInstance(arguments).show(childFragmentManager, "optionsList")
    }

    /** The pick of the pick list: an account ("argAccount") or an option ("argOption") of the question "argItem". */
    private fun onOptionsListResult(result: Bundle) {
        @Suppress("DEPRECATION")
        val question = result.getParcelable<Question>("argItem") ?: return
        @Suppress("DEPRECATION")
        val answer = result.getParcelable<AccountList>("argAccount")?.name
            ?: result.getParcelable<OptionItem>("argOption")?.option?.text
        onAnswered(question, answer)
        // The pages are rebuilt so the picker item displays the new answer.
        showQuestions()
    }

    private fun onAnswered(question: Question, answer: String?) {
        viewModel.answer(question, answer)
        updateNextButton()
    }

    private fun showPage(page: Int) {
        currentPage = page
        // Both the field and the shared view model are updated, so the page is kept across leaving
        // the screen. The jump to the page is not animated.
        viewModel.selectedQuestionIndex.value = page
        binding?.viewPager?.setCurrentItem(page, false)
        updateNextButton()
    }

    private fun updateNextButton() {
        val question = viewModel.questions.getOrNull(currentPage) ?: return
        // Runs after every page change and every answer, so the button always reflects the
        // question on screen.
        binding?.nextButton?.isEnabled = viewModel.isAnswered(question)
    }

    private fun goNext() {
        // Pages before the last one step forward. The last page navigates to the confirmation with
        // formInfo and the view model's controlArg.
        if (currentPage < viewModel.questions.lastIndex) {
            showPage(currentPage + 1)
        } else {
            findNavController().navigate(
                SalesAndServicesFragmentDirections.toCustomerFormConfirmFragment(formInfo, viewModel.controlArg)
            )
        }
    }

    private fun goBack() {
        if (currentPage > 0) {
            showPage(currentPage - 1)
        } else if (!findNavController().popBackStack()) {
            requireActivity().finish()
        }
    }
}
