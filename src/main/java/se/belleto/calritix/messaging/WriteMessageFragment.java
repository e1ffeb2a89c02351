/*
 * Lets a user write a new message, by choosing a subject and a recipient, or reply to an existing
 * thread, attach files, read the thread's earlier messages and open their attachments. Each server
 * call is sent with an action string and a request code, and its result returns through
 * handleRestResponse, onErrorResponse, onRetryRequest or onRequestFinished, which switch on those
 * values to move the flow along: base info loads first, then the thread if a thread link is set,
 * then out-of-office info. The inner adapter draws one header row holding the whole form and one
 * row per thread message, and it owns the form state once the view exists. The hosting activity
 * must implement WriteMessageListener, which receives sent, read and finished events.
 */
package se.belleto.calritix.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.PickerDialogFragment;
import se.belleto.calritix.common.TdeLinkProvider;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.fileupload.FileUploadCallback;
import se.belleto.calritix.common.service.fileupload.FileUploadResponse;
import se.belleto.calritix.common.service.fileupload.query.WriteMessageFileUploadRequest;
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse;
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.query.SimpleTdeLinksResponse;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.common.util.Convert;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.datamodels.HttpMethod;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.services.Logger;
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil;
import se.belleto.calritix.general.model.ErrorMessages;
import se.belleto.calritix.general.model.FieldError;
import se.belleto.calritix.general.model.GeneralError;
import se.belleto.calritix.general.util.AttachmentUtil;
import se.belleto.calritix.general.util.LinkBuilder;
import se.belleto.calritix.general.util.LinkUtil;
import se.belleto.calritix.general.util.PdfUtil;
import se.belleto.calritix.lib.external.WebBrowserUtil;
import se.belleto.calritix.list.adapter.GenericAdapter;
import se.belleto.calritix.list.adapter.HeaderFooterRecyclerAdapter;
import se.belleto.calritix.list.viewholder.EmptyViewHolder;
import se.belleto.calritix.list.viewholder.ListHeaderMessageWriteViewHolder;
import se.belleto.calritix.list.viewholder.ListItemMessageViewHolder;
import se.belleto.calritix.messaging.model.Attachment;
import se.belleto.calritix.messaging.model.CustomerAttachment;
import se.belleto.calritix.messaging.model.MessageDetailed;
import se.belleto.calritix.messaging.model.MessageSubject;
import se.belleto.calritix.messaging.model.Recipient;
import se.belleto.calritix.messaging.service.GetAttachmentFileResponse;
import se.belleto.calritix.messaging.service.GetAttachmentResponse;
import se.belleto.calritix.messaging.service.GetBaseinfoResponse;
import se.belleto.calritix.messaging.service.GetMessageResponse;
import se.belleto.calritix.messaging.service.GetOutOfOfficeResponse;
import se.belleto.calritix.messaging.service.GetThreadResponse;
import se.belleto.calritix.messaging.service.ReplyToMessageRequest;
import se.belleto.calritix.messaging.service.ReplyToMessageResponse;
import se.belleto.calritix.messaging.service.SendAttachmentRequest;
import se.belleto.calritix.messaging.service.SendAttachmentResponse;
import se.belleto.calritix.messaging.service.SendMessageRequest;
import se.belleto.calritix.messaging.service.SendMessageResponse;
import se.belleto.calritix.messaging.service.UpdateMessageRequest;
import se.belleto.calritix.messaging.util.MessagingUtil;
import se.belleto.calritix.uicomponent.ClearableEditText;
import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoExpandableHeader;
import se.belleto.calritix.uicomponent.BelletoInfoMessageView;
import se.belleto.calritix.uicomponent.BelletoInput;
import se.belleto.calritix.uicomponent.BelletoLinkButton;
import se.belleto.calritix.uicomponent.BelletoMessageBox;
import se.belleto.calritix.uicomponent.BelletoPicker;
import se.belleto.calritix.uicomponent.BelletoSlidingView;
import se.belleto.calritix.uicomponent.BelletoSwipeableButton;
import se.belleto.calritix.uicomponent.BelletoTextView;

/**
 * Acts as the listener for both picker dialogs and for the PDF and generic attachment openers. It
 * is also passed as the link-opening target when message bodies get clickable links.
 */
public class WriteMessageFragment extends AwesomeFragment implements PickerDialogFragment.PickerDialogListener, MessagingUtil.SetOpenLinkInterface, PdfUtil.PdfUtilListener , AttachmentUtil.AttachmentUtilListener {

    /**
     * Bundle keys for onSaveInstanceState and onCreate. Each key is written and read with the same
     * value type, so changing one side means changing the other.
     */
    private static final String SAVED_EXTRA_BASE_INFO_LINK = "savedExtraBaseInfoLink";
    private static final String SAVED_EXTRA_THREAD_LINK = "savedExtraThreadLink";
    private static final String SAVED_BASE_INFO_RESPONSE = "savedBaseInfoResponse";
    private static final String SAVED_OUT_OF_OFFICE_RESPONSE = "savedOutOfOfficeResponse";
    private static final String SAVED_THREAD_RESPONSE = "savedThreadResponse";
    private static final String SAVED_MESSAGE_LIST_ADAPTER = "savedMessageListAdapter";
    private static final String SAVED_SELECTED_SUBJECT = "savedSelectedMessageSubject";
    private static final String SAVED_SELECTED_RECIPIENT = "savedSelectedRecipient";
    private static final String SAVED_INPUT_TEXT = "savedInputText";
    private static final String SAVED_SUBJECT_ERROR = "savedSubjectError";
    private static final String SAVED_RECIPIENT_ERROR = "savedRecipientError";
    private static final String SAVED_INPUT_ERROR = "savedInputError";
    private static final String SAVED_ATTACHMENTS_GROUP_ID = "savedAttachmentsGroupId";
    private static final String SAVED_ATTACHMENTS = "savedAttachments";
    private static final String SAVED_PENDING_URI = "savedPendingUri";

    /**
     * Action strings tagged onto each request. handleRestResponse and onErrorResponse switch on
     * them, and setLoading is toggled per action, so each async call needs its own string.
     */
    private static final String HTTP_ACTION_GET_BASEINFO = "exchangeIdGetBaseinfo";
    private static final String HTTP_ACTION_GET_THREAD = "exchangeIdGetThread";
    private static final String HTTP_ACTION_GET_OUT_OF_OFFICE = "exchangeIdGetOutOfOffice";
    private static final String HTTP_ACTION_GET_MESSAGE = "exchangeIdGetMessage";
    private static final String HTTP_ACTION_SEND_REPLY = "exchangeIdPostReply";
    private static final String HTTP_ACTION_SEND_MESSAGE = "exchangeIdPostMessage";
    private static final String HTTP_ACTION_SEND_ATTACHMENT = "exchangeIdPostAttachment";
    private static final String HTTP_ACTION_GET_ATTACHMENT = "exchangeIdGetAttachment";
    private static final String HTTP_ACTION_SEND_ATTACHMENT_DATA = "exchangeIdPostAttachmentData";
    private static final String HTTP_ACTION_SEND_REMOVE_ATTACHMENT = "exchangeIdPostDeleteAttachment";
    private static final String HTTP_ACTION_MARK_AS_READ = "exchangeIdPostMarkAsRead";
    private static final String HTTP_ACTION_GET_ATTACHMENT_FILE = "exchangeIdGetAttachmentFile";

    /**
     * Request codes given to callbacks. onRetryRequest and onRequestFinished switch on these, so
     * the values must stay distinct or one branch would answer for two requests.
     */
    private static final int SEND_BASEINFO_CODE = 200;
    private static final int SEND_MESSAGE_CODE = 201;
    private static final int SEND_REPLY_CODE = 202;
    private static final int SEND_GET_THREAD_CODE = 203;
    private static final int SEND_GET_MESSAGE_CODE = 204;
    private static final int SEND_GET_ATTACHMENT_CODE = 205;
    private static final int SEND_MARK_AS_READ_CODE = 207;
    /**
     * Has its own value, so the request-code switches below tell attachment callbacks apart from
     * send-message callbacks.
     */
    private static final int SEND_ATTACHMENT_CODE = 206;
    private static final int SEND_ATTACHMENT_DATA_CODE = 209;
    private static final int SEND_REMOVE_ATTACHMENT_CODE = 210;
    private static final int SEND_GET_OUT_OF_OFFICE_CODE = 211;
    /**
     * Unlike the other codes this one is public. onRetryRequest answers it by opening webUrl in a
     * browser.
     */
    public static final int HTTP_ACTION_OPEN_LINK_CODE = 208;

    /**
     * Request codes handed to PickerDialogFragment and passed back to onItemPicked, where they
     * tell subject choices apart from recipient choices.
     */
    private static final int PICKER_DIALOG_SUBJECT_ID = 300;
    private static final int PICKER_DIALOG_RECIPIENT_ID = 301;

    /**
     * Request code for the document chooser started from the attach button. onActivityResult
     * checks it before handling a result.
     */
    private static final int FILE_TYPE_PICKER = 400;

    /**
     * MAX_INPUT_LENGTH caps what the input field accepts, while MAX_PAYLOAD_LENGTH is the send
     * limit checked by the text watcher and the send button. So a text of 4050 characters can be
     * typed, but it is flagged as too large and blocks sending.
     */
    private static final int MAX_INPUT_LENGTH = 4100;
    private static final int MAX_PAYLOAD_LENGTH = 4000;
    /**
     * Bytes per megabyte. It is used only to turn the maximum file size into the whole-megabyte
     * count shown in the size error.
     */
    private static final int MB = 1024 * 1024;

