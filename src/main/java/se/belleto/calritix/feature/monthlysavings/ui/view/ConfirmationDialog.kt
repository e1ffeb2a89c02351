/*
 * Builds and shows a confirmation dialog after a monthly savings plan is created or edited. The
 * title, subtitle, content and button texts all come from string and plural resources. The
 * subtitle is shown with the raw start and stop dates, while its screen-reader text runs each date
 * through formatShortDate. A feedback section is configured only when a launcher is supplied. The
 * dialog is returned in every case but is shown only while the fragment is attached and its state
 * is not saved.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import java.text.ParseException
import java.util.Date
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.toDateOrNull
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.feature.monthlysavings.ui.extensions.formatAmount
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

// Reformats a short date into the presentation format when the locale asks for it, otherwise returns it unchanged.
private fun formatShortDate(date: String?): String {
    // A ParseException from parsing or formatting falls back to the raw input, or to an empty
    // string when the input is null.
    return try {
        val isEnabled = AppLocale.usesLocalizedDates()

        if (isEnabled) {
            val inputDate: Date? = date?.run {
                // Slashes are turned into dashes so the text can be parsed with the ShortDate
                // pattern. A null date skips parsing and leaves inputDate null.
                replace("/", "-").toDateOrNull(null, DateTimeUtil.ShortDate)
            }

            DateTimeUtil.formatDate(DateTimeUtil.PresentationDateWithoutTime, inputDate)
        } else {
            date ?: ""
        }
    } catch (ex: ParseException) {
        date ?: ""
    }
}

fun Fragment.showConfirmationDialog(
    isEdit: Boolean,
    totalAmount: Int,
    numberOfFunds: Int,
    allocationUpdateInterval: Int,
    startDate: String?,
    stopDate: String?,
    periodicity: String?,
    failedLauncher: ActivityResultLauncher<*>?,
    onConfirmTapped: () -> Unit
): OakConfirmationDialog {
    // Without a launcher the feedback config stays null. Otherwise its title uses the edit wording
    // when isEdit is true and the create wording when it is false.
    val feedbackConfig = if (failedLauncher == null) {
        null
    } else FeedbackConfig(
        0,
        title = OakText(
            if (isEdit) {
                R.string.sni_monthly_savings_confirmation_dialog_feedback_title_edit
            } else {
                R.string.sni_monthly_savings_confirmation_dialog_feedback_title
            }
        ),
        description = OakText(R.string.generic_feedback_thanks)
    )

    val titleField = OakConfirmationDialog.TextConfig(
        main = OakText(R.string.generic_done_exclamation),
        screenReader = null
    )

    // This is the visible subtitle and uses startDate and stopDate exactly as received. The
    // stop-date sentence is appended after " \n" only when stopDate is non-null, so an open-ended
    // plan shows a single line.
    val infoModel = "${
        getString(
            R.string.sni_monthly_savings_confirmation_dialog_subtitle,
            formatAmount(totalAmount),
            periodicity?.lowercase(),
            startDate
        )
    }${
        if (stopDate == null) ""
        else {
            " \n" + getString(
                R.string.sni_monthly_savings_periodicity_stop_date,
                stopDate
            )
        }
    }"

    val contentField = OakConfirmationDialog.TextConfig(
        main = OakText(R.string.sni_monthly_savings_confirmation_dialog_content_title),
        null
    )

    // The funds plural is chosen by numberOfFunds but gets no format arguments. The bank-days
    // plural passes allocationUpdateInterval twice, as the quantity and as the format argument, so
    // an interval of 3 selects the plural form and inserts "3".
    val contentText = getString(
        R.string.sni_monthly_savings_confirmation_dialog_content,
        resources.getQuantityString(
            R.plurals.sni_monthly_savings_confirmation_dialog_funds,
            numberOfFunds
        ),
        resources.getQuantityString(
            R.plurals.sni_monthly_savings_confirmation_dialog_bank_days,
            allocationUpdateInterval,
            allocationUpdateInterval
        )
    )
    // This builds the same text as infoModel, but both dates go through formatShortDate. It is
    // used only as the subtitle's screen-reader text.
    val contentDescriptionModel = "${
        getString(
            R.string.sni_monthly_savings_confirmation_dialog_subtitle,
            formatAmount(totalAmount),
            periodicity?.lowercase(),
            formatShortDate(startDate)
        )
    }${
        if (stopDate == null) ""
        else " \n" + getString(
            R.string.sni_monthly_savings_periodicity_stop_date,
            formatShortDate(stopDate)
        )
    }"
    val subtitleField = OakConfirmationDialog.TextConfig(
        main = OakText(infoModel),
        screenReader = contentDescriptionModel.toOakText()
    )
    val contentTextConfig = OakConfirmationDialog.TextConfig(
        main = contentText.toOakText(),
        screenReader = null
    )

    val buttonConfig = OakConfirmationDialog.TextConfig(
        main = OakText(R.string.generic_done),
        screenReader = null
    )

    // It receives the same edit or create title choice as feedbackConfig, so both paths show the
    // same wording.
    val addButtonClickListener = ChildSupportCheckedChangeListener(
        failedLauncher,
        this,
        isEdit,
        if (isEdit) {
            R.string.sni_monthly_savings_confirmation_dialog_feedback_title_edit
        } else {
            R.string.sni_monthly_savings_confirmation_dialog_feedback_title
        }
    )

    return OakConfirmationDialog.newInstance(
        titleField,
        subtitleField,
        contentField,
        contentTextConfig,
        buttonConfig,
        feedbackConfig
    ).apply {
        // A non-cancelable dialog cannot be dismissed by the back key or by a touch outside it, so
        // the user has to act on it.
        isCancelable = false
        onConfirmListener = {
            onConfirmTapped()
        }
        onFeedbackListener = AddButtonClickListener(addButtonClickListener)
    }.also {
        // Showing the dialog after the state has been saved would make the fragment transaction
        // throw. In that case, or when the fragment is detached, the dialog is returned without
        // being shown.
        if (isAdded && !parentFragmentManager.isStateSaved) {
            it.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
        }
    }
}
