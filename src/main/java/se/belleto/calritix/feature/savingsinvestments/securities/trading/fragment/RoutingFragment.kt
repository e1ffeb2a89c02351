/*
 * Reads the routing arguments once the view exists and navigates on at once, popping itself
 * inclusively so that Back never returns to this empty screen. An option order goes to the option
 * input with EtiOptionTradingArgs, and a security order goes to the share order screen with
 * EtiTradingArgs. Missing arguments, or an order type that is neither, close the activity instead.
 * The option case is checked first and returns, so the security case runs only for what is left.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiOptionTradingArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiTradingArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiTradingRoutingArgs
import se.belleto.calritix.savingsinvestments.model.EtiOrderType

/**
 * The start screen of `nav_graph_security_trading`: it sends the order the activity is opened with
 * ([EtiTradingRoutingArgs], argument "routingArgs") to its screen and leaves the back stack: an order on a security
 * to the share order screen ([SecurityTradingBuySellFragment3]), an option order to the option order's input
 * ([OptionTradingInputFragment]).
 */
class RoutingFragment : Fragment(R.layout.fragment_trading_routing) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        val routingArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("routingArgs", EtiTradingRoutingArgs::class.java)
        } else {
            @Suppress("DEPRECATION") arguments.getParcelable("routingArgs")
        }
        // The safe cast gives null both when routingArgs is null and when the order type is not an
        // option order; routingArgs is still tested in the if so that the compiler treats it as
        // non-null inside the block.
        val optionOrder = routingArgs?.orderType as? EtiOrderType.OptionOrder
        if (routingArgs != null && optionOrder != null) {
            // An empty account number becomes null, just as a missing one stays null, so the next
            // screen gets a single "no account" value.
            val optionArgs = EtiOptionTradingArgs(
                instrumentId = routingArgs.instrumentId,
                securityName = routingArgs.instrumentName,
                optionTransactionType = optionOrder.optionTransactionType,
                accountNumber = routingArgs.accountNumberUsedToStartOrderEntry?.takeIf { it.isNotEmpty() }
            )
            // setPopUpTo with inclusive true removes this fragment from the back stack as the
            // target is pushed.
            findNavController().navigate(
                R.id.toOptionTradingInputFragment,
                OptionTradingInputFragmentArgs(optionArgs).toBundle(),
                NavOptions.Builder().setPopUpTo(R.id.routingFragment, true).build()
            )
            return
        }
        val orderType = routingArgs?.orderType as? EtiOrderType.SecurityOrder
        // With no arguments, or an order type that is neither an option nor a security order,
        // there is no screen to route to, so the whole activity finishes.
        if (routingArgs == null || orderType == null) {
            requireActivity().finish()
            return
        }
        // securityId falls back to the identifier's instrumentId when instrumentId is empty, and
        // to "" when that is null too; for example, an empty instrumentId with an identifier
        // instrumentId "X1" gives "X1". The two update flags become edit mode and a locked trigger
        // condition.
        val tradingArgs = EtiTradingArgs(
            securityId = routingArgs.instrumentId.ifEmpty { routingArgs.securityIdentifierForOrders?.instrumentId.orEmpty() },
            securityName = routingArgs.instrumentName,
            tradeOrderType = orderType.tradeOrderType,
            securityIdentifierForOrders = routingArgs.securityIdentifierForOrders,
            accountNumber = routingArgs.accountNumberUsedToStartOrderEntry?.takeIf { it.isNotEmpty() },
            isEditMode = routingArgs.isUpdateFlag,
            isTriggerConditionLocked = routingArgs.isTslUpdateFlag
        )
        findNavController().navigate(
            R.id.toSecurityTradingBuySellFragment3,
            SecurityTradingBuySellFragment3Args(tradingArgs).toBundle(),
            NavOptions.Builder().setPopUpTo(R.id.routingFragment, true).build()
        )
    }
}
