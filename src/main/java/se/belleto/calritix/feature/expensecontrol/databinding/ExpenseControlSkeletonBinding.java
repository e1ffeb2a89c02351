/*
 * Wraps an included placeholder layout through its root view alone, with no child views to look
 * up.
 */
package se.belleto.calritix.feature.expensecontrol.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binds the loading placeholder of a tab of the expense control (layout expense_control_skeleton). */
public final class ExpenseControlSkeletonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  private ExpenseControlSkeletonBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ExpenseControlSkeletonBinding bind(@NonNull View rootView) {
    // No lookup is done here, and a root that is not a LinearLayout makes the cast throw
    // ClassCastException.
    return new ExpenseControlSkeletonBinding((LinearLayout) rootView);
  }
}
