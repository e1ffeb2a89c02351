/*
 * Turns one callback class into many small handlers for fund filters, sales forms, trading, search
 * history, holdings and quote screens, picked by the integer kind given at construction. Each call
 * casts receiver and argument to the types that kind expects, treats the incoming value as the
 * event payload, and acts on the screen objects it was built with. Most kinds return Unit. Kinds 4
 * and 5 return a copied state, and kind 26 returns a new view model. Kind 17 holds another
 * MultiActionCallback and forwards to it, so callbacks can be chained.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.transactions

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.ActionOnlyNavDirections
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Objects
import kotlin.jvm.internal.Ref
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.insurance.activity.signup.home.SignUpClickHandler
import se.belleto.calritix.feature.mortgageoffering.fragment.FragmentActionLambda
import se.belleto.calritix.feature.pensionprivate.holdings.model.TdeFilterFundItem
import se.belleto.calritix.feature.pensionprivate.holdings.model.TdeFilterTransactionItem
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.FilteringState
import se.belleto.calritix.feature.salesandservices.CheckedChangeListener
import se.belleto.calritix.feature.salesandservices.CustomerFormFragment
import se.belleto.calritix.feature.salesandservices.SalesFormActionHandler
import se.belleto.calritix.feature.salesandservices.model.Option
import se.belleto.calritix.feature.salesandservices.udf.viewmodel.TimeSlotState
import se.belleto.calritix.feature.salesandservices.udf.viewmodel.TimeSlotViewModel
import se.belleto.calritix.feature.salesandservices.viewmodel.Action
import se.belleto.calritix.feature.salesandservices.viewmodel.ContactInfoViewModel
import se.belleto.calritix.feature.salesandservices.viewmodel.DateRange
import se.belleto.calritix.feature.salesandservices.viewmodel.State
import se.belleto.calritix.feature.savingsinvestments.common.extensions.startNegativeReturnInfo
import se.belleto.calritix.feature.savingsinvestments.common.retrofit.responses.AdvisedSavingsGoal
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentSavingsInvestmentSecurityBinding
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentStartPageBinding
import se.belleto.calritix.feature.savingsinvestments.favorites.list.fragment.FavoritesListFragment
import se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsFragment
import se.belleto.calritix.feature.savingsinvestments.funds.details.analytics.AnalyticsPageFlowContextData
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.groupie.FundsSection
import se.belleto.calritix.feature.savingsinvestments.funds.trading.FundTradingStartFragment
import se.belleto.calritix.feature.savingsinvestments.funds.trading.GlossaryBottomSheetFragment
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.RequestCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.TradingLogic
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.CashAccountSection
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.RepeatIntervalSection
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.GlobalSearchDataCache
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.SearchHistory
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.SearchResultItem
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.key
import se.belleto.calritix.feature.savingsinvestments.globalsearch.sections.SearchHistorySection
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.HoldingDetailsFragment
import se.belleto.calritix.feature.savingsinvestments.holdings.view.HoldingsOverviewRecyclerView
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.AboutInvestmentsFragment
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.GiaAccountLayoutText
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.OpenSnpAccountRepository
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.RadioSelectionListener
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.StartFragment
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.StartFragmentClickListener
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.snp.OpenAccountSnpViewmodel
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.toMilliStreamType
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.OrderBookSection
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.QuoteViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.KeyFiguresSection
import se.belleto.calritix.feature.savingsinvestments.tde.model.Period
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.PortfolioHoldingsResponse
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.unwrap
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.SecurityQuote
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.AuthorizedOpenAccountResponse
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.OpenAccountAuthorization
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.AccountType
import se.belleto.calritix.savingsinvestments.ui.model.EquityAnalysisOverview
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Callback shared by several screens; [kind] selects which action runs on [receiver] and [argument].
 */
