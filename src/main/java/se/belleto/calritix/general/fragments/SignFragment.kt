/*
 * Runs one signing step in one of two ways: a security-token challenge and answer, where the token
 * may come as a PNG image, or a BankID flow that initiates, polls a verify link and may show a QR
 * image that is fetched again and again. Each request goes out through executeRequest or
 * downloadFile with a string request key and an int code. Replies come back through
 * handleHttpResponse, which dispatches on the key, while onRequestError and retryRequest dispatch
 * on the code. Links, the challenge, the BankID replies and the QR bytes live in fields that
 * onSaveInstanceState writes and onCreate reads back, so onViewCreated can either start the flow
 * or redraw from them. Subclasses supply the outcome callbacks, setQrImage and showSignView, and
 * nothing starts unless signLink is set by the time the view is created.
 */
package se.belleto.calritix.general.fragments

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.filedownload.FileDownloadCallback
import se.belleto.calritix.common.service.filedownload.FileDownloadResponse
import se.belleto.calritix.common.service.filedownload.query.PngFileDownloadRequest
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.SimpleTdeLinksResponse
import se.belleto.calritix.common.service.rest.tde.query.TdeLinksResponse
import se.belleto.calritix.common.util.HighlightTextUtil
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.Links
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.services.LogLevel
import se.belleto.calritix.core.services.Logger
import se.belleto.calritix.general.service.auth.BankIdSignInitiateRequest
import se.belleto.calritix.general.service.auth.BankIdSignResponse
import se.belleto.calritix.general.service.auth.BankIdSignVerifyRequest
import se.belleto.calritix.general.service.auth.SigningChallengeRequest
import se.belleto.calritix.general.service.auth.SigningChallengeResponse
import se.belleto.calritix.general.service.auth.SigningRequest
import se.belleto.calritix.lib.external.BankIdAppUtil
import se.belleto.calritix.uicomponent.BelletoButton
import se.belleto.calritix.uicomponent.BelletoTextView

/**
 * Subclasses fill signLink, and optionally signingMethod or signingChallenge, before onViewCreated
 * runs; the base class then drives the requests and reports the end through onSigningComplete,
 * onSigningTimeout or onSigningCancelled.
 */
abstract class SignFragment : AwesomeFragment() {

    /**
     * Link the challenge and BankID initiate requests are sent to; when it is null onViewCreated
     * binds the views and starts nothing.
     */
    var signLink: Link? = null
    /**
     * Taken from the BankID initiate reply's nextLink and used for every verify poll; startSigning
     * reads its presence as "initiate already done".
     */
    var verifyBankIdLink: Link? = null
    /**
     * Kept so a retry of the challenge verify request, or a restored instance, sends the same
     * answer again.
     */
    var challengeAnswer: String? = null
    var signingChallenge: SigningChallengeResponse? = null
    var bankIdInitiateResponse: BankIdSignResponse? = null
    var bankIdVerifyResponse: BankIdSignResponse? = null
    /**
     * Raw PNG bytes of the latest QR image, kept so the image can be redrawn after a restore
     * without a new download.
     */
    var bankIdQrResponse: FileDownloadResponse? = null
    /**
     * Null means the route is chosen from the session's authentication; SECURITY_TOKEN and
     * BANKID_MOBILE pick the route directly, and any other value starts nothing in onViewCreated.
     */
    var signingMethod: AuthenticationMethodCode? = null

    lateinit var tokenDescriptionText1: BelletoTextView
    lateinit var tokenDescriptionText2: BelletoTextView
    lateinit var tokenDescriptionText3: BelletoTextView
    lateinit var tokenDescriptionText4: BelletoTextView
    lateinit var challengeImage: ImageView
    lateinit var tokenDeviceImage: ImageView
    lateinit var scanQrContainer: LinearLayout
    /**
     * Nullable and used with safe calls in showWaitingForSign, so a subclass layout may leave out
     * the waiting views.
     */
    var waitingForScanContent: LinearLayout? = null
    lateinit var showQrButton: BelletoButton
    lateinit var qrChallengeImage: ImageView
    lateinit var signProgressText: BelletoTextView
    lateinit var qrChallengeTimeoutDescription: BelletoTextView
    var waitingForSignContent: BelletoTextView? = null
    /**
     * Set by close or back; after that getSigningState maps every non-null status other than
     * COMPLETE to CANCEL.
     */
    var isStopped = false

    /**
     * Chooses the help texts in setTokenInfoText; ONE_TIME changes nothing there.
     */
    enum class SECURITY_TOKEN_TYPE {
        ONE_TIME,
        TOKEN,
        IMAGE_TOKEN
    }

    /**
     * Each constant carries its own name as mName, so getName() gives the same text as the
     * constant, which is what the verify log line prints.
     */
    enum class SIGNING_STATE constructor(private val mName: String) {
        NETWORK_ERROR("NETWORK_ERROR"),
        COMPLETE("COMPLETE"),
        CANCEL("CANCEL"),
        TIMEOUT("TIMEOUT"),
        RETRY("RETRY"),
        USER_SIGN("USER_SIGN");

        fun getName(): String {
            return mName
        }

    }

    /**
     * Called with the links from a finished signing, from either the challenge verify reply or a
     * COMPLETE BankID verify reply.
     */
    abstract fun onSigningComplete(links: Links)
    abstract fun onSigningTimeout()
    abstract fun onSigningCancelled()

