/*
 * Builds the navigation actions of the message-box graph: three private NavDirections classes,
 * reached only through the companion factories. Each class pairs a fixed action id with a Bundle
 * that is built anew every time arguments is read. toMessageSubjectPicker and toSubjectPicker
 * share one class and differ only in the subjectPicker flag. toSubjectPicker also always passes
 * null recipients. toWriteNewMessage never sets isMessageBoxFetchNeeded, so bundles built here
 * carry false, unlike the start bundle set by MessagingActivity.
 */
package se.belleto.calritix.feature.messaging

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.messaging.fragment.SourceScreen
import se.belleto.calritix.feature.messaging.model.MessageSubject
import se.belleto.calritix.feature.messaging.model.Recipient

/**
 * The private constructor leaves the companion factories as the only entry point.
 */
class NavGraphMessageBoxDirections private constructor() {
  /**
   * Carries the flag and the two optional arrays that the picker screen reads from its arguments.
   */
  private data class ToMessageSubjectPicker(
    val subjectPicker: Boolean,
    val subjects: Array<MessageSubject>?,
    val recipients: Array<Recipient>?
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toMessageSubjectPicker

    @Suppress("CYCLOMATIC_COMPLEXITY")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null array is stored as a null value under its key, so the key is still present in the
        // bundle.
        result.putParcelableArray("subjects", this.subjects)
        result.putParcelableArray("recipients", this.recipients)
        result.putBoolean("subjectPicker", this.subjectPicker)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other?.javaClass != javaClass) return false

      other as ToMessageSubjectPicker

      if (subjectPicker != other.subjectPicker) return false
      // The != operator on arrays compares references. Two instances holding distinct arrays with
      // equal contents are therefore unequal, although hashCode below gives them the same value.
      if (subjects != other.subjects) return false
      if (recipients != other.recipients) return false

      return true
    }

    override fun hashCode(): Int {
      var result = subjectPicker.hashCode()
      // Each field is folded in with the multiplier 31, and a null array counts as 0.
      result = 31 * result + (subjects?.contentHashCode() ?: 0)
      result = 31 * result + (recipients?.contentHashCode() ?: 0)
      return result
    }

    override fun toString(): String =
      "ToMessageSubjectPicker(subjectPicker=$subjectPicker, subjects=${subjects.contentToString()}, " +
        "recipients=${recipients?.contentToString()})"
  }

  companion object {
    /**
     * The false flag marks the combined subject-and-recipient variant.
     */
    fun toMessageSubjectPicker(subjects: Array<MessageSubject>?, recipients: Array<Recipient>?): NavDirections =
      ToMessageSubjectPicker(false, subjects, recipients)

    /**
     * The true flag marks the subject-only variant, which never carries recipients.
     */
    fun toSubjectPicker(subjects: Array<MessageSubject>?): NavDirections =
      ToMessageSubjectPicker(true, subjects, null)

    /**
     * subject and threadLink default to null, so a caller can pass only baseInfoLink.
     */
    fun toWriteNewMessage(
      baseInfoLink: Link?,
      subject: String? = null,
      threadLink: Link? = null
    ): NavDirections = ToWriteNewMessage(baseInfoLink, subject, threadLink)

    fun toMessageDetails(sourceScreen: SourceScreen, threadLink: Link?, baseInfoLink: Link?): NavDirections =
      ToMessageDetails(sourceScreen, threadLink, baseInfoLink)
  }

  /**
   * Mirrors the write-new-message arguments. isMessageBoxFetchNeeded stays at its default of false
   * because the factory never passes it.
   */
  private data class ToWriteNewMessage(
    val baseInfoLink: Link?,
    val subject: String?,
    val threadLink: Link?,
    val isMessageBoxFetchNeeded: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toWriteNewMessage

    @Suppress("CYCLOMATIC_COMPLEXITY")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Link's type decides the put call at run time. If Link is neither Parcelable nor
        // Serializable, the key is silently omitted rather than failing.
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          result.putParcelable("baseInfoLink", this.baseInfoLink as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("baseInfoLink", this.baseInfoLink as Serializable?)
        }
        result.putString("subject", this.subject)
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          result.putParcelable("threadLink", this.threadLink as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("threadLink", this.threadLink as Serializable?)
        }
        result.putBoolean("isMessageBoxFetchNeeded", this.isMessageBoxFetchNeeded)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other?.javaClass != javaClass) return false

      other as ToWriteNewMessage

      if (baseInfoLink != other.baseInfoLink) return false
      if (subject != other.subject) return false
      if (threadLink != other.threadLink) return false
      if (isMessageBoxFetchNeeded != other.isMessageBoxFetchNeeded) return false

      return true
    }

    override fun hashCode(): Int {
      // Kotlin's hashCode on a nullable value returns 0 for null, so a null baseInfoLink needs no
      // special case.
      var result = baseInfoLink.hashCode()
      result = 31 * result + (subject?.hashCode() ?: 0)
      result = 31 * result + (threadLink?.hashCode() ?: 0)
      result = 31 * result + isMessageBoxFetchNeeded.hashCode()
      return result
    }

    override fun toString(): String =
      "ToWriteNewMessage(baseInfoLink=$baseInfoLink, subject=$subject, threadLink=$threadLink, " +
        "isMessageBoxFetchNeeded=$isMessageBoxFetchNeeded)"
  }

  /**
   * Opens a message thread. sourceScreen is required and both links are optional.
   */
  private data class ToMessageDetails(
    val sourceScreen: SourceScreen,
    val threadLink: Link?,
    val baseInfoLink: Link?
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toMessageDetails

    @Suppress("CYCLOMATIC_COMPLEXITY")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          result.putParcelable("threadLink", this.threadLink as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("threadLink", this.threadLink as Serializable?)
        }
        // sourceScreen is not nullable, so the cast is unguarded. A Java enum is Serializable and
        // would take the second branch. Any other type makes every read of arguments throw.
        if (Parcelable::class.java.isAssignableFrom(SourceScreen::class.java)) {
          result.putParcelable("sourceScreen", this.sourceScreen as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SourceScreen::class.java)) {
          result.putSerializable("sourceScreen", this.sourceScreen as Serializable)
        } else {
          throw UnsupportedOperationException(SourceScreen::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          result.putParcelable("baseInfoLink", this.baseInfoLink as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("baseInfoLink", this.baseInfoLink as Serializable?)
        }
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other?.javaClass != javaClass) return false

      other as ToMessageDetails

      if (sourceScreen != other.sourceScreen) return false
      if (threadLink != other.threadLink) return false
      if (baseInfoLink != other.baseInfoLink) return false

      return true
    }

    /**
     * Same 31-multiplier scheme as the other classes, with null links counted as 0.
     */
    override fun hashCode(): Int {
      var result = sourceScreen.hashCode()
      result = 31 * result + (threadLink?.hashCode() ?: 0)
      result = 31 * result + (baseInfoLink?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
      "ToMessageDetails(sourceScreen=$sourceScreen, threadLink=$threadLink, baseInfoLink=$baseInfoLink)"
  }
}
