/*
 * Binds the date field for monthly savings. The stored dateMillis value is formatted into the text
 * input. A tap on the field goes to an ItemClickListener built with the request cache, the view
 * model, the current date value and the user data. Validation is observed through an
 * ActionCallback held in validationCallback, which the next bind removes before it adds a new one
 * and which unbind removes.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.feature.monthlysavings.model.getMonthlySavingsSingleton
import se.belleto.calritix.feature.monthlysavings.model.getMonthlySavingsViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.TextInputFullAccessibilityDelegate

class DatePickerItem : Item<ViewHolder>() {

    /**
     * Observer registered by the latest bind; null after unbind.
     */
    private var validationCallback: ActionCallback? = null

    override fun getLayout(): Int = R.layout.item_monthly_saving_date_item

    override fun bind(viewHolder: ViewHolder, position: Int): Unit = with(viewHolder.itemView) {

        val singleton = getMonthlySavingsSingleton(context)
        val userData = singleton?.userData
        val requestCache = singleton?.requestCache

        val viewModel = context.getMonthlySavingsViewModel()

        val textInputLayout: TextInputLayout? = findViewById(ViewIds.date_picker)
        // Null when no date is stored; formattedDate is then null as well, and setText empties the
        // field.
        val dateFromEpochInSeconds = userData?.dateMillis?.value
        val formattedDate =
            dateFromEpochInSeconds?.let { DateUtil.formatDate(it, false) }

        textInputLayout?.editText?.setText(formattedDate)

        // The listener captures the date as it is at bind time; a later change reaches it only
        // after the row is bound again.
        textInputLayout?.editText?.setOnClickListener(
            ItemClickListener(requestCache, viewHolder, viewModel, dateFromEpochInSeconds, userData, 0)
        )
        // Removed before a new callback replaces it, so validation never keeps the older one
        // attached.
        validationCallback?.let { userData?.validation?.removeObserver(it) }
        validationCallback = ActionCallback(textInputLayout, userData, 1)
        validationCallback?.let { userData?.validation?.observeForever(it) }

        /**
         * Content descriptions for the text input
         */
        textInputLayout?.setTextInputAccessibilityDelegate(TextInputFullAccessibilityDelegate(textInputLayout, FormatterConfigs()))

    }

    override fun unbind(holder: ViewHolder) {
        validationCallback?.let {
            // The user data is looked up again from the context, so removal happens on whichever
            // validation object the singleton holds at unbind.
            getMonthlySavingsSingleton(holder.itemView.context)?.userData?.validation?.removeObserver(it)
        }
        validationCallback = null
        super.unbind(holder)
    }
}
