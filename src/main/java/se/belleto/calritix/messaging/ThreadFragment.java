/*
 * Shows one message thread in a RecyclerView, with message 0 of the thread response in a header
 * row and the other messages as expandable rows. Every request is a TDE link request whose
 * response comes back to handleRestResponse, keyed by exchange id. sendGetThread fetches the
 * thread, and its response rebuilds the adapter and queues full-message fetches in
 * pendingRequests, a queue of capacity 2. requestNextMessage sends those fetches one at a time,
 * and each entry is removed only when its response arrives. Message responses may start
 * mark-as-read updates and attachment-list fetches; the row an attachment list belongs to is kept
 * in the shared pendingPosition field. The host activity must implement ThreadListener, and the
 * thread, its links, the rows and the queue are carried across recreation in the saved-instance
 * bundle.
 */
package se.belleto.calritix.messaging;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeActivity;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.PopupDismissListener;
import se.belleto.calritix.common.adapter.ContextMenuAdapter;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.query.SimpleTdeLinksResponse;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.common.util.Convert;
import se.belleto.calritix.common.view.ContextMenuPopupWindow;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.services.LogLevel;
import se.belleto.calritix.core.services.Logger;
import se.belleto.calritix.general.fragments.AlertDialogFragment;
import se.belleto.calritix.general.util.AttachmentUtil;
import se.belleto.calritix.general.util.PdfUtil;
import se.belleto.calritix.lib.external.WebBrowserUtil;
import se.belleto.calritix.list.adapter.HeaderFooterRecyclerAdapter;
import se.belleto.calritix.list.viewholder.EmptyViewHolder;
import se.belleto.calritix.list.viewholder.ListHeaderMessageThreadViewHolder;
import se.belleto.calritix.list.viewholder.ListItemMessageViewHolder;
import se.belleto.calritix.messaging.model.Attachment;
import se.belleto.calritix.messaging.model.MessageDetailed;
import se.belleto.calritix.messaging.model.PendingRequestHolder;
import se.belleto.calritix.messaging.service.GetAttachmentFileResponse;
import se.belleto.calritix.messaging.service.GetAttachmentResponse;
import se.belleto.calritix.messaging.service.GetMessageResponse;
import se.belleto.calritix.messaging.service.GetThreadResponse;
import se.belleto.calritix.messaging.service.UpdateMessageRequest;
import se.belleto.calritix.messaging.util.MessagingUtil;
import se.belleto.calritix.ui.utils.OakSnackbarExtensionsKt;
import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoExpandableHeader;
import se.belleto.calritix.uicomponent.BelletoHeaderToolbar;
import se.belleto.calritix.uicomponent.BelletoHeaderToolbarListener;
import se.belleto.calritix.uicomponent.BelletoLinkButton;
import se.belleto.calritix.uicomponent.BelletoTextView;
import se.belleto.calritix.uicomponent.util.OperationalMessagesUtil;

/**
 * Implements SetOpenLinkInterface so that links tapped in message bodies hand their URL to
 * openLink. It is also passed as the listener to PdfUtil and AttachmentUtil when a downloaded
 * attachment file is opened.
 */
