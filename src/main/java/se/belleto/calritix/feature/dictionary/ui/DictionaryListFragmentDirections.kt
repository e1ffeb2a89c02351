/*
 * Builds the navigation action from the list to the item screen. It packs the Question into a
 * Bundle under the "question" key, which the item fragment's navArgs reads back.
 */
package se.belleto.calritix.feature.dictionary.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R

class DictionaryListFragmentDirections private constructor() {
  private data class ToDictionaryItemFragment(
    
    val question: Question
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toDictionaryItemFragment

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Parcelable is checked before Serializable. If Question implements neither, the exception
        // is thrown when the arguments are read during navigation, not when the action is created.
        if (Parcelable::class.java.isAssignableFrom(Question::class.java)) {
          result.putParcelable("question", this.question as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Question::class.java)) {
          result.putSerializable("question", this.question as Serializable)
        } else {
          throw UnsupportedOperationException(Question::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    
    /**
     * This is the only way to create the action, since both constructors are private.
     */
    fun toDictionaryItemFragment(question: Question): NavDirections =
        ToDictionaryItemFragment(question)
  }
}
