/*
 * Kotlin no-argument callback that, when invoked, opens a help bottom sheet on the QR login
 * fragment, with a title and body read from string resources. It returns Unit, as Function0
 * requires.
 */
package se.belleto.calritix.feature.login.bankid.v2;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BankIdQrHelpFunction implements Function0 {
    public final BankIdQrLoginFragment fragment;

    public BankIdQrHelpFunction(BankIdQrLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        Fragment fragment = this.fragment;
        // Showing on the child fragment manager ties the sheet to this fragment's lifecycle, and
        // the tag lets that manager find it again with findFragmentByTag.
        BankIdQrHelpBottomSheet.Companion.newInstance(fragment.getString(se.sparbankerna.calritix.R.string.login_bankid_why_sign), fragment.getString(se.sparbankerna.calritix.R.string.login_bankid_why_sign_text)).show(fragment.getChildFragmentManager(), "BANK_ID_QR_HELP_BOTTOM_SHEET");
        return Unit.INSTANCE;
    }
}
