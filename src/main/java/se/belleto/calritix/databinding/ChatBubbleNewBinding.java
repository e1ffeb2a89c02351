/*
 * Binds the chat bubble layout, whose root is a ConstraintLayout, to typed fields for an animation
 * view, a badge and the bubble view. bind looks up these three children by id in order and throws,
 * naming the first one missing. The bubbleLayout field gets no lookup of its own: it is the root
 * itself, so rootView and bubbleLayout refer to the same object.
 */
package se.belleto.calritix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.customerservice.CustomerServiceChatBubble;
import se.belleto.calritix.ui.badge.OakBadge;

public final class ChatBubbleNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed only as View, so a view of any class carrying this id is accepted.
   */
  @NonNull
  public final View chatBubbleAnimView;

  @NonNull
  public final OakBadge chatBubbleBadge;

  @NonNull
  public final ConstraintLayout bubbleLayout;

  @NonNull
  public final CustomerServiceChatBubble vaChatBubble;

  public ChatBubbleNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View chatBubbleAnimView, @NonNull OakBadge chatBubbleBadge,
      @NonNull ConstraintLayout bubbleLayout, @NonNull CustomerServiceChatBubble vaChatBubble) {
    this.rootView = rootView;
    this.chatBubbleAnimView = chatBubbleAnimView;
    this.chatBubbleBadge = chatBubbleBadge;
    this.bubbleLayout = bubbleLayout;
    this.vaChatBubble = vaChatBubble;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatBubbleNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chat_bubble_anim_view;
      View chatBubbleAnimView = ViewBindings.findChildViewById(rootView, id);

      if(chatBubbleAnimView != null) {
        id = R.id.chat_bubble_badge;
        OakBadge chatBubbleBadge = ViewBindings.findChildViewById(rootView, id);

        if(chatBubbleBadge != null) {
          // Requires the root to be a ConstraintLayout, or a ClassCastException is thrown. The
          // cast runs before va_chat_bubble is checked, so a wrong root type fails first even when
          // the bubble view is also missing.
          ConstraintLayout bubbleLayout = (ConstraintLayout) rootView;

          id = R.id.va_chat_bubble;
          CustomerServiceChatBubble vaChatBubble = ViewBindings.findChildViewById(rootView, id);

          if(vaChatBubble != null) {
            return new ChatBubbleNewBinding((ConstraintLayout) rootView, chatBubbleAnimView,
                chatBubbleBadge, bubbleLayout, vaChatBubble);
          }
        }
      }
    }
    // id still holds the last id tried, so a missing chat_bubble_badge, for example, is reported
    // under that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