    /**
     * Entry links for the screen. A non-null mThreadLink switches the screen into reply mode, and
     * mBaseInfoLink is the link loaded first in onViewCreated.
     */
    @Nullable
    public Link mBaseInfoLink;
    @Nullable
    public Link mThreadLink;
    /**
     * Server responses kept across recreation so the form need not reload. mGetThreadResponse must
     * be set before message rows are bound, since their date label reads its date.
     */
    @Nullable
    public GetBaseinfoResponse mGetBaseinfoResponse;
    @Nullable
    public GetThreadResponse mGetThreadResponse;
    @Nullable
    public GetOutOfOfficeResponse mGetOutOfOfficeResponse;
    /**
     * Pending values restored in onCreate, handed to the adapter in onViewCreated and then
     * cleared. While the adapter is still null, onSaveInstanceState writes these fields instead.
     */
    public ArrayList<MessageDetailed> mSavedMessageList;
    @Nullable
    public MessageSubject mSelectedSubject;
    @Nullable
    public Recipient mSelectedRecipient;

    /**
     * URL last passed to openLink. It is opened in a browser when onRetryRequest receives
     * HTTP_ACTION_OPEN_LINK_CODE.
     */
    @Nullable
    public String webUrl;
    /**
     * Attachments shown in the form, including ones rejected locally, which carry an error and no
     * attachment id. mAttachmentsGroupId comes from the first upload response and is sent with
     * later uploads and with the message, so all files of one message share a group. It is null
     * when nothing was uploaded.
     */
    public ArrayList<CustomerAttachment> mAttachments;
    public String mAttachmentsGroupId;
    @Nullable
    public Uri mPendingUri; // Uri of the file that is being uploaded
    /**
     * Id of the attachment most recently uploaded or being removed. The upload-data and remove
     * handlers both read it, so only one upload or removal is tracked at a time.
     */
    @Nullable
    public String mAttachmentId;
    /**
     * Row positions for pending message loads. mDetailedMessageIndex is the row whose details are
     * being fetched. mAttachmentIndex is copied from it when that row's attachment list is
     * requested, so the attachment response lands on the same row.
     */
    public int mAttachmentIndex;
    public int mDetailedMessageIndex;
    /**
     * Same pending role as the fields above: the restored input text and field errors seed the
     * adapter once and are then set to null.
     */
    public String mInputText;
    public String mSubjectError;
    public String mRecipientError;
    public String mInputError;

    // Link of the message whose details are being loaded
    public Link mMessageLink;

    /**
     * Holds the inverse of isOfflineMode() and is passed to the adapter as its enabled flag, so
     * true here means the form can be used.
     */
    public boolean mIsReadOnly;

    /**
     * Created once in onViewCreated and kept for the fragment's lifetime. From then on it, not the
     * fragment fields, holds the subject, recipient, text and error state.
     */
    public MessageListAdapter mMessageListAdapter;

    public RecyclerView mRecyclerView;

    public WriteMessageFragment() {
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_recycler_view_focus_mode;
    }

