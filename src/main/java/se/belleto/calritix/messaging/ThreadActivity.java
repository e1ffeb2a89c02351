/*
 * Hosts one message thread. The thread link, a base info link and a message id to jump to come
 * from the launching intent, or on recreation from saved state under the same keys. onCreate hands
 * the thread link and jump id to a ThreadFragment, which reports reply taps, thread changes and
 * load failures back here. A reply opens WriteMessageActivity for a result, and its outcome either
 * reloads the thread or finishes this screen with RESULT_OK.
 */
package se.belleto.calritix.messaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeActivity;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.services.Logger;

/*
 * Activity that handles message folder threads
 */
public class ThreadActivity extends AwesomeActivity implements AwesomeFragment.AwesomeFragmentListener, ThreadFragment.ThreadListener {

    /**
     * Matched in onActivityResult together with RESULT_OK; other codes or results are ignored.
     */
    private static final int START_WRITE_MESSAGE_REQUEST_CODE = 400;
    /**
     * Keys are prefixed with the class name and serve both as intent extras and as saved-state
     * keys.
     */
    public static final String EXTRA_BASEINFO_LINK = ThreadActivity.class.getName() + ".extraBaseinfoLink";
    public static final String EXTRA_LINK = ThreadActivity.class.getName() + ".extraLink";
    public static final String EXTRA_JUMP_ID = ThreadActivity.class.getName() + ".extraJumpId";

    /**
     * Not given to the fragment; used only when opening the write screen for a reply.
     */
    public Link baseinfoLink;
    public Link link;
    /**
     * Message id to jump to; MessageBoxActivity fills it with the selected folder name.
     */
    public String jumpId;

    @Override
    public final int getTitleResId() {
        return R.string.messaging_title;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Fields are restored before super.onCreate and before the fragment is built, since
            // the fragment takes link and jumpId.
            this.baseinfoLink = savedInstanceState.getParcelable(EXTRA_BASEINFO_LINK);
            this.link = savedInstanceState.getParcelable(EXTRA_LINK);
            this.jumpId = savedInstanceState.getString(EXTRA_JUMP_ID);
        }
        else {
            this.baseinfoLink = getIntent().getParcelableExtra(EXTRA_BASEINFO_LINK);
            this.link = getIntent().getParcelableExtra(EXTRA_LINK);
            this.jumpId = getIntent().getStringExtra(EXTRA_JUMP_ID);

        }

        super.onCreate(savedInstanceState);

        // Guarded by the fragment's class name, the same name findFragment uses when reloading.
        if(canAddFragment("se.belleto.calritix.messaging.ThreadFragment")) {
            ThreadFragment threadFragment = new ThreadFragment();
            threadFragment.threadLink = link;
            threadFragment.messageId = jumpId;
            addFragment(threadFragment, R.id.activity_frame_layout, true, false, 0,0);
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_frame_layout;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_BASEINFO_LINK, baseinfoLink);
        outState.putParcelable(EXTRA_LINK, link);
        outState.putString(EXTRA_JUMP_ID, jumpId);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful write result with data is handled; finish wins over threadChanged, so
        // with both true the screen closes without reloading.
        if (requestCode == START_WRITE_MESSAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean finish = data.getBooleanExtra(WriteMessageActivity.EXTRA_FINISH,false);
                boolean threadChanged = data.getBooleanExtra(WriteMessageActivity.EXTRA_THREAD_CHANGED,false);
                if (finish) {
                    setResult(Activity.RESULT_OK); // Just propagate result from write message
                    finish();
                }
                else if(threadChanged) {
                    // Reload of thread
                    ThreadFragment fragment =  (ThreadFragment) findFragment("se.belleto.calritix.messaging.ThreadFragment");
                    if (fragment != null) {
                        fragment.sendGetThread();
                    }
                }
            }
        }
    }

    @Override
    public final void onThreadReplyClicked() {
        Logger.shared.debug("Belleto.Mobile", "ThreadActivity.onThreadReplyClicked()", null);
        Intent intent = new Intent(this, WriteMessageActivity.class);
        // The reply is written against this thread, together with the base info link from the
        // intent.
        intent.putExtra(WriteMessageActivity.EXTRA_BASEINFO_LINK, baseinfoLink);
        intent.putExtra(WriteMessageActivity.EXTRA_THREAD_LINK, link);
        startActivityForResult(intent, START_WRITE_MESSAGE_REQUEST_CODE);
    }

    @Override
    public final void onThreadChanged() {
        Logger.shared.debug("Belleto.Mobile", "ThreadActivity.onThreadChanged()", null);
        // RESULT_OK reaches the activity that started this one for a result; MessageBoxActivity
        // refreshes on any return from a thread.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onThreadLoadFailed() {
        // The thread could not be fetched (the bank's error has been shown): back to the box.
        finish();
    }

    /**
     * Fragment lifecycle callbacks only log the tag; menu selection is ignored.
     */
    public final void onAwesomeFragmentStarted(String tag) {
        Logger.shared.debug("Belleto.Mobile", "ThreadActivity.onAwesomeFragmentStarted() " + tag, null);
    }

    public final void onAwesomeFragmentAborted(String tag) {
        Logger.shared.debug("Belleto.Mobile", "ThreadActivity.onAwesomeFragmentAborted() " + tag, null);
    }

    public final void onAwesomeFragmentBackButtonClicked(String tag) {
        Logger.shared.debug("Belleto.Mobile", "ThreadActivity.onAwesomeFragmentBackButtonClicked() " + tag, null);
    }

    public final void onAwesomeFragmentDismissed(String tag) {
        Logger.shared.debug("Belleto.Mobile", "ThreadActivity.onAwesomeFragmentDismissed() " + tag, null);
    }

    public final void onAwesomeFragmentMenuSelected(String tag) {
    }
}
