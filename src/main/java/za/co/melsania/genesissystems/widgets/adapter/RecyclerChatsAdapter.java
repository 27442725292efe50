/*
 * Shows chat messages in a RecyclerView with two row layouts: rows whose sender matches this
 * device's ID use the "me" layout, and all others use the "you" layout, which also loads the
 * sender's avatar. getItemViewType picks the type, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder hands off to initLayoutME or initLayoutYOU. Both bind methods
 * switch on the message TYPE: images and documents fill an image panel, audio and video fill a
 * video panel, and any other type shows HTML text built by ChatDisplay. The list given to the
 * constructor is changed in place by addItem, deleteItem and updateItem, and each of them then
 * redraws every row. Download taps go to the ClickListener set through setOnClickListner.
 */
package za.co.melsania.genesissystems.widgets.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.genchat_CHATS;

public class RecyclerChatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference with no copy, so entries added or removed here also change the caller's
     * list.
     */
    private final List<genchat_CHATS> feedItemList;
    /**
     * Any two distinct values work, as long as getItemViewType, onCreateViewHolder and
     * onBindViewHolder all compare against these same constants.
     */
    private final static int TYPE_YOU = 2;
    private final static int TYPE_ME = 1;
    /**
     * Stays null until setOnClickListner is called; the download buttons read it only when tapped.
     */
    private ClickListener clickListener;

    public RecyclerChatsAdapter(Context context, List<genchat_CHATS> feedItemList) {
        this.feedItemList = feedItemList;
        this.context = context;
    }

    /**
     * The comparison ignores case, so a FROM of "abc" matches a device ID of "ABC". RecyclerView
     * keeps the returned type on the holder, and onBindViewHolder reads it back.
     */
    @Override
    public int getItemViewType(int position) {
        // Messages sent from this device use the "me" layout
        if (feedItemList.get(position).FROM.equalsIgnoreCase(GENESIS.DEVICE_ID)) {
            return TYPE_ME;
        } else {
            return TYPE_YOU;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than TYPE_ME gets the "you" layout, which keeps each holder class
        // paired with the cast made in onBindViewHolder.
        if (viewType == TYPE_ME) {
            View item_me = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_holder_me, parent, false);
            return new ViewHolderME(item_me);
        } else {
            View item_you = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_holder_you, parent, false);
            return new ViewHolderYOU(item_you);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows here instead of an exception.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * An item the list already contains, judged by the item's equals, is not added again. The full
     * redraw runs either way.
     */
    public void addItem(genchat_CHATS item) {
        if (!this.feedItemList.contains(item)) {
            this.feedItemList.add(item);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to the item, if there is one. The list is redrawn even when
     * nothing was removed.
     */
    public void deleteItem(genchat_CHATS item) {
        if (this.feedItemList.contains(item)) {
            this.feedItemList.remove(item);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Puts the new object at the index of the equal entry so the message keeps its place in the
     * conversation, or appends it when no equal entry exists. For example, an item equal to the
     * one at index 3 is removed from 3 and the new object is inserted back at 3.
     */
    public void updateItem(genchat_CHATS item) {
        int index = feedItemList.indexOf(item);

        if (index >= 0) {
            this.feedItemList.remove(index);
            this.feedItemList.add(index, item);
        } else {
            this.feedItemList.add(item);
        }
        this.notifyDataSetChanged();
    }

    public void setOnClickListner(final ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Casts according to the view type recorded on the holder, which onCreateViewHolder paired
     * with ViewHolderME or ViewHolderYOU.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_ME) {
            initLayoutME((ViewHolderME) holder, position);
        } else {
            initLayoutYOU((ViewHolderYOU) holder, position);
        }
    }

    /**
     * Binds a message sent from this device. It takes the same branches as initLayoutYOU but loads
     * no sender avatar.
     */
    private void initLayoutME(ViewHolderME holder, int position) {
        genchat_CHATS item = feedItemList.get(position);

        // TYPE is upper-cased so that "image", "Image" and "IMAGE" all reach the same case.
        switch (item.TYPE.toUpperCase()) {
            case "DOCUMENT":
            case "IMAGE": {
                // The filename is HTML-escaped before it is joined with the size text and passed
                // through Utils.fromWhatsapp and Utils.fromHtml, so a < or & in a filename shows
                // as text instead of being read as markup.
                String chatMsg = TextUtils.htmlEncode(item.MSG_MEDIA_FILENAME) + " " + Utils.humanReadableByteCountBin(item.MSG_MEDIA_FILESIZE);
                holder.tv_chat_img_text.setText(Utils.fromHtml(Utils.fromWhatsapp(chatMsg)));

                // Media is addressed by appending MSG_MEDIA_LINK to the fixed chat host prefix.
                String url = "https://sys.chathost.example/" + item.MSG_MEDIA_LINK;
                // An image hands its URL to Utils.DisplayImage. A document instead shows a
                // drawable that Utils.getFileImageMime picks from the MIME type.
                if (item.TYPE.equalsIgnoreCase("IMAGE")) {
                    Utils.DisplayImage(context, url, holder.tv_chat_img);
                } else {
                    Drawable d = context.getResources().getDrawable(Utils.getFileImageMime(item.MSG_MEDIA_MIME));
                    holder.tv_chat_img.setImageDrawable(d);
                }
                // The listener field is read when the button is tapped, not when the row is bound.
                // Any exception thrown while handling the tap is shown as a long toast instead of
                // propagating.
                holder.tv_chat_img_download.setOnClickListener(view -> {
                    try {
                        String url1 = "https://sys.chathost.example/" + item.MSG_MEDIA_LINK;
                        clickListener.onDownload(url1, item.MSG_MEDIA_FILENAME);
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                // All three panels are set on every bind because holders are recycled: a row that
                // last showed text or video must have those panels hidden again.
                holder.tv_chat_text.setVisibility(View.GONE);
                holder.tv_chat_img_panel.setVisibility(View.VISIBLE);
                holder.tv_chat_video_panel.setVisibility(View.GONE);
                break;
            }
            case "AUDIO":
            case "VIDEO": {
                String chatMsg = TextUtils.htmlEncode(item.MSG_MEDIA_FILENAME) + " " + Utils.humanReadableByteCountBin(item.MSG_MEDIA_FILESIZE);
                holder.tv_chat_video_text.setText(Utils.fromHtml(Utils.fromWhatsapp(chatMsg)));

                String url1 = "https://sys.chathost.example/" + item.MSG_MEDIA_LINK;
                holder.tv_chat_text.setVisibility(View.GONE);
                holder.tv_chat_img_panel.setVisibility(View.GONE);
                holder.tv_chat_video_panel.setVisibility(View.VISIBLE);

                // The video view gets the remote URI and a new MediaController anchored to it,
                // which supplies the playback controls for that view.
                Uri uri = android.net.Uri.parse(url1);

                holder.tv_chat_video.setVideoURI(uri);
                MediaController mediaController = new MediaController(context);
                mediaController.setAnchorView(holder.tv_chat_video);
                holder.tv_chat_video.setMediaController(mediaController);

                holder.tv_chat_video_download.setOnClickListener(view -> {
                    try {
                        String url = "https://sys.chathost.example/" + item.MSG_MEDIA_LINK;
                        clickListener.onDownload(url, item.MSG_MEDIA_FILENAME);
                    } catch (Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                break;
            }
            default: {
                // ChatDisplay builds HTML that Utils.fromHtml turns into styled text.
                // LinkMovementMethod makes the resulting link spans respond to taps.
                holder.tv_chat_text.setText(Utils.fromHtml(ChatDisplay(item)));
                holder.tv_chat_text.setMovementMethod(LinkMovementMethod.getInstance());
                holder.tv_chat_text.setVisibility(View.VISIBLE);
                holder.tv_chat_img_panel.setVisibility(View.GONE);
                holder.tv_chat_video_panel.setVisibility(View.GONE);
                // Linkify scans text that is already set, so this call must come after setText. It
                // adds tappable spans for bare web URLs in the message.
                Linkify.addLinks(holder.tv_chat_text, Linkify.WEB_URLS);
                break;
            }
        }
        // Date and time are joined with a single space, exactly as stored on the message.
        holder.tv_time.setText(item.TRANSDATE + " " + item.TRANSTIME);
    }

    /**
     * Builds the HTML for a message body. The filename falls back to MSG_MEDIA_FILENAME2 and then
     * to "untitled", and both the filename and the URL are HTML-escaped so a quote in either
     * cannot close the attribute early. Media types produce a link whose visible text is the
     * filename, and other types return MSG_TEXT after Utils.fromWhatsapp. For example, TYPE
     * "document" with both filenames empty gives an anchor with download='untitled' and heading
     * text untitled.
     */
    String ChatDisplay(genchat_CHATS item) {
        StringBuilder sb = new StringBuilder();
        String url = "https://sys.chathost.example/" + item.MSG_MEDIA_LINK;
        String filename = item.MSG_MEDIA_FILENAME;
        if (filename.isEmpty()) filename = item.MSG_MEDIA_FILENAME2;
        if (filename.isEmpty()) filename = "untitled";
        filename = TextUtils.htmlEncode(filename);
        url = TextUtils.htmlEncode(url);

        switch (item.TYPE.toUpperCase()) {
            case "AUDIO":
            case "IMAGE":
            case "VIDEO":
            case "DOCUMENT":
                sb.append("<a download='").append(filename).append("' href='").append(url).append("' >")
                        .append("<h5 class='font-size-14 mb-1'>")
                        .append(filename)
                        .append("</h5></a>");
                break;
            default:
                sb.append(Utils.fromWhatsapp(item.MSG_TEXT));
                break;
        }

        return sb.toString();
    }

    /**
     * Binds a message from someone else using the same branches as initLayoutME, then also loads
     * the sender's avatar. The whole bind sits in one try block, so any exception is caught and
     * discarded and the remaining steps for that row do not run.
     */
    private void initLayoutYOU(ViewHolderYOU holder, int position) {
        try {

            final genchat_CHATS item = feedItemList.get(position);


            switch (item.TYPE.toUpperCase()) {
                case "DOCUMENT":
                case "IMAGE": {
                    String chatMsg = TextUtils.htmlEncode(item.MSG_MEDIA_FILENAME) + " " + Utils.humanReadableByteCountBin(item.MSG_MEDIA_FILESIZE);
                    holder.tv_chat_img_text.setText(Utils.fromHtml(Utils.fromWhatsapp(chatMsg)));
                    String url = "https://sys.chathost.example/" + item.MSG_MEDIA_LINK;
                    if (item.TYPE.equalsIgnoreCase("IMAGE")) {
                        Utils.DisplayImage(context, url, holder.tv_chat_img);
                    } else {
                        Drawable d = context.getResources().getDrawable(Utils.getFileImageMime(item.MSG_MEDIA_MIME));
                        holder.tv_chat_img.setImageDrawable(d);
                    }
                    holder.tv_chat_img_download.setOnClickListener(view -> {
                        try {
                            String url1 = "https://sys.chathost.example/" + item.MSG_MEDIA_LINK;
                            clickListener.onDownload(url1, item.MSG_MEDIA_FILENAME);
                        } catch (Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                    holder.tv_chat_text.setVisibility(View.GONE);
                    holder.tv_chat_img_panel.setVisibility(View.VISIBLE);
                    holder.tv_chat_video_panel.setVisibility(View.GONE);
                    break;
                }

                case "AUDIO":
                case "VIDEO": {

                    String chatMsg = TextUtils.htmlEncode(item.MSG_MEDIA_FILENAME) + " " + Utils.humanReadableByteCountBin(item.MSG_MEDIA_FILESIZE);
                    holder.tv_chat_video_text.setText(Utils.fromHtml(Utils.fromWhatsapp(chatMsg)));

                    String url = "https://sys.chathost.example/" + item.MSG_MEDIA_LINK;

                    holder.tv_chat_text.setVisibility(View.GONE);
                    holder.tv_chat_img_panel.setVisibility(View.GONE);
                    holder.tv_chat_video_panel.setVisibility(View.VISIBLE);

                    Uri uri = android.net.Uri.parse(url);

                    holder.tv_chat_video.setVideoURI(uri);
                    MediaController mediaController = new MediaController(context);
                    mediaController.setAnchorView(holder.tv_chat_video);
                    holder.tv_chat_video.setMediaController(mediaController);

                    holder.tv_chat_video_download.setOnClickListener(view -> {
                        try {
                            String url1 = "https://sys.chathost.example/" + item.MSG_MEDIA_LINK;
                            clickListener.onDownload(url1, item.MSG_MEDIA_FILENAME);
                        } catch (Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    break;
                }
                default:
                    holder.tv_chat_text.setText(Utils.fromHtml(ChatDisplay(item)));
                    holder.tv_chat_text.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tv_chat_text.setVisibility(View.VISIBLE);
                    holder.tv_chat_img_panel.setVisibility(View.GONE);
                    holder.tv_chat_video_panel.setVisibility(View.GONE);
                    Linkify.addLinks(holder.tv_chat_text, Linkify.WEB_URLS);
                    break;
            }
            holder.tv_time.setText(item.TRANSDATE + " " + item.TRANSTIME);

            // The avatar URL is built from the message's CO and USER fields plus an h=40 query.
            // Glide loads it asynchronously and crops it to a circle inside tv_user.
            String url = "https://sys.chathost.example/FILE/USER/" + item.CO + "/" + item.USER + "/LOGO?h=40";
            Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(holder.tv_user);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * onDownload receives the absolute media URL and the unescaped MSG_MEDIA_FILENAME.
     */
    public interface ClickListener {
        void onItemClick(View v, int position);

        void onDownload(String url, String filename);
    }

    /**
     * Looks up the views of layout_holder_me once per inflated row so that binding never searches
     * the view tree. This holder has no avatar view.
     */
    static class ViewHolderME extends RecyclerView.ViewHolder {
        public TextView tv_chat_text;
        public TextView tv_time;
        public ImageView tv_chat_img;
        public ImageButton tv_chat_img_download;
        public ImageButton tv_chat_video_download;
        public View tv_chat_img_panel;
        public View tv_chat_video_panel;
        public VideoView tv_chat_video;
        public TextView tv_chat_video_text;
        public TextView tv_chat_img_text;


        public ViewHolderME(View view) {
            super(view);
            try {
                tv_time = view.findViewById(R.id.tv_time);
                tv_chat_text = view.findViewById(R.id.tv_chat_text);
                tv_chat_img = view.findViewById(R.id.tv_chat_img);
                tv_chat_img_panel = view.findViewById(R.id.tv_chat_img_panel);
                tv_chat_video_panel = view.findViewById(R.id.tv_chat_video_panel);
                tv_chat_img_download = view.findViewById(R.id.tv_chat_img_download);
                tv_chat_video_download = view.findViewById(R.id.tv_chat_video_download);
                tv_chat_video = view.findViewById(R.id.tv_chat_video);
                tv_chat_video_text = view.findViewById(R.id.tv_chat_video_text);
                tv_chat_img_text = view.findViewById(R.id.tv_chat_img_text);

            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * Holds the same views as ViewHolderME plus tv_user for the sender avatar, all looked up once
     * from layout_holder_you.
     */
    static class ViewHolderYOU extends RecyclerView.ViewHolder {
        public TextView tv_chat_text;
        public TextView tv_time;
        public ImageView tv_chat_img;
        public ImageButton tv_chat_img_download;
        public ImageButton tv_chat_video_download;
        public View tv_chat_img_panel;
        public View tv_chat_video_panel;
        public VideoView tv_chat_video;
        public ImageView tv_user;
        public TextView tv_chat_video_text;
        public TextView tv_chat_img_text;


        public ViewHolderYOU(View view) {
            super(view);
            try {
                tv_chat_text = view.findViewById(R.id.tv_chat_text);
                tv_time = view.findViewById(R.id.tv_time);
                tv_user = view.findViewById(R.id.tv_user);
                tv_chat_img = view.findViewById(R.id.tv_chat_img);
                tv_chat_img_download = view.findViewById(R.id.tv_chat_img_download);
                tv_chat_video_download = view.findViewById(R.id.tv_chat_video_download);
                tv_chat_img_panel = view.findViewById(R.id.tv_chat_img_panel);
                tv_chat_video_panel = view.findViewById(R.id.tv_chat_video_panel);
                tv_chat_video = view.findViewById(R.id.tv_chat_video);
                tv_chat_video_text = view.findViewById(R.id.tv_chat_video_text);
                tv_chat_img_text = view.findViewById(R.id.tv_chat_img_text);

            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }
}
