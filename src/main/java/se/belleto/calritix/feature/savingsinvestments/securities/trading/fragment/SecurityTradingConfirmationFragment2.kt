/*
 * Shows a checked share order as label-and-value rows and places the order when the button is
 * pressed. onViewCreated builds the rows from the order argument, which is read lazily, and wires
 * the button to placeOrder. placeOrder builds an EtiTradingOrderRequest from the same order and
 * calls the service in the view lifecycle's coroutine scope. On success the button becomes one
 * that finishes the activity, and on error a dialog is shown. The button stays disabled while the
 * request is in flight.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.EtiTradingService
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiTradingOrderRequest
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiValidatedOrder
import se.belleto.calritix.savingsinvestments.extensions.isMarketPrice

/**
 * The confirmation of a share order the bank has checked (argument "order", [EtiValidatedOrder]): the security, the
 * account, the quantity, the price, the courtage and the total; "Lägg order" has the bank place it
 * (`POST securities/trading/orders`), after which the screen says the order is placed and its button closes the trading.
 */
class SecurityTradingConfirmationFragment2 : Fragment(R.layout.fragment_security_trading_confirmation2) {

    /**
     * Created on first access, which happens inside placeOrder's coroutine.
     */
    private val service by lazy { ListItemUtils.createService(EtiTradingService::class.java, "create(...)") as EtiTradingService }

    /**
     * Read on first access; the !! makes a missing "order" argument throw at once instead of
     * showing empty rows.
     */
    private val order: EtiValidatedOrder by lazy {
        val arguments = requireArguments()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("order", EtiValidatedOrder::class.java)!!
        } else {
            @Suppress("DEPRECATION") arguments.getParcelable("order")!!
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.trading_confirmation2_title)
        val details = order.details
        val rows = view.findViewById<LinearLayout>(R.id.confirmationRows)
        // Each row adds two TextViews to the container: the label with top padding, then the value
        // at 16sp, with a null value shown as empty text.
        fun row(label: Int, value: String?) {
            rows.addView(TextView(requireContext()).apply { text = getString(label); setPadding(0, 24, 0, 0) })
            rows.addView(TextView(requireContext()).apply { text = value.orEmpty(); textSize = 16f })
        }
        row(R.string.trading_confirmation2_order_details, details.instrument.name)
        row(R.string.trading_confirmation2_account_details, order.accountName)
        // A missing quantity is passed into the quantity format string as an empty string.
        row(R.string.trading_confirmation2_quantity, getString(R.string.trading_confirmation2_quantity_value, details.quantity?.toString().orEmpty()))
        // A market price instruction shows the fixed market price text instead of any price the
        // order carries.
        row(
            R.string.trading_confirmation2_price,
            if (details.instructionType.isMarketPrice()) getString(R.string.trading_confirmation_order_details_market_price_text) else details.price?.formatted
        )
        // The trigger price row is added only when the order has a trigger price.
        details.triggerPrice?.let { row(R.string.trading_confirmation2_trigger_price, it.formatted) }
        row(R.string.trading_confirmation2_preliminary_broker_commission, order.costAndFees.feeAmount?.formatted)
        row(R.string.trading_confirmation2_preliminary_total_value, order.costAndFees.totalAmount?.formatted)
        row(R.string.trading_confirmation2_preliminary_valid_to, details.validUntil)

        val button = view.findViewById<Button>(R.id.confirmationButton)
        button.text = getString(R.string.trading_confirmation2_place_order)
        button.setOnClickListener { placeOrder(view) }
    }

    private fun placeOrder(view: View) {
        val button = view.findViewById<Button>(R.id.confirmationButton)
        val progress = view.findViewById<ProgressBar>(R.id.confirmationProgress)
        val details = order.details
        // The button is disabled before the request starts, so further presses cannot send the
        // order again while it runs.
        button.isEnabled = false
        progress.visibility = View.VISIBLE
        // For a market price instruction the price is sent as null even if the checked order
        // carries one, and a missing instrumentId is sent as an empty string.
        val request = EtiTradingOrderRequest(
            instrumentId = order.instrumentId.orEmpty(),
            side = order.side,
            accountNumber = order.accountNumber,
            orderInstructionType = details.instructionType,
            quantity = details.quantity,
            price = details.price?.value.takeUnless { details.instructionType.isMarketPrice() },
            validUntil = details.validUntil,
            triggerPrice = details.triggerPrice?.value
        )
        // The view lifecycle scope cancels this coroutine when the view is destroyed, so the views
        // touched after the call still belong to a live view.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = service.placeOrder(request)
            progress.visibility = View.GONE
            // The button is enabled again in both outcomes: on success it becomes the close
            // button, and on error the user can press it to try again.
            button.isEnabled = true
            when (result) {
                is RepoResult.Success -> {
                    view.findViewById<TextView>(R.id.confirmationStatus).apply {
                        text = getString(R.string.trading_confirmation2_order_placed)
                        visibility = View.VISIBLE
                    }
                    button.text = getString(R.string.trading_confirmation2_close)
                    // Replacing the listener makes a later press close the trading activity
                    // instead of placing the order a second time.
                    button.setOnClickListener { requireActivity().finish() }
                }
                is RepoResult.Error -> {
                    // The first general error supplies the title and message. A missing title
                    // falls back to the generic error title, and a missing message falls back to
                    // the first field error's message. If errorMessages is not
                    // RemoteErrorMessages, the dialog shows only the generic title.
                    val errors = result.errorMessages as? RemoteErrorMessages
                    val general = errors?.generalErrors?.firstOrNull()
                    AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
                        .setTitle(general?.title ?: getString(R.string.generic_error_title))
                        .setMessage(general?.message ?: errors?.fieldErrors?.firstOrNull()?.message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            }
        }
    }
}
