/*
 * Shows the user's accounts in a horizontal start page swidget laid out in four columns, under a
 * header whose action opens all accounts. startObserving registers an observer on the view model's
 * data and then asks the view model to fetch. Each emission runs loadAccounts, which rebuilds the
 * items from the view model's accounts, loading flag and error state rather than from the emitted
 * value. stopObserving removes that same observer, so the two calls must be paired. buildItems
 * sets the header and does one initial load from whatever the view model already holds.
 */
package se.belleto.calritix.oldstartpage.accounts

import androidx.lifecycle.Observer
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.oldstartpage.common.BasicAccountItem
import se.belleto.calritix.oldstartpage.common.NewTDEAccountsViewModel
import se.belleto.calritix.swidgets.Background
import se.belleto.calritix.swidgets.horizontal.HorizontalSwidget
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.utils.OakText

class AccountsSwidget : HorizontalSwidget(
    Objects.hash(AccountsSwidget::class.java, "ACCOUNTS"),
    mapOf(SwidgetAccountItem.VIEW_TYPE to 12),
    2
) {
    override val swidgetId = "ACCOUNTS"

    /**
     * The flag is read once, when the swidget is constructed; toggling it later does not change an
     * existing instance.
     */
    override val background = if(featureFlags.isEnabled("sb-2241_SwidgetRoundedCorners")) {
        Background.Apricot
    } else null
    override val columnCount = Config.NUMBER_OF_COLUMNS

    override fun buildItems() {
        setHeader(
            OakHeaderActionItem(
                headerText = OakText(R.string.start_page_accounts_title),
                actionText = OakText(R.string.start_page_view_more),
                headerContentDescription = OakText(R.string.start_page_accounts_title),
                actionContentDescription = OakText(R.string.start_page_view_more),
                onClickListener = {
                    action.onShowAllAccountsClick()
                },
            )
        )

        loadAccounts()
    }

    override fun startObserving() {

        getViewModel().data.observe(lifecycleOwner, accountsObserver)

        getViewModel().fetchAccounts()
    }

    override fun stopObserving() {
        getViewModel().data.removeObserver(accountsObserver)
    }

    /**
     * The view model is looked up through action on every call rather than cached in a field.
     */
    fun getViewModel(): NewTDEAccountsViewModel = action.getViewModel(NewTDEAccountsViewModel::class.java)

    fun loadAccounts() {
        val isLoading = getViewModel().isLoading()
        val accounts: List<BasicAccountItem>? = getViewModel().accounts.value

        val errorMessage = getViewModel().errorMessage
        val showError = getViewModel().hasError()

        // Order matters here. A non-null account list takes precedence over the loading and error
        // states, so accounts already loaded stay visible while a refetch runs or fails. The
        // loading placeholder appears only when no list exists yet.
        when {
            accounts?.isEmpty() == true -> {
                setItem(
                    SwidgetAccountsMessageItem(
                        message = OakText(R.string.start_page_accounts_no_accounts)
                    )
                )
            }

            accounts != null -> {
                setItems(
                    accounts.mapIndexed { index, account ->
                        val isLastAccount = index == accounts.size - 1
                        // With four columns, indices 3, 7, 11 end a row and 0, 4, 8 start one. For
                        // six accounts, dividers are drawn under indices 0, 1, 2 and 4, and while
                        // loading, indices 0 and 4 are highlighted.
                        val isEndOfRow = (index % Config.NUMBER_OF_COLUMNS) == Config.NUMBER_OF_COLUMNS - 1
                        val isFirstInRow = index % Config.NUMBER_OF_COLUMNS == 0

                        SwidgetAccountItem(
                            id = index,
                            basicAccountItem = account,
                            clickListener = action,
                            isHighlighted = isLoading && isFirstInRow,
                            withBottomDivider = !isLastAccount && !isEndOfRow
                        )
                    }
                )
            }

            isLoading -> {
                setItem(
                    SwidgetAccountItem(isHighlighted = false)
                )
            }

            showError -> {
                setItem(
                    SwidgetAccountsMessageItem(
                        message = OakText(R.string.start_page_accounts_error_message)
                    )
                )
            }

            else -> {
                // There are no accounts yet and the view model is neither loading nor in error, so
                // a default account item is shown.
                setItem(
                    SwidgetAccountItem()
                )
            }
        }

        // The banner is raised independently of the chosen items, so it can appear alongside a
        // listed set of accounts.
        if (!errorMessage.isNullOrEmpty()) {
            action.showErrorBanner(
                OakText(R.string.error_message_limited_functionality),
                OakText(errorMessage)
            )
        }

        // Padding applies only when no error is shown and there is either no list yet or more than
        // one row of accounts. A list of one to four accounts, or an empty list, stays unpadded.
        // Six accounts give itemCount 6, so two placeholders bring it to 8; a single loading
        // placeholder is padded to 4.
        if (!showError && (accounts == null || accounts.size > Config.NUMBER_OF_COLUMNS)) {
            // Pad the last row with placeholder items
            while (itemGroup.itemCount % Config.NUMBER_OF_COLUMNS != 0 || itemGroup.itemCount == 0) {
                addItem(
                    SwidgetAccountItem(id = itemGroup.itemCount)
                )
            }
        }
    }

    /**
     * The emitted value is ignored, which is why the type is Any?; loadAccounts reads everything
     * it needs from the view model.
     */
    private val accountsObserver = Observer<Any?> {
        loadAccounts()
    }

    companion object {
        private object Config {
            const val NUMBER_OF_COLUMNS = 4
        }
    }
}