    /**
     * Fixed to true for every subclass so AwesomeFragment can treat any of them as part of a
     * signing flow.
     */
    final override fun isSigningFlow(): Boolean {
        return true
    }

    /**
     * Binds every view first, so these lateinit fields are set even when the method returns early
     * because signLink is missing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tokenDescriptionText1 = view.findViewById(R.id.fragment_sign_layout_security_token_description_text_1)
        tokenDescriptionText2 = view.findViewById(R.id.fragment_sign_layout_security_token_description_text_2)
        tokenDescriptionText3 = view.findViewById(R.id.fragment_sign_layout_security_token_description_text_3)
        tokenDescriptionText4 = view.findViewById(R.id.fragment_sign_layout_security_token_description_text_4)
        tokenDeviceImage = view.findViewById(R.id.fragment_sign_layout_token_device_image)
        challengeImage = view.findViewById(R.id.fragment_sign_layout_sign_challange_image)
        scanQrContainer = view.findViewById(R.id.bank_id_scan_qr_container)
        showQrButton = view.findViewById(R.id.bank_id_scan_qr_show_qr_button)
        qrChallengeImage = view.findViewById(R.id.bank_id_scan_qr_challenge_image)
        signProgressText = view.findViewById(R.id.bank_id_sign_progress_textview)
        qrChallengeTimeoutDescription = view.findViewById(R.id.bank_id_scan_qr_challenge_timeout_description)
        waitingForScanContent = view.findViewById(R.id.bank_id_scan_qr_waiting_for_scan_content)
        waitingForSignContent = view.findViewById(R.id.bank_id_scan_qr_waiting_for_sign_content)

        if (signLink == null) {
            return
        }

        // With no saved instance the flow starts or resumes with requests; with one it only
        // redraws the restored QR image and waiting state and sends nothing.
        if (!isSavedInstanceAvailable()) {

            // No explicit method: a logged-in session authenticated with MobileBankId goes to
            // BankID, any other session to the security-token challenge.
            if (signingMethod == null) {

                if (sessionStore.session.isLoggedIn && sessionStore.session.sessionAuth is MobileBankId) {
                    startSigning()
                } else {
                    // A challenge set on the fragment before the view exists skips the fetch; it
                    // is shown at once, or after its image token has been downloaded.
                    if (signingChallenge == null) {
                        setRequestInProgress(REQUEST_SIGN_CHALLENGE_INITIATE, true)

                        val tdeRestCallback = TdeRestCallback(
                                this@SignFragment,
                                SigningChallengeResponse::class.java,
                                SIGNING_CHALLENGE_RESPONSE,
                                REQUEST_SIGN_CHALLENGE_INITIATE
                        )

                        executeRequest(
                                SigningChallengeRequest(signLink),
                                tdeRestCallback
                        )
                    } else {
                        // Without an image token link the challenge is drawn as text; with one the
                        // PNG is fetched and handleHttpResponse shows it under
                        // REQUEST_SIGNING_IMAGE_TOKEN.
                        if (signingChallenge!!.imageTokenLink == null) {
                            showChallenge(signingChallenge!!, null)
                        } else {
                            val imageLink = signingChallenge!!.imageTokenLink ?: return

                            setRequestInProgress(REQUEST_SIGNING_IMAGE_TOKEN, true)
                            downloadFile(
                                    PngFileDownloadRequest(imageLink, true, 0),
                                    FileDownloadCallback(
                                            this@SignFragment,
                                            SIGNING_IMAGE_TOKEN_RESPONSE,
                                            REQUEST_SIGNING_IMAGE_TOKEN
                                    )
                            )
                        }
                    }
                }

            } else {
                // Same challenge handling as the session-based branch above, but picked by the
                // explicit method code.
                when (signingMethod) {
                    AuthenticationMethodCode.SECURITY_TOKEN ->
                        if (signingChallenge == null) {
                            setRequestInProgress(REQUEST_SIGN_CHALLENGE_INITIATE, true)

                            val tdeRestCallback = TdeRestCallback(
                                    this@SignFragment,
                                    SigningChallengeResponse::class.java,
                                    SIGNING_CHALLENGE_RESPONSE,
                                    REQUEST_SIGN_CHALLENGE_INITIATE
                            )

                            executeRequest(
                                    SigningChallengeRequest(signLink),
                                    tdeRestCallback
                            )
                        } else {
                            if (signingChallenge!!.imageTokenLink == null) {
                                showChallenge(signingChallenge!!, null)
                            } else {
                                val imageLink = signingChallenge!!.imageTokenLink ?: return

                                setRequestInProgress(REQUEST_SIGNING_IMAGE_TOKEN, true)
                                downloadFile(
                                        PngFileDownloadRequest(imageLink, true, 0),
                                        FileDownloadCallback(
                                                this@SignFragment,
                                                SIGNING_IMAGE_TOKEN_RESPONSE,
                                                REQUEST_SIGNING_IMAGE_TOKEN
                                        )
                                )
                            }
                        }

                    AuthenticationMethodCode.BANKID_MOBILE -> startSigning()

                    else -> {}
                }

            }
        } else {
            // Only the QR BankID case has anything to redraw; the saved verify reply decides
            // whether the "waiting for sign" content shows instead of "waiting for scan".
            if (isMobileBankIdSigning()) {

                val bankIdQrFileDownloadResponse = bankIdQrResponse
                if (bankIdQrFileDownloadResponse != null) {
                    val drawable = createBitmapDrawable(bankIdQrFileDownloadResponse)
                    setQrImage(drawable)

                    val bankIdVerifySignResponse = bankIdVerifyResponse

                    // A restored USER_SIGN reply means the QR code was already scanned, so the
                    // sign prompt is shown again.
                    if (bankIdVerifySignResponse != null) {
                        val tempState = getSigningState(bankIdVerifySignResponse.status, bankIdVerifySignResponse.links)
                        if (SIGNING_STATE.USER_SIGN == tempState) {
                            showWaitingForSign(true)
                        }
                    }
                }
            }
        }

    }

    /**
     * Starts BankID signing; the reply arrives in handleHttpResponse under
     * REQUEST_SIGNING_BANK_ID_INITIATE and sets verifyBankIdLink.
     */
    fun requestBankIdSignInitiate() {
        setRequestInProgress(REQUEST_SIGNING_BANK_ID_INITIATE, true)

        val tdeRestCallback = TdeRestCallback(
                this@SignFragment,
                BankIdSignResponse::class.java,
                SIGNING_BANK_ID_INITIATE_RESPONSE,
                REQUEST_SIGNING_BANK_ID_INITIATE
        )

        executeRequest(BankIdSignInitiateRequest(signLink), tdeRestCallback)
    }

