/*
 * Extends ChangeValueView with a second text view that shows a percent change, coloured by its
 * sign. setValueWithPercent sets the main value through the parent, then classifies the percent
 * string as negative, zero, positive or absent, and hides the percent view when it is absent.
 * setTypography, setupTextColors and setValueWithPercent all use changeInPercentView, which is
 * only assigned in bindViews.
 */
package se.belleto.calritix.feature.savingsinvestments.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import java.util.regex.Pattern
import se.sparbankerna.calritix.R
import se.belleto.calritix.uicomponent.BelletoTextView

public class ChangeValueWithPercentView : ChangeValueView {

    private lateinit var changeInPercentView: BelletoTextView

    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun bindViews(view: View) {
        super.bindViews(view)
        changeInPercentView = view.findViewById(R.id.change_value_percent)
    }

    @LayoutRes
    override fun getLayout(): Int
    {
        return R.layout.change_value_with_percent
    }

    override fun setTypography(resID: Int)
    {
        super.setTypography(resID)
        // The colour is saved before the typography is applied and restored after it, so the
        // percent text keeps its current colour even if the style carries its own.
        val colorStateList = changeInPercentView.textColors
        changeInPercentView.setTypography(resID)
        changeInPercentView.setTextColor(colorStateList)
    }

    override fun setupTextColors(resID: Int)
    {
        super.setupTextColors(resID);
        // Starts the percent view in the neutral colour whatever resID is; setValueWithPercent
        // recolours it later.
        changeInPercentView.setTextColor(ContextCompat.getColor(context, neutralColor))
    }


    public fun setValueWithPercent(sValue: String?, sPercent: String?) {
        super.setValue(sValue)
        var sPercent = sPercent
        // Both dash forms mean there is no percent, which hides the percent view.
        if (sPercent == "-" || sPercent == "—") {
            sPercent = null
        }
        val valueColor: VALUE_COLOR = if (sPercent != null) {
            // The sign is checked before the zero pattern, so "-0%" counts as negative.
            if ((sPercent.startsWith("-") || sPercent.startsWith("−"))) {
                VALUE_COLOR.NEGATIVE
            } else if (Pattern.compile("^0([.,]0)?0* ?%?$")
                    .matcher(sPercent).matches())
            {
                //Exactly 0 or 0%
                VALUE_COLOR.NEUTRAL
            } else {
                VALUE_COLOR.POSITIVE
            }
        } else {
            VALUE_COLOR.NULL_VALUE
        }
        if (sPercent == null) {
            changeInPercentView.setVisibility(View.GONE)
        } else {
            when (valueColor) {
                ChangeValueWithPercentView.VALUE_COLOR.POSITIVE -> {
                    changeInPercentView.setTextColor(ContextCompat.getColor(context, positiveColor))
                }
                ChangeValueWithPercentView.VALUE_COLOR.NEUTRAL,
                ChangeValueWithPercentView.VALUE_COLOR.NULL_VALUE -> {
                    changeInPercentView.setTextColor(ContextCompat.getColor(context, neutralColor))
                }
                ChangeValueWithPercentView.VALUE_COLOR.NEGATIVE -> {
                    changeInPercentView.setTextColor(ContextCompat.getColor(context, negativeColor))
                }
            }
            // The percent string goes into the format resource unchanged, sign included.
            changeInPercentView.text = resources.getString(R.string.generic_percent_in_parentheses, sPercent)
            changeInPercentView.setVisibility(View.VISIBLE)
        }
    }

    private enum class VALUE_COLOR {
        NULL_VALUE,
        POSITIVE,
        NEGATIVE,
        NEUTRAL
        ;
    }

}
