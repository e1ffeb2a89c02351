/*
 * Shows agreement text on a modal screen and reports the user's choice to the notifications
 * settings fragment that hosts it. The title, text, request code and acceptance live in fields
 * that are saved and restored across recreation. Accepting sets the acceptance flag and dismisses.
 * The result is sent only from onDestroy, as positive or negative for the stored request code, so
 * leaving any other way counts as a refusal.
 */
package se.belleto.calritix.savingsinvestments.tobemoved;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.settings.NotificationsSettingsFragment;
import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class AgreementDialogFragment extends AwesomeFragment {
    /**
     * String resource used for the header title, restored from savedTitleRes.
     */
    public int titleRes;
    public BelletoButton acceptButton;
    public NotificationsSettingsFragment notificationsFragment;
    /**
     * Passed back unchanged with the result so the notifications fragment can tell which request
     * this dialog answers.
     */
    public int requestCode;
    public String agreementText;
    /**
     * Set only by the accept button and read in onDestroy to pick the positive or negative result.
     */
    public boolean agreementAccepted;

    public final boolean isModal() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.agreement_dialog_fragment;
    }

    public final FocusedHeader.FocusedHeaderConfig getFocusedHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(this.titleRes, false, true);
    }

    public final String getScreenName() {
        return "se.belleto.calritix.savingsinvestments.tobemoved.AgreementDialogFragment";
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title, text, request code and acceptance state are restored here because they are set
        // as fields, not arguments, and would otherwise be lost on recreation; the notifications
        // fragment is the one that shows this dialog in its child fragment manager.
        if (savedInstanceState != null) {
            this.titleRes = savedInstanceState.getInt("savedTitleRes");
            this.requestCode = savedInstanceState.getInt("savedRequestCode");
            this.agreementText = savedInstanceState.getString("savedAgreementText");
            this.agreementAccepted = savedInstanceState.getBoolean("savedAgreementAccepted", false);
            // The fragment reference itself is not saved, so it is looked up again as the parent.
            // Any other parent leaves it null, and then no result is sent.
            if (getParentFragment() instanceof NotificationsSettingsFragment) {
                this.notificationsFragment = (NotificationsSettingsFragment) getParentFragment();
            }
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A destroy caused by a configuration change is not the user leaving, so no result is sent
        // here. The recreated instance reports the result later.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        if (this.notificationsFragment != null) {
            NotificationsSettingsFragment notifyFrag = this.notificationsFragment;
            if (this.agreementAccepted) {
                // Both results carry an empty Bundle, so only the request code identifies the
                // dialog.
                notifyFrag.onDialogPositiveResult(this.requestCode, new Bundle());
            } else {
                notifyFrag.onDialogNegativeResult(this.requestCode, new Bundle());
            }
        }

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("savedTitleRes", this.titleRes);
        outState.putInt("savedRequestCode", this.requestCode);
        outState.putString("savedAgreementText", this.agreementText);
        outState.putBoolean("savedAgreementAccepted", this.agreementAccepted);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(this.agreementText)) {
            BelletoTextView textView = view.findViewById(R.id.agreement_fragment_text);
            String text = this.agreementText;
            // Html.fromHtml turns plain newlines into spaces, so they are changed to line-break
            // tags first. Flag 0 is the legacy parsing mode.
            text = text.replace("\n", "<br/>");
            Spanned htmlText = Html.fromHtml(text, 0);
            textView.setText(htmlText);
        }

        this.acceptButton = view.findViewById(R.id.agreement_fragment_button);
        this.bindAcceptButton();
    }

    public final void bindAcceptButton() {
        // Without a notifications fragment to report to, the accept button is left unbound.
        if (this.acceptButton != null && this.notificationsFragment != null) {
            BelletoButton button = this.acceptButton;
            InstrumentationCallbacks.q(button, v -> {
                // The flag must be set before dismiss so onDestroy sees it and reports a positive
                // result.
                agreementAccepted = true;
                dismiss();
            });
        }

    }
}
