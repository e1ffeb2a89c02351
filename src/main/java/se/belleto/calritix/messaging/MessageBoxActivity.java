/*
 * Hosts the message inbox screen. It reads an inbox link and two flags from the launching intent,
 * or the flags from saved state, and in onResume, once the session is logged in, adds a
 * MessageBoxFragment configured with them. The fragment reports user actions back through the
 * listener methods. These open ThreadActivity or WriteMessageActivity for a result, open the
 * customer service screen, or close the inbox. Results from those screens decide whether the inbox
 * fragment, looked up again by its class name, is refreshed.
 */
package se.belleto.calritix.messaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeActivity;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.TdeLinkProvider;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.runtime.session.SessionStore;
import se.belleto.calritix.core.runtime.session.SessionStoreKt;
import se.belleto.calritix.core.services.Logger;
import se.belleto.calritix.core.navigation.CustomerServiceNavigation;
import se.belleto.calritix.lib.reminders.data.ReminderRepositoryKt;

/*
 * Activity that handles message inbox jobs
 */
public class MessageBoxActivity extends AwesomeActivity implements AwesomeFragment.AwesomeFragmentListener, MessageBoxFragment.MessageBoxListener {

    /**
     * Request codes tell onActivityResult which child screen returned: 400 for a thread, 401 for
     * writing a message.
     */
    private static final int START_THREAD_REQUEST_CODE = 400;
    private static final int START_WRITE_MESSAGE_REQUEST_CODE = 401;

    /**
     * Intent extra keys read in onCreate; the flags' current values are kept under the separate
     * SAVED_ keys across recreation.
     */
    private static final String EXTRA_LINK = "extraLink";
    private static final String EXTRA_START_NEW_MESSAGE = "extraStartNewMessage";
    private static final String EXTRA_CLOSE_INBOX_AFTER_STARTING_NEW_MESSAGE = "extraCloseInboxAfterStartingNewMessage";
    /**
     * When true, the inbox fragment is told to open a new message; onResume clears it once handed
     * over, so it is passed to at most one fragment.
     */
    public boolean startNewMessage;
    /**
     * When true, the inbox finishes itself right after launching the write-message screen.
     */
    public boolean closeInboxAfterStartingNewMessage;

    private static final String SAVED_EXTRA_START_NEW_MESSAGE = "savedExtraStartNewMessage";
    private static final String SAVED_EXTRA_CLOSE_INBOX_AFTER_STARTING_NEW_MESSAGE = "savedExtraCloseInboxAfterStartingNewMessage";
    /**
     * Inbox link from the intent; it may be null, in which case onResume falls back to the menu
     * link.
     */
    public Link link;

