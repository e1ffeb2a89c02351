/*
 * Copies post-chat survey extras from the launching intent into GeneralFeedbackFragment arguments
 * and hosts that fragment. The extras are read on every onCreate. The fragment is only added when
 * it is not already present, so after recreation the existing fragment keeps its original
 * arguments. Back presses are handed to that fragment.
 */
package se.belleto.calritix.customerservice

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost

class FeedbackActivity : AwesomeActivity() {

    override fun getTitleRes() = R.string.feedback_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing string extras arrive as null, and a missing live-chat flag arrives as false.
        val postChatSurveyConversationId = intent.getStringExtra("extraPostChatSurveyConversationId")
        val postChatSurveyLiveChat = intent.getBooleanExtra("extraPostChatSurveyLiveChat", false)
        val postChatNodeName = intent.getStringExtra("extraPostChatNodeName")
        val postChatNodeId = intent.getStringExtra("extraPostChatNodeId")
        // The typed lookup is only available from API 33
        val extraPostChatFeedbackLink = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("extraPostChatFeedbackLink", Link::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>("extraPostChatFeedbackLink")
        }) as Link?

        if (isFragmentNotAdded("se.belleto.calritix.customerservice.GeneralFeedbackFragment")) {
            showFragment(
                GeneralFeedbackFragment().apply {
                    arguments = bundleOf(
                        "argumentPostChatSurveyConversationId" to postChatSurveyConversationId,
                        "argumentPostChatSurveyLiveChat" to postChatSurveyLiveChat,
                        "argumentPostChatNodeName" to postChatNodeName,
                        "argumentPostChatNodeId" to postChatNodeId,
                        "argumentPostChatFeedbackLink" to extraPostChatFeedbackLink
                    )
                },
                R.id.activity_frame_layout,
                true,
                false,
                0,
                0
            )
        }
    }

    override fun getLayoutId() = R.layout.activity_frame_layout

    /**
     * super is not called. If the fragment is absent or is not a NetworkErrorDialogHost, the back
     * press does nothing.
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentByTag("se.belleto.calritix.customerservice.GeneralFeedbackFragment") as? NetworkErrorDialogHost)?.navigateBack()
    }
}
