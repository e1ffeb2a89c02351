/*
 * Binds the pension savings goal card: a LinearLayout root that holds a title, the desired amount,
 * three lines of copy and an icon. inflate creates the card from its layout resource and passes
 * its root to bind. bind finds the six views by id in that order and returns a binding that holds
 * them, or throws a NullPointerException naming the first one absent.
 */
package se.sparbankerna.calritix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binds the views of the pension savings goal card; each is required. */
public final class PensionSavingsGoalItemBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final TextView title;

  public final TextView desiredAmount;

  public final TextView firstLineCopy;

  public final TextView secondLineCopy;

  public final TextView thirdLineCopy;

  public final ImageView pensionSavingsGoalIcon;

  /**
   * Private, so a card binding comes only from bind, whose checks make every view field non-null.
   */
  private PensionSavingsGoalItemBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView desiredAmount, @NonNull TextView firstLineCopy, @NonNull TextView secondLineCopy,
      @NonNull TextView thirdLineCopy, @NonNull ImageView pensionSavingsGoalIcon) {
    this.rootView = rootView;
    this.title = title;
    this.desiredAmount = desiredAmount;
    this.firstLineCopy = firstLineCopy;
    this.secondLineCopy = secondLineCopy;
    this.thirdLineCopy = thirdLineCopy;
    this.pensionSavingsGoalIcon = pensionSavingsGoalIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PensionSavingsGoalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout parameters, and attaching is left off; the code
    // below attaches by hand, so when attachToParent is true the parent must be non-null even
    // though it is marked Nullable.
    View root = inflater.inflate(R.layout.pension_savings_goal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PensionSavingsGoalItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; when a lookup returns null the block is left with id
    // unchanged, so the message names that view, for example the second line of copy when both it
    // and the icon are absent.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.desired_amount;
      TextView desiredAmount = ViewBindings.findChildViewById(rootView, id);
      if (desiredAmount == null) {
        break missingId;
      }
      id = R.id.first_line_copy;
      TextView firstLineCopy = ViewBindings.findChildViewById(rootView, id);
      if (firstLineCopy == null) {
        break missingId;
      }
      id = R.id.second_line_copy;
      TextView secondLineCopy = ViewBindings.findChildViewById(rootView, id);
      if (secondLineCopy == null) {
        break missingId;
      }
      id = R.id.third_line_copy;
      TextView thirdLineCopy = ViewBindings.findChildViewById(rootView, id);
      if (thirdLineCopy == null) {
        break missingId;
      }
      id = R.id.pension_savings_goal_icon;
      ImageView pensionSavingsGoalIcon = ViewBindings.findChildViewById(rootView, id);
      if (pensionSavingsGoalIcon == null) {
        break missingId;
      }
      return new PensionSavingsGoalItemBinding((LinearLayout) rootView, title, desiredAmount,
          firstLineCopy, secondLineCopy, thirdLineCopy, pensionSavingsGoalIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
