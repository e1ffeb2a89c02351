package se.belleto.calritix.lending.ucl.presentation.util.extensions

import android.view.WindowManager
import androidx.fragment.app.Fragment
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** Lets a step of the loan flow shrink above the keyboard, so the field typed in stays in view. */
@Suppress("DEPRECATION")
fun Fragment.prepareFragment() {
    requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
}

/** The about-you step's title: the applicant's own, or the co-applicant's, by [name] when known. */
fun createText(coApplicant: Boolean, name: String?): OakText = when {
    !coApplicant -> OakText(R.string.loan_ucl_about_you_title)
    name != null -> OakText(name)
    else -> OakText(R.string.loan_ucl_add_co_applicant)
}

/** This text as an [OakText], or [default] when there is none. */
fun String?.toUCLOakText(default: OakText?): OakText? = this?.let { OakText(it) } ?: default

/** A step's title: [name] when given, else the loan applied for (the union's loan or a private loan). */
fun toolbarTitle(isUnionFlow: Boolean, name: String?): OakText = name?.let { OakText(it) } ?: OakText(
    if (isUnionFlow) R.string.new_loan_redesign_section_union_loan_title else R.string.new_loan_redesign_section_private_loan
)

/** The other loans step's title, or [name] when given. */
@Suppress("UNUSED_PARAMETER")
fun setupToolbar(isUnionFlow: Boolean, name: String?): OakText =
    name?.let { OakText(it) } ?: OakText(R.string.loan_ucl_other_loans_title)
