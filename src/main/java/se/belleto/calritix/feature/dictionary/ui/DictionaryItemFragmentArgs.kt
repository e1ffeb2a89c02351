/*
 * Reads a term page's argument: the Question parcelled under the key "question". A missing
 * Question is rejected with an IllegalArgumentException rather than replaced by a default.
 */
package se.belleto.calritix.feature.dictionary.ui

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs

/** The arguments of a term's page: the term's question and answer. */
data class DictionaryItemFragmentArgs(val question: Question) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DictionaryItemFragmentArgs = DictionaryItemFragmentArgs(
      BundleCompat.getParcelable(bundle, "question", Question::class.java)
        ?: throw IllegalArgumentException("Required argument \"question\" is missing and does not have an android:defaultValue")
    )
  }
}
