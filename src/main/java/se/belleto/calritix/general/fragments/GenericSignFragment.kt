/*
 * Once started with a sign link, launches the e-signing activity for a result and tells the
 * hosting activity, when it is a GenericSignListener, how it ended: RESULT_OK becomes
 * onSignCompleted with null links, and any other result becomes onFragmentCancelled with the
 * fragment's tag. The link and whether signing was launched are saved in the instance state, so a
 * recreated fragment neither loses the link nor launches a second signing.
 */
package se.belleto.calritix.general.fragments

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.Links
import se.belleto.calritix.core.navigation.ESigningNavigation

/**
 * The signing of an order of the older screens at [signLink]: the bank's agreement there is signed in the
 * e-signing ([ESigningNavigation]); the host, a [GenericSignListener], hears whether it was signed.
 */
class GenericSignFragment : AwesomeFragment() {

    /** The host's side of the signing. */
    interface GenericSignListener {
        fun onFragmentAborted(tag: String)
        fun onFragmentUpdated(tag: String)
        fun onFragmentCancelled(tag: String)
        fun onSignCompleted(links: Links?)
    }

    /**
     * Set by the host before the fragment starts; while it is null, onStart launches nothing.
     */
    var signLink: Link? = null
    private var signingStarted = false

    /**
     * Registered as a field, because the result API requires registration before the fragment is
     * started.
     */
    private val signing = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val listener = activity as? GenericSignListener ?: return@registerForActivityResult
        // Any result other than OK, including backing out of the signing, counts as cancelled.
        if (result.resultCode == Activity.RESULT_OK) listener.onSignCompleted(null) else listener.onFragmentCancelled(getTAG())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            signLink = BundleCompat.getParcelable(it, KEY_SIGN_LINK, Link::class.java)
            signingStarted = it.getBoolean(KEY_SIGNING_STARTED)
        }
    }

    override fun onStart() {
        super.onStart()
        val link = signLink ?: return
        // Set before launching so that a later onStart, such as after returning from the signing,
        // does not launch it again.
        if (!signingStarted) {
            signingStarted = true
            signing.launch(ESigningNavigation.createIntent(requireContext(), link))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_SIGN_LINK, signLink)
        outState.putBoolean(KEY_SIGNING_STARTED, signingStarted)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (activity as? GenericSignListener)?.onFragmentCancelled(getTAG())
    }

    private companion object {
        const val KEY_SIGN_LINK = "signLink"
        const val KEY_SIGNING_STARTED = "signingStarted"
    }
}
