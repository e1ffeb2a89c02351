package se.belleto.calritix.feature.insurance.extensions

import androidx.fragment.app.Fragment
import com.xwray.groupie.Group
import se.belleto.calritix.feature.insurance.activity.details.model.DocumentClickData
import se.belleto.calritix.feature.insurance.model.DocumentLink
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert

/** A personal number ÅÅÅÅMMDDNNNN as it is written, ÅÅÅÅMMDD-NNNN; another text as it is. */
internal fun String.toFormattedPersonalNumber(): String? =
    if (length == 12 && all { it.isDigit() }) substring(0, 8) + "-" + substring(8) else this

/** The insurance an approval is about ([description]: its name, package and address) and its monthly price. */
internal fun Fragment.addInsuranceProductInfo(
    items: ArrayList<Group>,
    description: String?,
    proposal: InsuranceHomeSignUpProposalResponse?
) {
    items.add(
        OakListItem(
            firstLineConfig = TextConfig(OakText(description)),
            secondLineConfig = proposal?.monthlyAmount?.let {
                TextConfig(OakText(getString(R.string.amount_kr_per_month_format, it.toDoubleOrNull()?.let(Convert::formatAmount) ?: it)))
            }
        )
    )
}

/** The insurance's documents (its terms, its pre-sale information), each opening its PDF. */
internal fun Fragment.addStartDocumentsItems(
    items: ArrayList<Group>,
    documents: List<DocumentLink>?,
    commonViewModel: InsuranceCommonViewModel
) {
    documents.orEmpty().forEach { items.add(documentItem(it, commonViewModel)) }
}

/**
 * The document of the way of paying (the direct debit's consent), where it has one; [title] is shown instead of its
 * own where given; [showDivider] is how the approval lists it (with a divider, as every row of the list has).
 */
@Suppress("UNUSED_PARAMETER")
internal fun Fragment.addRegistarDocumentsItems(
    items: ArrayList<Group>,
    document: DocumentLink?,
    commonViewModel: InsuranceCommonViewModel,
    title: String?,
    showDivider: Boolean
) {
    document ?: return
    items.add(documentItem(DocumentLink(title ?: document.text, document.link), commonViewModel))
}

private fun Fragment.documentItem(document: DocumentLink, commonViewModel: InsuranceCommonViewModel) = OakListItem(
    leftDrawable = R.drawable.oak_ic_document,
    firstLineConfig = TextConfig(OakText(document.text)),
    onItemClick = { openDocument(DocumentClickData(OakText(document.text), document.link, document.link?.href), commonViewModel) }
)
