/*
 * Hosts the payment feature's navigation and chooses its first screen from the launching intent.
 * onCreate reads a PaymentTransferDestination from an intent extra, or from a new-payment deep
 * link, and records the matching entry point in the shared view model. It then maps that
 * destination either to a start fragment inside the inflated overview graph or to a whole separate
 * navigation graph, with arguments taken from further intent extras. dispatchKeyEvent passes D-pad
 * up and down presses to the visible fragment. onResume and onPause attach and detach one
 * destination-changed listener on the same nav controller.
 */
package se.belleto.calritix.feature.paymenttransfer.overview

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.toPaymentEntryPoint
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.BaseActivity
import androidx.navigation.findNavController
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.paymenttransfer.accessibility.DPadEventListener
import se.belleto.calritix.feature.paymenttransfer.addrecipient.DestinationChangedListener
import se.belleto.calritix.feature.paymenttransfer.extensions.PaymentFeatureNavigation
import se.belleto.calritix.feature.paymenttransfer.overview.viewmodel.PaymentSharedViewModel
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.lib.deeplinks.DeepLink
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.paymenttransfer.directdebit.fragment.PaymentDirectDebitBaseFragment

/**
 * Uses R.layout.activity_overview, which must contain both the drawer layout and the
 * nav_host_payment_overview host fragment. Every navigation step here starts by looking that host
 * up, and does nothing when the lookup fails.
 */
