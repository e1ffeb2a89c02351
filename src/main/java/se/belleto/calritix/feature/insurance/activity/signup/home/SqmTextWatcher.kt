package se.belleto.calritix.feature.insurance.activity.signup.home

import android.text.Editable
import android.text.TextWatcher

/** The building step's size field: a new size takes the field's error away. */
internal class SqmTextWatcher(private val fragment: InsurancesSignUpAddBuildingFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        fragment.sqmLayout?.error = null
    }
}
