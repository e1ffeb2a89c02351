/*
 * Lets the user enter a budget amount for one category and save it. The category id and prefill
 * values arrive as navigation arguments. The view models come from the activity, so other
 * fragments in it share their state. Typed text refreshes a description holding the amount and the
 * category name. The save menu item parses the field and passes the amount to the update view
 * model, whose error state is written back onto the field. onViewCreated adds the text watcher
 * before prefilling the field, so the prefilled text also reaches the watcher.
 */
package se.belleto.calritix.feature.transactions.category

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale
import androidx.navigation.fragment.navArgs
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.engagementmanager.model.FinanceManagerAccountsViewModel
import se.belleto.calritix.engagementmanager.model.ServerTimeViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.EMUpdateBudgetViewModel
import se.belleto.calritix.general.util.AmountInputFilter
import se.belleto.calritix.general.util.DebouncingTextWatcher
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory

class CategoryTreeUpdateBudgetFragment: AwesomeFragment() {
    override fun getLayoutResId(): Int = R.layout.em_fragment_update_easy_budget

    private val navArgs by navArgs<CategoryTreeUpdateBudgetFragmentArgs>()

    private val args: CategoryTreeUpdateBudgetFragmentArgs
        get() = navArgs

    /**
     * Taken from the activity's ViewModelProvider, so they live as long as the activity; lazy
     * because requireActivity fails before the fragment is attached.
     */
    private val updateBudgetViewModel by lazy { ViewModelProvider(requireActivity())[EMUpdateBudgetViewModel::class.java] }
    private val accountsViewModel by lazy { ViewModelProvider(requireActivity())[FinanceManagerAccountsViewModel::class.java] }
    private val serverTimeViewModel by lazy { ViewModelProvider(requireActivity())[ServerTimeViewModel::class.java] }
    private val averageViewModel by lazy { ViewModelProvider(requireActivity())[AverageViewModel::class.java] }

    private val budgetLiveData by lazy { updateBudgetViewModel.liveData }
    /** The bank's refusal of the amount shows on the amount field. */
    private val budgetObserver = Observer<ManagedViewState> { state ->
        if (state is ManagedViewState.Error) {
            view?.findBudgetLimitInput()?.error = state.errorMessage ?: getString(R.string.generic_unknown_error)
        }
    }
    private val debouncingTextWatcher = DebouncingTextWatcher {
        // An empty field reads as no amount (Convert gives NaN for it), as when the screen opens.
        val amount = Convert.parseAmount(it).takeUnless(Double::isNaN) ?: 0.0
        updateDescriptionAndFocus(amount)
    }

    /**
     * Rebuilds the description from the amount and the category name, then focuses the amount
     * field, asks for the soft keyboard and moves the caret to the end. An unknown category id
     * gives an empty name because fromId returns null and getNameOrEmpty turns that into "".
     */
    private fun updateDescriptionAndFocus(budgetAmount: Double) {
        val categoryName = MenigaCategory.fromId(args.categoryId).getNameOrEmpty()

        val budgetAmountString = budgetAmount.formatAmount()

        view?.findViewById<AppCompatTextView>(R.id.fragment_em_update_easy_budget_description_text)?.text =
            getString(
                R.string.em_category_tree_easy_budget_description_text,
                budgetAmountString,
                categoryName
            )

        view?.findBudgetLimitInput()?.editText?.apply {
            requestFocus()
            (this@CategoryTreeUpdateBudgetFragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            setSelection(text.toString().length)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            val category = MenigaCategory.fromId(args.categoryId)
            title = category.getNameOrEmpty()

            // The up arrow and the action bar are shown only while the budget is not yet
            // confirmed; otherwise the bar is left as it was.
            if (!args.hasConfirmed) {
                setDisplayHomeAsUpEnabled(true)
                show()
            }
        }

        // Bound to the view lifecycle at RESUMED, so the save item appears only while this screen
        // is resumed and goes away with its view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.contextualmenu_save_button, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return if (menuItem.itemId == R.id.contextualmenu_save_button) {
                    val stringValue = this@CategoryTreeUpdateBudgetFragment.view?.findBudgetLimitInput()?.editText?.text.toString()

                    // An empty field is not sent; the field shows an error instead.
                    if (stringValue.isNotEmpty()) {
                        val value = Convert.parseAmount(stringValue)
                        updateBudgetViewModel.updateBudget(args.categoryId, value)
                    } else {
                        this@CategoryTreeUpdateBudgetFragment.view?.findBudgetLimitInput()?.error =
                            getString(R.string.em_category_tree_easy_budget_error_text)
                    }
                    true
                } else {
                    false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED
        )

        // Bound to the view lifecycle, so errors are written only while the view exists.
        budgetLiveData.observe(viewLifecycleOwner, budgetObserver)

        view?.findBudgetLimitInput()?.apply {
            editText?.filters = arrayOf(AmountInputFilter())
            editText?.addTextChangedListener(debouncingTextWatcher)
        }

        // default if we have one
        if (args.defaultFilled) {
            // Shows the stored amount as a whole number without its sign, and leaves the field
            // blank for zero: -1500.0 gives "1500", and both 0.0 and 0.4 give "0", which becomes
            // "". Locale.ROOT keeps the digits independent of the device locale.
            view?.findBudgetLimitInput()?.editText?.setText(String.format(Locale.ROOT, "%.0f", Math.abs(args.categoryBudgetAmount.toDouble())).let { if (it == "0") "" else it })
        }

        // show the budget description for a zero amount
        updateDescriptionAndFocus(0.0)

        serverTimeViewModel.load()

        accountsViewModel.load()
    }

    companion object {
        /**
         * Looks up the amount field inside a view; callers use it on the fragment's root view.
         */
        fun View.findBudgetLimitInput(): TextInputLayout {
            return this.findViewById<TextInputLayout>(R.id.fragment_em_update_easy_budget_limit_input)
        }
    }
}
