package se.belleto.calritix.feature.advisory.customerInventory.udf.item

import android.text.InputFilter

/** The filter of the inventory's free-text fields (a child's name): at most 50 characters. */
internal val defaultTextInputOptions: InputFilter = InputFilter.LengthFilter(50)
