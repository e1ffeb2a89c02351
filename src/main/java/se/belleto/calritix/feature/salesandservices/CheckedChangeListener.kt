package se.belleto.calritix.feature.salesandservices

import android.view.View
import se.belleto.calritix.feature.salesandservices.model.Option

/** Told when an answer of a form question changes: [option] checked or not, or the text of [view] edited. */
fun interface CheckedChangeListener {
    operator fun invoke(isChecked: Boolean, view: View?, option: Option?)
}