    @Override
    public final int getTitleResId() {
        return R.string.messaging_title;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The link is always re-read from the intent, while the flags come from saved state on
        // recreation, so a startNewMessage already cleared in onResume stays false; all three are
        // assigned before super.onCreate runs.
        link = getIntent().getParcelableExtra(EXTRA_LINK);
        if(savedInstanceState != null){
            startNewMessage = savedInstanceState.getBoolean(SAVED_EXTRA_START_NEW_MESSAGE);
            closeInboxAfterStartingNewMessage = savedInstanceState.getBoolean(SAVED_EXTRA_CLOSE_INBOX_AFTER_STARTING_NEW_MESSAGE);
        }else{
            startNewMessage = getIntent().getBooleanExtra(EXTRA_START_NEW_MESSAGE, false);
            closeInboxAfterStartingNewMessage = getIntent().getBooleanExtra(EXTRA_CLOSE_INBOX_AFTER_STARTING_NEW_MESSAGE, false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_frame_layout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The fragment is only built when the session is logged in; otherwise onResume does
        // nothing beyond the base class.
        SessionStore sessionStore = SessionStoreKt.sessionStore;

        if (sessionStore.getSession().isLoggedIn()) {
            // Guarded by the fragment's class name, the same name findFragment uses in the result
            // and retry handlers.
            if(canAddFragment("se.belleto.calritix.messaging.MessageBoxFragment")){
                MessageBoxFragment messageBoxFragment = new MessageBoxFragment();
                messageBoxFragment.setMessageBoxesLink(link);
                messageBoxFragment.setStartNewMessage(startNewMessage);
                // A null intent link is replaced by the menu's MessageBoxes link; if that is null
                // too, the fragment keeps the null link.
                if (link == null) {
                    // Fall back to the message box link of the menu
                    Link menuLink = TdeLinkProvider.getLink("MessageBoxes");
                    if (menuLink != null) {
                        messageBoxFragment.setMessageBoxesLink(menuLink);
                    }
                }
                // Reset after passing it on, so neither a later fragment built here nor the saved
                // state asks for a new message again; e.g. true from the intent becomes false
                // after the first add.
                startNewMessage = false;
                addFragment(messageBoxFragment, R.id.activity_frame_layout, true, false, 0,0);
                if (sessionStore.getSession().isLoggedIn()) {
                    // Marks reminders for refresh each time a new inbox fragment is added.
                    ReminderRepositoryKt.getReminderRepository().setNeedsRefresh(true);
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_EXTRA_START_NEW_MESSAGE, startNewMessage);
        outState.putBoolean(SAVED_EXTRA_CLOSE_INBOX_AFTER_STARTING_NEW_MESSAGE, closeInboxAfterStartingNewMessage);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MessageBoxFragment messageBoxFragment;
        // A returning thread always refreshes the inbox, whatever its result; a returning write
        // screen refreshes it only with RESULT_OK. Other codes are ignored, and a fragment that
        // cannot be found is skipped.
        switch (requestCode) {
            case START_THREAD_REQUEST_CODE:
                messageBoxFragment =  (MessageBoxFragment) findFragment("se.belleto.calritix.messaging.MessageBoxFragment");
                if (messageBoxFragment != null) {
                    messageBoxFragment.refresh();
                }
                break;
            case START_WRITE_MESSAGE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK){
                    messageBoxFragment =  (MessageBoxFragment) findFragment("se.belleto.calritix.messaging.MessageBoxFragment");
                    if (messageBoxFragment != null) {
                        messageBoxFragment.refresh();
                    }
                }
                break;
        }
    }

    @Override
    public final void onFolderSelected(String folderName, Link getThreadLink, Link baseinfoLink) {
        Logger.shared.debug("Belleto.Mobile", "MessageBoxActivity.onMessageBoxListItemClicked() getThreadLink", null);
        // Nothing opens when the folder has no thread link; the folder name travels to the thread
        // as its jump id.
        if (getThreadLink != null) {
            // Start thread for selected folder
            Intent intent = new Intent(this, ThreadActivity.class);
            intent.putExtra(ThreadActivity.EXTRA_LINK, getThreadLink);
            intent.putExtra(ThreadActivity.EXTRA_BASEINFO_LINK, baseinfoLink);
            intent.putExtra(ThreadActivity.EXTRA_JUMP_ID, folderName);
            startActivityForResult(intent, START_THREAD_REQUEST_CODE);
        }
    }

    public final void onMessageBoxFinish() {
        Logger.shared.debug("Belleto.Mobile", "MessageBoxActivity.onMessageBoxFinish()", null);
        finish();
    }

    @Override
    public final void onStartNewMessage(Link postMessageLink) {
        Logger.shared.debug("Belleto.Mobile", "MessageBoxActivity.onMessageBoxNewMessageClicked()", null);
        Intent intent = new Intent(this, WriteMessageActivity.class);
        intent.putExtra(WriteMessageActivity.EXTRA_BASEINFO_LINK, postMessageLink);
        startActivityForResult(intent, START_WRITE_MESSAGE_REQUEST_CODE);
        // With the close flag set, the inbox finishes right after starting the write screen
        // instead of staying underneath it.
        if(closeInboxAfterStartingNewMessage){
            finish();
        }
    }

    @Override
    public final void onNoMessageBoxes() {
        // With no message boxes, the customer service screen is opened on top, and the inbox
        // itself stays open.
        startActivity(CustomerServiceNavigation.createIntent(this));
    }

    @Override
    public final void onRetryRequested() {
        // A failed load of the message box is asked again.
        MessageBoxFragment messageBoxFragment = (MessageBoxFragment) findFragment("se.belleto.calritix.messaging.MessageBoxFragment");
        if (messageBoxFragment != null) {
            messageBoxFragment.refresh();
        }
    }

    public final boolean isSessionRequired() {
        return true;
    }

    /**
     * The fragment lifecycle callbacks only log the tag; menu selection is ignored.
     */
    public final void onAwesomeFragmentStarted(String tag) {
        Logger.shared.debug("Belleto.Mobile", "MessageBoxActivity.onAwesomeFragmentStarted() " + tag, null);
    }

    public final void onAwesomeFragmentAborted(String tag) {
        Logger.shared.debug("Belleto.Mobile", "MessageBoxActivity.onAwesomeFragmentAborted() " + tag, null);
    }

    public final void onAwesomeFragmentBackButtonClicked(String tag) {
        Logger.shared.debug("Belleto.Mobile", "MessageBoxActivity.onAwesomeFragmentBackButtonClicked() " + tag, null);
    }

    public final void onAwesomeFragmentDismissed(String tag) {
        Logger.shared.debug("Belleto.Mobile", "MessageBoxActivity.onAwesomeFragmentDismissed() " + tag, null);
    }

    public final void onAwesomeFragmentMenuSelected(String tag) {
    }
}
