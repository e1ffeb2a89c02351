/*
 * Builds a signing intent from initiation and UI args, passes it through a Parcel as another
 * process would receive it, and checks the target activity and both parcelable extras.
 */
package se.belleto.calritix.core.navigation.signing

import android.content.Intent
import android.os.Parcel
import androidx.core.content.IntentCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SigningNavigationTest {

    @Test
    fun signingActivityReceivesTheOrderAndTexts() {
        val intent = SigningNavigation.createIntent(
            RuntimeEnvironment.getApplication(),
            SigningInitiationArgs.AndromedaArgs("order-17", isMigration = false),
            SigningUiArgs(toolbarTitle = "Daily limit")
        )

        // As the signing activity gets it: parcelled across processes.
        val parcel = Parcel.obtain()
        // Writing and re-reading through a Parcel catches extras that only fail when they are
        // really unparcelled, not just held in memory.
        intent.writeToParcel(parcel, 0)
        // Rewinds to the start. Without this, createFromParcel would read from the end of the
        // written data.
        parcel.setDataPosition(0)
        // The extras class loader must be set so the parcelable args classes can be found when the
        // extras are read.
        val received = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(javaClass.classLoader) }
        // Recycling is safe here because the received intent has already been read out of the
        // parcel.
        parcel.recycle()

        assertEquals(SigningNavigation.SIGNING_ACTIVITY, received.component!!.className)
        // The cast checks that the concrete AndromedaArgs subtype survives the round trip, not
        // just the sealed parent type.
        val args = IntentCompat.getParcelableExtra(
            received, SigningNavigation.EXTRA_INITIATION_ARGS, SigningInitiationArgs::class.java
        ) as SigningInitiationArgs.AndromedaArgs
        assertEquals("order-17", args.orderReference)
        assertEquals(
            "Daily limit",
            IntentCompat.getParcelableExtra(received, SigningNavigation.EXTRA_UI_ARGS, SigningUiArgs::class.java)!!.toolbarTitle
        )
    }
}