class MultiActionCallback(val kind: Int, val receiver: Any?, val argument: Any?) : Function1<Any?, Any?> {
   /**
    * Dispatches on kind. Receiver and argument are cast without checks, so building an instance
    * with a kind whose expected types do not match throws ClassCastException when it is invoked.
    * Bare casts on value, such as value as Boolean, also throw for a wrong payload even where the
    * value is then ignored.
    */
   @Suppress("UNCHECKED_CAST")
   override fun invoke(value: Any?): Any? {
      // Any kind above 28, or below 0, falls through to the key figures branch at the end.
      when (this.kind) {
         // Fund filter toggle. The checked Boolean is not read, so any toggle makes the tapped
         // fund the only fund code in the filter.
         0 -> {
            val sheet = this.receiver as TdeTransactionsFilterBottomSheet
            val item = this.argument as TdeFilterFundItem
            value as Boolean
            val code = item.code
            // copy with one positional argument replaces only the first field (the fund codes).
            // Other filter fields keep their current values.
            val filters = sheet.filteringState.filters.copy(listOf(code))
            // The state is replaced before the rows are rebuilt, so addFundItems reads the new
            // selection.
            sheet.filteringState = FilteringState(filters)
            sheet.addFundItems()
            return Unit
         }
         // Transaction-type filter toggle. It keeps the current fund codes and makes the tapped
         // transaction code the only one selected.
         1 -> {
            val sheet = this.receiver as TdeTransactionsFilterBottomSheet
            val item = this.argument as TdeFilterTransactionItem
            value as Boolean
            val code = item.code
            val currentFilters = sheet.filteringState.filters
            val filters = currentFilters.copy(currentFilters.fundCodes, listOf(code))
            sheet.filteringState = FilteringState(filters)
            sheet.addTransactionItems()
            return Unit
         }
         // Adds the navigation buttons for the current form step to the section. The value must be
         // a non-null Boolean, and a null makes either !! throw.
         2 -> {
            val fragment = this.receiver as CustomerFormFragment
            val section = this.argument as Section
            val isEnabled = value as Boolean?
            if (fragment.isSendStep()) {
               val enabled = isEnabled!!
               // Objects.hash(a, b) is 31 * (31 + a) + b over the two resource ids. The id is the
               // same on every call, so the rebuilt send button keeps one stable item id.
               val itemId = Objects.hash(R.layout.oak_button_item_layout, R.string.next_button_text).toLong()
               // On the send step only a single sign-styled Send button is added, wired to handler
               // action 3.
               section.addItem(
                  OakButtonItem(
                     Button.SIGN,
                     OakText(R.string.generic_send),
                     SalesFormActionHandler(fragment, 3),
                     null,
                     enabled,
                     null,
                     itemId
                  )
               )
            } else {
               val enabled = isEnabled!!
               // A missing form counts as step 0. Example: orderNumber 1 gives no cancel button,
               // and orderNumber 2 gives cancel plus next.
               val orderNumber = fragment.form?.orderNumber ?: 0
               val cancelConfig: ButtonConfig? = if (orderNumber > 1) {
                  ButtonConfig(OakText(R.string.generic_cancel), false, null, SalesFormActionHandler(fragment, 1))
               } else {
                  null
               }
               // The next button takes its enabled flag from the callback value and is wired to
               // handler action 2. The cancel button, when shown, uses action 1.
               val nextConfig = ButtonConfig(OakText(R.string.next_button_text), enabled, null, SalesFormActionHandler(fragment, 2))
               section.addItem(OakButtonsItem(Combination.TEXT_PRIMARY, cancelConfig, nextConfig))
            }

            return Unit
         }
         // Forwards the option to the listener only when it becomes checked. Unchecking does
         // nothing.
         3 -> {
            val listener = this.receiver as CheckedChangeListener
            val option = this.argument as Option
            if (value as Boolean) {
               listener.invoke(option)
            }

            return Unit
         }
         // Builds the time slot state for a newly selected date range. Paging flags come from
         // comparing the question's validator bounds with the range bounds.
         4 -> {
            val range = this.receiver as DateRange
            val model = this.argument as TimeSlotViewModel
            val state = value as TimeSlotState
            val label = range.label
            val question = model.question
            val min = question?.validators?.min
            // hasPrevious is true when the validator minimum parses to a time before range.min,
            // that is, earlier slots lie outside the current range. A null question or validator
            // passes null to parseTime.
            val hasPrevious = TimeSlotViewModel.parseTime(min).compareTo(TimeSlotViewModel.parseTime(range.min)) < 0
            val max = question?.validators?.max
            // hasNext mirrors this: it is true when the validator maximum parses to a time after
            // range.max.
            val hasNext = TimeSlotViewModel.parseTime(max).compareTo(TimeSlotViewModel.parseTime(range.max)) > 0
            // The returned state is marked Success, takes the range label, and starts with an
            // empty slot list that is filled elsewhere.
            return state.copy(ManagedViewState.Success, label, emptyList(), hasPrevious, hasNext)
         }
         // Reducer for an address update. The action must be Action.UpdateAddress, and any other
         // action throws ClassCastException.
         5 -> {
            val action = this.receiver as Action
            val model = this.argument as ContactInfoViewModel
            val state = value as State
            val address = (action as Action.UpdateAddress).address
            // Keeps the loading flag, stores the new address with its validation result, and sets
            // the last field to true.
            return state.copy(state.isLoading, address, model.validate(address), true)
         }
         // Runs the stored function with the instrument once the analysis overview arrives. The
         // overview itself is only type-checked.
         6 -> {
            val function = this.receiver as (Any?) -> Any?
            val instrument = this.argument as Instrument
            value as EquityAnalysisOverview
            function.invoke(instrument)
            return Unit
         }
         // A click anywhere on the bound view opens the favorites menu, anchored to the binding's
         // toolbar.
         7 -> {
            val fragment = this.receiver as FavoritesListFragment
            val binding = this.argument as FragmentSavingsInvestmentSecurityBinding
            value as View
            fragment.showFavoritesMenu(binding.toolbar)
            return Unit
         }
         // Returns the chosen fund to the caller. The code, ISIN and name extras are copied from
         // the starting intent into result extras under separate keys.
         8 -> {
            val intent = this.receiver as Intent?
            val fragment = this.argument as FundMarketDetailsFragment
            value as View
            // When the starting intent is null, every copied extra is put as null.
            val resultIntent = Intent()
            resultIntent.putExtra(
               "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraResultFundCode",
               intent?.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode")
            )
            resultIntent.putExtra(
               "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraResultFundIsin",
               intent?.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin")
            )
            resultIntent.putExtra(
               "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraResultFundName",
               intent?.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName")
            )
            // getIntExtra yields 0 when the minimum amount extra is absent. The result is null
            // only when there is no intent at all.
            val minAmount: Int? =
               intent?.getIntExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundMinAmount", 0)
            resultIntent.putExtra(
               "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraResultFundMinAmount",
               minAmount
            )
            // -1 is Activity.RESULT_OK. Finishing right after setting the result delivers the
            // intent to the caller.
            fragment.activity?.setResult(-1, resultIntent)
            fragment.activity?.finish()
            return Unit
         }
         // Stores the fund market info from a repository result, then runs the follow-up action.
         // The assignment comes first so the callback sees the new data.
         9 -> {
            val data = this.receiver as AnalyticsPageFlowContextData
            val callback = this.argument as FragmentActionLambda
            val result = value as RepoResult<*>?
            val response = if (result != null) result.unwrap() as FundMarketInfoResponse? else null
            data.marketInfo = response
            callback.execute()
            return Unit
         }
         // Fund filter checkbox in the funds list. Funds without a code are ignored.
         10 -> {
            val fund = this.receiver as Fund
            val section = this.argument as FundsSection
            val selected = value as Boolean
            val code = fund.code
            if (code != null) {
               if (selected) {
                  // A set onFilterChange takes over entirely. Otherwise the section edits its own
                  // code list.
                  val onFilterChange = section.onFilterChange
                  if (onFilterChange != null) {
                     onFilterChange.invoke(code, true)
                  } else {
                     // The list inside the LiveData is changed in place, not re-posted, so
                     // updateItems is what redraws. add does not check for duplicates. If the
                     // value is null nothing is added, but items are still updated.
                     val codes = section.userData.fundCodes.value as ArrayList<String>?
                     codes?.add(code)
                     section.updateItems()
                  }
               } else {
                  val onFilterChange = section.onFilterChange
                  if (onFilterChange != null) {
                     onFilterChange.invoke(code, false)
                  } else {
                     // remove drops only the first matching code. A cast failure occurs if the
                     // value is a list type other than ArrayList.
                     val codes = section.userData.fundCodes.value as ArrayList<String>?
                     codes?.remove(code)
                     section.updateItems()
                  }
               }
            }

            return Unit
         }
         // Sends the user to the missing fund account screen at most once: only when the value is
         // true, the trading logic is ready, and the flag has not been set.
         11 -> {
            val fragment = this.receiver as FundTradingStartFragment
            val logic = this.argument as TradingLogic
            val isReady = value as Boolean?
            val userData = fragment.dataCache?.userData
            // The shown check reads logic.userData, while the flag below is written to the
            // fragment's cached user data. Both must refer to the same object for the once-only
            // rule to hold.
            if (isReady == true && logic.isReady() && !logic.userData.shownMissingFunAccount) {
               if (userData != null) {
                  userData.shownMissingFunAccount = true
               }

               fragment.navigate(ActionOnlyNavDirections(R.id.toMissingFunAccountFragment))
            }

            return Unit
         }
         // Maps a picked account to a holding by matching the fully formatted account number
         // against the cached portfolio holdings.
         12 -> {
            val requests = this.receiver as RequestCache?
            val fragment = this.argument as FundTradingStartFragment
            val account = value as BaseInfoAccount?
            val response = requests?.portfolioHoldings?.data as PortfolioHoldingsResponse?
            val holding = response?.holdings?.firstOrNull {
               // A null account matches the first holding whose number is also null. No match, or
               // a holding without an id, leaves the selection unchanged.
               it.fullyFormattedNumber == account?.fullyFormattedNumber
            }
            val holdingId = holding?.id
            if (holdingId != null) {
               // Any pending holding details request is cancelled before the new holding is
               // selected.
               requests?.holdingDetails?.cancel()
               fragment.viewModel?.selectHolding(holdingId)
            }

            return Unit
         }
         // Toggles the glossary bottom sheet. BottomSheetBehavior state 3 is expanded and 4 is
         // collapsed, so a tap while expanded collapses it and any other state expands it.
         13 -> {
            val view = this.receiver as View
            val fragment = this.argument as GlossaryBottomSheetFragment
            value as View
            // The clicked view's parent must carry a BottomSheetBehavior, or
            // BottomSheetBehavior.from throws IllegalArgumentException.
            val parent = view.parent as View
            if (BottomSheetBehavior.from(parent).state == 3) {
               fragment.setState(4, false)
            } else {
               fragment.setState(3, false)
            }

            return Unit
         }
         // Shows an error dialog when the request holds errors. The result value itself is only
         // type-checked.
         14 -> {
            val request = this.receiver as AsyncRequestLiveData<*>
            val manager = this.argument as FragmentManager
            value as RepoResult<*>?
            val errors = request.errors
            if (errors != null && !errors.isEmpty()) {
               val title = ResourcesUtil.getString(R.string.sni_generic_error_title)
               // Only the first error's message is shown, and it must be a RemoteGeneralError. The
               // generic message is used only if the second read of errors finds no element.
               val iterator = request.errors?.iterator()
               val message = if (iterator != null && iterator.hasNext()) {
                  (iterator.next() as RemoteGeneralError).message.toString()
               } else {
                  ResourcesUtil.getString(R.string.sni_generic_error_message)
               }

               AlertDialogFragment
                  .newInstance(
                     title.toText(),
                     message.toText(),
                     OakText(R.string.generic_ok),
                     null,
                     null
                  )
                  .show(manager)
            }

            return Unit
         }
         // Account picker result for the trading form. It marks the field changed under the
         // current account id, publishes the chosen account, then closes the dialog.
         15 -> {
            val section = this.receiver as CashAccountSection
            val dialogRef = this.argument as Ref.ObjectRef<*>
            val account = value as BaseInfoAccount
            val accountId = section.tradingLogic?.accountId()
            section.tradingLogic?.markChanged(accountId)
            section.userData?.accountLiveData?.o(account)
            (dialogRef.element as AlertDialog?)?.dismiss()
            return Unit
         }
         // Repeat interval picker. It marks the periodicity changed and publishes the new count
         // only if the count differs. Example: current 2 and picked 2 only closes the dialog.
         16 -> {
            val section = this.receiver as RepeatIntervalSection
            val dialogRef = this.argument as Ref.ObjectRef<*>
            val period = value as Period?
            val count = period?.count
            val currentCount = section.userData?.periodicityLive?.value as Int?
            if (count != currentCount) {
               section.tradingLogic?.markChanged("periodicity")
               section.userData?.periodicityLive?.o(period?.count)
            }

            (dialogRef.element as AlertDialog?)?.dismiss()
            return Unit
         }
         // Forwards the period to the inner callback on every toggle, whether the Boolean is true
         // or false.
         17 -> {
            val callback = this.receiver as MultiActionCallback
            val period = this.argument as Period
            value as Boolean
            callback.invoke(period)
            return Unit
         }
         // Opens the negative return info only while the trading logic exists and is not saved. A
         // missing context skips it.
         18 -> {
            val logic = this.receiver as TradingLogic?
            val fragment = this.argument as Fragment
            val show = value as Boolean
            if (logic != null && !logic.isSaved()) {
               val context = fragment.context
               if (context != null) {
                  context.startNegativeReturnInfo(show)
               }
            }

            return Unit
         }
         // After quotes for the search history load, keeps only the history entries whose name
         // still appears among the loaded quotes.
         19 -> {
            val section = this.receiver as SearchHistorySection
            val dataCache = this.argument as GlobalSearchDataCache
            val result = value as RepoResult<*>?
            if (result != null) {
               val quotes = result.unwrap() as List<SecurityQuote>?
               if (quotes != null) {
                  section.quotes = quotes
                  // Fund quotes are named by fundDisplayName and other quotes by displayName.
                  // mapNotNull drops quotes with no name.
                  val names = quotes.mapNotNull { quote ->
                     if (quote.instrumentType == MilliStreamInstrumentType.FUND) {
                        quote.fundDisplayName
                     } else {
                        quote.displayName
                     }
                  }
                  val history = SearchHistory.load()
                  SearchHistory.save(buildList {
                     // History entries are compared the same way: funds by fundName, others by
                     // name. Example: quote names [A, B] and history [A, C] save only [A].
                     addAll(history.filter { names.contains(if (it.isFund()) it.fundName else it.name) })
                  })
                  // The clear control is visible only when hasFundAccount holds exactly true. A
                  // null value hides it.
                  section.header.setClearVisible(dataCache.searchState().userData().hasFundAccount().value == true)
               }
            }

            return Unit
         }
         // Tap on a history row. The stored item argument is used, and the passed value is only
         // type-checked.
         20 -> {
            val section = this.receiver as SearchHistorySection
            val item = this.argument as SearchResultItem
            value as SearchResultItem
            val editMode = section.editMode
            val onHistoryChanged = section.onHistoryChanged
            // In edit mode every entry sharing the item's key is removed. Otherwise the item is
            // added to history and the click is forwarded.
            if (editMode) {
               val history = SearchHistory.load()
               SearchHistory.save(buildList {
                  addAll(history.filter { item.key() != it.key() })
               })
               // The section is refreshed before onHistoryChanged runs, so listeners see the
               // updated list.
               section.refresh()
               onHistoryChanged.invoke()
            } else {
               SearchHistory.add(item)
               section.refresh()
               section.onItemClick.invoke(item)
               onHistoryChanged.invoke()
            }

            return Unit
         }
         // Opens details for the holding. Funds go to the fund details screen by code and name,
         // and everything else goes to security details.
         21 -> {
            val fragment = this.receiver as HoldingDetailsFragment
            val securityId = this.argument as String?
            value as View
            val holding = fragment.holding
            // A null holding takes the security branch, with null title and type extras. A missing
            // context or activity opens nothing.
            if (holding != null && holding.isFund()) {
               val context = fragment.context
               if (context != null) {
                  val intent = Navigator.createIntent(context, "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
                  intent.putExtra(
                     "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode",
                     fragment.holding?.fundCode
                  )
                  intent.putExtra(
                     "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName",
                     fragment.holding?.name
                  )
                  fragment.startActivity(intent)
               }
            } else {
               val activity = fragment.activity
               if (activity != null) {
                  val intent = SavingsInvestmentsNavigation.createSecurityDetailsIntent(activity)
                  intent.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityId", securityId)
                  intent.putExtra(
                     "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraTitle",
                     fragment.holding?.name
                  )
                  intent.putExtra(
                     "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraAccountNumber",
                     fragment.holdingDetails?.accountNumber
                  )
                  // The holding's instrument type is converted with toMilliStreamType before being
                  // passed on.
                  val instrumentType = fragment.holding?.instrumentType?.toMilliStreamType()
                  intent.putExtra(
                     "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraInstrumentType",
                     instrumentType
                  )
                  val identifierForOrders = fragment.holding?.instrumentInfo?.identifierForOrders
                  intent.putExtra(
                     "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityIdentifierForOrder",
                     identifierForOrders
                  )
                  // The flow source is fixed to "holdings" for every launch from this screen.
                  intent.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraFlowSource", "holdings")
                  fragment.startActivity(intent)
               }
            }

            return Unit
         }
         // Forwards the clicked goal to the view's goal listener, if one is set.
         22 -> {
            val view = this.receiver as HoldingsOverviewRecyclerView
            val goal = this.argument as AdvisedSavingsGoal
            value as View
            view.onGoalClick?.invoke(goal)
            return Unit
         }
         // Same expand and collapse toggle as kind 13, here for the about investments sheet.
         23 -> {
            val view = this.receiver as View
            val fragment = this.argument as AboutInvestmentsFragment
            value as View
            val parent = view.parent as View
            if (BottomSheetBehavior.from(parent).state == 3) {
               fragment.setState(4, false)
            } else {
               fragment.setState(3, false)
            }

            return Unit
         }
         // Configures the open account start page from the authorization response and feature
         // flags.
         24 -> {
            val fragment = this.receiver as StartFragment
            val binding = this.argument as FragmentStartPageBinding
            val fundAccount = binding.fundAccount
            val iskAccount = binding.iskAccount
            val response = value as AuthorizedOpenAccountResponse?
            val flags = featureFlags
            // With the maintenance flag on, a banner is shown and the three action buttons are
            // hidden. The response is not read in that case.
            if (flags.isEnabled("spi_dime_defender")) {
               StartFragment.showStatusBanner(
                  binding, R.string.sni_maintenance_banner_title, R.string.sni_maintenance_banner_message
               )
               for (button in listOf(iskAccount.continueButton, fundAccount.primaryButton, binding.openAccount.openButton)) {
                  // 8 is View.GONE and 0 is View.VISIBLE in all the visibility calls of this
                  // branch.
                  button.setVisibility(8)
               }
            } else if (response != null) {
               val iskAllowed = response.iskAuthorization == OpenAccountAuthorization.OK
               val radioGroup = iskAccount.radioGroup
               val infoView = iskAccount.infoView
               val continueButton = iskAccount.continueButton
               // When the ISK account is allowed, the info view is hidden and the continue button
               // shown, and the reverse when it is not.
               infoView.setVisibility(if (iskAllowed) 8 else 0)
               continueButton.setVisibility(if (iskAllowed) 0 else 8)
               if (flags.isEnabled("spi_the_great_divide")) {
                  iskAccount.labelSwedish.setText(fragment.getString(R.string.oia_choice_swedish_stocks_and_funds))
                  iskAccount.labelOther.setText(fragment.getString(R.string.oia_choice_other_equities))
               }

               // The radio listener and continue click handler are reattached on each call with
               // the current allowed flag.
               radioGroup.internalRadioGroup.setOnCheckedChangeListener(RadioSelectionListener(iskAllowed, binding))
               InstrumentationCallbacks.q(continueButton, SignUpClickHandler(21, fragment, radioGroup))
               iskAccount.dividerView
                  .setVisibility(if (response.iskAuthorization == OpenAccountAuthorization.NOT_VALID_COUNTRY_OF_RESIDENCE) 0 else 8)
               val primaryButton = fundAccount.primaryButton
               val infoArea = fundAccount.infoArea
               infoArea.setContentText(OakText(R.string.oia_not_allowed_open_snp_account_messsage))
               val fundAuthorization = response.fundAuthorization
               val fundAllowed = fundAuthorization == OpenAccountAuthorization.OK

               val text: GiaAccountLayoutText
               // The new agreement flag switches the fund account card between two fixed sets of
               // title, body, link and action texts.
               if (flags.isEnabled("spi_open_account_new_agreement")) {
                  text = GiaAccountLayoutText(
                     fragment.getString(R.string.oia_start_gia_header_title),
                     fragment.getString(R.string.oia_start_gia_body),
                     fragment.getString(R.string.oia_start_gia_link_text),
                     fragment.getString(R.string.oia_start_gia_action_button_title)
                  )
               } else {
                  text = GiaAccountLayoutText(
                     fragment.getString(R.string.oia_start_fund_account_gia_title),
                     fragment.getString(R.string.oia_start_pagefund_header_copy),
                     fragment.getString(R.string.oia_start_pagefund_external_link_text),
                     fragment.getString(R.string.oia_start_pagefund_action_button_title)
                  )
               }

               fundAccount.titleView.setText(text.title as CharSequence)
               fundAccount.bodyView.setText(text.body as CharSequence)
               fundAccount.linkView.setText(text.link)
               primaryButton.setText(text.action)
               // The info area shows only for NOT_OK_MAX_ACCOUNTS_REACHED or NOT_OK_OTHER_REASONS.
               // Example: OK hides the info area and shows the primary button.
               infoArea.setVisibility(
                  if (fundAuthorization != OpenAccountAuthorization.NOT_OK_MAX_ACCOUNTS_REACHED
                     && fundAuthorization != OpenAccountAuthorization.NOT_OK_OTHER_REASONS) 8 else 0
               )
               primaryButton.setVisibility(if (fundAllowed) 0 else 8)
               InstrumentationCallbacks.q(primaryButton, StartFragmentClickListener(fragment, 0))
               // The link area is shown only when the fund authorization is
               // NOT_VALID_COUNTRY_OF_RESIDENCE.
               fundAccount.linkArea
                  .setVisibility(if (response.fundAuthorization == OpenAccountAuthorization.NOT_VALID_COUNTRY_OF_RESIDENCE) 0 else 8)
            }

            return Unit
         }
         // Publishes the picked account to the LiveData when one is present, then dismisses the
         // dialog from the shared reference.
         25 -> {
            val liveData = this.receiver as MutableLiveData<BaseInfoAccount>?
            val dialogRef = this.argument as Ref.ObjectRef<*>
            val account = value as BaseInfoAccount
            if (liveData != null) {
               liveData.o(account)
            }

            (dialogRef.element as AlertDialog?)?.dismiss()
            return Unit
         }
         // View model factory body. The creation extras are ignored, and each call builds a new
         // view model from the stored account type and repository.
         26 -> {
            val type = this.receiver as AccountType
            val repository = this.argument as OpenSnpAccountRepository
            value as CreationExtras
            return OpenAccountSnpViewmodel(type, repository)
         }
         // Pushes new view data's order book into the section. The flag is true only when the
         // LiveData holds exactly true, and false when it is null.
         27 -> {
            val section = this.receiver as OrderBookSection
            val liveData = this.argument as LiveData<*>?
            section.setOrderBook(
               (value as QuoteViewModel.ViewData).orderBook,
               if (liveData != null) liveData.value == true else false
            )
            return Unit
         }
         // When the flag changes, reapplies the current order book. The value must be non-null
         // whenever an order book exists, or !! throws.
         28 -> {
            val model = this.receiver as QuoteViewModel
            val section = this.argument as OrderBookSection
            val enabled = value as Boolean?
            val viewData = model.viewData.value as QuoteViewModel.ViewData?
            if (viewData != null) {
               val orderBook = viewData.orderBook
               if (orderBook != null) {
                  section.setOrderBook(orderBook, enabled!!)
               }
            }

            return Unit
         }
         else -> {
            // Key figures branch: renders a table of P/E, P/S, earnings per share and dividend
            // yield for the current quote.
            val section = this.receiver as KeyFiguresSection
            val onShowMore = this.argument as () -> Unit
            val viewData = value as QuoteViewModel.ViewData?
            val weight = 0.25f
            val decimals = 2
            val quote = viewData?.orderBook?.quote
            // Without a quote the section is left as it was.
            if (quote != null) {
               val columns = listOf(
                  ColumnConfig(OakText(R.string.key_figures_pe)),
                  ColumnConfig(OakText(R.string.key_figures_ps)),
                  ColumnConfig(OakText(R.string.key_figures_earning_per_share), 0, weight),
                  ColumnConfig(OakText(R.string.key_figures_dividend_yield), 0, weight)
               )
               val headerConfig = TableRowConfig(columns)
               // A missing figure is shown as an em dash. Dividend yield is also wrapped in the
               // percent format string only when present.
               val peRatio = quote.peRatio?.formatDecimal(decimals) ?: "\u2014"
               val psRatio = quote.psRatio?.formatDecimal(decimals) ?: "\u2014"
               val earningsPerShare = quote.earningsPerShare?.formatDecimal(decimals) ?: "\u2014"
               val dividendYield = quote.dividendYield?.formatDecimal(decimals)?.let {
                  ResourcesUtil.getFormattedString(R.string.generic_percent_format, it)
               } ?: "\u2014"
               val values = TableRowConfig(
                  listOf(
                     ColumnConfig(OakText(peRatio)),
                     ColumnConfig(OakText(psRatio)),
                     ColumnConfig(OakText(earningsPerShare), 0, weight),
                     ColumnConfig(OakText(dividendYield), 0, weight)
                  )
               )
               val spaceItem = OakSpaceItem(OakSpacingSize.DEFAULT)
               // The header's show more action calls the stored onShowMore lambda.
               val headerItem = OakHeaderActionItem(
                  OakText(R.string.key_figures_header),
                  OakText(R.string.generic_show_more),
                  null,
                  null,
                  0L,
                  onShowMore
               )
               val tableHeaderItem = OakTableHeaderItem(headerConfig)
               val rowItem = OakTableRowItem(null, values)
               // The table configs pair the values with the column headers so the row's content
               // description can name each figure.
               val tableConfigs = ItemConfigs.TableConfigs(values, columns)
               // Replaces the section's items with spacer, header, table header and the described
               // row, in that order.
               section.update(
                  listOf<Item<*>>(
                     spaceItem,
                     headerItem,
                     tableHeaderItem,
                     rowItem.formatContentDescription(FormatterConfigs(null, false, false, null, null, tableConfigs, true))
                  ),
                  true
               )
            }

            return Unit
         }
      }
   }
}
