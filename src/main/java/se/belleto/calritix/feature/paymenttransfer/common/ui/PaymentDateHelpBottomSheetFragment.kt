/*
 * Help sheet that explains payment and transfer dates as a static list of Groupie items in one
 * RecyclerView. The transaction type string in the fragment arguments chooses the text set. The
 * e-invoice, manage e-invoice and payment types get the payment texts, and any other value,
 * including a missing argument, gets the transfer texts. The transfer texts drop some lines for
 * youth customers and add or swap lines when the isSparkontoPlusEnabled config flag is on. Each
 * run of help lines becomes a numbered bullet list through toBulletItems.
 */
package se.belleto.calritix.feature.paymenttransfer.common.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class PaymentDateHelpBottomSheetFragment : OakBottomSheetDialogFragment()
{
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Inflate view
        return LayoutInflater.from(context).inflate(R.layout.fragment_payment_help_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Initialize recycler view adapter
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.payment_help_recycler_view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.payment_help_recycler_view))
        // A missing argument gives null, which leads to the transfer branch below.
        val type = arguments?.getString(FRAGMENT_ARG_TRANSACTION_TYPE)
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            val sections = mutableListOf<Group>()

            // Payment, e-invoice and manage e-invoice share one text set; only the select-date
            // header differs between them.
            val isEInvoice = type != null && (type == FRAGMENT_TRANSACTION_TYPE_EINVOICE || type == FRAGMENT_TRANSACTION_TYPE_MANAGE_EINVOICE || type == FRAGMENT_TRANSACTION_TYPE_PAYMENT)
            if (isEInvoice)
            {
                sections.add(OakSpaceItem(OakSpacingSize.TRIPLE))

                // Add payment header
                sections.add(OakBodyHeaderItem(OakText(R.string.ptr_transfer_time_payment)))

                // Add payment time description
                sections.add(OakCopyTextItem(OakText(R.string.ptr_pay_date_help_payment_description)))

                // Add payment helping - ASAP section
                sections.add(OakBodyHeaderItem(OakText(R.string.ptr_pay_date_help_title_asap)))
                // The payment ASAP and on-date lists are fixed, giving three and four bullets
                // whatever the customer type or config.
                val helpTextsASAP = listOf(
                    R.string.ptr_pay_date_help_message_payment_asap_line1,
                    R.string.ptr_pay_date_help_message_payment_asap_line2,
                    R.string.ptr_pay_date_help_message_payment_asap_line3
                )
                sections.addAll(toBulletItems(helpTextsASAP))

                // Add transfer helping - SELECT DATE section
                val selectDateHeader = if (type == FRAGMENT_TRANSACTION_TYPE_MANAGE_EINVOICE) R.string.ptr_pay_date_help_title_date_select_manage_e_invoice else R.string.ptr_pay_date_help_title_date_select
                sections.add(OakBodyHeaderItem(OakText(selectDateHeader)))
                val helpTexts = listOf(
                    R.string.ptr_pay_date_help_message_payment_on_date_line1,
                    R.string.ptr_pay_date_help_message_payment_on_date_line2,
                    R.string.ptr_pay_date_help_message_payment_on_date_line3,
                    R.string.ptr_pay_date_help_message_payment_on_date_line4
                )
                sections.addAll(toBulletItems(helpTexts))

                // Add final padding
                sections.add(OakSpaceItem(OakSpacingSize.QUAD))
            }
            else
            {
                sections.add(OakSpaceItem(OakSpacingSize.TRIPLE))

                // Add transfer header
                sections.add(OakBodyHeaderItem(OakText(R.string.ptr_transfer_time)))

                // Add transfer time description if not is youth account
                if(sessionStore.currentSession().customerType != CustomerType.YOUTH)
                    sections.add(OakCopyTextItem(OakText(R.string.ptr_pay_date_help_transfer_description)))

                // Add transfer helping - ASAP section
                sections.add(OakBodyHeaderItem(OakText(R.string.ptr_pay_date_help_title_asap)))

                // Example: a youth customer with the flag off gets two bullets, line1 and line3,
                // numbered 1 of 2 and 2 of 2. A non-youth customer with the flag on gets three
                // bullets, starting with the sparkontoplus variant of line1.
                val helpTextsASAP = mutableListOf<Int>()
                if (AppConfigStore.getInstance().isSparkontoPlusEnabled())
                    helpTextsASAP.add(R.string.ptr_pay_date_help_message_transfer_asap_line1_with_sparkontoplus)
                else
                    helpTextsASAP.add(R.string.ptr_pay_date_help_message_transfer_asap_line1)

                if (sessionStore.currentSession().customerType != CustomerType.YOUTH)
                    helpTextsASAP.add(R.string.ptr_pay_date_help_message_transfer_asap_line2)

                helpTextsASAP.add(R.string.ptr_pay_date_help_message_transfer_asap_line3)

                sections.addAll(toBulletItems(helpTextsASAP))

                // Add transfer helping - TRANSFER ON DATE section
                sections.add(OakBodyHeaderItem(OakText(R.string.ptr_pay_date_help_title_date_select)))
                // Same youth rule as the ASAP list: youth customers see only the first and third
                // on-date lines, so their bullets read 1 of 2 and 2 of 2.
                val helpTextsTransfer = mutableListOf<Int>()
                helpTextsTransfer.add(R.string.ptr_pay_date_help_message_transfer_on_date_line1)
                if (sessionStore.currentSession().customerType != CustomerType.YOUTH)
                    helpTextsTransfer.add(R.string.ptr_pay_date_help_message_transfer_on_date_line2)

                helpTextsTransfer.add(R.string.ptr_pay_date_help_message_transfer_on_date_line3)
                sections.addAll(toBulletItems(helpTextsTransfer))

                // Add transfer helping - SPARKONTO PLUS section
                if (AppConfigStore.getInstance().isSparkontoPlusEnabled())
                {
                    sections.add(OakBodyHeaderItem(OakText(R.string.ptr_pay_date_help_title_sparkontoplus)))
                    val helpTextsSparkontoPlus = listOf(
                        R.string.ptr_pay_date_help_message_transfer_sparkontoplus_line1,
                        R.string.ptr_pay_date_help_message_transfer_sparkontoplus_line2,
                        R.string.ptr_pay_date_help_message_transfer_sparkontoplus_line3
                    )
                    sections.addAll(toBulletItems(helpTextsSparkontoPlus))
                }

                // Add final padding
                sections.add(OakSpaceItem(OakSpacingSize.QUAD))
            }

            // Update adapter

            update(sections)
        }

        // Initialize adapter
        recyclerView.adapter = adapter

        // Back key closes this sheet
        recyclerView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP)
            {
                // Acting only on ACTION_UP means a single back press dismisses once. Returning
                // true consumes the release, and any other key event returns false so it passes
                // on.
                dismiss()
                true
            }
            else
                false
        }
    }

    /**
     * Numbers bullets from 1, with the list length as the maximum. A three-item list gives steps
     * 1, 2 and 3 of 3, and an empty list yields no items.
     */
    private fun toBulletItems(list: List<Int>): List<OakBulletItem>
    {
        return list.mapIndexed { count, textResource ->
            OakBulletItem(
                OakBulletConfig(
                    OakText(textResource),
                    step = count + 1,
                    maxStep = list.size
                )
            )
        }
    }
}
