package se.belleto.calritix.ui.utils

import android.content.res.TypedArray

/** The entries of this array as floats (an entry that is no number reads 0f); recycles the array. */
fun TypedArray.toFloatList(): List<Float> {
    val values = List(length()) { getFloat(it, 0f) }
    recycle()
    return values
}
