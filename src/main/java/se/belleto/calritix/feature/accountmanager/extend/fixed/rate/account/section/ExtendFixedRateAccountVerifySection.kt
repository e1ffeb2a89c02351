package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section

import androidx.annotation.StringRes
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.event.ExtendFixedRateAccountVerificationEvent
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.event.ExtendFixedRateAccountVerificationEvent.CheckBoxEvent
import se.belleto.calritix.feature.accountmanager.model.Terms
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The approvals of the verify step, as the customer has given them. */
data class FixedRateAccountVerificationData(
    val validationActive: Boolean,
    val firstChecked: Boolean,
    val secondChecked: Boolean,
    val thirdChecked: Boolean,
)

/**
 * The verify step of extending a fixed-rate account: the account and its new terms, the documents, the
 * three approvals and approve. Approve with an approval missing shows the missing ones as an error
 * ([validationActive]) instead of going on. Each tap goes to [onEvent].
 */
internal class ExtendFixedRateAccountVerifySection(
    private val onEvent: (ExtendFixedRateAccountVerificationEvent) -> Unit
) : Section() {

    val highlightSection = Section()
    val detailsSection = Section()
    val documentsSection = Section()
    val confirmSection = Section()
    private val approvalsSection = Section()
    val buttonSection = Section()

    var validationActive = false

    private var checked = listOf(false, false, false)

    init {
        addAll(listOf(highlightSection, detailsSection, documentsSection, confirmSection, approvalsSection, buttonSection))
    }

    /** Shows the approvals as [first], [second] and [third] are given, with the error while one is missing. */
    fun updateTerms(first: Boolean, second: Boolean, third: Boolean) {
        checked = listOf(first, second, third)
        val texts = listOf(
            R.string.ptr_approve_terms_checkbox1_text, R.string.ptr_approve_terms_checkbox2_text, R.string.ptr_approve_terms_checkbox3_text
        )
        val items = texts.mapIndexed<Int, Group> { index, text ->
            OakSelectionItem(
                selectionConfig = SelectionConfig(SelectionType.LEFT_CHECKBOX, isSelected = checked[index]),
                firstLineConfig = TextConfig(OakText(text)),
                onSecondaryAction = { onEvent(checkBoxEvent(index, !checked[index])) }
            )
        }
        val error = if (validationActive && !checked.all { it }) {
            listOf(OakBannerItem(bannerType = OakBanner.OakBannerType.ERROR, messageText = OakText(R.string.ptr_extend_fixed_rate_account_terms_not_accepted_error)))
        } else {
            emptyList()
        }
        approvalsSection.update(items + error, true)
    }

    private fun checkBoxEvent(index: Int, isChecked: Boolean): CheckBoxEvent = when (index) {
        0 -> CheckBoxEvent.FirstCheckBoxChange(isChecked)
        1 -> CheckBoxEvent.SecondCheckBoxChange(isChecked)
        else -> CheckBoxEvent.ThirdCheckBoxChange(isChecked)
    }

    fun onDocumentSelected(term: Terms, position: Int) {
        onEvent(ExtendFixedRateAccountVerificationEvent.OnDocumentSelected(term.url.orEmpty()))
    }

    /** Approve: with every approval given the extension is sent, else the missing ones are shown. */
    fun onApproveClicked() {
        if (checked.all { it }) {
            onEvent(ExtendFixedRateAccountVerificationEvent.Approve)
        } else {
            validationActive = true
            updateTerms(checked[0], checked[1], checked[2])
            onEvent(ExtendFixedRateAccountVerificationEvent.AccessibilityFocusOnDocumentError(getPosition(approvalsSection)))
        }
    }

    companion object {
        /** A row of the details: [titleId], its [value] and, under the value, [subtitle]. */
        fun createRow(@StringRes titleId: Int, value: String?, subtitle: String?): Group = OakListItem(
            firstLineConfig = MaxTextConfig(OakText(titleId)),
            rightValueConfig = MaxValueConfig(OakText(value)),
            rightSubValueConfig = subtitle?.let { MaxValueConfig(OakText(it)) },
        )
    }
}
