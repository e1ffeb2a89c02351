/*
 * Hosts the screens for one portfolio holding in a single frame and answers the callbacks of its
 * holding, details, transactions and order fragments. onCreate takes the account name from the
 * launching intent before super.onCreate, lets saved state override it, and uses it as the title.
 * It then places the holding fragment; detail and information screens follow through
 * replaceFragment or showFragment. A rename stores a result code in resultCode, which is saved
 * across recreation, clears the savings session caches and reloads the holding fragment. Order
 * detail pages take their account header from the order status list fragment, found by its
 * class-name tag.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.DialogFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.BelletoSwipeRefreshLayout
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.engagement.ChangeAccountNameFragment
import se.belleto.calritix.feature.insurance.view.ActivityResultHandler
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity
import se.belleto.calritix.feature.savingsinvestments.common.session.SavingsInvestmentsSession
import se.belleto.calritix.feature.savingsinvestments.components.ResponsibilityDisclaimerFragment
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransactions.FundTransactionsFragment
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders.OrderDetailsFragment
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders.OrderDetailsFundFragment
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders.OrderStatusListFragment
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.HoldingAccountTermsAndAgreementsActivity
import se.belleto.calritix.feature.savingsinvestments.tde.model.OrderStatus
import se.belleto.calritix.feature.savingsinvestments.tde.model.TradeFundOrder
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderDetailResponse
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransaction
import se.belleto.calritix.feature.savingsinvestments.tde.model.Holding
import se.belleto.calritix.feature.savingsinvestments.tde.model.OverAndUnderValue
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHolding
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHoldingDetails
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

/**
 * Portfolio holding activity.
 *
 * Activity running from when a user wants to see the details of a portfolio holding,
 * to when they no longer want to see more details of this specific portfolio holding.
 */