    /**
     * Polls the BankID status at verifyBankIdLink; each reply goes to handleBankIdVerifyResponse,
     * which may call this again, so the poll keeps going until a final state.
     */
    fun requestBankIdSignVerify(longPoll: Boolean) {
        setRequestInProgress(REQUEST_SIGNING_BANK_ID_VERIFY, true)

        val request: BankIdSignVerifyRequest
        // longPoll passes 3000 as the request's second argument and otherwise 0; loop polls use
        // true, while a retry or the return from the BankID app use false.
        if (longPoll) {
            request = BankIdSignVerifyRequest(verifyBankIdLink, 3000)
        } else {
            request = BankIdSignVerifyRequest(verifyBankIdLink, 0)
        }

        val tdeRestCallback = TdeRestCallback(
                this@SignFragment,
                BankIdSignResponse::class.java,
                SIGNING_BANK_ID_VERIFY_RESPONSE,
                REQUEST_SIGNING_BANK_ID_VERIFY
        )

        executeRequest(request, tdeRestCallback)
    }

    /**
     * Hands the attached context to initWithContext before onCreate and the view callbacks run.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        initWithContext(context)
    }

    /**
     * Restores the fields before onViewCreated runs, so that method can branch on signingMethod,
     * signingChallenge and the BankID replies.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On a first creation the bundle is null and the fields keep what the subclass set.
        if (savedInstanceState != null) {

            signingMethod = savedInstanceState.getSerializable(SAVED_SIGNING_METHOD) as AuthenticationMethodCode?

            signLink = savedInstanceState.getParcelable(SAVED_SIGN_LINK)

            verifyBankIdLink = savedInstanceState.getParcelable(SAVED_VERIFY_BANK_ID_LINK)

            challengeAnswer = savedInstanceState.getString(SAVED_CHALLENGE_RESPONSE)

            signingChallenge =
                savedInstanceState.getParcelable(SAVED_SIGNING_CHALLENGE_RESPONSE)

            bankIdInitiateResponse =
                savedInstanceState.getParcelable(SAVED_BANK_ID_INITIATE_SIGN_RESPONSE)

            bankIdVerifyResponse =
                savedInstanceState.getParcelable(SAVED_BANK_ID_VERIFY_SIGN_RESPONSE)

            bankIdQrResponse =
                savedInstanceState.getParcelable(SAVED_BANK_ID_QR_FILE_DOWNLOAD_RESPONSE)
        }
    }

    /**
     * The TOKEN case also shows the token device image; IMAGE_TOKEN changes only the four texts
     * and leaves the image's visibility as it was.
     */
    fun setTokenInfoText(tokenType: SECURITY_TOKEN_TYPE) {
        if (tokenType == SECURITY_TOKEN_TYPE.TOKEN) {
            tokenDeviceImage.visibility = View.VISIBLE

            tokenDescriptionText1.setText(R.string.sign_token_info_1)
            tokenDescriptionText2.setText(R.string.sign_token_info_2)
            tokenDescriptionText3.setText(R.string.sign_token_info_3)
            tokenDescriptionText4.setText(R.string.sign_token_info_4)
        } else if (tokenType == SECURITY_TOKEN_TYPE.IMAGE_TOKEN) {
            tokenDescriptionText1.setText(R.string.sign_image_token_info_1)
            tokenDescriptionText2.setText(R.string.sign_image_token_info_2)
            tokenDescriptionText3.setText(R.string.sign_image_token_info_3)
            tokenDescriptionText4.setText(R.string.sign_image_token_info_4)
        }
    }

