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
