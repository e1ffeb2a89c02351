package se.belleto.calritix.core.navigation.signing

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The texts of the signing screens: [toolbarTitle] in the toolbar, [headerTitle] and [description]
 * in the explanation area, [highlight] (what is signed, e.g. a recipient's name) set apart below.
 * Null leaves the screen's own text.
 */
@Parcelize
data class SigningUiArgs @JvmOverloads constructor(
    val toolbarTitle: String? = null,
    val headerTitle: String? = null,
    val description: String? = null,
    val highlight: String? = null
) : Parcelable