public class ThreadFragment extends AwesomeFragment
        implements MessagingUtil.SetOpenLinkInterface, PdfUtil.PdfUtilListener, AttachmentUtil.AttachmentUtilListener {

    /**
     * Callbacks into the host activity. onAttach rejects any context that does not implement this
     * interface, and every call site casts getActivity() and skips the call when it returns null.
     */
    public interface ThreadListener {
        /**
         * Sent after an archive or unarchive succeeds, once its confirmation snackbar has closed
         * by timeout.
         */
        void onThreadChanged();

        /**
         * Sent when the thread request (code 200) or a message request (code 201) fails.
         */
        void onThreadLoadFailed();

        /**
         * Sent from the header's reply button, which is shown only when the thread carries a reply
         * action link.
         */
        void onThreadReplyClicked();
    }

    /** What the message box opens: a thread, or a single message of the sent folder. */
    public static final String TYPE_THREAD = "THREAD";
    public static final String TYPE_MESSAGE = "MESSAGE";


    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate. The
     * adapter key holds the message rows, and the get-messages key holds the PendingRequestHolder
     * entries still queued.
     */
    private static final String SAVED_STATE_THREAD_RESPONSE = "savedThreadResponse";
    private static final String SAVED_STATE_LINK = "savedLink";
    private static final String SAVED_STATE_MESSAGE_LIST_ADAPTER = "savedMessageListAdapter";
    private static final String SAVED_STATE_GET_MESSAGES = "savedGetMessages";
    private static final String SAVED_STATE_ARCHIVE_LINK = "savedArchiveLink";

    /**
     * Request ids of the archive and unarchive confirmation dialogs. onDialogResult sends the same
     * kind of request for both and picks the exchange id by which dialog answered.
     */
    private static final int ARCHIVE_MESSAGES_DIALOG_ID = 206;
    private static final int UNARCHIVE_MESSAGES_DIALOG_ID = 207;

    /**
     * Exchange ids label each request's TdeRestCallback. The same string is the loading key passed
     * to setLoading and the case label that handleRestResponse switches on, so each id has to stay
     * distinct.
     */
    private static final String EXCHANGE_ID_ARCHIVE = "exchangeIdArchive";
    private static final String EXCHANGE_ID_UNARCHIVE = "exchangeIdUnArchive";
    private static final String EXCHANGE_ID_GET_MESSAGE = "exchangeIdGetMessage";
    private static final String EXCHANGE_ID_MARK_AS_READ = "excehangeIdMarkAsRead";
    private static final String EXCHANGE_ID_GET_THREAD = "exchangeIdGetThread";
    private static final String EXCHANGE_ID_GET_ATTACHMENT = "exchangeIdGetAttachment";
    private static final String EXCHANGE_ID_GET_ATTACHMENT_FILE = "exchangeIdGetAttachmentFile";

    // request codes
    private static final int REQUEST_CODE_GET_MESSAGE = 201;
    /**
     * Request codes come back in onRequestFailed and onDialogResult. Only 200 (thread) and 201
     * (message) are reported to the activity as load failures, and onDialogResult re-sends those
     * two loads.
     */
    private static final int REQUEST_CODE_ARCHIVE_UNARCHIVE = 203;
    private static final int REQUEST_CODE_MARK_AS_READ = 204;
    private static final int REQUEST_CODE_GET_THREAD = 200;
    private static final int REQUEST_CODE_ATTACHMENT = 202;


    /**
     * Link of the thread to load. sendGetThread only logs an error when it is null, so it has to
     * be set before the view is created or nothing loads.
     */
    public Link threadLink;
    /**
     * Latest thread response. While it is null, onViewCreated starts a request. Its message 0
     * feeds the header row, and its archive, unarchive and reply entries decide which header
     * controls appear.
     */
    public GetThreadResponse threadResponse;
    /**
     * A message with this id at response index i is queued for a full fetch at adapter position i,
     * ahead of the header message.
     */
    public String messageId; // id of message to show when the thread is loaded

    // Used for storing pending Messages. Max delivered is 2
    public final ArrayBlockingQueue pendingRequests = new ArrayBlockingQueue(2);

    /**
     * Action link of the archive or unarchive chosen in the header menu. It is held until the
     * confirmation dialog answers and is saved across recreation.
     */
    public Link archiveLink;
    /**
     * Row 0 is the thread header and message rows follow, so message i of the thread response sits
     * at adapter position i.
     */
    public MessageListAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Rows restored from the bundle. onViewCreated hands them to the new adapter and clears the
     * field, and onSaveInstanceState writes them instead of the adapter's rows while they are
     * still set.
     */
    public ArrayList savedItems;
    /**
     * Rows kept from onDetach, so a view created again on this instance can show them without a
     * reload.
     */
    public List detachedItems;

    /**
     * Set only by openLink and read only by dialog result 208. It is not saved in the bundle.
     */
    public String openUrl; // url from tapped link in message

    /**
     * Adapter position that the next attachment-list response is applied to; -1 means message 0 in
     * the header. One field serves every attachment request, so a response always goes to the
     * position stored by the most recent request.
     */
    public int pendingPosition;

    public final String getFragmentTag() {
        return "se.belleto.calritix.messaging.ThreadFragment";
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time means the later casts of getActivity() to ThreadListener cannot
        // fail.
        if (!(context instanceof ThreadListener)) {
            throw new ClassCastException(context.toString() + " must be a ThreadListener.");
        }
        attachToContext(context);
    }

    /**
     * Restores fields only. The adapter does not exist yet, so the saved rows wait in savedItems
     * until onViewCreated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            return;
        }
        threadResponse = savedInstanceState.getParcelable(SAVED_STATE_THREAD_RESPONSE);
        threadLink = savedInstanceState.getParcelable(SAVED_STATE_LINK);
        savedItems = savedInstanceState.getParcelableArrayList(SAVED_STATE_MESSAGE_LIST_ADAPTER);
        ArrayList<PendingRequestHolder> items
                = savedInstanceState.getParcelableArrayList(SAVED_STATE_GET_MESSAGES);
        // The key is absent when nothing was saved. addAll throws once the queue's capacity of 2
        // is exceeded, but the saved list never holds more than the queue held when it was
        // written.
        if (items != null) {
            pendingRequests.addAll(items);
        }
        archiveLink = savedInstanceState.getParcelable(SAVED_STATE_ARCHIVE_LINK);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Keeps the adapter's rows after detach. If a view is created again before state is saved,
        // onViewCreated copies them into a fresh list.
        detachedItems = adapter.items;
    }

    /**
     * Writes savedItems if no view has consumed them yet, otherwise a copy of the adapter's rows.
     * The queue is copied into a list because the bundle stores lists, not queues.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putParcelable(SAVED_STATE_THREAD_RESPONSE, threadResponse);
        bundle.putParcelable(SAVED_STATE_LINK, threadLink);
        bundle.putParcelable(SAVED_STATE_ARCHIVE_LINK, archiveLink);
        if (savedItems != null) {
            bundle.putParcelableArrayList(SAVED_STATE_MESSAGE_LIST_ADAPTER, savedItems);
        } else {
            ArrayList newList = new ArrayList<>(adapter.getItemCount());
            newList.addAll(adapter.items);
            bundle.putParcelableArrayList(SAVED_STATE_MESSAGE_LIST_ADAPTER, newList);
        }

        ArrayList<PendingRequestHolder> pending = new ArrayList<>(2);
        pending.addAll(pendingRequests);
        bundle.putParcelableArrayList(SAVED_STATE_GET_MESSAGES, pending);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Hidden until loading finishes. handleRestResponse shows it once the header message's
        // full fetch returns, or at once when the thread has no message link to fetch.
        recyclerView.setVisibility(View.GONE);
        bindRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        ArrayList<Object> items;

        // Rows come from the bundle first, then from the detached list, otherwise an empty list.
        // Both fields are cleared afterwards so a later view cannot reuse stale rows.
        if (savedItems != null) {
            items = savedItems;
        } else {
            if (detachedItems != null) {
                items = new ArrayList<>(detachedItems);
            } else {
                items = new ArrayList<>();
            }
        }

        savedItems = null;
        detachedItems = null;

        adapter = new MessageListAdapter(items);
        recyclerView.setAdapter(adapter);

        // A thread request goes out only when nothing has loaded and no request is in flight.
        // Otherwise the restored rows are shown, and the adapter stays disabled while a request is
        // still running.
        if (threadResponse == null && !isLoading()) {
            sendGetThread();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setEnabled(!isLoading());
        }
    }
    /**
     * Also passes the flag to the adapter, which rebinds its rows so the reply button and the
     * expandable headers follow it.
     */
    @Override
    public final void setButtonsEnabled(boolean enabled) {
        super.setButtonsEnabled(enabled);
        if (adapter != null) {
            adapter.setEnabled(enabled);
        }
    }
    /**
     * Sends the message request for the queue's head without removing it. The GET_MESSAGE branch
     * polls the head when the response arrives, so the head always names the request in flight. A
     * failed request stays queued, and onDialogResult with code 201 re-sends it. An empty queue
     * sends nothing.
     */
    public final void requestNextMessage() {

        TdeRestCallback tdeRestCallbackGetMessage = new TdeRestCallback(this,
                GetMessageResponse.class, REQUEST_CODE_GET_MESSAGE, EXCHANGE_ID_GET_MESSAGE);


        PendingRequestHolder holder = (PendingRequestHolder) pendingRequests.peek();
        if (holder != null) {
            setLoading(EXCHANGE_ID_GET_MESSAGE, true);
            sendRequest(new TdeLinkRequest(holder.link), tdeRestCallbackGetMessage);
        }
    }


    /**
     * Marks the thread exchange as loading before sending, which stops onViewCreated from starting
     * a second request. The result arrives in handleRestResponse, and failures arrive in
     * onRequestFailed with code 200.
     */
    @SuppressWarnings("unchecked")
    public final void sendGetThread() {
        if (threadLink == null) {
            Logger.INSTANCE.delegate.log("ThreadFragment.sendGetThread() - link missing", null, LogLevel.ERROR, "ExampleBank.App");
            return;
        }

        setLoading(EXCHANGE_ID_GET_THREAD, true);
        TdeRestCallback tdeRestCallback = new TdeRestCallback(this, GetThreadResponse.class,
                REQUEST_CODE_GET_THREAD, EXCHANGE_ID_GET_THREAD);

        Link link = threadLink;
        sendRequest(new TdeLinkRequest(link), tdeRestCallback);
    }

    /**
     * Receives every successful response; id is the exchange id given to the callback. The loading
     * flag for that id is cleared first, before any follow-up request starts its own.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void handleRestResponse(HttpResponse response, String id, Bundle bundle) {
        setLoading(id, false);

        GetMessageResponse messageResponse;
        Link link;
        PendingRequestHolder pending;

        switch (id) {
            case EXCHANGE_ID_ARCHIVE:
            case EXCHANGE_ID_UNARCHIVE:
                // Without a view no snackbar is built, and the activity is not told about the
                // change.
                if (getView() != null) {
                    Snackbar snackbar = Snackbar.make(getView(),
                            id.equals(EXCHANGE_ID_ARCHIVE) ? R.string.messaging_archive_success_toast :
                                    R.string.messaging_unarchive_success_toast,
                            Snackbar.LENGTH_LONG);
                    snackbar.addCallback(
                            new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    // Only a timeout dismissal reports the change to the activity.
                                    // A swipe, an action or a replacing snackbar does not.
                                    if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {

                                        ThreadListener activity = (ThreadListener) getActivity();

                                        if (activity != null) {
                                            activity.onThreadChanged();
                                        }
                                    }
                                }
                            }
                    );
                    OakSnackbarExtensionsKt.styleSnackbar(snackbar);
                }
                break;

            case EXCHANGE_ID_GET_THREAD:
                // The header (position 0) is rebound from the new response, and the old message
                // rows are dropped so they can be rebuilt from it.
                threadResponse = (GetThreadResponse) response;
                adapter.notifyItemChanged(0); // Update thread header

                adapter.clearItems();

                if (threadResponse.getMessages() != null && threadResponse.getMessages().size() > 0) {

                    // Message 0 is shown in the header, not added as a row. If it is unread and
                    // has an update link, a read update is sent, and that update's response
                    // refreshes the unread count. Otherwise the count is refreshed here directly.
                    MessageDetailed lastMessage = threadResponse.getMessages().get(0);

                    if (lastMessage.isRead() != null
                            && !lastMessage.isRead()
                            && lastMessage.getLinks() != null
                            && lastMessage.getLinks().getUpdateLink() != null) {

                        // The literal 204 equals REQUEST_CODE_MARK_AS_READ, the code the
                        // expanded-header path uses for the same update.
                        TdeRestCallback callback = new TdeRestCallback(this, SimpleTdeLinksResponse.class, 204, EXCHANGE_ID_MARK_AS_READ);
                        sendRequest(new UpdateMessageRequest(lastMessage.getLinks().getUpdateLink()), callback);
                    } else {
                        refreshUnreadCount();
                    }
                    // Only messages 1 onwards become rows. For example, a thread of 3 messages
                    // gives rows for messages 1 and 2 at adapter positions 1 and 2, below the
                    // header.
                    if (threadResponse.getMessages().size() > 1) {
                        // Copy messages from call to list
                        for (int i = 1; i < threadResponse.getMessages().size(); i++) {
                            MessageDetailed detailedMessage = threadResponse.getMessages().get(i);
                            adapter.addItem(detailedMessage);

                            // The message named by messageId is queued for a full fetch and
                            // scrolled to. Setting its expanded flag to false makes
                            // onBindViewHolder show its body, divider and attachment buttons.
                            if (messageId != null
                                    && messageId.equals(detailedMessage.getId())
                                    && detailedMessage.getLinks() != null
                                    && detailedMessage.getLinks().getMessageLink() != null) {

                                // add throws IllegalStateException once the queue holds 2 entries.
                                // One match here plus the header entry below fills it exactly.
                                pendingRequests.add(new PendingRequestHolder(detailedMessage.getLinks().getMessageLink(), i));

                                detailedMessage.setExpanded(false);
                                recyclerView.scrollToPosition(i);
                            }

                        }
                    }
                    // The header message is queued last with position -1, so a targeted message is
                    // fetched before it. For example, if messageId matches message 2, the queue is
                    // [2, -1]. Position 2 is sent first, and its response sends -1, whose response
                    // finally shows the list. Without a message link the list is shown at once
                    // with the summary data.
                    if (lastMessage.getLinks() != null
                            && lastMessage.getLinks().getMessageLink() != null) {
                        pendingRequests.add(new PendingRequestHolder(lastMessage.getLinks().getMessageLink(), -1));
                        requestNextMessage();
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A missing or empty message list still shows the list. Its header binding
                    // then hides the subject and message parts.
                    recyclerView.setVisibility(View.VISIBLE);
                }
                break;

            // Applies the attachment list to the message at pendingPosition. A value of -1 targets
            // message 0 in the header; any other value is an adapter position read through
            // getItem.
            case EXCHANGE_ID_GET_ATTACHMENT:
                GetAttachmentResponse getAttachmentResponse = (GetAttachmentResponse) response;

                if (pendingPosition == -1) {
                    MessageDetailed messageDetailed = threadResponse.getMessages().get(0);
                    messageDetailed.setAttachmentResponse(getAttachmentResponse);
                    adapter.notifyItemChanged(0);
                } else {
                    MessageDetailed messageDetailed = adapter.getItem(pendingPosition);
                    messageDetailed.setAttachmentResponse(getAttachmentResponse);
                    adapter.notifyItemChanged(pendingPosition);
                }
                break;

            case EXCHANGE_ID_GET_ATTACHMENT_FILE: {
                GetAttachmentFileResponse getAttachmentFileResponse =
                        (GetAttachmentFileResponse) response;

                // The ticket goes to the file opener as the SAMLResponse entry of the parameters
                // map.
                String samlTicket = getAttachmentFileResponse.getSamlTicket();
                String description = getAttachmentFileResponse.getDescription();
                String contentType = getAttachmentFileResponse.getContentType();

                // parameters for the SAML authentication
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("SAMLResponse", samlTicket);

                // A response without a file opens nothing. PDFs go to PdfUtil, and every other
                // content type goes to AttachmentUtil.
                if (getAttachmentFileResponse.getFile() != null) {
                    if ("application/pdf".equals(contentType)) {
                        new PdfUtil(getAttachmentFileResponse.getFile(), parameters, description)
                                .open(this, getActivity());
                    } else {
                        Logger.INSTANCE.debug("ExampleBank.App", "ThreadFragment.handleHttpResponse() " +
                                "download file: " + getAttachmentFileResponse.getFile().getName(), null);

                        // AttachmentUtil needs both description and content type. When either is
                        // missing, the file is only logged.
                        if (description != null && contentType != null) {
                            new AttachmentUtil(getAttachmentFileResponse.getFile(), parameters, description, contentType)
                                    .open(this, getActivity());
                        } else {
                            Logger.INSTANCE.debug("ExampleBank.App", "ThreadFragment.handleHttpResponse() " +
                                    "missing description or contentType", null);
                        }
                    }
                }
            }
            break;

            case EXCHANGE_ID_GET_MESSAGE:
                // The queue's head is the holder whose request produced this response, because
                // requestNextMessage always sends the head and only this branch polls it.
                messageResponse = (GetMessageResponse) response;
                MessageDetailed item = messageResponse.getMessage();

                pending = (PendingRequestHolder) pendingRequests.poll();

                // The fetched message is marked read only when its read flag is explicitly false
                // and it offers an update link. A null flag sends nothing.
                if (item.isRead() != null
                        && !item.isRead()
                        && item.getLinks() != null
                        && item.getLinks().getUpdateLink() != null) {

                    TdeRestCallback callback = new TdeRestCallback(this, SimpleTdeLinksResponse.class, 204, EXCHANGE_ID_MARK_AS_READ);
                    sendRequest(new UpdateMessageRequest(item.getLinks().getUpdateLink()), callback);
                }

                // A further attachment link starts a fetch of this message's attachment list.
                // pendingPosition takes the holder's position, so -1 routes the result to the
                // header.
                if (item.getAttachmentLinks() != null && item.getAttachmentLinks().getNextLink() != null) {
                    pendingPosition = pending.position;
                    link = item.getAttachmentLinks().getNextLink();
                    sendRequest(new TdeLinkRequest(link),
                            new TdeRestCallback(this, GetAttachmentResponse.class,
                                    REQUEST_CODE_ATTACHMENT, EXCHANGE_ID_GET_ATTACHMENT));
                }

                item.markLoaded();

                // Position -1 replaces the header's message 0 and makes the list visible; any
                // other position replaces that row. Because the header entry is queued last when a
                // thread loads, the list appears only after every queued fetch is done.
                if (pending.position == -1) {
                    threadResponse.setFirstMessage(item);
                    adapter.notifyItemChanged(0);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    adapter.updateItem(item, pending.position);
                }

                // Fetches continue one at a time until the queue is empty.
                if (pendingRequests.peek() != null) {
                    requestNextMessage();
                }
                break;

            case EXCHANGE_ID_MARK_AS_READ:
                refreshUnreadCount();
                break;
        }
    }

    /**
     * Only thread (200) and message (201) failures reach the activity. Failed archive,
     * mark-as-read and attachment requests are ignored here.
     */
    public final void onRequestFailed(int responseCode, Bundle callbackArgument) {
        switch (responseCode) {
            case 200:
            case 201:
                ThreadListener activity = (ThreadListener) getActivity();
                if (activity != null) {
                    activity.onThreadLoadFailed();
                }
                break;
        }
    }

    public final void onItemsLoaded(ArrayList items) {
    }

    /**
     * Dialog results by request code: 200 re-sends the thread request, 201 re-sends the queued
     * message at the head, the archive ids send the confirmed request, and 208 opens the stored
     * URL.
     */
    public final void onDialogResult(int requestCode, Bundle data) {
        switch (requestCode) {
            case REQUEST_CODE_GET_THREAD:
                sendGetThread();
                break;
            case REQUEST_CODE_GET_MESSAGE:
                requestNextMessage();
                break;
            case ARCHIVE_MESSAGES_DIALOG_ID:
            case UNARCHIVE_MESSAGES_DIALOG_ID:
                // Without the link picked in the header menu, nothing is sent and an error is
                // logged.
                if (archiveLink == null) {
                    Logger.INSTANCE.delegate.log("ThreadFragment.archive/unarchive - link missing", null, LogLevel.ERROR, "ExampleBank.App");
                    return;
                }

                // Call to TDE
                setLoading(
                        requestCode == ARCHIVE_MESSAGES_DIALOG_ID ?
                                EXCHANGE_ID_ARCHIVE
                                : EXCHANGE_ID_UNARCHIVE,
                        true);

                // The same exchange id marks loading and labels the response, so
                // handleRestResponse shows the matching success text.
                String id = requestCode == ARCHIVE_MESSAGES_DIALOG_ID ?
                        EXCHANGE_ID_ARCHIVE
                        : EXCHANGE_ID_UNARCHIVE;


                TdeRestCallback<SimpleTdeLinksResponse> callback = new TdeRestCallback(this,
                        SimpleTdeLinksResponse.class, REQUEST_CODE_ARCHIVE_UNARCHIVE, id);

                sendRequest(new TdeLinkRequest(archiveLink), callback);

                break;
            // Opens the URL last stored by openLink. It is null if no link was tapped on this
            // instance.
            case 208:
                WebBrowserUtil.INSTANCE.openWebBrowser(openUrl, getActivity(), getAnalyticsScreenName(), null, false);
                break;
        }
    }

    /**
     * Only stores the tapped URL. Opening it waits for dialog result 208.
     */
    @Override
    public final void openLink(String uri) {
        openUrl = uri;
    }


    /**
     * Static, and takes the owning fragment as a parameter, so both row types can share it. Old
     * buttons are removed first because a recycled holder still carries the buttons of the row it
     * showed before. A message without an attachment response gets no buttons, and a null
     * attachment list is treated as empty.
     */
    public static void addAttachmentButtons(ThreadFragment fragment, MessageDetailed messageDetailed, LinearLayout attachmentHolder, LayoutInflater inflater) {
        attachmentHolder.removeAllViews();
        if (messageDetailed.getAttachmentResponse() != null) {
            for (final Attachment attachment : CollectionUtil.emptyIfNull(messageDetailed.getAttachmentResponse().getAttachments())) {
                BelletoLinkButton attachmentButton = (BelletoLinkButton) inflater.inflate(
                        R.layout.attachment_button, attachmentHolder, false);
                attachmentButton.setText(attachment.getName());
                InstrumentationCallbacks.q(attachmentButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap requests the attachment file itself. The response is opened in the
                        // GET_ATTACHMENT_FILE branch and does not use pendingPosition.
                        fragment.sendRequest(new TdeLinkRequest(attachment.getLink()),
                                new TdeRestCallback<>(fragment, GetAttachmentFileResponse.class,
                                        REQUEST_CODE_ATTACHMENT, EXCHANGE_ID_GET_ATTACHMENT_FILE));
                    }
                });
                attachmentHolder.addView(attachmentButton);
            }
        }
    }

    /**
     * View type 0 is the header built from threadResponse, 1 an expandable message row and 2 an
     * empty rounded footer. HeaderFooterRecyclerAdapter decides which position gets which type.
     */
    public class MessageListAdapter extends HeaderFooterRecyclerAdapter<MessageDetailed> {


        public MessageListAdapter(ArrayList items) {
            super(items);
        }

        /**
         * Mirrors the fragment's button state. Binding reads it for the reply button and the
         * expandable headers.
         */
        public boolean enabled = true;


        /**
         * Rebinds every row only when the value actually changes, so repeated calls with the same
         * state do no work.
         */
        public void setEnabled(boolean enabled) {
            if (this.enabled != enabled) {
                this.enabled = enabled;
                notifyDataSetChanged();
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout;
            switch (viewType) {
                case 0:
                    layout = LayoutInflater.from(parent.getContext()).inflate( R.layout.list_header_message_thread,
                            parent, false);
                    ListHeaderMessageThreadViewHolder holder = new ListHeaderMessageThreadViewHolder(
                            layout);
                    holder.operationalMessages = layout.findViewById(R.id.activity_operational_message);
                    holder.subjectHolder = layout.findViewById(R.id.list_header_message_thread_subject_holder);
                    holder.toolbar = layout.findViewById(R.id.list_header_toolbar);
                    holder.attachmentsIcon = layout.findViewById(R.id.list_header_message_thread_icon_attachments);
                    holder.holder = layout.findViewById(R.id.list_header_message_thread_holder);
                    holder.attachmentDayHolder = layout.findViewById(R.id.list_header_message_thread_attachment_day_holder);
                    holder.fromName = layout.findViewById(R.id.list_header_message_thread_from_name);
                    holder.day = layout.findViewById(R.id.list_header_message_thread_day);
                    holder.time = layout.findViewById(R.id.list_header_message_thread_time);
                    holder.message = layout.findViewById(R.id.list_header_message_thread_message);
                    holder.replyButton = layout.findViewById(R.id.list_header_message_thread_reply_button);
                    holder.attachmentsHolder = layout.findViewById(R.id.list_header_message_thread_attachments_holder);
                    // LinkMovementMethod lets the clickable spans set at bind time respond to
                    // taps.
                    holder.message.setMovementMethod(LinkMovementMethod.getInstance());
                    return holder;
                case 1:
                    return ListItemMessageViewHolder.create(parent, false);
                case 2:
                    layout = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.list_footer_empty_rounded, parent, false);
                    return new EmptyViewHolder(layout);
            }
            // Any view type other than 0, 1 or 2 yields no holder.
            return null;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder media, int position) {
            int itemType = getItemViewType(position);
            switch (itemType) {
                case 0:
                    ListHeaderMessageThreadViewHolder holder =
                            (ListHeaderMessageThreadViewHolder) media;

                    // OperationalMessages
                    // header view
                    if (threadResponse == null || threadResponse.getOperationalMessages() == null ||
                            threadResponse.getOperationalMessages().size() == 0) {
                        holder.operationalMessages.setVisibility(View.GONE);
                    } else {
                        if (holder.operationalMessages != null) {
                            OperationalMessagesUtil.INSTANCE.populateMessages(holder.operationalMessages,
                                    threadResponse.getOperationalMessages());

                        }
                    }

                    // Without messages, only the operational messages are bound. The subject and
                    // message parts are hidden and the rest of the binding is skipped.
                    if (threadResponse == null || threadResponse.getMessages() == null
                            || threadResponse.getMessages().size() <= 0) {
                        holder.subjectHolder.setVisibility(View.GONE);
                        holder.holder.setVisibility(View.GONE);
                        return;
                    }

                    MessageDetailed messageFirst = threadResponse.getMessages().get(0);

                    // Null fields become empty strings. The day label combines the thread's date
                    // with the message's own date through MessagingUtil.formatDateLabel.
                    String subject = threadResponse.getSubject() == null ? "" : threadResponse.getSubject();
                    String from = messageFirst.getFrom() == null ? "" : messageFirst.getFrom();
                    String senderDate = threadResponse.getDate();
                    String sentDate = messageFirst.getDate();
                    String date = MessagingUtil.formatDateLabel(getResources(), senderDate, sentDate);

                    String time = messageFirst.getDate() == null ? "" : Convert.INSTANCE.formatTime(messageFirst.getDate());

                    String messageText = messageFirst.getText() == null ? "" : messageFirst.getText();
                    // Auto replies wrap the text in the auto-reply string resource before the HTML
                    // is converted.
                    if (messageFirst.isAutoReply()) {
                        messageText = holder.itemView.getContext().getString(
                                R.string.messaging_message_auto_reply, messageText);
                    }

                    final BelletoHeaderToolbar toolbar = holder.toolbar;
                    BelletoTextView toText = holder.message;
                    BelletoTextView timeText = holder.time;
                    BelletoTextView dayText = holder.day;
                    BelletoTextView fromText = holder.fromName;
                    View messageHolder = holder.holder;
                    BelletoButton messageReplyButton = holder.replyButton;

                    // subject view
                    toolbar.setText(subject);
                    toolbar.setVisibility(View.VISIBLE);

                    fromText.setText(from);
                    fromText.setVisibility(View.VISIBLE);

                    dayText.setText(date);
                    dayText.setVisibility(View.VISIBLE);

                    timeText.setText(time);
                    timeText.setVisibility(View.VISIBLE);

                    // The HTML is turned into spans whose links report to this fragment's
                    // openLink.
                    toText.setText(MessagingUtil.makeLinksClickable(
                            ThreadFragment.this,
                            MessagingUtil.fromHtml(holder.itemView.getContext(), messageText)));
                    toText.setVisibility(View.VISIBLE);

                    // attachment view
                    holder.attachmentDayHolder.setVisibility(View.VISIBLE);
                    // The icon shows only that an attachment link exists. The buttons further down
                    // need the loaded attachment response.
                    holder.attachmentsIcon.setVisibility(messageFirst.getAttachmentLinks() != null ? View.VISIBLE : View.GONE);

                    // The context button appears when either an archive or an unarchive action has
                    // links. The menu resource and the dialog both follow getArchive(), and
                    // unarchive is used whenever archive is null.
                    if ((threadResponse.getArchive() != null && threadResponse.getArchive().getLinks() != null)
                            || (threadResponse.getUnarchive() != null && threadResponse.getUnarchive().getLinks() != null)) {
                        toolbar.setContextButtonVisibility(View.VISIBLE);

                        toolbar.setBelletoHeaderToolbarListener(new BelletoHeaderToolbarListener() {
                            @Override
                            public void onBelletoHeaderToolbarContextClicked() {
                                // The menu button anchors the popup and stays marked selected
                                // while the popup is open.
                                View v = toolbar.getContextMenuButton();
                                // contextual menu, start
                                int id = threadResponse.getArchive() != null
                                        ? R.menu.contextualmenu_thread_fragment_archive
                                        : R.menu.contextualmenu_thread_fragment_unarchive;

                                ContextMenuAdapter contextMenuAdapter =
                                        new ContextMenuAdapter(id, v.getContext());
                                contextMenuAdapter.listener = new ContextMenuAdapter.ContextMenuAdapterListener() {

                                            @Override
                                            public void onMenuItemClick(MenuItem item) {
                                                // handle tapped menu item
                                                switch (item.getItemId()) {

                                                    // Stores the action link, then asks for
                                                    // confirmation. The request itself is sent from
                                                    // onDialogResult under the matching dialog id.
                                                    case R.id.thread_contextual_menu:
                                                        if (threadResponse.getArchive() != null) {
                                                            Link link = threadResponse.getArchive().getLinks().getActionLink();
                                                            if (getFragmentManager() != null) {
                                                                archiveLink = link;
                                                                AlertDialogFragment.create(
                                                                                ARCHIVE_MESSAGES_DIALOG_ID,
                                                                                ThreadFragment.this,
                                                                                getString(R.string.messaging_archive_dialog_title),
                                                                                getString(R.string.messaging_archive_dialog_text),
                                                                                getString(R.string.messaging_archive_label_archive),
                                                                                getString(R.string.generic_cancel)).show(getChildFragmentManager(), null);
                                                            }
                                                        } else {
                                                            Link link = threadResponse.getUnarchive().getLinks().getActionLink();
                                                            if (getFragmentManager() != null) {
                                                                archiveLink = link;
                                                                AlertDialogFragment.create(
                                                                                UNARCHIVE_MESSAGES_DIALOG_ID,
                                                                                ThreadFragment.this,
                                                                                getString(R.string.messaging_unarchive_dialog_title),
                                                                                getString(R.string.messaging_unarchive_dialog_text),
                                                                                getString(R.string.messaging_unarchive_label_unarchive),
                                                                                getString(R.string.generic_cancel)).show(getChildFragmentManager(), null);
                                                            }
                                                        }
                                                        break;
                                                }

                                                // dismiss popup
                                                AwesomeActivity activity = getAwesomeActivity();
                                                // The popup closes after any item tap, including
                                                // items other than the thread entry.
                                                if (activity != null) {
                                                    activity.dismissContextMenu();
                                                }
                                            }

                                        };

                                // Show popup menu
                                AwesomeActivity activity = getAwesomeActivity();
                                // Any open context menu is closed first. The new popup is then
                                // stored on the activity so that later dismissContextMenu calls
                                // find it, and its dismiss listener receives the anchor view.
                                if (activity != null) {
                                    activity.dismissContextMenu();
                                    ContextMenuPopupWindow contextMenuPopupWindow =
                                            new ContextMenuPopupWindow(activity);

                                    contextMenuPopupWindow.activity = activity;

                                    contextMenuPopupWindow.setBackgroundDrawable(
                                            ContextCompat.getDrawable(activity, R.drawable.list_item_top_bottom));
                                    contextMenuPopupWindow.setModal(true);
                                    contextMenuPopupWindow.setAnchorView(v);
                                    contextMenuPopupWindow.setMenuAdapter(contextMenuAdapter);

                                    v.setSelected(true);

                                    if (activity.selectedView != null) {
                                        activity.setViewSelected(activity.selectedView, true);
                                    }

                                    activity.contextMenuPopup = contextMenuPopupWindow;
                                    contextMenuPopupWindow.setOnDismissListener(new PopupDismissListener(activity, v));
                                    ((ListPopupWindow) activity.contextMenuPopup).show();
                                } // contextual menu, end
                            }
                        });
                    } else { // contextual menu button gone
                        toolbar.setContextButtonVisibility(View.GONE);
                    }

                    // reply button
                    if (threadResponse.getReply() != null && threadResponse.getReply().getLinks() != null
                            && threadResponse.getReply().getLinks().getActionLink() != null) {
                        // A tap passes the reply to the activity. The button follows the adapter's
                        // enabled flag, so it is disabled while a request is running.
                        InstrumentationCallbacks.q(messageReplyButton, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThreadListener listener = (ThreadListener) getActivity();
                                if (listener != null) {
                                    listener.onThreadReplyClicked();
                                }
                            }
                        });

                        messageReplyButton.setEnabled(enabled);
                        // A null first-reply flag keeps the plain reply text; false switches to
                        // the reply-again text.
                        boolean reply_again = false;
                        if (threadResponse.getReply() != null
                                && threadResponse.getReply().isFirstReply() != null) {
                            reply_again = !threadResponse.getReply().isFirstReply();
                        }
                        messageReplyButton.setText(reply_again ? R.string.messaging_thread_reply_again_button : R.string.messaging_thread_reply_button);
                        messageReplyButton.setVisibility(View.VISIBLE);
                    } else {
                        messageReplyButton.setVisibility(View.GONE);
                    }


                    // attachment buttons
                    LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
                    addAttachmentButtons(ThreadFragment.this, messageFirst, holder.attachmentsHolder, inflater);

                    // holder background
                    if (threadResponse.getMessages().size() == 1) {
                        // A thread with a single message has no message rows after the header, so
                        // the holder uses the list_item_bottom background. Otherwise it uses
                        // list_item.
                        messageHolder.setBackgroundResource(R.drawable.list_item_bottom);
                    } else {
                        messageHolder.setBackgroundResource(R.drawable.list_item);
                    }

                    // Shown only after every part has been bound.
                    holder.subjectHolder.setVisibility(View.VISIBLE);
                    holder.holder.setVisibility(View.VISIBLE);

                    break;
                case 1:
                    ListItemMessageViewHolder holder1 = (ListItemMessageViewHolder) media;

                    // getItem maps the adapter position to the message row behind the header.
                    MessageDetailed detailedMessage = getItem(position);
                    // A null expanded flag counts as expanded. With the flag set, only the header
                    // line shows. Body, divider and attachment buttons are visible when it is
                    // false, which is how the message named by messageId is prepared.
                    boolean expanded = detailedMessage.getExpanded() == null
                            || detailedMessage.getExpanded();
                    // For styling, a null read flag counts as read, whereas onExpandedChanged
                    // treats null as unread.
                    boolean unread = detailedMessage.isRead() != null
                            && !detailedMessage.isRead();
                    boolean autoReply = detailedMessage.isAutoReply();
                    boolean hasAttachments = detailedMessage.getAttachmentLinks() != null;
                    String from1 = detailedMessage.getFrom() == null ? "" :
                            detailedMessage.getFrom();
                    String senderDate1 = threadResponse.getDate();
                    String sentDate1 = detailedMessage.getDate();
                    String date1 = MessagingUtil.formatDateLabel(getResources(), senderDate1, sentDate1);
                    String time1 = detailedMessage.getDate() == null ? "" :
                            Convert.INSTANCE.formatTime(detailedMessage.getDate());
                    String messageText1 = detailedMessage.getText() == null ? "" :
                            detailedMessage.getText();

                    if (autoReply){
                        messageText1 = holder1.itemView.getContext().getString(
                                R.string.messaging_message_auto_reply, messageText1);
                    }

                    View view = holder1.itemView;
                    LinearLayout attachmentHolder = holder1.attachmentsHolder;
                    BelletoTextView toText1 = holder1.body;
                    BelletoTextView timeText1 = holder1.time;
                    BelletoTextView dayText1 = holder1.day;
                    BelletoTextView fromText1 = holder1.fromName;
                    BelletoExpandableHeader expandableHeader = holder1.header;

                    // The listener is replaced on every bind so that it refers to the message now
                    // bound to this recycled holder.
                    expandableHeader.setBelletoExpandableHeaderListener(new BelletoExpandableHeader.BelletoExpandableHeaderListener() {
                        @Override
                        public void onExpandedChanged(boolean isExpanded) {
                            detailedMessage.setExpanded(isExpanded);

                            // adapter position of the message, the header is at position 0
                            int itemPosition = adapter.items.indexOf(detailedMessage) + 1;

                            // If message is unread, set read & update the message
                            if (isExpanded &&
                                    (detailedMessage.isRead() == null
                                            || !detailedMessage.isRead())) {

                                // The message's list index plus one gives its adapter position:
                                // the row at index 1 is rebound at position 2. Expanding an unread
                                // message sends the read update only if the fragment is still
                                // attached and an update link exists. This branch does not fetch
                                // attachments.
                                adapter.notifyItemChanged(itemPosition);

                                if (getFragmentManager() != null
                                        && detailedMessage.getLinks() != null
                                        && detailedMessage.getLinks().getUpdateLink() != null) {

                                    TdeRestCallback messageUpdatedCallback =
                                            new TdeRestCallback(ThreadFragment.this,
                                                    SimpleTdeLinksResponse.class,
                                                    REQUEST_CODE_MARK_AS_READ,
                                                    EXCHANGE_ID_MARK_AS_READ);

                                    sendRequest(new UpdateMessageRequest(
                                                    detailedMessage.getLinks().getUpdateLink()),
                                            messageUpdatedCallback);
                                }
                            } else {

                                // Only update item
                                adapter.notifyItemChanged(itemPosition);

                                // If manually expanded, load attachment
                                if (isExpanded && detailedMessage.getAttachmentLinks() != null
                                        && detailedMessage.getAttachmentLinks().getNextLink() != null) {

                                    // Stores the row's adapter position for the GET_ATTACHMENT
                                    // response, then requests the list. For example, the row at
                                    // index 0 stores position 1.
                                    pendingPosition = itemPosition;
                                    Link link = detailedMessage.getAttachmentLinks().getNextLink();
                                    TdeRestCallback tdeRestCallback =
                                            new TdeRestCallback(ThreadFragment.this,
                                                    GetAttachmentResponse.class,
                                                    REQUEST_CODE_ATTACHMENT,
                                                    EXCHANGE_ID_GET_ATTACHMENT);

                                    sendRequest(new TdeLinkRequest(link), tdeRestCallback);
                                }
                            }


                        }
                    });

                    holder1.attachmentsIcon.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);

                    // The bound state is applied without animation, and the header follows the
                    // adapter's enabled flag.
                    expandableHeader.updateExpanded(expanded, false, false);
                    expandableHeader.setEnabled(enabled);
                    // Unread rows get the list_item background and their own typography for name,
                    // day and time; read rows get list_item_read and the other styles.
                    view.setBackgroundResource(unread ? R.drawable.list_item : R.drawable.list_item_read);
                    expandableHeader.setVisibility(View.VISIBLE);

                    fromText1.setText(from1);
                    fromText1.setTypography(unread ? R.style.OakL1 : R.style.OakB1);
                    fromText1.setVisibility(View.VISIBLE);

                    dayText1.setText(date1);
                    dayText1.setTypography(unread ? R.style.OakC2 : R.style.OakL2);
                    dayText1.setVisibility(View.VISIBLE);

                    timeText1.setText(time1);
                    timeText1.setTypography(unread ? R.style.OakC2 : R.style.OakL2);
                    timeText1.setVisibility(View.VISIBLE);

                    toText1.setText(MessagingUtil.makeLinksClickable(ThreadFragment.this,
                            MessagingUtil.fromHtml(media.itemView.getContext(), messageText1)));
                    toText1.setTypography(R.style.OakC2);
                    toText1.setVisibility(expanded ? View.GONE : View.VISIBLE);

                    holder1.dividerView.setVisibility(expanded ? View.GONE : View.VISIBLE);

                    attachmentHolder.setVisibility(expanded ? View.GONE : View.VISIBLE);

                    // Attachment buttons are rebuilt on every bind from whatever attachment
                    // response the message holds at that moment.
                    addAttachmentButtons(ThreadFragment.this, detailedMessage, attachmentHolder, LayoutInflater.from(media.itemView.getContext()));

                    break;
                // The footer has nothing to bind.
                case 2:
                    EmptyViewHolder holder2 = (EmptyViewHolder) media;

                    break;
            }
        }
    }
}
