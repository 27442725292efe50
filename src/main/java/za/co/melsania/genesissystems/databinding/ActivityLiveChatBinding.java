/*
 * Inflates the activity_live_chat layout and gathers its RelativeLayout root and eight looked-up
 * children into final fields: three image buttons, a RecyclerView, a SwipeRefreshLayout, a
 * Material text input and two layouts. Calls flow from inflate to bind to the private constructor.
 * bind stops at the first child it cannot find and reports it, so an instance only exists with
 * every field filled. pageMain is the root itself rather than a child.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import za.co.melsania.genesissystems.R;

public final class ActivityLiveChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnAttach;

  @NonNull
  public final ImageButton btnEmoji;

  @NonNull
  public final ImageButton btnSend;

  @NonNull
  public final RecyclerView lstEvents;

  @NonNull
  public final RelativeLayout pageBottom;

  /**
   * Refers to the same object as rootView; bind takes it from the root, so it has no lookup and
   * can never be the missing view.
   */
  @NonNull
  public final RelativeLayout pageMain;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final TextInputEditText txtMessage;

  private ActivityLiveChatBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnAttach, @NonNull ImageButton btnEmoji,
      @NonNull ImageButton btnSend, @NonNull RecyclerView lstEvents,
      @NonNull RelativeLayout pageBottom, @NonNull RelativeLayout pageMain,
      @NonNull LinearLayout pageTop, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull TextInputEditText txtMessage) {
    this.rootView = rootView;
    this.btnAttach = btnAttach;
    this.btnEmoji = btnEmoji;
    this.btnSend = btnSend;
    this.lstEvents = lstEvents;
    this.pageBottom = pageBottom;
    this.pageMain = pageMain;
    this.pageTop = pageTop;
    this.swiperefresh = swiperefresh;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only helps the inflater create layout params, since attachToRoot is false here.
    // addView attaches the root only on request and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_live_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveChatBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnAttach;
      ImageButton btnAttach = ViewBindings.findChildViewById(rootView, id);
      if (btnAttach == null) {
        break missingId;
      }

      id = R.id.btnEmoji;
      ImageButton btnEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnEmoji == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.lstEvents;
      // findChildViewById returns the declared type, so a view with this id but another class
      // fails here with ClassCastException instead of reaching the null check.
      RecyclerView lstEvents = ViewBindings.findChildViewById(rootView, id);
      if (lstEvents == null) {
        break missingId;
      }

      id = R.id.pageBottom;
      RelativeLayout pageBottom = ViewBindings.findChildViewById(rootView, id);
      if (pageBottom == null) {
        break missingId;
      }

      // No lookup for this one: the root is reused, so it needs no id and leaves id unchanged for
      // the error path.
      RelativeLayout pageMain = (RelativeLayout) rootView;

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextInputEditText txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as pageMain, so getRoot() and pageMain
      // return the same view.
      return new ActivityLiveChatBinding((RelativeLayout) rootView, btnAttach, btnEmoji, btnSend,
          lstEvents, pageBottom, pageMain, pageTop, swiperefresh, txtMessage);
    }
    // Example: with btnAttach through pageBottom found but pageTop absent, id holds R.id.pageTop
    // at the break, and the message reports package:id/pageTop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