open class HoldingAccountActivity : SavingsInvestmentsAnalyticsActivity(),
      HoldingAccountFragment.PortfolioHoldingListener,
      ChangeAccountNameFragment.ChangeAccountNameListener,
      HoldingDetailsListener,
      FundTransactionsFragment.FundTransactionsFragmentListener,
      OrderStatusListFragment.OrderStatusListListener,
      OrderDetailsFragment.OrderDetailsFragmentListener,
      OrderDetailsFundFragment.OrderDetailsFundFragmentListener
{
  // Result reported to the caller. It starts at DEFAULT_RESULT_CODE (0), becomes
  // ACCOUNT_NAME_CHANGED (3) after a rename, and is saved and restored so a recreated activity
  // reports the same result.
  @JvmField
  var resultCode: Int = DEFAULT_RESULT_CODE
  
  // Name used as the screen title and written to saved state. It is replaced by restored state and
  // by onAccountNameUpdated.
  @JvmField
  var accountName: String? = null
  // Assigned in onCreate, so onAccountNameUpdated must not run before onCreate has finished.
  lateinit var swipeRefreshLayout: BelletoSwipeRefreshLayout
  
  final override fun getLayoutResId(): Int {
    return R.layout.activity_portfolio_holding
  }
  
  final override fun onCreate(savedInstanceState: Bundle?) {
    // The account name is set before calling super.onCreate
    val portfolioHolding: PortfolioHolding? = getPortfolioHolding(intent)
    val portfolioHoldingName = intent?.getStringExtra("extraAccountName")
    // The holding's own name wins over the "extraAccountName" extra. If both are null, the title
    // is set from null.
    accountName = portfolioHolding?.getName() ?: portfolioHoldingName
    
    super.onCreate(savedInstanceState)
    
    // A restored name replaces the one from the intent, so a rename made before recreation is
    // kept.
    if (savedInstanceState != null) {
      accountName = savedInstanceState.getString(SAVED_ACCOUNT_NAME)
    }
    
    // Portfolio holding name is used as title
    setAccountTitle(accountName)
    
    swipeRefreshLayout = findViewById(R.id.portfolio_holding_activity_swipe_refresh_container)
    swipeRefreshLayout.setOnRefreshListener(ActivityResultHandler(this, 24))
    
    // The holding fragment is added only when shouldShowFragment allows it for its tag.
    if (shouldShowFragment(FRAGMENT_TAG_HOLDING)) {
      replaceFragment(HoldingAccountFragment(), R.id.portfolio_holding_activity_frame_layout,
            true, false, 0, 0)
    }
    
    // A new instance starts without the earlier result, so the saved code is both stored and set
    // again.
    savedInstanceState?.run {
      resultCode = getInt(SAVED_RESULT_CODE)
      setResult(resultCode)
    }
    
    setupLayout()
  }
  
  // Only REQUEST_CODE_REFRESH_CARD (102) finishes the activity; any other request code is ignored.
  final override fun handleResult(requestCode: Int, data: Bundle?) {
    when (requestCode) {
      REQUEST_CODE_REFRESH_CARD -> {
        finish()
      }
      else -> {
        // Ignore other requests
      }
    }
  }
  
  final override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putString(SAVED_ACCOUNT_NAME, accountName)
    outState.putInt(SAVED_RESULT_CODE, resultCode)
  }
  
  // The activity stays open here: this only records ACCOUNT_NAME_CHANGED as the result and keeps
  // it in resultCode so it survives recreation.
  final override fun cancelWithResult() {
    resultCode = ACCOUNT_NAME_CHANGED
    setResult(ACCOUNT_NAME_CHANGED)
  }
  
  final override fun onAccountNameChanged(newName: String?) {
    cancelWithResult()
    
    // Invalidate account and portfolio session data
    SavingsInvestmentsSession.updateCachedAccounts(null)
    // Both session caches are cleared before the holding fragment, if one is found under its tag,
    // is asked to reload.
    SavingsInvestmentsSession.cachedHoldings = null
    
    // Invalidate locally displayed data
    val savedHoldingFragment = findFragmentByTag(FRAGMENT_TAG_HOLDING) as HoldingAccountFragment?
    savedHoldingFragment?.reloadData()
  }
  
  // Copies the inherited ids and appends MENU_ITEM_ID last. For example, inherited [5, 7] gives
  // [5, 7, 1], and a null result from super gives [1].
  final override fun getExtraIds(): IntArray? {
    val originalIds = super.getExtraIds()
    val extraCount = 1
    val originalCount = originalIds?.size ?: 0
    val returnIds = IntArray(originalCount + extraCount)
    originalIds?.forEachIndexed { i, originalId ->
      returnIds[i] = originalId
    }
    returnIds[returnIds.lastIndex] = MENU_ITEM_ID
    return returnIds
  }
  
  final override fun onAccountNameUpdated(name: String?) {
    // Update local account name
    accountName = name
    // Keeping the name in accountName makes it the value saved in onSaveInstanceState.
    setAccountTitle(name)
    // Set no loading...
    swipeRefreshLayout.isRefreshing = false
  }
  
  // The details fragment takes the place of the holding fragment in the same frame, but only when
  // shouldShowFragment allows it for FRAGMENT_TAG_DETAILS.
  final override fun showHoldingDetails(holding: Holding?) {
    if (shouldShowFragment(FRAGMENT_TAG_DETAILS)) {
      val holdingDetailsFragment = HoldingDetailsFragment()
      holdingDetailsFragment.holding = holding
      replaceFragment(holdingDetailsFragment, R.id.portfolio_holding_activity_frame_layout,
          true, true, 0, 0)
    }
  }
  
  final override fun openTermsAndAgreements(details: PortfolioHoldingDetails, link: Link?) {
    // The terms activity receives the holding's name, formatted number, type and document link as
    // extras under these keys.
    val intent = Intent(this, HoldingAccountTermsAndAgreementsActivity::class.java)
        .putExtra("extraName", details.getName())
        .putExtra("extraFullyFormattedNumber", details.getFullyFormattedNumber())
        .putExtra("extraPortfolioHoldingType", details.getPortfolioHoldingType())
        .putExtra("extraDocumentLink", link)
    startActivity(intent)
  }
  
  final override fun showCollateralRequirements(name: String?, accountNumber: String?, lastUpdated: String?, unitValues: OverAndUnderValue?) {
    // All fields are filled in before the fragment is passed to showFragment.
    showFragment(
        CollateralRequirementsFragment().apply {
          custodyName = name
          custodyNumber = accountNumber
          this.lastUpdated = lastUpdated
          overAndUnderValue = unitValues
        }
    )
  }
  
  final override fun showInsuranceInformation(fundLink: Link?, fundName: String?, fundNumber: String?, portfolioHoldingType: PortfolioHoldingType?) {
    showFragment(
        InsuranceInformationFragment().apply {
          custodyName = fundName
          custodyNumber = fundNumber
          accountType = portfolioHoldingType
          link = fundLink
        }
    )
  }
  
  // This differs from showResponsibilityDisclaimerAccepted only in fundDisclaimer, which is false
  // here and true there.
  final override fun showResponsibilityDisclaimer(portfolioHoldingType: PortfolioHoldingType?) {
    showFragment(
        ResponsibilityDisclaimerFragment().apply {
          fundDisclaimer = false
          this.portfolioHoldingType = portfolioHoldingType
        }
    )
  }
  
  final override fun showResponsibilityDisclaimerAccepted(portfolioHoldingType: PortfolioHoldingType?) {
    showFragment(
        ResponsibilityDisclaimerFragment().apply {
          fundDisclaimer = true
          this.portfolioHoldingType = portfolioHoldingType
        }
    )
  }
  
  // super handles its own ids first. MENU_ITEM_ID then opens the savings navigation, passing along
  // the navigation extra from this activity's intent.
  final override fun onMenuAction(menuId: Int, item: MenuItem?) {
    super.onMenuAction(menuId, item)
    
    when (menuId) {
      MENU_ITEM_ID ->
        startActivity(SavingsInvestmentsNavigation.getStartIntent(
            this,
            null,
            false,
            null,
            getNavigationExtra(intent)
        ))
    }
  }
  
  // The fund transactions list names no page of one transaction nor a filter screen: nothing to open.
  final override fun onTransactionSelected(transaction: FundTransaction?) {
  }

  final override fun onFilterChosen(accountId: String?, fundDescriptorId: String?, transactionId: String?, maxDate: String?) {
  }

  /** The order status shown over the account (by the account page), whose account the order pages show. */
  private fun orderStatus() = findFragmentByTag(OrderStatusListFragment::class.java.name) as OrderStatusListFragment?

  final override fun showOrderDetails(type: OrderDetailsFragment.OrderDetailType?, link: Link?, status: OrderStatus?) {
    // When no order status list fragment is present, the header title, header info and analytics
    // value are all null.
    val list = orderStatus()
    showFragment(OrderDetailsFragment().apply {
      detailType = type
      this.link = link
      this.status = status
      headerTitle = list?.accountName
      headerInfo = list?.accountNumber
      analyticsEnum = list?.accountType
    })
  }

  final override fun showFundOrderDetails(order: TradeFundOrder?) {
    // Account name, number and type come from the same list fragment as in showOrderDetails and
    // are null without it.
    val list = orderStatus()
    showFragment(OrderDetailsFundFragment().apply {
      this.order = order
      accountName = list?.accountName
      accountNumber = list?.accountNumber
      accountType = list?.accountType
    })
  }

  /** An order removed at the bank: its page closes and the order status is fetched again without it. */
  final override fun onOrderDeleted() {
    (findFragmentByTag(OrderDetailsFragment::class.java.name) as DialogFragment?)?.dismiss()
    (findFragmentByTag(OrderDetailsFundFragment::class.java.name) as DialogFragment?)?.dismiss()
    // Both kinds of order page are dismissed, because either one may be open. The reload is
    // skipped when no list fragment is found.
    orderStatus()?.reloadResults()
  }

  // Nothing reads an order's page once loaded.
  final override fun onOrderDetailsLoaded(orderDetailResponse: OrderDetailResponse?) {
  }

  // Pull-to-refresh is allowed in every state of this activity.
  final override fun isRefreshAllowed(): Boolean {
    return true
  }
  
  companion object {
    const val DEFAULT_RESULT_CODE = 0
    
    /**
     * The full class name of the holding fragment, used by onAccountNameChanged to find it again.
     * The details tag is a shorter string.
     */
    private const val FRAGMENT_TAG_HOLDING = "se.belleto.calritix.feature.savingsinvestments.holdingaccount.HoldingAccountFragment"
    private const val FRAGMENT_TAG_DETAILS = "savingsinvestments.holdingaccount.HoldingDetailsFragment"
    
    /**
     * The only request code that handleResult acts on.
     */
    private const val REQUEST_CODE_REFRESH_CARD = 102
    
    private const val ACCOUNT_NAME_CHANGED = 3
    
    // Extra id added to the inherited ids and handled in onMenuAction
    private const val MENU_ITEM_ID = 1
    
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private const val SAVED_ACCOUNT_NAME = "savedAccountName"
    private const val SAVED_RESULT_CODE = "savedResultCode"
    
  }
  
  // String resource shown as the empty label.
  final override fun getEmptyLabelResId(): Int {
    return R.string.empty_label
  }
}