    /**
     * Returns at once when the fragment has no view, so a reply that arrives after the view is
     * gone draws nothing.
     */
    open fun showChallenge(signingChallengeResponse: SigningChallengeResponse, imageToken: BitmapDrawable?) {
        val resultView = view ?: return

        val layout = resultView.findViewById<View>(R.id.fragment_sign_layout_sign_dp_layout)
        layout.visibility = View.VISIBLE

        // Image token route: the picture and the plain description replace the numeric challenge
        // and its description, which are hidden.
        if (imageToken != null) {
            challengeImage.setImageDrawable(imageToken)
            resultView.findViewById<View>(R.id.fragment_sign_layout_sign_challange_image_container).visibility = View.VISIBLE
            (resultView.findViewById<View>(R.id.fragment_sign_layout_sign_image_sign_text) as TextView).text = signingChallengeResponse.description
            resultView.findViewById<View>(R.id.fragment_sign_layout_sign_image_sign_text).visibility = View.VISIBLE
            resultView.findViewById<View>(R.id.fragment_sign_layout_sign_challenge).visibility = View.GONE
            resultView.findViewById<View>(R.id.fragment_sign_layout_sign_challenge_description).visibility = View.GONE

            setTokenInfoText(SECURITY_TOKEN_TYPE.IMAGE_TOKEN)
        } else {
            val highlightColor = ContextCompat.getColor(resultView.context, R.color.oak_alias_text_brand)
            // Formatted route, used only when both formatted strings are present; otherwise the
            // challenge code and description are highlighted with the highlights list.
            if (signingChallengeResponse.formattedChallenge != null && signingChallengeResponse.formattedDescription != null) {
                val challengeView = resultView.findViewById<TextView>(R.id.fragment_sign_layout_sign_challenge)

                val signChallengeText = SpannableStringBuilder(signingChallengeResponse.formattedChallenge)
                // Highlight the text between '<' and '>' and drop the markers
                while (true) {

                    // Example: "12<34>5678" gives index 2 and index2 5, a span over "34", then
                    // both markers go, leaving "12345678" with "34" still colored.
                    val index = signChallengeText.toString().indexOf('<')
                    if (index == -1) {
                        break
                    }

                    val index2 = signChallengeText.toString().indexOf('>')
                    if (index2 == -1) {
                        break
                    }

                    val fcs = ForegroundColorSpan(highlightColor)
                    signChallengeText.setSpan(fcs, index + 1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // The closing marker is deleted before the opening one because it sits later
                    // in the text, so deleting it does not move the opening index.
                    signChallengeText.delete(index2, index2 + 1)
                    signChallengeText.delete(index, index + 1)
                }
                // Always add a space in the middle of the challenge
                val numCharacters = signChallengeText.length
                // For the 8 characters above, a space goes at 4, giving "1234 5678"; an empty
                // result gets no space.
                if (numCharacters > 0) {
                    signChallengeText.insert(numCharacters / 2, " ")
                }

                challengeView.text = signChallengeText

                val challengeDescriptionView =
                        resultView.findViewById<TextView>(R.id.fragment_sign_layout_sign_challenge_description)

                val signChallengeDescriptionText = SpannableStringBuilder(signingChallengeResponse.formattedDescription)

                // Highlight the text between '{' and '}' and drop the markers
                while (true) {

                    val descMopenIndex = signChallengeDescriptionText.toString().indexOf('{')
                    if (descMopenIndex == -1) {
                        break
                    }

                    // The closing brace is searched from the opening one onward, so a stray '}'
                    // earlier in the text does not pair with it.
                    val descMclosedIndex = signChallengeDescriptionText.toString().indexOf('}', descMopenIndex)
                    if (descMclosedIndex == -1) {
                        break
                    }

                    val fcs = ForegroundColorSpan(highlightColor)
                    signChallengeDescriptionText.setSpan(fcs, descMopenIndex + 1, descMclosedIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    signChallengeDescriptionText.delete(descMclosedIndex, descMclosedIndex + 1)
                    signChallengeDescriptionText.delete(descMopenIndex, descMopenIndex + 1)
                }

                // Drop the remaining '<' and '>' markers
                while (true) {
                    // In the description, '<' and '>' pairs are removed but left uncolored, unlike
                    // in the challenge text.
                    val tempDescCopenIndex = signChallengeDescriptionText.toString().indexOf('<')
                    if (tempDescCopenIndex == -1) {
                        break
                    }
                    val tempDescCclosedIndex = signChallengeDescriptionText.toString().indexOf('>')
                    if (tempDescCclosedIndex == -1) {
                        break
                    }
                    signChallengeDescriptionText.delete(tempDescCclosedIndex, tempDescCclosedIndex + 1)
                    signChallengeDescriptionText.delete(tempDescCopenIndex, tempDescCopenIndex + 1)
                }
                challengeDescriptionView.text = signChallengeDescriptionText

            } else {

                val highlights = signingChallengeResponse.highlights

                val signChallengeText = resultView.findViewById<TextView>(R.id.fragment_sign_layout_sign_challenge)
                val challengeFormatted =
                        HighlightTextUtil.highlight(highlightColor, signingChallengeResponse.challengeCode, highlights)

                // Spaces go in from the right so earlier positions do not shift: "12345678"
                // becomes "123456 78", then "1234 56 78", then "12 34 56 78"; other lengths stay
                // as they are.
                if (challengeFormatted.length == 8) {
                    challengeFormatted.insert(6, " ")
                    challengeFormatted.insert(4, " ")
                    challengeFormatted.insert(2, " ")
                }
                signChallengeText.text = challengeFormatted

                val signChallengeDescriptionText =
                        resultView.findViewById<TextView>(R.id.fragment_sign_layout_sign_challenge_description)
                signChallengeDescriptionText.text = HighlightTextUtil.highlight(
                        highlightColor, signingChallengeResponse.description, highlights
                )
            }

            setTokenInfoText(SECURITY_TOKEN_TYPE.TOKEN)

        }

        // The outer container is shown last, on both routes, after its content is filled in.
        val container = resultView.findViewById<View>(R.id.fragment_sign_layout_sign_challenge_container)
        container.visibility = View.VISIBLE
    }

    /**
     * Writes every field that onCreate reads, under the same keys, including null values.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable(SAVED_SIGNING_METHOD, signingMethod)
        outState.putParcelable(SAVED_SIGN_LINK, signLink)
        outState.putParcelable(SAVED_VERIFY_BANK_ID_LINK, verifyBankIdLink)
        outState.putString(SAVED_CHALLENGE_RESPONSE, challengeAnswer)
        outState.putParcelable(SAVED_SIGNING_CHALLENGE_RESPONSE, signingChallenge)
        outState.putParcelable(
            SAVED_BANK_ID_INITIATE_SIGN_RESPONSE,
            bankIdInitiateResponse
        )
        outState.putParcelable(
            SAVED_BANK_ID_VERIFY_SIGN_RESPONSE,
            bankIdVerifyResponse
        )
        outState.putParcelable(
            SAVED_BANK_ID_QR_FILE_DOWNLOAD_RESPONSE,
            bankIdQrResponse
        )
    }

    /**
     * Only REQUEST_CODE_BANK_ID_SIGN, the code given to startBankIdApp, is handled; the result
     * code and data are ignored and a single verify request without long poll is sent.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_BANK_ID_SIGN) {
            Logger.instance.debug(TAG, "SignFragment.onActivityResult() REQUEST_CODE_BANK_ID_SIGN", null)

            requestBankIdSignVerify(false)

        }
    }

    /**
     * Sets isStopped before the close goes on, so a verify reply still in flight maps to CANCEL.
     */
    final override fun onCloseRequested() {
        isStopped = true
        super.onCloseRequested()
    }

    final override fun onBackRequested() {
        isStopped = true
        super.onBackRequested()
    }

    /**
     * Precondition: a BankID initiate reply is stored, because of the !!; without a QR image link
     * it returns and sends nothing.
     */
    fun requestQrImageChallenge(longPoll: Boolean) {
        val imageLink = bankIdInitiateResponse!!.qrImageLink ?: return

        setRequestInProgress(REQUEST_SIGNING_IMAGE_CHALLENGE, true)

        // longPoll passes 1000 as the third argument and otherwise 0; the first download after
        // initiate uses false and the repeats use true.
        val imageDownloadRequest = PngFileDownloadRequest(imageLink, true, if (longPoll) 1000 else 0)

        downloadFile(
            imageDownloadRequest, FileDownloadCallback(
            this@SignFragment,
            QR_IMAGE_CHALLENGE_RESPONSE,
            REQUEST_SIGNING_IMAGE_CHALLENGE
        )
        )
    }

    /**
     * Every reply is dispatched by its string request key; replies under other keys are ignored.
     */
    final override fun handleHttpResponse(response: HttpResponse, requestKey: String, requestExtras: Bundle?) {
        // Clears the busy flag for this key first; branches that chain another request set the
        // flag for that request's own key.
        setRequestInProgress(requestKey, false)

        when (requestKey) {
            REQUEST_SIGN_CHALLENGE_INITIATE -> {
                val signingChallengeResponse = response as SigningChallengeResponse

                // A challenge without links.next cannot be answered, so an error is shown under
                // code SIGNING_CHALLENGE_SIGN_NEXT_LINK and the challenge is not stored; a retry
                // fetches it again.
                if (signingChallengeResponse.links?.next == null) {
                    showRequestError(REQUEST_SIGN_CHALLENGE_INITIATE, SIGNING_CHALLENGE_SIGN_NEXT_LINK, Bundle())
                    return
                }

                // Stored before anything is drawn so the image token branch and
                // requestChallengeVerify can use it.
                signingChallenge = signingChallengeResponse

                if (signingChallengeResponse.imageTokenLink == null) {
                    showChallenge(signingChallengeResponse, null)
                    return
                }

                val imageLink = signingChallengeResponse.imageTokenLink ?: return

                // Get the security token picture
                setRequestInProgress(REQUEST_SIGNING_IMAGE_TOKEN, true)

                downloadFile(
                    PngFileDownloadRequest(imageLink, true, 0),
                    FileDownloadCallback(
                        this@SignFragment,
                        SIGNING_IMAGE_TOKEN_RESPONSE,
                        REQUEST_SIGNING_IMAGE_TOKEN
                    )
                )
            }
            // The decoded token picture goes to showChallenge; an undecodable image makes
            // decodeByteArray return null and nothing is shown.
            REQUEST_SIGNING_IMAGE_TOKEN -> {
                val imageChallengeFileDownloadResponse = response as FileDownloadResponse

                Logger.instance.debug(TAG, "SignFragment.handleGetImageTokenResponse() - ", null)
                try {
                    val bitmap = BitmapFactory.decodeByteArray(
                        imageChallengeFileDownloadResponse.data,
                        0,
                        imageChallengeFileDownloadResponse.data.size
                    )
                    if (bitmap == null) {
                        return
                    }

                    val drawable =
                        BitmapDrawable(checkNotNull(ApplicationContext.context).resources, bitmap)

                    // Relies on signingChallenge having been stored by the challenge reply or set
                    // before the view was created.
                    showChallenge(signingChallenge!!, drawable)

                } catch (e: Exception) {
                    Logger.instance.delegate.log(
                        e.toString(),
                        null,
                        LogLevel.ERROR,
                        TAG
                    )
                }

            }
            // The QR download repeats as a loop: each reply stores and shows the image, then asks
            // for the next one while there is no verify reply yet or the last verify state is
            // RETRY.
            REQUEST_SIGNING_IMAGE_CHALLENGE -> {
                val imageChallengeFileDownloadResponse = response as FileDownloadResponse

                Logger.instance.debug(TAG, "SignFragment.handleGetImageChallengeResponse() - ", null)

                bankIdQrResponse = imageChallengeFileDownloadResponse

                val drawable = createBitmapDrawable(imageChallengeFileDownloadResponse)
                setQrImage(drawable)

                val bankIdVerifySignResponse = bankIdVerifyResponse

                val signingState: SIGNING_STATE?
                signingState = if (bankIdVerifySignResponse != null) {
                    getSigningState(bankIdVerifySignResponse.status, bankIdVerifySignResponse.links)
                } else {
                    null
                }

                // Example: once a verify reply says USER_SIGN in QR signing, the state is
                // USER_SIGN, not RETRY, so no further QR image is fetched.
                if (bankIdVerifyResponse == null || SIGNING_STATE.RETRY == signingState) {
                    requestQrImageChallenge(true)
                }
            }
            // Stores the reply and its next link before branching, since isMobileBankIdSigning and
            // later polls read them from the fields.
            REQUEST_SIGNING_BANK_ID_INITIATE -> {
                val bankIdInitiateSignResponse = response as BankIdSignResponse

                bankIdInitiateResponse = bankIdInitiateSignResponse
                verifyBankIdLink = bankIdInitiateSignResponse.nextLink

                // QR signing starts the image loop and the long-poll verify loop together and
                // skips the sign view and app launch.
                if (isMobileBankIdSigning()) {
                    requestQrImageChallenge(false)

                    requestBankIdSignVerify(true)
                    return
                }

                showSignView()
                val status = bankIdInitiateSignResponse.status

                // A usable verify link with status USER_SIGN lets the app be opened; if the app is
                // not installed the code falls through to the long-poll verify below.
                if (verifyBankIdLink != null && verifyBankIdLink!!.method != null && verifyBankIdLink!!.uri != null && "USER_SIGN" == status) {

                    // On launch the method returns, and polling resumes from onActivityResult when
                    // the app gives control back.
                    if (BankIdAppUtil.isBankIdAppInstalled()) {
                        BankIdAppUtil.startBankIdApp(REQUEST_CODE_BANK_ID_SIGN, this, bankIdInitiateSignResponse.autoStartToken)
                        return
                    }

                } else {

                    // Logs which part of the verify link was missing, then shows an error under
                    // SIGNING_BANK_ID_INITIATE_RESPONSE, so a retry initiates again and dismissing
                    // it cancels.
                    val status2 = bankIdInitiateSignResponse.status
                    val verifyLink = verifyBankIdLink
                    if (verifyLink == null) {
                        Logger.instance.debug(
                            TAG, "SignFragment.handleHttpResponseBankIdSignInitiate() " +
                                    "Verify link was null", null
                        )
                    } else {
                        if (verifyLink.method == null) {
                            Logger.instance.debug(
                                        TAG, "SignFragment.handleHttpResponseBankIdSignInitiate() Verify method was null",
                                        null
                            )
                        }

                        if (verifyBankIdLink!!.uri == null) {
                            Logger.instance.debug(
                                        TAG, "SignFragment.handleHttpResponseBankIdSignInitiate() Verify uri was null",
                                        null
                            )
                        }
                    }
                    Logger.instance.debug(
                        TAG,
                        "SignFragment.handleHttpResponseBankIdSignInitiate() Failed to initiate signing, status='$status2'",
                        null
                    )

                    showRequestError(REQUEST_SIGNING_BANK_ID_INITIATE, SIGNING_BANK_ID_INITIATE_RESPONSE, Bundle())
                    return
                }
                requestBankIdSignVerify(true)
            }
            REQUEST_SIGNING_BANK_ID_VERIFY -> {
                val response = response as BankIdSignResponse

                handleBankIdVerifyResponse(response)
            }
            // Any reply with links finishes signing; a reply without links shows an error whose
            // retry sends the stored challengeAnswer again.
            REQUEST_SIGN_CHALLENGE_VERIFY -> {
                val links = (response as TdeLinksResponse).links

                if (links != null) {
                    onSigningComplete(links)
                    return
                }
                showRequestError(REQUEST_SIGN_CHALLENGE_VERIFY, SIGNING_CHALLENGE_VERIFY_RESPONSE, Bundle())
            }
        }
    }

    /**
     * Error codes listed here end the flow through onSigningCancelled; any other code does nothing
     * here.
     */
    final override fun onRequestError(requestCode: Int, requestExtras: Bundle?) {
        when (requestCode) {
            SIGNING_BANK_ID_INITIATE_RESPONSE, SIGNING_BANK_ID_VERIFY_RESPONSE, SIGNING_CHALLENGE_SIGN_NEXT_LINK,
            SIGNING_CHALLENGE_VERIFY_RESPONSE -> onSigningCancelled()
        }
    }

    /**
     * The base retry runs first, then the request matching the error code is sent again.
     */
    final override fun retryRequest(requestCode: Int, requestExtras: Bundle?) {
        super.retryRequest(requestCode, requestExtras)

        when (requestCode) {
            SIGNING_BANK_ID_INITIATE_RESPONSE -> requestBankIdSignInitiate()
            SIGNING_BANK_ID_VERIFY_RESPONSE -> requestBankIdSignVerify(false)
            // Fetches a fresh challenge from signLink with the same callback setup as in
            // onViewCreated.
            SIGNING_CHALLENGE_SIGN_NEXT_LINK -> {
                setRequestInProgress(REQUEST_SIGN_CHALLENGE_INITIATE, true)

                val tdeRestCallback = TdeRestCallback(
                        this@SignFragment,
                        SigningChallengeResponse::class.java,
                        SIGNING_CHALLENGE_RESPONSE,
                        REQUEST_SIGN_CHALLENGE_INITIATE
                )

                executeRequest(
                        SigningChallengeRequest(signLink),
                        tdeRestCallback
                )
            }
            SIGNING_CHALLENGE_VERIFY_RESPONSE -> requestChallengeVerify(challengeAnswer)
        }
    }

    /**
     * Precondition: signingChallenge is not null, because of the !!; the answer is posted to the
     * challenge's nextLink.
     */
    fun requestChallengeVerify(challengeTokenResponse: String?) {
        setRequestInProgress(REQUEST_SIGN_CHALLENGE_VERIFY, true)

        // Stored before sending so a retry and a saved instance carry the same answer.
        challengeAnswer = challengeTokenResponse

        val tdeRestCallback = TdeRestCallback(
                this@SignFragment,
                SimpleTdeLinksResponse::class.java,
                SIGNING_CHALLENGE_VERIFY_RESPONSE,
                REQUEST_SIGN_CHALLENGE_VERIFY
        )

        // 401 is added to the callback's accepted error codes before the request is sent.
        tdeRestCallback.acceptedErrorCodes = intArrayOf(401)

        executeRequest(
                SigningRequest(signingChallenge!!.nextLink, challengeAnswer),
                tdeRestCallback
        )
    }

    /**
     * Stores the reply first, so the QR loop and a later restore see the latest state, then acts
     * on the state getSigningState maps it to.
     */
    fun handleBankIdVerifyResponse(bankIdVerifySignResponse: BankIdSignResponse) {
        bankIdVerifyResponse = bankIdVerifySignResponse

        val status = bankIdVerifySignResponse.status
        val links = bankIdVerifySignResponse.links

        val state = getSigningState(status, links)
        Logger.instance.debug(TAG, "SignFragment.handleHttpResponseBankIdSignVerify() Current State=${state.getName()}", null)

        // A missing status, or COMPLETE without links, is treated as a network error; its retry
        // sends one verify request without long poll.
        if (state == SIGNING_STATE.NETWORK_ERROR) {
            showRequestError(REQUEST_SIGNING_BANK_ID_VERIFY, SIGNING_BANK_ID_VERIFY_RESPONSE, Bundle())
            return
        }

        // RETRY and USER_SIGN both poll again with long poll; USER_SIGN also switches the QR
        // screen to the "waiting for sign" content.
        when (state) {
            SIGNING_STATE.COMPLETE -> if (links != null) {
                onSigningComplete(links)
            } else {
                showRequestError(REQUEST_SIGNING_BANK_ID_VERIFY, SIGNING_BANK_ID_VERIFY_RESPONSE, Bundle())
            }
            SIGNING_STATE.CANCEL -> onSigningCancelled()
            SIGNING_STATE.TIMEOUT -> onSigningTimeout()
            SIGNING_STATE.RETRY -> requestBankIdSignVerify(true)
            SIGNING_STATE.USER_SIGN -> {
                showWaitingForSign(true)
                requestBankIdSignVerify(true)
            }
            else -> {}
        }
    }

    /**
     * The two optional views always show opposite states; a layout without either view is skipped.
     */
    fun showWaitingForSign(showWaiting: Boolean) {

        val waitingForScanView = waitingForScanContent
        waitingForScanView?.visibility = if (showWaiting) View.GONE else View.VISIBLE

        val waitingForSignView = waitingForSignContent
        waitingForSignView?.visibility = if (showWaiting) View.VISIBLE else View.GONE
    }

    /**
     * True only when an initiate reply exists and is marked isQrSigning; then any non-null
     * signingMethod counts, and a null one counts only for a logged-in MobileBankId session.
     */
    fun isMobileBankIdSigning(): Boolean {
        val initiateSignResponse = bankIdInitiateResponse

        if (initiateSignResponse != null && initiateSignResponse.isQrSigning) {
            // Without a signing method, fall back to the session's authentication
            if (signingMethod == null) {
                if (sessionStore.session.isLoggedIn &&
                    sessionStore.session.sessionAuth is MobileBankId
                ) {
                    return true
                }
            } else {
                return true
            }
        }
        return false
    }

    /**
     * Example traces: null status gives NETWORK_ERROR; "COMPLETE" with links gives COMPLETE;
     * "CANCELED" gives CANCEL; "USER_SIGN" outside QR signing gives RETRY.
     */
    fun getSigningState(status: String?, links: Links?): SIGNING_STATE {
        if (status == null) {
            return SIGNING_STATE.NETWORK_ERROR
        } else if ("COMPLETE" == status) {
            return if (links != null) {
                SIGNING_STATE.COMPLETE
            } else SIGNING_STATE.NETWORK_ERROR
        } else if (isStopped || "CANCELLED" == status || "CANCELED" == status) {
            return SIGNING_STATE.CANCEL
        } else if ("TIMEOUT" == status) {
            return SIGNING_STATE.TIMEOUT
        }

        // Any status not matched above, such as a pending one, falls to RETRY and keeps the poll
        // going.
        return if (isMobileBankIdSigning() && "USER_SIGN" == status) {
            SIGNING_STATE.USER_SIGN
        } else SIGNING_STATE.RETRY

    }

    abstract fun setQrImage(bitmapQrImage: BitmapDrawable?)

    abstract fun showSignView()

    /**
     * Entry point for BankID, from onViewCreated and possibly from subclasses, that avoids a
     * second initiate when a verify link already exists.
     */
    fun startSigning() {
        if (verifyBankIdLink == null) {
            requestBankIdSignInitiate()
            return
        }

        // With a restored QR image and verify reply, it redraws the image and handles the stored
        // reply again, which restarts polling for RETRY or USER_SIGN.
        if (isMobileBankIdSigning()) {
            val bankIdQrFileDownloadResponse = bankIdQrResponse
            val bankIdVerifySignResponse = bankIdVerifyResponse

            if (bankIdQrFileDownloadResponse != null && bankIdVerifySignResponse != null) {

                setQrImage(createBitmapDrawable(bankIdQrFileDownloadResponse))
                handleBankIdVerifyResponse(bankIdVerifySignResponse)
                return
            }
        }

        // Reached when a verify link exists but there is no QR state to rebuild; only the sign
        // view is shown here and no request is sent.
        showSignView()

    }

    companion object {

        private const val TAG = "Examplebank.Mobile"

        private const val REQUEST_SIGNING_IMAGE_CHALLENGE = "exchangeIdGetImageChallenge"
        private const val REQUEST_SIGNING_IMAGE_TOKEN = "exchangeIdGetImageToken"
        private const val REQUEST_SIGNING_BANK_ID_INITIATE = "exchangeIdBankIdSignInitiate"
        private const val REQUEST_SIGNING_BANK_ID_VERIFY = "exchangeIdBankIdSignVerify"
        private const val REQUEST_SIGN_CHALLENGE_INITIATE = "exchangeIdChallengeSignInitiate"
        private const val REQUEST_SIGN_CHALLENGE_VERIFY = "exchangeIdChallengeSignVerify"

        /**
         * SIGNING_CHALLENGE_SIGN_NEXT_LINK and SIGNING_CHALLENGE_RESPONSE share the value 202, so
         * onRequestError and retryRequest handle errors under either as the same code.
         */
        private const val SIGNING_CHALLENGE_SIGN_NEXT_LINK = 202
        private const val SIGNING_CHALLENGE_VERIFY_RESPONSE = 203
        private const val SIGNING_IMAGE_TOKEN_RESPONSE = 204
        private const val QR_IMAGE_CHALLENGE_RESPONSE = 205
        private const val SIGNING_BANK_ID_INITIATE_RESPONSE = 200
        private const val SIGNING_BANK_ID_VERIFY_RESPONSE = 201
        private const val SIGNING_CHALLENGE_RESPONSE = 202

        /**
         * Request code passed to startBankIdApp and matched in onActivityResult.
         */
        private const val REQUEST_CODE_BANK_ID_SIGN = 400

        /**
         * Bundle keys used by both onSaveInstanceState and onCreate; changing one on only one side
         * drops that field on restore.
         */
        private const val SAVED_SIGN_LINK = "savedSignLink"
        private const val SAVED_VERIFY_BANK_ID_LINK = "savedVerifyBankIdLink"
        private const val SAVED_CHALLENGE_RESPONSE = "savedChallengeResponse"
        private const val SAVED_SIGNING_CHALLENGE_RESPONSE =
            "savedSigningChallengeResponse"
        private const val SAVED_SIGNING_METHOD = "savedSigningMethod"
        private const val SAVED_BANK_ID_INITIATE_SIGN_RESPONSE =
            "savedBankIdInitiateSignResponse"
        private const val SAVED_BANK_ID_VERIFY_SIGN_RESPONSE =
            "savedBankIdVerifySignResponse"
        private const val SAVED_BANK_ID_QR_FILE_DOWNLOAD_RESPONSE =
            "savedBankIdQrFileDownloadResponse"

        /**
         * Turns downloaded PNG bytes into a drawable with the application context's resources,
         * returning null when decoding yields no bitmap or any exception is thrown, such as
         * checkNotNull failing on a null context inside the try.
         */
        @JvmStatic
        fun createBitmapDrawable(bankIdQrFileDownloadResponse: FileDownloadResponse): BitmapDrawable? {
            return try {
                val bitmap = BitmapFactory.decodeByteArray(
                        bankIdQrFileDownloadResponse.data,
                        0,
                        bankIdQrFileDownloadResponse.data.size
                )
                // decodeByteArray returns null for bytes it cannot decode, so callers get null,
                // which is what setQrImage takes.
                if (bitmap == null) {
                    null
                } else BitmapDrawable(checkNotNull(ApplicationContext.context).resources, bitmap)
            } catch (e: Exception) {
                Logger.instance.delegate.log(e.toString(), null, LogLevel.ERROR, TAG)
                null
            }

        }
    }
}
