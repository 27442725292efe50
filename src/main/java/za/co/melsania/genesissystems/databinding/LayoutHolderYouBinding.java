/*
 * Wraps the chat-row layout inflated from R.layout.layout_holder_you and gives typed, non-null
 * references to its twelve named child views under a RelativeLayout root. Both inflate overloads
 * inflate the layout, attach it only when asked, then pass the root to bind. bind looks up each
 * child by id in a fixed order, and either builds the binding through the private constructor or
 * throws naming the first id it could not find. Every field is final, so one instance stays tied
 * to the one view tree it was built from.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class LayoutHolderYouBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts the view it receives to RelativeLayout, so this is the
   * same object that was passed to bind or created by inflate.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView tvChatImg;

  @NonNull
  public final ImageButton tvChatImgDownload;

  @NonNull
  public final RelativeLayout tvChatImgPanel;

  @NonNull
  public final TextView tvChatImgText;

  @NonNull
  public final TextView tvChatText;

  @NonNull
  public final VideoView tvChatVideo;

  @NonNull
  public final ImageButton tvChatVideoDownload;

  @NonNull
  public final RelativeLayout tvChatVideoPanel;

  @NonNull
  public final TextView tvChatVideoText;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView tvUser;

  @NonNull
  public final LinearLayout tvYou;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor only stores them.
   */
  private LayoutHolderYouBinding(@NonNull RelativeLayout rootView, @NonNull ImageView tvChatImg,
      @NonNull ImageButton tvChatImgDownload, @NonNull RelativeLayout tvChatImgPanel,
      @NonNull TextView tvChatImgText, @NonNull TextView tvChatText, @NonNull VideoView tvChatVideo,
      @NonNull ImageButton tvChatVideoDownload, @NonNull RelativeLayout tvChatVideoPanel,
      @NonNull TextView tvChatVideoText, @NonNull TextView tvTime, @NonNull ImageView tvUser,
      @NonNull LinearLayout tvYou) {
    this.rootView = rootView;
    this.tvChatImg = tvChatImg;
    this.tvChatImgDownload = tvChatImgDownload;
    this.tvChatImgPanel = tvChatImgPanel;
    this.tvChatImgText = tvChatImgText;
    this.tvChatText = tvChatText;
    this.tvChatVideo = tvChatVideo;
    this.tvChatVideoDownload = tvChatVideoDownload;
    this.tvChatVideoPanel = tvChatVideoPanel;
    this.tvChatVideoText = tvChatVideoText;
    this.tvTime = tvTime;
    this.tvUser = tvUser;
    this.tvYou = tvYou;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so XML layout params for the root are not
   * generated and the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static LayoutHolderYouBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because addView is called
   * on it without a check.
   */
  @NonNull
  public static LayoutHolderYouBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that suit
    // parent, while the step below stays the only place the root is added.
    View root = inflater.inflate(R.layout.layout_holder_you, parent, false);
    // addView(View) appends the root as parent's last child, using the params built during
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // With attachToParent true the binding still wraps the inflated root, not parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all twelve ids. Each call repeats the lookups and
   * returns a new binding; nothing is cached on the view.
   */
  @NonNull
  public static LayoutHolderYouBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of the labeled block with id still holding that lookup's id,
    // which skips the return. Example: if tv_chat_img is found but tv_chat_img_download is not, id
    // is R.id.tv_chat_img_download when control reaches the throw below.
    missingId: {
      id = R.id.tv_chat_img;
      ImageView tvChatImg = ViewBindings.findChildViewById(rootView, id);
      if (tvChatImg == null) {
        break missingId;
      }

      id = R.id.tv_chat_img_download;
      ImageButton tvChatImgDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvChatImgDownload == null) {
        break missingId;
      }

      id = R.id.tv_chat_img_panel;
      RelativeLayout tvChatImgPanel = ViewBindings.findChildViewById(rootView, id);
      if (tvChatImgPanel == null) {
        break missingId;
      }

      id = R.id.tv_chat_img_text;
      TextView tvChatImgText = ViewBindings.findChildViewById(rootView, id);
      if (tvChatImgText == null) {
        break missingId;
      }

      id = R.id.tv_chat_text;
      TextView tvChatText = ViewBindings.findChildViewById(rootView, id);
      if (tvChatText == null) {
        break missingId;
      }

      id = R.id.tv_chat_video;
      VideoView tvChatVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvChatVideo == null) {
        break missingId;
      }

      id = R.id.tv_chat_video_download;
      ImageButton tvChatVideoDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvChatVideoDownload == null) {
        break missingId;
      }

      id = R.id.tv_chat_video_panel;
      RelativeLayout tvChatVideoPanel = ViewBindings.findChildViewById(rootView, id);
      if (tvChatVideoPanel == null) {
        break missingId;
      }

      id = R.id.tv_chat_video_text;
      TextView tvChatVideoText = ViewBindings.findChildViewById(rootView, id);
      if (tvChatVideoText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_user;
      ImageView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      id = R.id.tv_you;
      LinearLayout tvYou = ViewBindings.findChildViewById(rootView, id);
      if (tvYou == null) {
        break missingId;
      }

      // The cast needs the root to be a RelativeLayout; any other root type fails here with a
      // ClassCastException, after all child lookups have passed.
      return new LayoutHolderYouBinding((RelativeLayout) rootView, tvChatImg, tvChatImgDownload,
          tvChatImgPanel, tvChatImgText, tvChatText, tvChatVideo, tvChatVideoDownload,
          tvChatVideoPanel, tvChatVideoText, tvTime, tvUser, tvYou);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported, even when several views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
