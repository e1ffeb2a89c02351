/*
 * Bottom sheet that lets the user pick either a recurring periodicity or a message reference type,
 * chosen by the key in its navigation argument. Each option is a radio button. Checking one sends
 * the option's key to the parent fragment manager as a fragment result keyed by the sheet type,
 * then dismisses the sheet. If the sheet closes without a choice, onDismiss sends a separate
 * cancelled result instead. An option whose key matches the argument's current periodicity starts
 * checked.
 */
package se.belleto.calritix.feature.paymenttransfer.common.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.core.os.bundleOf
import androidx.navigation.fragment.navArgs

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentPaymentTransferBottomSheetBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.findPeriodicityHolder
import se.belleto.calritix.feature.paymenttransfer.extensions.referenceTypeItems
import se.belleto.calritix.feature.paymenttransfer.util.GroupSelectionDataHolder
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class PaymentBottomSheetFragment : OakBottomSheetDialogFragment()
{
    private val args: PaymentBottomSheetFragmentArgs by navArgs()
    private var binding: FragmentPaymentTransferBottomSheetBinding? = null
    /**
     * Set when a radio button is checked; onDismiss reads it to decide whether to report a
     * cancellation.
     */
    private var selectionMade = false
    /**
     * The argument's key, or empty when absent; it serves as both the fragment result key and the
     * bundle key.
     */
    private var bottomSheetType: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_payment_transfer_bottom_sheet, container, false)
        binding = FragmentPaymentTransferBottomSheetBinding.bind(view)
        return view
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // Dropped here so the fragment holds no views after they are destroyed; every later access
        // goes through a null-safe call.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface)
    {
        // Cancellation is reported only when no option was chosen, because a choice has already
        // sent its own result before dismissing.
        if (!selectionMade)
        {
            val result = bundleOf("BottomSheetCancelled" to true)
            parentFragmentManager.setFragmentResult("BottomSheetCancelled", result)
        }
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // A key other than RECURRING or MESSAGE leaves both groups hidden and the sheet empty.
        bottomSheetType = args.paymentTransferBottomSheetArgs?.key ?: ""
        if (bottomSheetType == BottomSheetType.RECURRING)
        {
            binding?.periodicityHeader?.visibility = View.VISIBLE
            binding?.transferRecurringType?.visibility = View.VISIBLE

            args.paymentTransferBottomSheetArgs?.periodicities?.forEach { periodicityString ->

                val periodicityHolder = findPeriodicityHolder(periodicityString)
                val radioButton = createRadioButton(periodicityHolder)

                binding?.transferRecurringType?.addView(radioButton)

                // The listener is attached after createRadioButton may pre-check the button, so
                // that initial check does not send a result or dismiss the sheet.
                radioButton.setOnCheckedChangeListener { _, isChecked ->

                    if (isChecked)
                    {
                        // The result value is the chosen periodicity's key, which the parent reads
                        // as a string under the same key.
                        selectionMade = true
                        val radioButtonIdBundle = bundleOf(bottomSheetType to periodicityHolder.key)
                        parentFragmentManager.setFragmentResult(bottomSheetType, radioButtonIdBundle)

                        dismiss()
                    }
                }
            }
        }
        else if (bottomSheetType == BottomSheetType.MESSAGE)
        {
            binding?.messageType?.visibility = View.VISIBLE

            // Message options come from the fixed referenceTypeItems list, not from the arguments.
            referenceTypeItems.forEach { holder ->
                val radioButton = createRadioButton(holder)

                binding?.messageType?.addView(radioButton)
                radioButton.setOnCheckedChangeListener { _, isChecked ->

                    if (isChecked)
                    {
                        selectionMade = true
                        val radioButtonIdBundle = bundleOf(bottomSheetType to holder.key)
                        parentFragmentManager.setFragmentResult(bottomSheetType, radioButtonIdBundle)

                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Inflates one radio button without a parent, so the caller adds it to the group. The button
     * gets the holder's view id and description and is pre-checked when the holder's key equals
     * the argument's periodicity.
     */
    private fun createRadioButton(holder: GroupSelectionDataHolder): RadioButton
    {
        val radioButton = layoutInflater.inflate(R.layout.radio_button_future_payment_bottom_sheet, null) as RadioButton

        radioButton.id = holder.viewId
        radioButton.text = holder.description

        if(args.paymentTransferBottomSheetArgs?.periodicity == holder.key)
            radioButton.isChecked = true

        return radioButton
    }
}
