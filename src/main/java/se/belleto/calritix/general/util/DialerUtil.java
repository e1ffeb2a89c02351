package se.belleto.calritix.general.util;

import android.content.Intent;
import android.net.Uri;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeActivity;
import se.belleto.calritix.core.services.LogLevel;
import se.belleto.calritix.core.services.Logger;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.ui.utils.OakText;

public class DialerUtil {

  /**
   * For activities: Open a URL with tel:// scheme.
   *
   * @param view Hosting activity.
   * @param url  Uri with tel:// scheme.
   */
  public static void openTelLink(AwesomeActivity view, Uri url) {

    // Tries ACTION_DIAL first, then ACTION_VIEW on the same URI, and shows a dialog only when
    // neither intent resolves. This avoids calling startActivity with an intent no app can handle.
    Intent dial = new Intent(Intent.ACTION_DIAL, url);

    if (dial.resolveActivity(view.getPackageManager()) != null) {
      view.startActivity(dial);

    } else {
      // No dialer installed, try a viewer instead
      dial.setAction(Intent.ACTION_VIEW);

      if (dial.resolveActivity(view.getPackageManager()) != null) {
        view.startActivity(dial);

      } else {
        Logger.shared.delegate.log("DialerUtil.openTelLink() No dialer installed and no viewer available", null, LogLevel.WARNING, "ExampleBank.App");

        // if there is no dialer, showing not cancelable dialog with ok button
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.Companion.newInstance(
          new OakText(R.string.error_dialog_title),
          new OakText(R.string.error_no_dialer_info),
          new OakText(R.string.generic_ok),
          null,
          "dialogNoDialerSupported",
          null
        );

        // The dialog can only be dismissed with its OK button.
        alertDialogFragment.setCancelable(false);

        alertDialogFragment.showDialog(view.getDialogFragmentManager());
      }
    }
  }

  /**
   * For activities: Call a phone number or alert user if no dialer available.
   *
   * @param view        Hosting activity.
   * @param telephoneNo Telephone number to dial.
   */
  public static void dialPhoneNumber(AwesomeActivity view, String telephoneNo) {

    // The telephone URI is built from a string resource format with the number inserted as-is. The
    // number is not escaped here.
    openTelLink(view, Uri.parse(String.format(view.getString(R.string.generic_telephone_uri), telephoneNo)));
  }
}
