/*
 * Horizontal swidget that shows the latest corporate transactions in a four-column grid, with an
 * edit header action that opens the post-accounts activity. startObserving attaches observers to
 * the view model's transactions and view state and then starts loading, and stopObserving detaches
 * them. Each observer rebuilds the items through updateItems, which reads the view model's current
 * fields rather than the emitted values. Tapping a transaction opens the transactions activity
 * through Navigator.
 */
package se.belleto.calritix.oldstartpage.corplatesttransactions

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.oldstartpage.corplatesttransactions.view.SwidgetCorpTransactionItem
import se.belleto.calritix.oldstartpage.corplatesttransactions.view.SwidgetLatestTransactionMessageItem
import se.belleto.calritix.oldstartpage.corplatesttransactions.viewmodel.CorpTransactionsViewModel
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.swidgets.Background
import se.belleto.calritix.swidgets.ViewState
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.swidgets.startIntent
import se.belleto.calritix.swidgets.horizontal.HorizontalSwidget
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.utils.OakText

internal class CorpTransactionsSwidget : HorizontalSwidget(Objects.hash(CorpTransactionsSwidget::class.java, SWIDGET_ID)) {
  override val swidgetId = SWIDGET_ID
  /**
   * Drives the row arithmetic in updateItems and the padding of the last row.
   */
  override val columnCount = 4
  /**
   * Read once when the swidget is constructed, so a flag change shows only on a new instance.
   */
  override val background = if (featureFlags.isEnabled("sb-2241_SwidgetRoundedCorners")) Background.Turquoise else null

  /**
   * Resolved through action.getViewModel on each access, with a factory that builds a
   * CorpTransactionsViewModel.
   */
  private val viewModel: CorpTransactionsViewModel
    get() = action.getViewModel(
      CorpTransactionsViewModel::class.java,
      viewModelFactory { initializer { CorpTransactionsViewModel() } }
    )

  /**
   * The emitted list is ignored; updateItems re-reads viewModel.transactions itself.
   */
  private val transactionsObserver = Observer<List<Transaction>> { transactions ->
    updateItems()
  }

  private val stateObserver = Observer<ViewState> { state ->
    updateItems()
  }

  private val editClickListener = {
    startActivity(CORP_POST_ACCOUNTS_ACTIVITY)
  }

  override fun buildItems() {
    super.buildItems()

    setHeader(OakHeaderActionItem(
      headerText = OakText(R.string.start_page_corp_latest_transactions_title),
      actionText = OakText(R.string.generic_edit),
      onClickListener = {
        startActivity(CORP_POST_ACCOUNTS_ACTIVITY)
      }
    ))

    updateItems()
  }

  /**
   * Loading starts after both observers are attached, so its results reach updateItems.
   */
  override fun startObserving() {
    super.startObserving()

    with (viewModel) {
      transactionsLiveData.observe(lifecycleOwner, transactionsObserver)
      viewState.observe(lifecycleOwner, stateObserver)
      loadTransactions()
    }
  }

  override fun stopObserving() {
    with(viewModel) {
      transactionsLiveData.removeObserver(transactionsObserver)
      viewState.removeObserver(stateObserver)
    }
  }

  private fun updateItems() {
    val transactions = viewModel.transactions
    val isLoading = viewModel.viewState.value is ViewState.Loading
    val limitedFunctionalityDescription = viewModel.limitedFunctionalityDescription
    val isFailed = viewModel.viewState.value is ViewState.Failed
    val hasMoreTransactions = viewModel.hasMoreTransactions

    // With null or empty transactions, a single message row is shown instead. Loading takes
    // precedence over failure, so a failed state that is still marked as loading shows the loading
    // text.
    if (transactions.isNullOrEmpty()) {
      val text = when {
        isLoading -> R.string.start_page_transactions_loading
        isFailed -> R.string.start_page_transactions_error_message
        else -> R.string.start_page_transactions_no_transactions
      }
      setItem(
        SwidgetLatestTransactionMessageItem(
          message = text
        )
      )
    } else {
      setItems(
        transactions.mapIndexed { index, transaction ->
          val columnIndex = index % columnCount
          val isLastInRow = columnIndex == columnCount - 1
          val isFirstInRow = columnIndex == 0
          val isLastInList = index == transactions.size - 1
          // True only for the first transaction, and only when the view model reports more
          // transactions; it is passed on as isBankGiro.
          val isReserved = hasMoreTransactions && index == 0
          // While loading, the first item of each row is shown as a loading placeholder, which for
          // 4 columns means indices 0, 4 and 8.
          val isLoadingPlaceholder = isLoading && isFirstInRow

          SwidgetCorpTransactionItem(
            transaction = transaction,
            isBankGiro = isReserved,
            isLoading = isLoadingPlaceholder,
            showDivider = !isLastInRow && !isLastInList,
            position = index,
            onClickListener = {
              startActivity(CORP_TRANSACTIONS_ACTIVITY)
            }
          )
        }
      )

      // For example, 6 transactions give itemCount 6, so two empty items with positions 6 and 7
      // are added, bringing the count to 8.
      while (itemGroup.itemCount % columnCount != 0 || itemGroup.itemCount == 0) {
        // Pads the last row with empty items without a transaction so that every column is filled.
        addItem(
          SwidgetCorpTransactionItem(
            transaction = null,
            isLoading = false,
            showDivider = false,
            position = itemGroup.itemCount,
            onClickListener = null
          )
        )
      }
    }

    // The banner is requested on every update while the description is non-empty, not only on the
    // first.
    if (!limitedFunctionalityDescription.isNullOrEmpty()) {
      action.showErrorBanner(
        OakText(R.string.error_message_limited_functionality),
        OakText(limitedFunctionalityDescription)
      )
    }

    val needsPlaceholders = isFailed || (transactions != null && transactions.size > columnCount)
    if (!isLoading && !isFailed && needsPlaceholders) {
      while (itemGroup.itemCount % columnCount != 0 || itemGroup.itemCount == 0) {
        addItem(
          SwidgetCorpTransactionItem(
            transaction = null,
            isLoading = false,
            showDivider = false,
            position = itemGroup.itemCount,
            onClickListener = null
          )
        )
      }
    }
  }

  /** Opens [className] over the start page, clearing what stood above it. */
  private fun startActivity(className: String) {
    // Without a context nothing is started and the tap is silently ignored.
    val context = action.context ?: return
    action.startIntent(Navigator.createIntent(context, className).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
  }

  companion object {
    /**
     * Also hashed into the item id passed to the superclass constructor.
     */
    private const val SWIDGET_ID = "CORPORATE_TRANSACTIONS"
    /**
     * Activities are named by class-name string and turned into intents by Navigator.createIntent.
     */
    const val CORP_POST_ACCOUNTS_ACTIVITY = "se.belleto.calritix.oldstartpage.corplatesttransactions.CorpPostAccountsActivity"
    const val CORP_TRANSACTIONS_ACTIVITY = "se.belleto.calritix.oldstartpage.corplatesttransactions.CorpTransactionsActivity"
  }
}
