/*
 * Binds a waiting screen whose ScrollView root holds a loading text and a toolbar. bind finds both
 * by id, loading text first, and throws a NullPointerException naming the first one that is
 * missing.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentReOnboardWaitingForBankIdBinding implements ViewBinding {

  public final ScrollView rootView;

  public final TextView loadingText;

  public final Toolbar toolbar;

  public FragmentReOnboardWaitingForBankIdBinding(@NonNull ScrollView rootView,
                                                   @NonNull TextView loadingText,
                                                   @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.loadingText = loadingText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReOnboardWaitingForBankIdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if both views are missing the error names the loading text.
      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The ScrollView cast happens only after both lookups, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new FragmentReOnboardWaitingForBankIdBinding((ScrollView) rootView, loadingText,
              toolbar);
    }
    // id holds the id of the lookup that failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
