/*
 * Hosts VirtualAssistantFragment and ties its closing and minimizing to the shared session from
 * VirtualAssistantSessionHelper.current(). onCreate adds the fragment once, passing the
 * "MeetingMgmtTextChatStart" TDE link and two intent extras as arguments, and finishes if no link
 * is found. Closing marks the session closed and finishes with result 20. Minimizing first stores
 * the input text in the session, then shrinks the content with a circular reveal toward the bubble
 * position, and finishes when the animation ends.
 */
package se.belleto.calritix.customerservice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.ViewAnimationUtils
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.FocusedActivity
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.services.Logger
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.general.VirtualAssistantSessionHelper

/**
 * Activity that hosts the virtual assistant fragment.
 */
class VirtualAssistantActivity : FocusedActivity(),
    AwesomeFragment.AwesomeFragmentListener,
    VirtualAssistantFragment.VirtualAssistantListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (featureFlags.isEnabled("AppInfra_EnableEdgeToEdge")) {
            contentLayout?.apply {
                fitsSystemWindows = false
            }
        }

        // The fragment is looked up by its class name, the same tag the other methods use, so a
        // recreated activity does not add a second copy.
        if (isFragmentNotAdded(VirtualAssistantFragment::class.java.name)) {
            TdeLinkProvider.findLink("MeetingMgmtTextChatStart")
                ?.let { link ->
                    val queryChat = intent.getStringExtra("extraQueryChat")
                    val userQueryFromSwidget = intent.getStringExtra("extraUserQueryChat")
                    addFragment(
                        VirtualAssistantFragment().apply {
                            openWithLink = true
                            // Either extra may be absent, in which case a null value is stored
                            // under its key.
                            arguments = bundleOf(
                                "argumentConversationStartTdeLink" to link,
                                "argumentQueryChatCategory" to queryChat,
                                "argumentUserQueryFromSwidget" to userQueryFromSwidget
                            )
                        },
                        R.id.activity_frame_layout,
                        false,
                        false,
                        0,
                        0
                    )

                } ?: run {
                    Logger.error("VirtualAssistantActivity", "addFragment() Invalid link", null)
                    finish()
                }
        }
    }

    override fun onVirtualAssistantClosed(tag: String) {
        SoftwareKeyboardUtil.hideKeyboard(this)
        VirtualAssistantSessionHelper.current().apply {
            closed = true
        }
        // Result code 20 tells the caller the assistant was closed, not just minimized.
        setResult(20)
        finish()
    }

    override fun onMinimizeRequested() {
        saveInputText() // save input text before we animate
        minimize()
    }

    fun minimize() {
        val session = VirtualAssistantSessionHelper.current()
        // Uses half the button height as the circle radius, so the animation ends on a
        // button-sized circle.
        val circleViewRadius = (resources.getDimension(R.dimen.oak_button_height) / 2).toInt()
        // The centre sits the session's offsets plus one radius in from the bottom-right corner.
        // For example, right 1080, rightOffset 32 and radius 48 give centerX 1000.
        val centerX = contentLayout.right - session.rightOffset - circleViewRadius
        val centerY = contentLayout.bottom - session.bottomOffset - circleViewRadius
        // Starting from the larger side makes the circle cover the whole layout, for example 1920
        // for a 1080 by 1920 layout.
        val startRadius = maxOf(contentLayout.width, contentLayout.height).toFloat()
        ViewAnimationUtils.createCircularReveal(
            contentLayout, centerX, centerY, startRadius, 0f
        ).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Finishing only after the animation ends keeps the content visible while it
                    // shrinks.
                    finish()
                }
            })
            start()
        }
    }

    fun saveInputText() {
        val fragment = supportFragmentManager.findFragmentByTag(VirtualAssistantFragment::class.java.name)
        if (fragment is VirtualAssistantFragment) {
            // Stored in the session so the text is not lost when the activity finishes.
            VirtualAssistantSessionHelper.current().inputText = fragment.inputField?.text.toString()
        }
    }

    /**
     * super is not called, so pressing back does only what the fragment's own handler does.
     */
    public override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(VirtualAssistantFragment::class.java.name)
        if (fragment is AwesomeFragment) {
            fragment.onBackPressed()
        }
    }

    override fun onFragmentStarted(tag: String) {
    }

    override fun onFragmentResumed(tag: String) {
    }

    override fun onFragmentPaused(tag: String) {
    }

    /**
     * Acts only for the assistant fragment's tag. Unlike onMinimizeRequested, it also hides the
     * keyboard first.
     */
    override fun onFragmentMinimizeRequested(tag: String) {
        if (VirtualAssistantFragment::class.java.name == tag) {
            SoftwareKeyboardUtil.hideKeyboard(this)
            saveInputText() // save input text before we animate
            minimize()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