    /**
     * The title depends on mThreadLink alone, so reply mode is set by the caller's link and not by
     * any response.
     */
    public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(mThreadLink == null ? R.string.messaging_new_message_title : R.string.messaging_new_message_reply_title, false, true);
    }

    public final String getTrackingName() {
        return WriteMessageFragment.class.getName();
    }

    public final boolean isBackAllowed() {
        return true;
    }

    /**
     * Sends a picker choice to the adapter, chosen by the picker's request code. The cast relies
     * on each picker having been built with a list of the matching type. Unknown codes are
     * ignored.
     */
    @Override
    public final void onItemPicked(int requestCode, Object item) {
        switch (requestCode) {
            case PICKER_DIALOG_SUBJECT_ID: {
                mMessageListAdapter.onSubjectSelected((MessageSubject) item);
                break;
            }
            case PICKER_DIALOG_RECIPIENT_ID: {
                mMessageListAdapter.onRecipientSelected((Recipient) item);
                break;
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores state only when the system recreates the fragment. A fresh instance keeps
        // whatever the caller set on the public fields.
        if (savedInstanceState != null) {
            mBaseInfoLink = savedInstanceState.getParcelable(SAVED_EXTRA_BASE_INFO_LINK);
            mThreadLink = savedInstanceState.getParcelable(SAVED_EXTRA_THREAD_LINK);
            mSavedMessageList = savedInstanceState.getParcelableArrayList(SAVED_MESSAGE_LIST_ADAPTER);
            mGetBaseinfoResponse = savedInstanceState.getParcelable(SAVED_BASE_INFO_RESPONSE);
            mGetOutOfOfficeResponse = savedInstanceState.getParcelable(SAVED_OUT_OF_OFFICE_RESPONSE);
            mGetThreadResponse = savedInstanceState.getParcelable(SAVED_THREAD_RESPONSE);
            mSelectedSubject = savedInstanceState.getParcelable(SAVED_SELECTED_SUBJECT);
            mSelectedRecipient = savedInstanceState.getParcelable(SAVED_SELECTED_RECIPIENT);
            mInputText = savedInstanceState.getString(SAVED_INPUT_TEXT);
            mSubjectError = savedInstanceState.getString(SAVED_SUBJECT_ERROR);
            mRecipientError = savedInstanceState.getString(SAVED_RECIPIENT_ERROR);
            mInputError = savedInstanceState.getString(SAVED_INPUT_ERROR);
            mAttachments = savedInstanceState.getParcelableArrayList(SAVED_ATTACHMENTS);
            mAttachmentsGroupId = savedInstanceState.getString(SAVED_ATTACHMENTS_GROUP_ID);
            mPendingUri = savedInstanceState.getParcelable(SAVED_PENDING_URI);
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(SAVED_EXTRA_BASE_INFO_LINK, mBaseInfoLink);
        outState.putParcelable(SAVED_EXTRA_THREAD_LINK, mThreadLink);
        outState.putParcelable(SAVED_BASE_INFO_RESPONSE, mGetBaseinfoResponse);
        outState.putParcelable(SAVED_OUT_OF_OFFICE_RESPONSE, mGetOutOfOfficeResponse);
        outState.putParcelable(SAVED_THREAD_RESPONSE, mGetThreadResponse);

        // Once the adapter exists it owns the form state, because onViewCreated clears the pending
        // fields; reading those fields here would save nulls. The message list is copied into a
        // new ArrayList for the bundle.
        if (mMessageListAdapter != null) {
            outState.putParcelable(SAVED_SELECTED_SUBJECT, mMessageListAdapter.mSelectedSubject);
            outState.putParcelable(SAVED_SELECTED_RECIPIENT, mMessageListAdapter.mSelectedRecipient);
            outState.putParcelableArrayList(SAVED_MESSAGE_LIST_ADAPTER, new ArrayList<>(mMessageListAdapter.items));
            outState.putString(SAVED_INPUT_TEXT, mMessageListAdapter.mInputText);
            outState.putString(SAVED_SUBJECT_ERROR, mMessageListAdapter.mSubjectError);
            outState.putString(SAVED_RECIPIENT_ERROR, mMessageListAdapter.mRecipientError);
            outState.putString(SAVED_INPUT_ERROR, mMessageListAdapter.mInputError);
        } else {
            outState.putParcelable(SAVED_SELECTED_SUBJECT, mSelectedSubject);
            outState.putParcelable(SAVED_SELECTED_RECIPIENT, mSelectedRecipient);
            outState.putParcelableArrayList(SAVED_MESSAGE_LIST_ADAPTER, mSavedMessageList);
            outState.putString(SAVED_INPUT_TEXT, mInputText);
            outState.putString(SAVED_SUBJECT_ERROR, mSubjectError);
            outState.putString(SAVED_RECIPIENT_ERROR, mRecipientError);
            outState.putString(SAVED_INPUT_ERROR, mInputError);
        }
        // Attachments, group id and pending upload Uri are saved in both cases, so an upload
        // started before recreation can still be retried.
        outState.putParcelableArrayList(SAVED_ATTACHMENTS, mAttachments);
        outState.putString(SAVED_ATTACHMENTS_GROUP_ID, mAttachmentsGroupId);
        outState.putParcelable(SAVED_PENDING_URI, mPendingUri);
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // Several callbacks cast the activity to WriteMessageListener, so attaching to any other
        // context fails at once with ClassCastException.
        if (context instanceof WriteMessageListener) {
            attachToContext(context);
        } else {
            throw new ClassCastException(context + " must be a WriteMessageListener.");
        }

    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        bindRecyclerView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));


        // The list is created here rather than at declaration so a list restored in onCreate is
        // kept. The header binder reads its size, so it must not be null.
        if (mAttachments == null) {
            mAttachments = new ArrayList<>();
        }

        // When the view is recreated on the same fragment instance, the existing adapter is
        // reused. It is built only once, from the pending values.
        if (mMessageListAdapter == null) {
            ArrayList<MessageDetailed> texts = new ArrayList<>();
            if (mSavedMessageList != null) {
                texts = mSavedMessageList;
            }

            mMessageListAdapter = new MessageListAdapter(texts, mIsReadOnly, mSelectedSubject, mSelectedRecipient,
                    mInputText, mSubjectError, mRecipientError, mInputError);
        }
        // Clearing the handed-over values makes the adapter the single source of truth.
        // onSaveInstanceState then reads the adapter.
        mSelectedSubject = null;
        mSelectedRecipient = null;
        mInputText = null;
        mSubjectError = null;
        mRecipientError = null;
        mInputError = null;

        mRecyclerView.setAdapter(mMessageListAdapter);
        // Base info loads only when it is missing and the app is online; otherwise the enabled
        // flag is just synced with the offline state. A restored response therefore skips the
        // network entirely, including the thread request that follows base info.
        if (mGetBaseinfoResponse == null && !isOfflineMode()) {
            requestBaseinfo(mBaseInfoLink);
        } else {
            onOfflineModeChanged();
        }
    }

    /**
     * Syncs the adapter's enabled flag with the offline state. Every row is redrawn, but only when
     * the flag actually changes.
     */
    private void onOfflineModeChanged() {
        mIsReadOnly = !isOfflineMode();
        if (mMessageListAdapter != null && mMessageListAdapter.mEnabled != mIsReadOnly) {
            mMessageListAdapter.mEnabled = mIsReadOnly;
            mMessageListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void handleRestResponse(@NonNull final HttpResponse response, @NonNull final String action, @NonNull final Bundle extras) {
        // The loading flag for the finished action is cleared first, before a branch may start a
        // follow-up request with its own loading flag.
        setLoading(action, false);

        switch (action) {
            case HTTP_ACTION_MARK_AS_READ:
                break;
            // Base info comes first. In reply mode its arrival chains to the thread request;
            // otherwise the form is redrawn so the pickers and send button appear.
            case HTTP_ACTION_GET_BASEINFO:
                mGetBaseinfoResponse = (GetBaseinfoResponse) response;
                if (mThreadLink != null) {
                    requestThread();
                } else {
                    mMessageListAdapter.notifyDataSetChanged();
                }
                break;

            // Stores the thread, redraws header row 0 and appends the thread's messages as rows.
            // If the thread carries an out-of-office link, that is fetched next, and the header is
            // redrawn again when it arrives.
            case HTTP_ACTION_GET_THREAD: {
                mGetThreadResponse = (GetThreadResponse) response;
                mMessageListAdapter.notifyItemChanged(0);
                if (mGetThreadResponse.getMessages() != null) {
                    mMessageListAdapter.addItems(mGetThreadResponse.getMessages());
                }

                final Link link = mGetThreadResponse.getOutOfOfficeLink();

                if (link != null) {
                    setLoading(HTTP_ACTION_GET_OUT_OF_OFFICE, true);

                    final TdeLinkRequest request = new TdeLinkRequest(link);
                    final TdeRestCallback<GetOutOfOfficeResponse> callback = new TdeRestCallback<>(this, GetOutOfOfficeResponse.class,
                            SEND_GET_OUT_OF_OFFICE_CODE, HTTP_ACTION_GET_OUT_OF_OFFICE);
                    sendRequest(request, callback);

                }
                refreshOfflineMode();
                break;
            }
            case HTTP_ACTION_GET_OUT_OF_OFFICE:
                mGetOutOfOfficeResponse = (GetOutOfOfficeResponse) response;
                mMessageListAdapter.notifyItemChanged(0);
                break;
            // First step of an upload. The server returns the group id, the new attachment id and
            // an upload link. When that link exists, the file at mPendingUri is sent with the
            // returned upload data; without it, nothing more happens. The group id is kept so the
            // next upload and the send reuse it.
            case HTTP_ACTION_SEND_ATTACHMENT: {
                final SendAttachmentResponse attachmentResponse = (SendAttachmentResponse) response;
                mAttachmentsGroupId = attachmentResponse.getAttachmentGroupId();
                mAttachmentId = attachmentResponse.getAttachmentId();
                Link attachmentDataLink = null;
                if (attachmentResponse.getUploadLinks() != null) {
                    attachmentDataLink = attachmentResponse.getUploadLinks().getNextLink();
                }
                if (attachmentDataLink != null) {
                    setLoading(HTTP_ACTION_SEND_ATTACHMENT_DATA, true);
                    final WriteMessageFileUploadRequest ucRequest = new WriteMessageFileUploadRequest(attachmentDataLink.getUrl(), attachmentDataLink.getMethod(), attachmentResponse.getUploadData(), mPendingUri);
                    final FileUploadCallback callback = new FileUploadCallback(this, FileUploadResponse.class, SEND_ATTACHMENT_DATA_CODE, HTTP_ACTION_SEND_ATTACHMENT_DATA, new Bundle());
                    Logger.INSTANCE.debug("Mobile.App",
                            "RequestHandlerFragment.sendFileUploadRequest(WriteMessageFileUploadRequest, FileUploadCallback (FileUploadResponse)) ["
                                    + getTag() + "]", null);
                    sendFileUploadRequest(ucRequest, callback, 7);
                }
                break;
            }

            // Handles the details for the row at mDetailedMessageIndex. A message reported as
            // explicitly unread and having an update link is marked read on the server, and the
            // activity is told. If the message has attachments, their list is requested for the
            // same row. The row is then replaced with the loaded message, which is marked loaded
            // and has expanded set to false; the row binder treats that as showing the body.
            case HTTP_ACTION_GET_MESSAGE: {
                final GetMessageResponse messageResponse = (GetMessageResponse) response;
                final MessageDetailed messageDetailed = messageResponse.getMessage();

                if (messageDetailed.isRead() != null && !messageDetailed.isRead()) {
                    if (messageDetailed.getLinks() != null && messageDetailed.getLinks().getUpdateLink() != null) {
                        final Link readLink = messageDetailed.getLinks().getUpdateLink();
                        final UpdateMessageRequest readRequest = new UpdateMessageRequest(readLink);
                        final TdeRestCallback<SimpleTdeLinksResponse> markAsReadCallback = new TdeRestCallback<>(this, SimpleTdeLinksResponse.class, SEND_MARK_AS_READ_CODE, HTTP_ACTION_MARK_AS_READ);
                        sendRequest(readRequest, markAsReadCallback);

                        final WriteMessageListener listener = (WriteMessageListener) getActivity();
                        if (listener != null) {
                            listener.onMessageRead();
                        }
                    }
                }

                if (messageDetailed.getAttachmentLinks() != null) {
                    if (messageDetailed.getAttachmentLinks().getNextLink() != null) {
                        mAttachmentIndex = mDetailedMessageIndex;
                        sendRequest(new TdeLinkRequest(messageDetailed.getAttachmentLinks().getNextLink()),
                                new TdeRestCallback<>(this, GetAttachmentResponse.class, SEND_GET_ATTACHMENT_CODE, HTTP_ACTION_GET_ATTACHMENT));
                    }
                }
                messageDetailed.markLoaded();
                messageDetailed.setExpanded(false);
                mMessageListAdapter.updateItem(messageDetailed, mDetailedMessageIndex);
                break;
            }

            // Reports a new message to the activity. It passes the chosen recipient and subject
            // names, each null when not chosen, and whether an attachment group exists.
            case HTTP_ACTION_SEND_MESSAGE: {
                final WriteMessageListener messageListener = (WriteMessageListener) getActivity();
                if (messageListener != null) {
                    final SendMessageResponse sendMessageResponse = (SendMessageResponse) response;

                    final String recipientName;
                    if (mMessageListAdapter == null || mMessageListAdapter.mSelectedRecipient == null) {
                        recipientName = null;
                    } else {
                        recipientName = mMessageListAdapter.mSelectedRecipient.getName();
                    }

                    final String attachmentGroupId = mAttachmentsGroupId;
                    final boolean hasAttachmentGroup = attachmentGroupId != null;

                    final String subjectName;
                    if (mMessageListAdapter == null || mMessageListAdapter.mSelectedSubject == null) {
                        subjectName = null;
                    } else {
                        subjectName = mMessageListAdapter.mSelectedSubject.getName();
                    }

                    messageListener.onMessageSent(sendMessageResponse, null, true, recipientName, hasAttachmentGroup, subjectName);

                }
                break;
            }

            // A reply reports only its response; the remaining arguments are null and false, since
            // reply mode has no picker state.
            case HTTP_ACTION_SEND_REPLY: {
                final WriteMessageListener replyListener = (WriteMessageListener) getActivity();
                if (replyListener != null) {
                    replyListener.onMessageSent(null, (ReplyToMessageResponse) response, false, null, null, null);
                }
                break;
            }

            // Second upload step. On success the attachment joins the list with its server id and
            // the header is redrawn. On failure a general error is shown, and the server is asked
            // to delete the attachment created in the first step.
            case HTTP_ACTION_SEND_ATTACHMENT_DATA:
                if (response.isSuccess()) {
                    final CustomerAttachment newAttachment = new CustomerAttachment(mPendingUri.toString(), mAttachmentId, null);
                    mAttachments.add(newAttachment);
                    mMessageListAdapter.notifyItemChanged(0);

                } else {
                    final ArrayList<GeneralError> generalErrors = new ArrayList<>();
                    generalErrors.add(new GeneralError(getString(R.string.messaging_new_message_error_file)));
                    mMessageListAdapter.setErrorMessages(new ErrorMessages(generalErrors));
                    removeAttachment(mAttachmentId);
                }
                break;

            // Removes the first list entry whose id equals mAttachmentId, redraws, and returns
            // straight away after that one removal. When the entry was already removed locally, as
            // with the remove button, nothing matches and the list is unchanged.
            case HTTP_ACTION_SEND_REMOVE_ATTACHMENT:
                for (int i = 0; i < mAttachments.size(); i++) {
                    if (mAttachmentId != null && mAttachmentId.equals(mAttachments.get(i).attachmentId)) {
                        mAttachments.remove(i);
                        mMessageListAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                break;

            // Attaches the attachment list to the row recorded in mAttachmentIndex and redraws
            // just that row, so its link buttons appear.
            case HTTP_ACTION_GET_ATTACHMENT: {
                final GetAttachmentResponse attachmentGetResponse = (GetAttachmentResponse) response;
                final MessageDetailed detailedMessage = mMessageListAdapter.getItem(mAttachmentIndex);

                detailedMessage.setAttachmentResponse(attachmentGetResponse);

                mMessageListAdapter.notifyItemChanged(mAttachmentIndex);
                break;
            }

            // Opens a downloaded attachment, passing the SAML ticket to the opener in a map. PDFs
            // go to PdfUtil. Any other type needs both a description and a content type, or it is
            // only logged. Nothing happens without an activity or a file.
            case HTTP_ACTION_GET_ATTACHMENT_FILE: {
                final GetAttachmentFileResponse attachmentFileResponse = (GetAttachmentFileResponse) response;
                final HashMap<String, String> samlTicket = new HashMap<>();
                samlTicket.put("SAMLResponse", attachmentFileResponse.getSamlTicket());
                final String description = attachmentFileResponse.getDescription();
                final String contentType = attachmentFileResponse.getContentType();

                final FragmentActivity activity = getActivity();
                if (activity != null && attachmentFileResponse.getFile() != null) {
                    if ("application/pdf".equals(contentType)) {
                        final PdfUtil pdfUtil = new PdfUtil(attachmentFileResponse.getFile(), samlTicket, attachmentFileResponse.getDescription());
                        pdfUtil.open(this, activity);
                    } else {
                        if (description != null && contentType != null) {
                            AttachmentUtil attachmentUtil = new AttachmentUtil(attachmentFileResponse.getFile(), samlTicket, description, contentType);
                            attachmentUtil.open(this, activity);
                        } else {
                            Logger.INSTANCE.debug("Mobile.App", "WriteMessageFragment.handleHttpResponse() missing description or contentType", null);
                        }
                    }
                }


                break;
            }


            default:
                break;
        }
    }


    /**
     * Rebuilds the failed request for the given code from the current state. Codes not listed are
     * not retried.
     */
    @Override
    public final void onRetryRequest(int requestCode, @NonNull Bundle extras) {
        switch (requestCode) {
            case SEND_BASEINFO_CODE:
                requestBaseinfo(mBaseInfoLink);
                break;
            case SEND_MESSAGE_CODE:
                requestSendMessage();
                break;
            // The attachment retry needs mPendingUri, so a saved Uri lets a retry work after
            // recreation. The name and content type are derived again from the Uri, and the
            // content type is guessed from the file name.
            case SEND_ATTACHMENT_CODE: {
                final FragmentActivity activity = getActivity();
                if (activity != null && mPendingUri != null) {
                    setLoading(HTTP_ACTION_SEND_ATTACHMENT, true);
                    final String uploadName = MessagingUtil.getAttachmentInfo(activity, mPendingUri).first;
                    final String contentType = URLConnection.guessContentTypeFromName(uploadName);
                    final TdeRestCallback<SendAttachmentResponse> attachmentCallback = new TdeRestCallback<>(this, SendAttachmentResponse.class,
                            SEND_ATTACHMENT_CODE, HTTP_ACTION_SEND_ATTACHMENT);
                    sendRequest(new SendAttachmentRequest(TdeLinkProvider.INSTANCE.getLink("UploadAttachments"), contentType, uploadName, mAttachmentsGroupId), attachmentCallback);
                }
                break;
            }
            case SEND_REPLY_CODE:
                requestReply();
                break;
            case SEND_GET_THREAD_CODE:
                requestThread();
                break;
            // Resends the request for mMessageLink, the link of the message row last opened.
            case SEND_GET_MESSAGE_CODE: {
                setLoading(HTTP_ACTION_GET_MESSAGE, true);
                TdeRestCallback<GetMessageResponse> callback = new TdeRestCallback<>(this, GetMessageResponse.class,
                        SEND_GET_MESSAGE_CODE, HTTP_ACTION_GET_MESSAGE);
                sendRequest(new TdeLinkRequest(mMessageLink), callback);
                break;
            }
            case HTTP_ACTION_OPEN_LINK_CODE:
                WebBrowserUtil.INSTANCE.openWebBrowser(webUrl, getActivity(), getAnalyticsScreenName(), null, false);
                break;
            // Retries out-of-office only for the selected recipient's link, never for a thread's
            // out-of-office link.
            case SEND_GET_OUT_OF_OFFICE_CODE:
                if (mMessageListAdapter.mSelectedRecipient != null) {
                    final Link link = mMessageListAdapter.mSelectedRecipient.getOutOfOfficeLink();
                    if (link != null) {
                        this.setLoading(HTTP_ACTION_GET_OUT_OF_OFFICE, true);

                        final TdeLinkRequest linkRequest = new TdeLinkRequest(link);
                        final TdeRestCallback<GetOutOfOfficeResponse> getOutOfOfficeCallback = new TdeRestCallback<>(this, GetOutOfOfficeResponse.class,
                                SEND_GET_OUT_OF_OFFICE_CODE, HTTP_ACTION_GET_OUT_OF_OFFICE);
                        this.sendRequest(linkRequest, getOutOfOfficeCallback);
                    }
                }
                break;
        }
    }

    /**
     * Send and reply errors are shown inline on the form as field and general errors, and their
     * loading flag is cleared here. Every other action gets the parent's default handling.
     */
    @Override
    public final void onErrorResponse(@NonNull TdeErrorResponse errorResponse, @NonNull String action, @NonNull Bundle extras) {
        switch (action) {
            case HTTP_ACTION_SEND_REPLY:
                // Intentional fall-through
            case HTTP_ACTION_SEND_MESSAGE:
                if (mMessageListAdapter != null) {
                    mMessageListAdapter.setErrorMessages(errorResponse.getErrorMessages());
                }
                setLoading(action, false);
                break;
            default:
                super.onErrorResponse(errorResponse, action, extras);
                break;
        }
    }

    /**
     * Tells the activity a request ended, but only for the listed codes. Mark-as-read,
     * attachment-data and remove-attachment requests do not trigger it.
     */
    public final void onRequestFinished(int requestCode, @SuppressWarnings("UnusedParameters") Bundle extras) {
        switch (requestCode) {
            case SEND_BASEINFO_CODE:
                // intentional fall-through
            case SEND_ATTACHMENT_CODE:
                // intentional fall-through
            case SEND_MESSAGE_CODE:
                // intentional fall-through
            case SEND_REPLY_CODE:
                // intentional fall-through
            case SEND_GET_THREAD_CODE:
                // intentional fall-through
            case SEND_GET_MESSAGE_CODE:
                // intentional fall-through
            case SEND_GET_OUT_OF_OFFICE_CODE:
                WriteMessageListener listener = (WriteMessageListener) getActivity();
                if (listener != null) {
                    listener.onRequestFinished();
                }
                break;
        }
    }

    /**
     * Shows the form as a header row and the thread messages as rows. The form state lives in
     * these fields, not the fragment's. Inner-class code below that names mSelectedSubject,
     * mInputText or the error fields reaches these, because they shadow the fragment fields of the
     * same names.
     */
    public class MessageListAdapter extends HeaderFooterRecyclerAdapter<MessageDetailed> {

        /**
         * When mEnabled is false, the pickers, input, attach and send buttons and message headers
         * are disabled. mGeneralError holds the joined server errors shown under the input.
         */
        public boolean mEnabled;
        @Nullable
        public MessageSubject mSelectedSubject;
        @Nullable
        public Recipient mSelectedRecipient;
        public String mInputText;
        public String mSubjectError;
        public String mRecipientError;
        public String mInputError;
        public String mGeneralError;


        public MessageListAdapter(ArrayList<MessageDetailed> messageDetailed, boolean enabled, @Nullable MessageSubject subject,
                           @Nullable Recipient recipient, String inputText, String subjectError, String recipientError, String inputError) {

            super(messageDetailed);
            mEnabled = enabled;
            mSelectedSubject = subject;
            mSelectedRecipient = recipient;
            mInputText = inputText;
            mSubjectError = subjectError;
            mRecipientError = recipientError;
            mInputError = inputError;
        }

        /**
         * Binds by view type, matching onCreateViewHolder: 0 is the form header, 1 a thread
         * message, 2 an empty footer. The header branch rebuilds its listeners and attachment rows
         * on every bind, so rebinding row 0 with notifyItemChanged(0) is how the form is
         * refreshed.
         */
        @Override
        public final void onBindItem(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final boolean isMessageThread = mThreadLink != null;
            switch (getItemViewType(position)) {
                case 0: {
                    final ListHeaderMessageWriteViewHolder holderWrite = (ListHeaderMessageWriteViewHolder) holder;

                    // Reply mode hides the pickers and shows the thread subject and counterpart as
                    // plain text. Nothing is drawn until the thread response exists.
                    if (isMessageThread) {
                        if (mGetThreadResponse != null) {
                            // Any non-null unarchive value shows the archived notice.
                            if (mGetThreadResponse.getUnarchive() != null) {
                                holderWrite.archivedInfo.setVisibility(View.VISIBLE);
                            } else {
                                holderWrite.archivedInfo.setVisibility(View.GONE);
                            }
                            BelletoPicker subject = holderWrite.topicPicker;
                            BelletoPicker recipient = holderWrite.recipientPicker;
                            BelletoTextView subjectTextView = holderWrite.subjectText;
                            BelletoTextView recipientTextView = holderWrite.recipientText;

                            subject.setVisibility(View.GONE);
                            recipient.setVisibility(View.GONE);

                            String threadTitle = "";
                            if (mGetThreadResponse.getSubject() != null) {
                                threadTitle = mGetThreadResponse.getSubject();
                            }

                            subjectTextView.setText(threadTitle);
                            subjectTextView.setVisibility(View.VISIBLE);

                            String recipientName = "";
                            // The recipient shown is the sender of the thread's latest message (the
                            // first of its messages).
                            if (mGetThreadResponse.getMessages() != null && mGetThreadResponse.getMessages().size() > 0) {
                                recipientName = mGetThreadResponse.getMessages().get(0).getFrom();
                            }

                            // A null sender shows an empty line. An empty message list leaves the
                            // name as an empty string, so the prefix is shown followed by a space.
                            recipientTextView.setText(recipientName == null ? ""
                                    : getString(R.string.messaging_new_message_recipient_prefix) + " " + recipientName);
                            recipientTextView.setVisibility(View.VISIBLE);
                            holderWrite.textInput.setVisibility(View.VISIBLE);
                            holderWrite.messageHistory.setVisibility(View.VISIBLE);
                            holderWrite.messageHistorySpacing.setVisibility(View.VISIBLE);
                        } else {
                            Logger.INSTANCE.debug("Mobile.App", "onBindViewHolder() - VIEW_TYPE_HEADER - mGetBaseinfoResponse == null", null);
                        }

                    } else {
                        // New-message mode draws the pickers only while no thread response exists.
                        if (mGetThreadResponse == null) {
                            BelletoPicker subject = holderWrite.topicPicker;
                            BelletoPicker recipient = holderWrite.recipientPicker;

                            // The subject picker lists the base info subjects, or an empty list if
                            // base info has not loaded. The choice comes back through
                            // onItemPicked.
                            InstrumentationCallbacks.q(subject, new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    List<MessageSubject> subjects = new ArrayList<>();
                                    if (mGetBaseinfoResponse != null && mGetBaseinfoResponse.getSubjects() != null) {
                                        subjects.addAll(mGetBaseinfoResponse.getSubjects());
                                    }
                                    PickerDialogFragment pickerDialogFragment = PickerDialogFragment.newInstance(new GenericAdapter<MessageSubject>(subjects) {
                                        @Override
                                        public int getLayout() {
                                            return R.layout.list_item_simple;
                                        }

                                        @Override
                                        public void bindView(final TextView view, final MessageSubject messageSubject) {
                                            view.setText(messageSubject == null ? "" : messageSubject.getName());
                                        }
                                    }, WriteMessageFragment.this, R.string.messaging_new_message_topic_picker_dialog_title, PICKER_DIALOG_SUBJECT_ID);

                                    pickerDialogFragment.show(getChildFragmentManager(), null);
                                }
                            });

                            // Recipients come from the selected subject, so this list is empty
                            // until a subject is chosen.
                            InstrumentationCallbacks.q(recipient, new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    List<Recipient> recipients = new ArrayList<>();
                                    if (mSelectedSubject != null && mSelectedSubject.getRecipients() != null) {
                                        recipients.addAll(mSelectedSubject.getRecipients());
                                    }
                                    PickerDialogFragment pickerDialogFragment = PickerDialogFragment.newInstance(new GenericAdapter<Recipient>(recipients) {
                                        @Override
                                        public int getLayout() {
                                            return R.layout.list_item_simple;
                                        }

                                        @Override
                                        public void bindView(final TextView view, final Recipient recipient) {
                                            view.setText(recipient == null ? "" : recipient.getName());
                                        }
                                    }, WriteMessageFragment.this, R.string.messaging_new_message_recipient_picker_dialog_title, PICKER_DIALOG_RECIPIENT_ID);
                                    pickerDialogFragment.show(getChildFragmentManager(), null);
                                }
                            });

                            // Without a subject, the recipient picker stays hidden and the subject
                            // button shows the label text as a prompt.
                            if (mSelectedSubject != null) {
                                subject.setLabel(R.string.messaging_new_message_topic_label);
                                subject.setButtonText(mSelectedSubject.getName());
                                recipient.setVisibility(View.VISIBLE);
                            } else {
                                subject.setLabel("");
                                subject.setButtonText(R.string.messaging_new_message_topic_label);
                                recipient.setVisibility(View.GONE);
                            }

                            if (mSubjectError != null) {
                                subject.setErrorText(mSubjectError);
                                subject.setErrorState(true);
                            } else {
                                subject.setErrorState(false);
                            }

                            subject.setEnabled(mEnabled);
                            subject.setVisibility(View.VISIBLE);

                            // A selected recipient is drawn with a custom layout holding the name
                            // and description. The description falls back to an empty string.
                            View buttonLayout = View.inflate(recipient.getContext(), R.layout.recipient_picker_button, null);

                            if (mSelectedRecipient != null) {
                                recipient.setLabel(R.string.messaging_new_message_recipient_label);
                                BelletoTextView recipientName = buttonLayout.findViewById(R.id.recipient_picker_button_recipient);
                                recipientName.setText(mSelectedRecipient.getName());

                                String description = null;
                                if (mSelectedRecipient != null && mSelectedRecipient.getDetails() != null) {
                                    description = mSelectedRecipient.getDetails().getDescription();
                                }
                                BelletoTextView recipientDescription = buttonLayout.findViewById(R.id.recipient_picker_button_description);
                                if (description == null) {
                                    description = "";
                                }
                                recipientDescription.setText(description);
                                recipient.setButtonLayout(buttonLayout);
                            } else {
                                recipient.setLabel("");
                                recipient.setButtonText(R.string.messaging_new_message_recipient_label);
                            }

                            if (mRecipientError != null) {
                                recipient.setErrorText(mRecipientError);
                                recipient.setErrorState(true);
                            } else {
                                recipient.setErrorState(false);
                            }

                            List<Recipient> topicRecipientList = null;
                            if (mSelectedSubject != null) {
                                topicRecipientList = mSelectedSubject.getRecipients();
                            }

                            // The recipient picker can be used only when a subject is chosen and
                            // that subject does not have exactly one recipient. With one
                            // recipient, onSubjectSelected has already picked it, so the picker is
                            // shown locked with no arrow. For example, with 3 recipients and the
                            // form enabled, the arrow shows and the picker is enabled.
                            if (mSelectedSubject != null && (topicRecipientList == null || topicRecipientList.size() != 1)) {
                                ImageView recipientPickerButtonArrow = recipient.findViewById(R.id.recipient_picker_button_arrow);
                                if (recipientPickerButtonArrow != null) {
                                    recipientPickerButtonArrow.setVisibility(mEnabled ? View.VISIBLE : View.GONE);
                                }
                                recipient.setEnabled(mEnabled);
                            } else {
                                ImageView recipientPickerButtonArrow = recipient.findViewById(R.id.recipient_picker_button_arrow);
                                if (recipientPickerButtonArrow != null) {
                                    recipientPickerButtonArrow.setVisibility(View.GONE);
                                }
                                recipient.setEnabled(false);
                            }

                            holderWrite.subjectText.setVisibility(View.GONE);
                            holderWrite.recipientText.setVisibility(View.GONE);
                            holderWrite.textInput.setVisibility(View.VISIBLE);

                        } else {
                            Logger.INSTANCE.debug("Mobile.App", "onBindViewHolder() - VIEW_TYPE_HEADER - mThreadResponse == null", null);
                        }
                    }

                    String outOfOfficeMessage = null;
                    if (mGetOutOfOfficeResponse != null) {
                        outOfOfficeMessage = mGetOutOfOfficeResponse.getMessage();
                    }

                    // The out-of-office text is a title, a blank line, then the message converted
                    // from HTML. Without a message the box is hidden.
                    if (outOfOfficeMessage != null) {
                        BelletoMessageBox recipientOutOfOffice = holderWrite.outOfOfficeInfo;
                        Context infoContext = holderWrite.itemView.getContext();
                        outOfOfficeMessage = infoContext.getString(R.string.messaging_new_message_out_of_office_title) + System.lineSeparator() + System.lineSeparator() + MessagingUtil.fromHtml(infoContext, outOfOfficeMessage);
                        recipientOutOfOffice.setText(outOfOfficeMessage);
                        recipientOutOfOffice.setVisibility(View.VISIBLE);
                    } else {
                        holderWrite.outOfOfficeInfo.setVisibility(View.GONE);
                    }


                    BelletoInput desiredAction = holderWrite.textInput;
                    LinearLayout attachments = holderWrite.attachmentsHolder;
                    BelletoTextView generalError = holderWrite.generalError;
                    BelletoButton send = holderWrite.sendButton;
                    BelletoInfoMessageView attachDocumentMessage = holderWrite.attachDocumentInfo;
                    BelletoButton attachDocument = holderWrite.attachFileButton;

                    desiredAction.setInputDescription(R.string.messaging_new_message_info);
                    desiredAction.updateInputDescription(desiredAction.inputDescription);
                    desiredAction.setMaxInputLength(MAX_INPUT_LENGTH);
                    // On every bind the input view is made multi-line, aligned top-left and at
                    // least six lines tall.
                    ClearableEditText inputView = desiredAction.findViewById(R.id.input_view_input);
                    inputView.setSingleLine(false);
                    inputView.setGravity(Gravity.TOP | Gravity.LEFT);
                    inputView.setMinLines(6);
                    // Bound rows are recycled and rebound, so the watcher stored in the view's tag
                    // is removed first. Otherwise each bind would stack another watcher on the
                    // same field.
                    final Object previousWatcher = inputView.getTag(R.id.input_view_input);
                    if (previousWatcher instanceof TextWatcher) {
                        inputView.removeTextChangedListener((TextWatcher) previousWatcher);
                    }
                    final TextWatcher inputWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Validates on every edit. Above 4000 characters the error is set and
                            // shown: 4001 flags it, 4000 clears it. The text is copied into
                            // mInputText, which is what the send requests read.
                            int currentInputLength = holderWrite.textInput.getInputText().length();
                            if (currentInputLength > MAX_PAYLOAD_LENGTH) {
                                mInputError = getString(R.string.messaging_new_message_input_error_too_large, MAX_PAYLOAD_LENGTH);
                                holderWrite.textInput.setErrorText(mInputError);
                                holderWrite.textInput.setErrorState(true);
                            } else {
                                mInputError = null;
                                holderWrite.textInput.setErrorState(false);
                            }

                            mInputText = holderWrite.textInput.getInputText();
                        }
                    };

                    desiredAction.setInputLabel(R.string.messaging_new_message_input_label);
                    // The text is set before the new watcher is added, so restoring it does not
                    // run the watcher.
                    desiredAction.setInputText(mInputText != null ? mInputText : "");
                    inputView.addTextChangedListener(inputWatcher);
                    inputView.setTag(R.id.input_view_input, inputWatcher);
                    if (mInputError != null) {
                        desiredAction.setErrorText(mInputError);
                        desiredAction.setErrorState(true);
                    } else {
                        desiredAction.setErrorState(false);
                    }
                    desiredAction.setEnabled(mEnabled);

                    generalError.setText(mGeneralError);
                    generalError.setVisibility(mGeneralError == null ? View.GONE : View.VISIBLE);

                    // Attachment rows are rebuilt from mAttachments on each bind. The title shows
                    // only when the list is not empty.
                    final LayoutInflater layoutInflater = LayoutInflater.from(holder.itemView.getContext());
                    attachments.removeAllViews();
                    holderWrite.attachmentListTitle.setVisibility(mAttachments.size() > 0 ? View.VISIBLE : View.GONE);

                    for (int i = 0; i < mAttachments.size(); i++) {
                        final String attachment = mAttachments.get(i).uri;
                        final int index = i;
                        // Each attachment is a sliding row, and sliding reveals its hidden remove
                        // button.
                        final BelletoSlidingView slidingList = (BelletoSlidingView) layoutInflater.inflate(R.layout.list_item_message_sliding_attachment, attachments, false);
                        slidingList.findViewById(R.id.belleto_sliding_list_item_swipe).setVisibility(View.VISIBLE);

                        InstrumentationCallbacks.q(slidingList, new View.OnClickListener() {

                            @Override
                            public void onClick(final View view) {
                                if (slidingList != null) {
                                    slidingList.handleClick();
                                }
                            }
                        });

                        final String finalFileName = attachment;

                        final BelletoSwipeableButton button = slidingList.findViewById(R.id.belleto_sliding_list_item_button);
                        // The remove button is disabled while the row is touched and enabled only
                        // after a one-way slide ends, so a tap that does not finish a slide cannot
                        // remove anything.
                        slidingList.setTouchingListener(new BelletoSlidingView.TouchingListener() {
                            @Override
                            public void onStartTouching(int eventType) {
                                button.setEnabled(false);
                            }

                            @Override
                            public void onFinishTwoWaySlide(int eventType) {
                            }

                            @Override
                            public void onFinishOneWaySlide(int eventType) {
                                button.setEnabled(true);
                            }
                        });

                        button.setEnabled(false);
                        button.setText(R.string.generic_remove);

                        // Removes by the index captured at bind; the header rebind that follows
                        // rebuilds the rows with fresh indexes. Only entries with a server id
                        // trigger a server delete, and mAttachmentId is set first because the
                        // remove response handler matches against it. Locally rejected entries
                        // have no id, so they disappear without a request.
                        InstrumentationCallbacks.q(button, new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                slidingList.handleClick();
                                final CustomerAttachment removed = mAttachments.remove(index);
                                notifyItemChanged(0);
                                if (removed.attachmentId != null) {
                                    mAttachmentId = removed.attachmentId;
                                    removeAttachment(removed.attachmentId);
                                }
                            }
                        });
                        slidingList.findViewById(R.id.belleto_sliding_list_item_swipe).setVisibility(View.VISIBLE);

                        final TextView listItemText = slidingList.findViewById(R.id.belleto_list_item_name);
                        // The visible name is derived from the stored Uri string.
                        listItemText.setText(MessagingUtil.getAttachmentInfo(attachments.getContext(), Uri.parse(finalFileName)).first);

                        final TextView listItemError = slidingList.findViewById(R.id.belleto_list_item_error);
                        if (mAttachments.get(i).error != null) {
                            listItemError.setText(mAttachments.get(i).error);
                            listItemError.setVisibility(View.VISIBLE);
                        }

                        slidingList.setSlidingChild(slidingList.findViewById(R.id.list_item));
                        attachments.addView(slidingList);
                    }
                    attachments.setVisibility(View.VISIBLE);

                    InstrumentationCallbacks.q(attachDocument, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            final String upload_mime_type = "image/*;application/*";

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                intent = new Intent(Intent.ACTION_PICK);
                                intent.setType(upload_mime_type);
                            } else {
                                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);

                                String[] mime_types = upload_mime_type.split(";");
                                intent.setType("*/*");

                                intent.putExtra(Intent.EXTRA_MIME_TYPES, mime_types);
                            }
                            startActivityForResult(intent, FILE_TYPE_PICKER);
                        }
                    });
                    attachDocument.setEnabled(mEnabled);


                    // Attach is offered only while the count is below the server's maximum. With
                    // no settings the maximum is 0 and the limit message shows instead. For
                    // example, with a maximum of 3, two attachments show the button, and three
                    // show the message with 3.
                    if (mGetBaseinfoResponse != null) {
                        final int maxAttachments = mGetBaseinfoResponse.getSettings() == null ? 0 : mGetBaseinfoResponse.getSettings().getMaxAttachments();
                        if (mAttachments.size() < maxAttachments) {
                            attachDocument.setVisibility(View.VISIBLE);
                            attachDocumentMessage.setVisibility(View.GONE);
                        } else {
                            attachDocument.setVisibility(View.GONE);
                            attachDocumentMessage.setText(getResources().getString(R.string.messaging_new_message_attach_document_info, maxAttachments));
                            attachDocumentMessage.setVisibility(View.VISIBLE);
                        }
                    }

                    // The send checks run on the adapter's fields. In offline mode a tap does
                    // nothing.
                    InstrumentationCallbacks.q(send, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (isOfflineMode()) {
                                return;
                            }

                            boolean validation = true;

                            // Subject and recipient are required only in new-message mode.
                            if (mThreadLink == null && mSelectedSubject == null) {
                                mSubjectError = getString(R.string.messaging_new_message_topic_error_empty);
                                validation = false;
                            } else {
                                mSubjectError = null;
                            }
                            if (mThreadLink == null && mSelectedRecipient == null) {
                                mRecipientError = getString(R.string.messaging_new_message_recipient_error_empty);
                                validation = false;
                            } else {
                                mRecipientError = null;
                            }

                            // Text over 4000 characters or empty text blocks sending, each with
                            // its own message. Null text counts as empty.
                            String inputText = mInputText;
                            if (inputText != null && inputText.length() > MAX_PAYLOAD_LENGTH) {
                                validation = false;
                                mInputError = getString(R.string.messaging_new_message_input_error_too_large, MAX_PAYLOAD_LENGTH);
                            } else if (!TextUtils.isEmpty(mInputText)) {
                                mInputError = null;
                            } else {
                                validation = false;
                                mInputError = getString(R.string.messaging_new_message_input_error_empty);
                            }

                            mGeneralError = null;
                            // On failure the list scrolls to the form and row 0 is rebound, so the
                            // errors show.
                            if (!validation) {
                                if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                                    mRecyclerView.getLayoutManager().scrollToPosition(0);
                                }
                                notifyItemChanged(0);
                            }

                            if (validation) {
                                SoftwareKeyboardUtil.hideKeyboard(holderWrite.sendButton);

                                // Valid input hides the keyboard, then sends a reply in thread
                                // mode or a new message otherwise.
                                if (mThreadLink != null) {
                                    requestReply();
                                } else {
                                    requestSendMessage();
                                }
                            }
                        }

                    });
                    send.setEnabled(mEnabled);
                    // The send button appears only once the response its mode needs has loaded:
                    // the thread in reply mode, base info otherwise.
                    send.setVisibility((isMessageThread ? mGetThreadResponse != null : mGetBaseinfoResponse != null) ? View.VISIBLE : View.GONE);
                    break;
                }

                case 1: {
                    final ListItemMessageViewHolder holderText = (ListItemMessageViewHolder) holder;

                    final MessageDetailed item = getItem(position);
                    // Null counts as expanded; only an explicit false makes isExpanded false. The
                    // body, divider and attachments show only in that case.
                    boolean isExpanded = !(item.getExpanded() != null && !item.getExpanded());
                    // True only when the server reports the message as explicitly not read. In
                    // that case the row gets the list_item_with_border background and the OakL1
                    // and OakC2 styles; false gets the other set.
                    final boolean isRead = item.isRead() != null && !item.isRead();
                    boolean hasAttachments = item.getAttachmentLinks() != null;

                    String sender = item.getFrom() != null ? item.getFrom() : "";

                    // The label compares the thread date with the message date, so
                    // mGetThreadResponse must already be loaded. Message rows are only ever added
                    // from it.
                    String date = MessagingUtil.formatDateLabel(getResources(), mGetThreadResponse.getDate(), item.getDate());
                    String time = item.getDate() != null ? Convert.INSTANCE.formatTime(item.getDate()) : "";

                    String message = item.getText() != null ? item.getText() : "";
                    // Auto-replies wrap their text in a formatted resource string.
                    if (item.isAutoReply()) {
                        message = holder.itemView.getContext().getString(R.string.messaging_message_auto_reply, message);
                    }

                    final View itemView = holderText.itemView;
                    final LinearLayout attachments = holderText.attachmentsHolder;
                    final BelletoTextView body = holderText.body;
                    final BelletoTextView timeView = holderText.time;
                    final BelletoTextView day = holderText.day;
                    final BelletoTextView fromName = holderText.fromName;
                    final BelletoExpandableHeader header = holderText.header;

                    int backgroundResId = isRead ? R.drawable.list_item_with_border : R.drawable.list_item_read_with_border;
                    itemView.setBackgroundResource(backgroundResId);

                    // The header reports its state, and the item's expanded flag is set to it.
                    // Opening a row (not collapsed) records its position, redraws it and fetches
                    // the message details through mMessageLink. handleRestResponse then replaces
                    // the row.
                    header.setBelletoExpandableHeaderListener(new BelletoExpandableHeader.BelletoExpandableHeaderListener() {
                        @Override
                        public void onExpandedChanged(final boolean isCollapsed) {
                            item.setExpanded(isCollapsed);
                            if (isCollapsed) {
                                return;
                            }

                            // Opening a collapsed message starts loading its details.
                            mDetailedMessageIndex = holderText.getAdapterPosition();

                            mMessageListAdapter.notifyItemChanged(holderText.getAdapterPosition()); // Refresh the item from the list

                            mMessageLink = item.getLinks().getMessageLink();

                            setLoading(HTTP_ACTION_GET_MESSAGE, true);
                            TdeRestCallback<GetMessageResponse> callback = new TdeRestCallback<>(WriteMessageFragment.this, GetMessageResponse.class,
                                    SEND_GET_MESSAGE_CODE, HTTP_ACTION_GET_MESSAGE);
                            sendRequest(new TdeLinkRequest(mMessageLink), callback);
                        }
                    });
                    header.updateExpanded(isExpanded, false, false);
                    header.setEnabled(mEnabled);
                    header.setVisibility(View.VISIBLE);

                    fromName.setText(sender);
                    fromName.setTypography(isRead ? R.style.OakL1 : R.style.OakB1);
                    fromName.setVisibility(View.VISIBLE);

                    day.setText(date);
                    day.setTypography(isRead ? R.style.OakC2 : R.style.OakL2);
                    day.setVisibility(View.VISIBLE);

                    timeView.setText(time);
                    timeView.setTypography(isRead ? R.style.OakC2 : R.style.OakL2);
                    timeView.setVisibility(View.VISIBLE);

                    holderText.attachmentsIcon.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);

                    // The body is converted from HTML and its links are made clickable, with the
                    // fragment passed as the link-opening target.
                    body.setText(MessagingUtil.makeLinksClickable(WriteMessageFragment.this, MessagingUtil.fromHtml(holder.itemView.getContext(), message)));
                    body.setTypography(R.style.OakC2);
                    body.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
                    holderText.dividerView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
                    attachments.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

                    final LayoutInflater layoutInflater = LayoutInflater.from(holder.itemView.getContext());
                    attachments.removeAllViews();

                    // Attachment buttons appear only after the row's attachment list has loaded.
                    // Each button fetches its file, which the attachment-file branch of
                    // handleRestResponse then opens.
                    if (item.getAttachmentResponse() != null) {
                        List<Attachment> attachmentList = CollectionUtil.INSTANCE.emptyIfNull(item.getAttachmentResponse().getAttachments());
                        for (Attachment attachment : attachmentList) {
                            BelletoLinkButton belletoLinkButton = (BelletoLinkButton) layoutInflater.inflate(R.layout.attachment_button, attachments, false);
                            belletoLinkButton.setText(attachment.getName());
                            InstrumentationCallbacks.q(belletoLinkButton, new View.OnClickListener() {
                                @Override
                                public void onClick(@NonNull View v) {
                                    setLoading(HTTP_ACTION_GET_ATTACHMENT_FILE, true);
                                    final Link href = attachment.getLink();
                                    TdeRestCallback<GetAttachmentFileResponse> callback = new TdeRestCallback<>(WriteMessageFragment.this, GetAttachmentFileResponse.class,
                                            SEND_GET_ATTACHMENT_CODE, HTTP_ACTION_GET_ATTACHMENT_FILE);
                                    sendRequest(new TdeLinkRequest(href), callback);
                                }
                            });
                            attachments.addView(belletoLinkButton);

                        }
                    }

                    break;
                }

                case 2:

                    @SuppressWarnings("unused") EmptyViewHolder footerHolder = (EmptyViewHolder) holder;

                    break;
            }
        }

        /**
         * Choosing a subject clears its error and any out-of-office info. A subject with exactly
         * one recipient selects that recipient and clears the recipient error; any other count
         * clears the recipient. The header is redrawn, then out-of-office info is fetched for an
         * auto-selected recipient that has a link.
         */
        void onSubjectSelected(final MessageSubject subject) {
            mSelectedSubject = subject;
            mSubjectError = null;
            mGetOutOfOfficeResponse = null;
            final List<Recipient> recipients = mSelectedSubject.getRecipients();
            if (recipients != null && recipients.size() == 1) {
                mSelectedRecipient = recipients.get(0);
                mRecipientError = null;
            } else {
                mSelectedRecipient = null;
            }

            notifyItemChanged(0);

            if (mSelectedRecipient != null && mSelectedRecipient != null) {
                Link link = mSelectedRecipient.getOutOfOfficeLink();
                if (link != null) {
                    setLoading(HTTP_ACTION_GET_OUT_OF_OFFICE, true);

                    TdeLinkRequest linkRequest = new TdeLinkRequest(link);
                    TdeRestCallback<GetOutOfOfficeResponse> getOutOfOfficeCallback = new TdeRestCallback<>(WriteMessageFragment.this, GetOutOfOfficeResponse.class,
                            SEND_GET_OUT_OF_OFFICE_CODE, HTTP_ACTION_GET_OUT_OF_OFFICE);
                    sendRequest(linkRequest, getOutOfOfficeCallback);
                }
            }
        }

        /**
         * Stores the recipient, clears its error and the old out-of-office text, and redraws the
         * header. It then fetches the new recipient's out-of-office info if there is a link, and
         * the header is redrawn again when that arrives.
         */
        void onRecipientSelected(final Recipient recipient) {
            mSelectedRecipient = recipient;
            mRecipientError = null;
            mGetOutOfOfficeResponse = null;
            notifyItemChanged(0);

            if (mSelectedRecipient != null) {
                final Link link = mSelectedRecipient.getOutOfOfficeLink();
                if (link != null) {
                    setLoading(HTTP_ACTION_GET_OUT_OF_OFFICE, true);

                    final TdeLinkRequest linkRequest = new TdeLinkRequest(link);
                    final TdeRestCallback<GetOutOfOfficeResponse> getOutOfOfficeCallback = new TdeRestCallback<>(WriteMessageFragment.this, GetOutOfOfficeResponse.class,
                            SEND_GET_OUT_OF_OFFICE_CODE, HTTP_ACTION_GET_OUT_OF_OFFICE);
                    sendRequest(linkRequest, getOutOfOfficeCallback);
                }
            }
        }

        /**
         * Type 0 inflates the form and finds every header view by id; binding assumes all of them
         * are present. Type 1 uses the message holder, type 2 an empty footer, and any other type
         * returns null.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            final RecyclerView.ViewHolder holder;
            final View itemView;
            switch (viewType) {
                case 0:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_message_write, parent, false);
                    ListHeaderMessageWriteViewHolder headerViewHolder = new ListHeaderMessageWriteViewHolder(itemView);

                    headerViewHolder.archivedInfo = itemView.findViewById(R.id.list_header_message_write_info_archived);
                    headerViewHolder.topicPicker = itemView.findViewById(R.id.list_header_message_write_topic_picker);
                    headerViewHolder.recipientPicker = itemView.findViewById(R.id.list_header_message_write_recipient_picker);
                    headerViewHolder.subjectText = itemView.findViewById(R.id.list_header_message_write_subject);
                    headerViewHolder.recipientText = itemView.findViewById(R.id.list_header_message_write_recipient);
                    headerViewHolder.outOfOfficeInfo = itemView.findViewById(R.id.list_header_message_write_out_of_office_info);
                    headerViewHolder.textInput = itemView.findViewById(R.id.list_header_message_write_text_input);
                    headerViewHolder.generalError = itemView.findViewById(R.id.list_header_message_write_general_error);
                    headerViewHolder.attachmentListTitle = itemView.findViewById(R.id.list_header_message_write_attachment_list_title);
                    headerViewHolder.attachmentsHolder = itemView.findViewById(R.id.list_header_message_write_attachments_holder);
                    headerViewHolder.attachFileButton = itemView.findViewById(R.id.list_header_message_write_attach_file_button);
                    headerViewHolder.attachDocumentInfo = itemView.findViewById(R.id.list_header_message_write_attach_document_info);
                    headerViewHolder.sendButton = itemView.findViewById(R.id.list_header_message_write_send_button);
                    headerViewHolder.messageHistory = itemView.findViewById(R.id.list_header_message_write_message_history);
                    headerViewHolder.messageHistorySpacing = itemView.findViewById(R.id.list_header_message_write_message_history_spacing);

                    holder = headerViewHolder;
                    break;
                case 1:
                    holder = ListItemMessageViewHolder.create(parent, true);
                    break;
                case 2:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_empty, parent, false);
                    @SuppressWarnings("UnnecessaryLocalVariable") EmptyViewHolder emptyViewHolder = new EmptyViewHolder(itemView);
                    holder = emptyViewHolder;
                    break;
                default:
                    holder = null;
                    break;
            }
            return holder;
        }

        /**
         * Field errors are reset first, so a null argument clears them, while mGeneralError keeps
         * its old value in that case. Server field names are mapped to form fields, and unknown
         * ones are logged. General errors are joined into one string, then the list scrolls to the
         * top and the form is redrawn.
         */
        public final void setErrorMessages(final ErrorMessages errors) {
            mSubjectError = null;
            mRecipientError = null;
            mInputError = null;

            if (errors == null) {
                return;
            }

            final List<FieldError> fieldErrors = errors.getFields();

            if (fieldErrors != null) {
                for (final FieldError error : fieldErrors) {
                    if ("subjectId".equals(error.getField())) {
                        mSubjectError = error.getMessage();
                    } else if ("recipientId".equals(error.getField())) {
                        mRecipientError = error.getMessage();
                    } else if ("body".equals(error.getField())) {
                        mInputError = error.getMessage();
                    } else {
                        Logger.INSTANCE.error("Mobile.App", "Unknown field: " + error.getField(), null);
                    }
                }
            }

            mGeneralError = errors.joinGeneralErrors();
            if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                mRecyclerView.getLayoutManager().scrollToPosition(0); // Scroll recyclerView to the top
            }
            notifyItemChanged(0); // And refresh the adapter
        }
    }

    /**
     * Adds a showMobile=true query parameter; if encoding fails, the link is sent unchanged. The
     * response starts the load chain in handleRestResponse.
     */
    public final void requestBaseinfo(final Link link) {
        setLoading(HTTP_ACTION_GET_BASEINFO, true);
        final TdeRestCallback<GetBaseinfoResponse> callback = new TdeRestCallback<>(this, GetBaseinfoResponse.class,
                SEND_BASEINFO_CODE, HTTP_ACTION_GET_BASEINFO);

        final Bundle bundle = new Bundle();
        bundle.putBoolean("showMobile", true);
        Link linkWithQuery = link;
        try {
            linkWithQuery = LinkUtil.withQueryParameters(link, bundle);
        } catch (UnsupportedEncodingException e) {
            Logger.INSTANCE.error("Mobile.App", "UnsupportedEncodingException: " + e.getMessage(), null);
        }
        sendRequest(new TdeLinkRequest(linkWithQuery), callback);
    }

    /**
     * With no thread link set, it logs and returns without setting a loading flag.
     */
    public final void requestThread() {
        if (mThreadLink == null) {
            Logger.INSTANCE.error("Mobile.App", "WriteMessageFragment.sendGetThreadRequest() - link missing", null);
            return;
        }

        setLoading(HTTP_ACTION_GET_THREAD, true);
        final TdeRestCallback<GetThreadResponse> callback = new TdeRestCallback<>(this, GetThreadResponse.class,
                SEND_GET_THREAD_CODE, HTTP_ACTION_GET_THREAD);
        sendRequest(new TdeLinkRequest(mThreadLink), callback);
    }

    /**
     * Builds the new message from the adapter's state. A missing recipient becomes an empty id and
     * a missing subject a null id, and the group id is null when nothing was uploaded. The send
     * button validates before calling this, but the retry path calls it directly.
     */
    public final void requestSendMessage() {
        setLoading(HTTP_ACTION_SEND_MESSAGE, true);
        final TdeRestCallback<SendMessageResponse> callback = new TdeRestCallback<>(this, SendMessageResponse.class,
                SEND_MESSAGE_CODE, HTTP_ACTION_SEND_MESSAGE);
        final MessageSubject subject = mMessageListAdapter.mSelectedSubject;
        final Recipient recipient = mMessageListAdapter.mSelectedRecipient;
        final String recipientId = recipient != null && recipient.getId() != null ? recipient.getId() : "";
        final String messageBody = mMessageListAdapter.mInputText;
        final SendMessageRequest request = new SendMessageRequest(new Link(HttpMethod.POST, "/v5/message/messagebox/default/message"),
                recipientId, messageBody, subject == null ? null : subject.getId(), mAttachmentsGroupId);
        sendRequest(request, callback);
    }

    /**
     * Replies through the action link of the thread's reply section, so the thread response with
     * those links must be loaded.
     */
    public final void requestReply() {
        setLoading(HTTP_ACTION_SEND_REPLY, true);
        final TdeRestCallback<ReplyToMessageResponse> callback = new TdeRestCallback<>(
                this, ReplyToMessageResponse.class, SEND_REPLY_CODE, HTTP_ACTION_SEND_REPLY);
        final String messageBody = mMessageListAdapter.mInputText;
        final Link replyLink = mGetThreadResponse.getReply().getLinks().getActionLink();
        final ReplyToMessageRequest request = new ReplyToMessageRequest(messageBody, mAttachmentsGroupId, replyLink);
        sendRequest(request, callback);
    }

    /**
     * A null id is logged and ignored. Otherwise the delete link is built from the
     * MessageAttachmentDelete template with the id filled in, and the result arrives as
     * HTTP_ACTION_SEND_REMOVE_ATTACHMENT.
     */
    public final void removeAttachment(@Nullable final String attachmentId) {
        if (attachmentId == null) {
            Logger.INSTANCE.debug("Mobile.App", "WriteMessageFragment.sendRemoveAttachment() attachmentId is null", null);
            return;
        }
        setLoading(HTTP_ACTION_SEND_REMOVE_ATTACHMENT, true);
        final TdeRestCallback<SimpleTdeRestResponse> callback = new TdeRestCallback<>(this, SimpleTdeRestResponse.class,
                SEND_REMOVE_ATTACHMENT_CODE, HTTP_ACTION_SEND_REMOVE_ATTACHMENT);

        Link removeAttachmentTemplate = TdeLinkProvider.INSTANCE.getLink("MessageAttachmentDelete");
        if (removeAttachmentTemplate != null) {
            LinkBuilder linkBuilder = new LinkBuilder(removeAttachmentTemplate);
            linkBuilder.setParameter("attachmentId", attachmentId);
            Link deleteAttachmentLink = linkBuilder.link;
            sendRequest(new TdeLinkRequest(deleteAttachmentLink), callback);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the attach chooser is handled. Base info must be loaded,
        // since its settings give the size limit.
        if (resultCode == Activity.RESULT_OK && requestCode == FILE_TYPE_PICKER) {
            final Uri uri = data.getData();
            FragmentActivity activity = getActivity();
            if (activity != null && uri != null) {
                Logger.INSTANCE.debug("Mobile.App", uri.toString(), null);
                Pair<String, Long> attachmentInfo = MessagingUtil.getAttachmentInfo(activity, uri);
                String uploadName = attachmentInfo.first;
                int maxFileSize = mGetBaseinfoResponse.getSettings() == null ? 0 : mGetBaseinfoResponse.getSettings().getMaxFileSize();
                long fileSize = attachmentInfo.second == null ? 0L : attachmentInfo.second;

                // The checks run in order: size, then name length, then extension. A failing file
                // is still listed, with an error and no id, so the user sees why, but nothing is
                // uploaded. The size is compared with the server value directly, and the message
                // shows that value in whole megabytes: 5242880 shows 5. An unknown size counts as
                // 0 and passes.
                if (fileSize > maxFileSize) {
                    final CustomerAttachment newAttachment = new CustomerAttachment(uri.toString(), null, null);
                    newAttachment.error = getResources().getString(R.string.messaging_new_message_error_file_size, maxFileSize / MB);
                    mAttachments.add(newAttachment);
                    mMessageListAdapter.notifyDataSetChanged();
                } else {

                    int fileNameLength = uploadName != null ? uploadName.length() : 0;

                    // Names longer than 50 characters are rejected; a name of exactly 50 passes.
                    if (fileNameLength > 50) {
                        final CustomerAttachment newAttachment = new CustomerAttachment(uri.toString(), null, null);
                        newAttachment.error = getResources().getString(R.string.messaging_new_message_error_file_name_length);
                        mAttachments.add(newAttachment);
                        mMessageListAdapter.notifyDataSetChanged();

                    } else {

                        // The extension test ignores case, so a name ending in .PDF passes. A null
                        // name skips this check and goes straight to upload.
                        if (uploadName != null && (!uploadName.toLowerCase().endsWith(".docx")
                                && !uploadName.toLowerCase().endsWith(".doc")
                                && !uploadName.toLowerCase().endsWith(".pdf")
                                && !uploadName.toLowerCase().endsWith(".xls")
                                && !uploadName.toLowerCase().endsWith(".xlsx")
                                && !uploadName.toLowerCase().endsWith(".jpeg")
                                && !uploadName.toLowerCase().endsWith(".jpg")
                                && !uploadName.toLowerCase().endsWith(".png")
                                && !uploadName.toLowerCase().endsWith(".txt"))) {
                            final CustomerAttachment newAttachment = new CustomerAttachment(uri.toString(), null, null);
                            newAttachment.error = getResources().getString(R.string.messaging_new_message_error_file_format_not_supported);

                            mAttachments.add(newAttachment);
                            mMessageListAdapter.notifyDataSetChanged();

                        } else {
                            // Starts the two-step upload. mPendingUri is kept so the data step,
                            // the retry and the saved state can reach the file.
                            Link sendLink = TdeLinkProvider.INSTANCE.getLink("UploadAttachments");
                            setLoading(HTTP_ACTION_SEND_ATTACHMENT, true);
                            TdeRestCallback<SendAttachmentResponse> callback = new TdeRestCallback<>(this, SendAttachmentResponse.class,
                                    SEND_ATTACHMENT_CODE, HTTP_ACTION_SEND_ATTACHMENT);
                            uploadName = MessagingUtil.getAttachmentInfo(activity, uri).first;
                            String contentType = URLConnection.guessContentTypeFromName(uploadName);
                            sendRequest(new SendAttachmentRequest(sendLink, contentType, uploadName, mAttachmentsGroupId), callback);
                            mPendingUri = uri;
                        }
                    }
                }

            }

        }
    }

    /**
     * Only stores the URL. It is opened later by onRetryRequest with HTTP_ACTION_OPEN_LINK_CODE.
     */
    @Override
    public final void openLink(@NonNull String link) {
        webUrl = link;
    }

    /**
     * Performs the same sync as onOfflineModeChanged, after the parent has recorded the new mode.
     */
    @Override
    public final void setOfflineMode(final boolean isOfflineMode) {
        super.setOfflineMode(isOfflineMode);
        mIsReadOnly = !isOfflineMode;
        if (mMessageListAdapter != null && mMessageListAdapter.mEnabled != mIsReadOnly) {
            mMessageListAdapter.mEnabled = mIsReadOnly;
            mMessageListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host activity, as onAttach enforces. onMessageSent gets either the
     * new-message response or the reply response, never both, and newMessage tells which one.
     */
    public interface WriteMessageListener {
        void onRequestFinished();

        void onMessageRead();

        void onMessageSent(@Nullable SendMessageResponse response, @Nullable ReplyToMessageResponse replyResponse,
                           boolean newMessage, String recipientName, Boolean hasAttachments, String subjectName);
    }
}