class PaymentOverviewActivity : BaseActivity(R.layout.activity_overview),
    NavigationDrawerCallbacks, PaymentDirectDebitBaseFragment.PaymentDirectDebitBaseListener {

    /**
     * Looked up with findViewById on every call, so it works only after the layout has been set.
     */
    override fun getDrawerLayout(): DrawerLayout = findViewById(R.id.drawer_layout)
    /**
     * Created lazily on first access, which happens in onCreate when the entry point is written.
     */
    private val viewModel: PaymentSharedViewModel by viewModels()
    /**
     * One instance is kept for the activity's lifetime. removeOnDestinationChangedListener in
     * onPause must get the same object that onResume added.
     */
    private val destinationChangedListener = DestinationChangedListener(2)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Only ACTION_DOWN events for DPAD_UP and DPAD_DOWN are forwarded, so each press reaches the
     * fragment once and not again on key up.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                    (supportFragmentManager.findFragmentById(R.id.nav_host_payment_overview)
                            as? NavHostFragment)?.childFragmentManager?.primaryNavigationFragment
                        ?.let { currentFragment ->
                            if (currentFragment is DPadEventListener) {
                                // The target is the nav host's primary navigation fragment, that
                                // is, the screen currently shown. Fragments that do not implement
                                // DPadEventListener are passed over.
                                currentFragment.onDPadKeyEvent(event.keyCode)
                            }
                        }
                }
            }
        }

        // super is always called, so forwarding never consumes the key and normal focus movement
        // still runs.
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cached base info is cleared on every creation, including recreation, before any
        // screen of the flow is shown.
        PaymentTransferBaseInfoCache.baseInfo = null

        (supportFragmentManager.findFragmentById(R.id.nav_host_payment_overview) as? NavHostFragment)?.navController?.apply {
            // The explicit extra wins. The deep link is parsed only when that extra is missing,
            // and any deep link other than DeepLink.NewPayment yields a null destination.
            val destination: PaymentTransferDestination? =
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From Android 13 (TIRAMISU) the class-typed getParcelableExtra is used, and
                    // older versions fall back to the untyped call. The same split repeats for the
                    // account extras below.
                    intent.getParcelableExtra("extraToPaymentTransfer", PaymentTransferDestination::class.java)
                } else {
                    intent.getParcelableExtra<PaymentTransferDestination>("extraToPaymentTransfer")
                }) ?: run {
                    val deepLink = DeepLinkParsingUtil.parseDeepLink(intent, null)
                    (deepLink as? DeepLink.NewPayment)?.paymentDestination
                }

            // A null destination records PAYMENT_OVERVIEW, which matches the else branch below
            // that opens R.id.paymentOverview.
            viewModel.paymentEntryPoint = destination?.toPaymentEntryPoint ?: PaymentEntryPoint.PAYMENT_OVERVIEW


            val inflater = navInflater
            // The inflated graph is used only by the ToFragment path. ToNavGraph scenarios set a
            // different graph by resource id.
            val graph = inflater.inflate(R.navigation.nav_graph_payment_overview)

            // ToFragment keeps the overview graph and only changes its start destination.
            // ToNavGraph swaps in another graph.
            val payScenario: PaymentFeatureNavigation = when (destination) {
                is PaymentTransferDestination.PaymentForm -> {
                    // The feature flag only picks which form fragment opens. The
                    // preselected-account arguments are the same for both.
                    val destinationId =
                        if (featureFlags.isEnabled("PTR_RPAPP_Payment_Transfer_v2")) {
                            R.id.newPaymentTransferFragmentV2
                        } else {
                            R.id.paymentTransferFormFragment
                        }

                    // Either account may be missing from the intent. bundleOf then stores a null
                    // value under its key.
                    val account: Account? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra("extraPreselectedFromAccount", Account::class.java)
                    } else {
                        intent.getParcelableExtra<Account>("extraPreselectedFromAccount")
                    }
                    val accountTo: RecipientAccount? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra("extraSelectedRecipient", RecipientAccount::class.java)
                    } else {
                        intent.getParcelableExtra<RecipientAccount>("extraSelectedRecipient")
                    }

                    PaymentFeatureNavigation.ToFragment(
                        destinationId = destinationId,
                        args = bundleOf(
                            "preselectedFromAccount" to account,
                            "preselectedRecipientAccount" to accountTo
                        )
                    )
                }
                is PaymentTransferDestination.ApproveList -> {
                    // The store's isPersonal result picks the personal approval list; otherwise
                    // the corporate one opens.
                    val destinationId = if (AppConfigStore.get().isPersonal()) {
                        R.id.paymentTransferToApproveFragment
                    } else {
                        R.id.paymentTransferToApproveCorporateFragment
                    }

                    PaymentFeatureNavigation.ToFragment(
                        destinationId = destinationId,
                        args = null
                    )
                }
                is PaymentTransferDestination.FuturePayment -> {
                    PaymentFeatureNavigation.ToFragment(
                        destinationId = R.id.futurePaymentListFragment,
                        args = null
                    )
                }
                is PaymentTransferDestination.RejectedTransaction -> {
                    PaymentFeatureNavigation.ToFragment(
                        destinationId = R.id.rejectedTransactionOverviewFragment,
                        args = null
                    )
                }
                is PaymentTransferDestination.EInvoices -> {
                    PaymentFeatureNavigation.ToFragment(
                        destinationId = R.id.nav_graph_einvoices,
                        args = null
                    )
                }
                is PaymentTransferDestination.EInvoiceIssuer -> {
                    // The tab name is passed on as given. It is null when the extra is absent.
                    val tab = intent.getStringExtra("extraEInvoiceTab")
                    val args = bundleOf("tabName" to tab)
                    PaymentFeatureNavigation.ToNavGraph(
                        navGraphId = R.navigation.nav_graph_einvoice_issuers_mvp3_redesign,
                        args = args
                    )
                }
                is PaymentTransferDestination.Autogiro -> {
                    PaymentFeatureNavigation.ToNavGraph(
                        navGraphId = R.navigation.nav_graph_payment_direct_debit,
                        args = null
                    )
                }
                is PaymentTransferDestination.ManageRecipient -> {
                    // Opens the recipient graph in manage mode: no accounts are preselected and
                    // the transaction is not editable.
                    val args = bundleOf(
                        "fromAccount" to null,
                        "recipientAccount" to null,
                        "isEditableTransaction" to false,
                        "isManageRecipient" to true
                    )
                    PaymentFeatureNavigation.ToNavGraph(
                        navGraphId = R.navigation.nav_graph_recipient,
                        args = args
                    )
                }
                else -> {
                    // Covers a null destination and every destination type not listed above.
                    PaymentFeatureNavigation.ToFragment(
                        destinationId = R.id.paymentOverview,
                        args = null
                    )
                }
            }

            when (payScenario) {
                is PaymentFeatureNavigation.ToFragment -> {
                    // The start destination has to be changed on the graph before setGraph. The
                    // args are delivered to that start destination.
                    graph.setStartDestination(payScenario.destinationId)
                    setGraph(graph, payScenario.args)
                }

                is PaymentFeatureNavigation.ToNavGraph -> {
                    // Switches to the graph with that resource id instead of the overview graph,
                    // with payScenario.args as the start arguments.
                    setGraph(payScenario.navGraphId, payScenario.args)
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()

        (supportFragmentManager.findFragmentById(R.id.nav_host_payment_overview) as? NavHostFragment)?.navController?.apply {
            // The listener is added on every resume and removed again in onPause, so only one
            // listener is registered at a time.
            addOnDestinationChangedListener(destinationChangedListener)
        }
    }

    /**
     * Removes the same listener instance that onResume added, which keeps at most one registration
     * between resume and pause.
     */
    override fun onPause() {
        super.onPause()
        (supportFragmentManager.findFragmentById(R.id.nav_host_payment_overview) as? NavHostFragment)?.navController
            ?.removeOnDestinationChangedListener(destinationChangedListener)
    }
}
