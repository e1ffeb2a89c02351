package se.belleto.calritix.feature.salesandservices.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.feature.salesandservices.OptionsArguments
import se.belleto.calritix.feature.salesandservices.model.Option
import se.belleto.calritix.feature.salesandservices.model.Question

/** A pick among the customer's accounts for [question]. */
data class AccountSelection(val question: Question?, val isMultiSelection: Boolean)

/** A pick among the [options] of [question]. */
data class OptionSelection(val question: Question?, val options: List<Option>?)

/** The pick list of one question ([arguments]): its accounts or options, what is picked and the search. */
class OptionsListViewModel(arguments: OptionsArguments?) : ViewModel() {

    val headerTitle: String? = arguments?.headerTitle

    private val _accountSelection = MutableLiveData<AccountSelection?>()
    val accountSelection: LiveData<AccountSelection?> = _accountSelection

    private val _optionSelection = MutableLiveData<OptionSelection?>()
    val optionSelection: LiveData<OptionSelection?> = _optionSelection

    /** The accounts offered, each marked picked or not. */
    var accounts: List<AccountList> = arguments?.accounts.orEmpty()
        private set

    private val _accountsLiveData = MutableLiveData<List<AccountList>>()
    val accountsLiveData: LiveData<List<AccountList>> = _accountsLiveData

    /** True when every account is picked. */
    val multiSelectionFlag: Boolean get() = accounts.isNotEmpty() && accounts.all { it.isSelected }

    private val _filteredOptions = MutableLiveData<List<OptionItem>>()
    val filteredOptions: LiveData<List<OptionItem>> = _filteredOptions

    private val optionItems: List<OptionItem> = arguments?.question?.options.orEmpty()
        .map { OptionItem(it, it.text != null && it.text == arguments?.question?.answer) }

    init {
        if (arguments?.accounts != null) {
            _accountSelection.value = AccountSelection(arguments.question, arguments.isMultiSelection)
        } else {
            _optionSelection.value = OptionSelection(arguments?.question, arguments?.question?.options)
            _filteredOptions.value = optionItems
        }
    }

    /** Picks [account] or not ([isChecked]); a null account picks all, or none when all are picked. */
    fun onAccountChecked(account: AccountList?, isChecked: Boolean) {
        val selectAll = !multiSelectionFlag
        accounts = accounts.map {
            when {
                account == null -> it.copy(isSelected = selectAll)
                it.accountId == account.accountId -> it.copy(isSelected = isChecked)
                else -> it
            }
        }
        _accountsLiveData.value = accounts
    }

    /** The options whose text holds [query], ignoring case. */
    fun filterOptions(query: String?) {
        _filteredOptions.value = optionItems.filter { query.isNullOrBlank() || it.option.text?.contains(query, ignoreCase = true) == true }
    }
}
