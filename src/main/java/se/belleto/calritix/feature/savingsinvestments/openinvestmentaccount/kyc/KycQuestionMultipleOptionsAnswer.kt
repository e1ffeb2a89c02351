/*
 * A vertical LinearLayout that holds one question's check boxes and an error label. Setting
 * errorState shows or hides the label, and errorText fills it. Both views are nullable and
 * assigned from outside; the setters skip them while they are null.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** One KYC question answered with check boxes, its error shown below them. */
class KycQuestionMultipleOptionsAnswer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var checkBoxContainer: LinearLayout? = null
    var errorView: TextView? = null

    /**
     * Set before errorView is assigned, the flag is stored but the visibility is not applied, and
     * nothing reapplies it later.
     */
    var errorState: Boolean = false
        set(value) {
            field = value
            errorView?.visibility = if (value) View.VISIBLE else View.GONE
        }

    var errorText: CharSequence? = null
        set(value) {
            field = value
            errorView?.text = value
        }

    init {
        // Runs after the LinearLayout constructor has read the attributes, so it overrides any
        // orientation given in XML.
        orientation = VERTICAL
    }
}
