/*
 * Binds the layout_holder_me layout, a RelativeLayout holding a text view, a time view, and two
 * panels that each carry a media view, a download ImageButton and a caption. inflate builds the
 * tree from the layout resource and can attach it to a parent before calling bind. bind looks up
 * all ten children by id and returns a binding only when every one exists. The first missing one
 * ends the lookups with an exception naming it. Because the constructor is private, each instance
 * has all eleven fields set and non-null.
 */
package za.co.melsania.genesissystems.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.melsania.genesissystems.R;

public final class LayoutHolderMeBinding implements ViewBinding {
  /**
   * Root of the layout, typed RelativeLayout. bind casts its argument to this type, so a layout
   * whose root is another class fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView tvChatImg;

  @NonNull
  public final ImageButton tvChatImgDownload;

  /**
   * tvChatImgPanel and tvChatVideoPanel are RelativeLayout containers, so they can be shown or
   * hidden as a unit. Their child views are still bound separately as fields here.
   */
  @NonNull
  public final RelativeLayout tvChatImgPanel;

  @NonNull
  public final TextView tvChatImgText;

  @NonNull
  public final TextView tvChatText;

  /**
   * Typed VideoView even though its id begins with tv_. The layout must use a VideoView here, or
   * bind fails with ClassCastException at the assignment.
   */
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

  private LayoutHolderMeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView tvChatImg,
      @NonNull ImageButton tvChatImgDownload, @NonNull RelativeLayout tvChatImgPanel,
      @NonNull TextView tvChatImgText, @NonNull TextView tvChatText, @NonNull VideoView tvChatVideo,
      @NonNull ImageButton tvChatVideoDownload, @NonNull RelativeLayout tvChatVideoPanel,
      @NonNull TextView tvChatVideoText, @NonNull TextView tvTime) {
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
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHolderMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root is returned detached, with no layout parameters built
    // from its XML size attributes until something gives it a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHolderMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. The false flag makes the inflater return
    // the new root, which bind needs, instead of the parent. A true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_holder_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHolderMeBinding bind(@NonNull View rootView) {
    // Look up each required child view; stop at the first one that is missing.
    int id;
    // id is updated before each lookup, so after a break it still names the failed lookup. Both
    // panels and all their contents are required, so a layout version without the video panel
    // fails at tv_chat_video.
    missingId: {
      // Ids use the underscore form from the layout, such as tv_chat_img. The fields take the
      // camel-case form, tvChatImg.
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

      // Reached only when all ten children were found. The four TextView and two ImageButton
      // arguments share types, so their order here must follow the constructor exactly.
      return new LayoutHolderMeBinding((RelativeLayout) rootView, tvChatImg, tvChatImgDownload,
          tvChatImgPanel, tvChatImgText, tvChatText, tvChatVideo, tvChatVideoDownload,
          tvChatVideoPanel, tvChatVideoText, tvTime);
    }
    // getResourceName returns the package:type/entry form, so a missing timestamp view produces a
    // message ending in :id/tv_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
