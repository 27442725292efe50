/*
 * Shows a still image or a muted video on a secondary screen through an Android Presentation. Each
 * image path shows the image view and hides the player view, and each video path does the reverse.
 * The single-item methods show one item, and their callback variants report to
 * ActionListenerCallback with key 0 "0" and key 1 "Done". playLoopAds loads today's ads from the
 * database and passes them to playSequentially, which plays them one after another by posting each
 * step to the main looper. Each step advances from a Glide listener, a delayed post or a player
 * end event. onCreate builds the player, views and database helper and onStop releases the player,
 * so the other methods only have something to act on once the presentation has been shown.
 */
package za.co.melsania.genesissystems.views.ui.secondarydisplay;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.AdsDisplay;

public class MovieActivity extends Presentation {
    PlayerView playerView;
    /**
     * Shared by every video path. updateVideo(String, callback) releases this player and builds a
     * new one, so the loop and later calls use whichever instance was built last.
     */
    ExoPlayer player;
    ImageView imgMain;

    Presentation curPresentation;

    CountDownTimer countDown;

    /**
     * Created in onCreate. playLoopAds queries it, so calling playLoopAds before the presentation
     * is shown throws inside its try and is reported through onActionError.
     */
    private hubDB myDB;
    /**
     * Set by stopLoopAds and cleared at the start of each playLoopAds. playSequentially reads it
     * only when it moves to the next item, so the item on screen keeps its full time before the
     * presentation is dismissed.
     */
    private boolean STOP_ADS = false;

    /**
     * True while a loop chain is active, so a later playLoopAds only replaces ads_list.
     */
    private boolean loopRunning = false;

    /**
     * The loop reads this list by index on each step. playLoopAds assigns a new list object
     * instead of editing this one, and playSequentially checks the index again against whatever
     * list is current when its posted step runs.
     */
    List<AdsDisplay> ads_list = new ArrayList<>();

    /**
     * Touches the views directly without posting, so it must be called on the main thread. It does
     * nothing while imgMain is null or the presentation is not showing.
     */
    public void updateImage(Bitmap bitmap) {
        try {
            if (imgMain != null) {
                if (this.isShowing()) {
                    imgMain.setImageBitmap(bitmap);
                    imgMain.setVisibility(View.VISIBLE);
                    if (playerView != null) {
                        playerView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Drawable form of the Bitmap overload above, with the same thread rule and guards.
     */
    public void updateImage(Drawable draw){
        try {
            if (imgMain != null) {
                if (this.isShowing()) {
                    imgMain.setImageDrawable(draw);
                    imgMain.setVisibility(View.VISIBLE);
                    if (playerView != null) {
                        playerView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Shows image_url, then calls callback.onActionComplete after duration seconds; for example,
     * duration 8 gives an 8000 ms timer. The work is posted to the main looper, so this may be
     * called from any thread. The timer starts only when the image view is really on screen; if it
     * is not, neither callback method is called.
     */
    public void updateImage(String image_url, int duration, ActionListenerCallback callback) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                try {
                    // Looked up again on each call, so the field is filled even if onCreate had
                    // not set it.
                    imgMain = findViewById(R.id.imgMain);
                    if (imgMain != null) {
                        if (this.isShowing()) {
                            Utils.DisplayImage_noAnimations(imgMain.getContext(), image_url, imgMain);
                            imgMain.setVisibility(View.VISIBLE);
                            try {
                                if (playerView != null) {
                                    if (playerView.getVisibility() == View.VISIBLE) {
                                        playerView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }

                            // isShown is true only when this view and every ancestor are visible
                            // and attached, which is stricter than the VISIBLE set just above.
                            if (imgMain.isShown()) {
                                Log.e("MOVIE-ACTIVITY", "IMAGE[" + duration + "]:" + image_url);

                                // The 1000L literal keeps the multiply in long arithmetic. onTick
                                // does nothing, so only onFinish matters.
                                new CountDownTimer(duration * 1000L, 1000) {

                                    @Override
                                    public void onTick(long l) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        Log.e("MOVIE-ACTIVITY", "IMAGE:DONE");
                                        SparseArray<String> result = new SparseArray<>();
                                        result.put(0, "0");
                                        result.put(1, "Done");

                                        callback.onActionComplete(result);
                                    }
                                }.start();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("MOVIE-ACTIVITY", "IMAGE:" + e.getMessage());
                    e.fillInStackTrace();
                    callback.onActionError(e);
                }
            });
        } catch (Exception e) {
            Log.e("MOVIE-ACTIVITY", "IMAGE:" + e.getMessage());
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Plays the video muted on the existing player and reports nothing when it ends. A true repeat
     * sets REPEAT_MODE_ALL; a false one leaves the current repeat mode as it is, so a mode set by
     * an earlier call stays in force.
     */
    public void updateVideo(Uri video_path, boolean repeat) {
        try {
            if (player != null && playerView != null) {
                if (this.isShowing()) {
                    MediaItem mediaItem = MediaItem.fromUri(video_path);

                    player.setMediaItem(mediaItem);
                    // Volume 0 is set on every playback path in this class, so all video plays
                    // muted.
                    player.setVolume(0f);
                    if (repeat) {
                        player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    }
                    player.prepare();
                    playerView.setVisibility(View.VISIBLE);
                    player.play();

                    if (imgMain != null) {
                        imgMain.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * String counterpart of the Uri overload above, with the same repeat behaviour.
     */
    public void updateVideo(String video_path, boolean repeat) {
        try {
            if (player != null && playerView != null) {
                if (this.isShowing()) {
                    MediaItem mediaItem = MediaItem.fromUri(video_path);

                    player.setMediaItem(mediaItem);
                    player.setVolume(0f);
                    if (repeat) {
                        player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    }
                    player.prepare();
                    playerView.setVisibility(View.VISIBLE);
                    player.play();

                    if (imgMain != null) {
                        imgMain.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Posts to the main looper, rebuilds the player, plays video_url muted and reports "0"/"Done"
     * when playback reaches STATE_ENDED.
     */
    public void updateVideo(String video_url, ActionListenerCallback callback) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                try {
                    playerView = findViewById(R.id.playerView);
                    // Builds a fresh player and binds it to the view on every call, releasing and
                    // replacing the previous one.
                    if (player != null) {
                        player.release();
                    }
                    player = new ExoPlayer.Builder(getContext()).build();
                    playerView.setPlayer(player);

                    // player and playerView were assigned just above; a null playerView would
                    // already have thrown at setPlayer. So this branch turns on isShowing(). When
                    // the presentation is not showing, the callback gets key 0 "X" and key 1
                    // "Player Not Setup".
                    if (player != null && playerView != null && this.isShowing()) {
                        try {
                            // Makes the new item the only one queued. On the freshly built player
                            // there is nothing to stop or clear.
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            player.clearMediaItems();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        MediaItem mediaItem = MediaItem.fromUri(video_url);

                        player.setMediaItem(mediaItem);
                        player.setVolume(0f);
                        player.prepare();
                        playerView.setVisibility(View.VISIBLE);
                        player.play();
                        try {
                            if (imgMain != null) {
                                imgMain.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }

                        // The end listener is attached only when the player view is on screen.
                        // Otherwise the video still plays, but the callback is never called.
                        if (playerView.isShown()) {
                            Log.e("MOVIE-ACTIVITY", "VIDEO:" + video_url);

                            // The listener removes itself on STATE_ENDED, so each call reports its
                            // end once even though the same player can reach STATE_ENDED again.
                            player.addListener(new Player.Listener() {
                                @Override
                                public void onPlaybackStateChanged(int state) {
                                    if (state == Player.STATE_READY) {
                                        Log.e("MOVIE-ACTIVITY", "VIDEO:READY");
                                    }
                                    if (state == Player.STATE_ENDED) {
                                        player.removeListener(this);
                                        try {
                                            if (player.isPlaying()) {
                                                player.stop();
                                            }
                                            player.clearMediaItems();
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        Log.e("MOVIE-ACTIVITY", "VIDEO:DONE");
                                        SparseArray<String> result = new SparseArray<>();
                                        result.put(0, "0");
                                        result.put(1, "Done");

                                        callback.onActionComplete(result);
                                    }
                                }
                            });
                        }
                    } else {
                        SparseArray<String> result = new SparseArray<>();
                        result.put(0, "X");
                        result.put(1, "Player Not Setup");

                        callback.onActionComplete(result);
                    }
                } catch (Exception e) {
                    Log.e("MOVIE-ACTIVITY", "VIDEO:" + e.getMessage());
                    e.printStackTrace();
                    callback.onActionError(e);
                }
            });
        } catch (Exception e) {
            Log.e("MOVIE-ACTIVITY", "VIDEO:" + e.getMessage());
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Unlike the String overload, this runs on the calling thread and reuses the existing player,
     * so it must be called from the main thread where the player and views were created. If the
     * player is not set up, it reports "X"/"Player Not Setup" and then dismisses the whole
     * presentation.
     */
    public void updateVideo(Uri video_path, ActionListenerCallback callback) {
        try {
            if (player != null && playerView != null && this.isShowing()) {
                MediaItem mediaItem = MediaItem.fromUri(video_path);

                player.setMediaItem(mediaItem);
                player.setVolume(0f);
                player.prepare();
                playerView.setVisibility(View.VISIBLE);
                player.play();

                if (imgMain != null) {
                    imgMain.setVisibility(View.GONE);
                }

                // Listeners stay on the shared player until each one sees STATE_ENDED. If this is
                // called again before the first video ends, both listeners are still waiting, and
                // both fire at the next end.
                player.addListener(new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        if (state == Player.STATE_ENDED) {
                            player.removeListener(this);
                            SparseArray<String> result = new SparseArray<>();
                            result.put(0, "0");
                            result.put(1, "Done");

                            callback.onActionComplete(result);
                        }
                    }
                });
            } else {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Player Not Setup");

                callback.onActionComplete(result);

                this.dismiss();
            }
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /**
     * Loads the ads of type adtype that are valid today for the current profile's CO and BRANCH,
     * using today's date as both bounds. It starts the loop at index 0 only if setting 951 is "Y"
     * in any case, the list is not empty and no loop is running. If a loop is already running,
     * only ads_list changes, and the running chain reads the new list from its next step.
     */
    public void playLoopAds(String adtype, ActionListenerCallback callback) {
        try {
            STOP_ADS = false;

            String curDate = GENESIS.dateFormat.format(new Date());

            ads_list = myDB.searchAdsDisplay(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, adtype, curDate, curDate, "", 0, 0);
            // If the setting is not "Y", ads_list is still replaced, but nothing starts.
            if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 951).equalsIgnoreCase("Y")) {
            } else if (!ads_list.isEmpty() && !loopRunning) {
                loopRunning = true;
                playSequentially(0);
            }
        } catch (Exception ex) {
            // Any failure, including a query run before onCreate has built myDB, is passed to the
            // caller instead of thrown.
            callback.onActionError(ex);
        }
    }

    /**
     * Plays ads_list[index], then moves to index + 1 when the item finishes or is skipped. An
     * index past the end wraps to 0, so the loop only ends through stopLoopAds or an empty list.
     */
    private void playSequentially(int index) {
        // With three ads, index 3 lands here and the loop restarts at 0. With an empty list,
        // loopRunning is cleared so a later playLoopAds can start a new chain.
        if (index >= ads_list.size()) {
            if (ads_list.isEmpty()) {
                loopRunning = false;
                return;
            }
            playSequentially(0);
            return;
        }

        // CHECK TO SEE IF STOP VAR IS TRUE
        if (STOP_ADS) {
            // Stopping closes the whole presentation, not just the loop, and only a new
            // playLoopAds call runs the loop again.
            loopRunning = false;
            this.dismiss();
            return;
        }

        try {
            // Each step is posted instead of run in place. This puts every item on the main
            // thread, and a run of skipped items does not deepen the call stack.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                try {
                    // playLoopAds may have swapped in a shorter list between posting and running,
                    // so the bound is checked again here.
                    if (index >= ads_list.size()) {
                        playSequentially(0);
                        return;
                    }
                    AdsDisplay ad = ads_list.get(index);
                    Log.e("MOVIE-ACTIVITY", "PLAYING:" + ad.DESCRIPTION);
                    // Each branch must end by scheduling index + 1, or the chain stops there. A
                    // skipped item (empty URL or LOCAL_PATH, missing image view or player) moves
                    // on at once.
                    switch (ad.TYPE) {
                        case "IMAGE":
                            if (ad.LIVE.equalsIgnoreCase("Y")) {
                                // LIVE ROUTE

                                if (!ad.URL.isEmpty()) {
                                    if (imgMain != null) {
                                        // If the load fails, Glide shows the power_logo_64 error
                                        // drawable, which then stays on screen for the same delay
                                        // a loaded image would get.
                                        Glide.with(getContext()).load(ad.URL)
                                                .fitCenter()
                                                .transition(DrawableTransitionOptions.withCrossFade())
                                                .error(R.drawable.power_logo_64)
                                                .listener(new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        // TIMEOUT_SECONDS 15 gives a 15000 ms hold; 0 or a
                                                        // negative value moves on as soon as the image is
                                                        // ready. The long cast keeps large values from
                                                        // overflowing int.
                                                        long delay = 0;
                                                        try {
                                                            if (ad.TIMEOUT_SECONDS > 0) {
                                                                delay = (long) ad.TIMEOUT_SECONDS * 1000;
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.fillInStackTrace();
                                                        }
                                                        handler.postDelayed(() -> playSequentially(index + 1), delay);
                                                        // Returning false lets Glide go on to set the loaded
                                                        // or error drawable on imgMain.
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        long delay = 0;
                                                        try {
                                                            if (ad.TIMEOUT_SECONDS > 0) {
                                                                delay = (long) ad.TIMEOUT_SECONDS * 1000;
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.fillInStackTrace();
                                                        }
                                                        handler.postDelayed(() -> playSequentially(index + 1), delay);
                                                        return false;
                                                    }
                                                })
                                                .into(imgMain);
                                        // Visibility switches at once, before the load finishes,
                                        // so the previous image stays on screen until the new one
                                        // arrives.
                                        imgMain.setVisibility(View.VISIBLE);
                                        if (playerView != null) {
                                            playerView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        playSequentially(index + 1);
                                    }
                                } else {
                                    playSequentially(index + 1);
                                }
                            } else {
                                // OFFLINE ROUTE

                                if (!ad.LOCAL_PATH.isEmpty()) {
                                    if (imgMain != null) {
                                        // The offline route has no error drawable, and a failed
                                        // load moves on with no delay.
                                        Glide.with(getContext()).load(ad.LOCAL_PATH)
                                                .fitCenter()
                                                .transition(DrawableTransitionOptions.withCrossFade())
                                                .listener(new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        playSequentially(index + 1);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        long delay = 0;
                                                        try {
                                                            if (ad.TIMEOUT_SECONDS > 0) {
                                                                delay = (long) ad.TIMEOUT_SECONDS * 1000;
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.fillInStackTrace();
                                                        }
                                                        handler.postDelayed(() -> playSequentially(index + 1), delay);
                                                        return false;
                                                    }
                                                })
                                                .into(imgMain);
                                        imgMain.setVisibility(View.VISIBLE);
                                        if (playerView != null) {
                                            playerView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        playSequentially(index + 1);
                                    }
                                } else {
                                    playSequentially(index + 1);
                                }
                            }
                            break;
                        case "VIDEO":
                            if (ad.LIVE.equalsIgnoreCase("Y")) {
                                // LIVE ROUTE

                                if (!ad.URL.isEmpty()) {
                                    // The chain moves on only from STATE_ENDED. If an earlier
                                    // updateVideo(..., true) set REPEAT_MODE_ALL, this item keeps
                                    // repeating and STATE_ENDED does not come.
                                    if (player != null && playerView != null) {
                                        MediaItem mediaItem = MediaItem.fromUri(ad.URL);

                                        player.setMediaItem(mediaItem);
                                        player.setVolume(0f);
                                        player.prepare();
                                        player.play();
                                        playerView.setVisibility(View.VISIBLE);
                                        if (imgMain != null) {
                                            imgMain.setVisibility(View.GONE);
                                        }

                                        player.addListener(new Player.Listener() {
                                            @Override
                                            public void onPlaybackStateChanged(int state) {
                                                if (state == Player.STATE_ENDED) {
                                                    // The listener is removed before moving on, so it
                                                    // cannot fire again when the next video ends.
                                                    player.removeListener(this);

                                                    try {
                                                        // Clearing leaves the player empty for the next
                                                        // item's setMediaItem.
                                                        player.clearMediaItems();
                                                    } catch (Exception e) {
                                                        e.fillInStackTrace();
                                                    }
                                                    playSequentially(index + 1);
                                                }
                                            }
                                        });
                                    } else {
                                        playSequentially(index + 1);
                                    }
                                } else {
                                    playSequentially(index + 1);
                                }
                            } else {
                                // OFFLINE ROUTE

                                if (!ad.LOCAL_PATH.isEmpty()) {
                                    // Same flow as the live video route, with LOCAL_PATH as the
                                    // media URI.
                                    if (player != null && playerView != null) {
                                        MediaItem mediaItem = MediaItem.fromUri(ad.LOCAL_PATH);

                                        player.setMediaItem(mediaItem);
                                        player.setVolume(0f);
                                        player.prepare();
                                        player.play();
                                        playerView.setVisibility(View.VISIBLE);
                                        if (imgMain != null) {
                                            imgMain.setVisibility(View.GONE);
                                        }

                                        player.addListener(new Player.Listener() {
                                            @Override
                                            public void onPlaybackStateChanged(int state) {
                                                if (state == Player.STATE_ENDED) {
                                                    player.removeListener(this);

                                                    try {
                                                        player.clearMediaItems();
                                                    } catch (Exception e) {
                                                        e.fillInStackTrace();
                                                    }
                                                    playSequentially(index + 1);
                                                }
                                            }
                                        });
                                    } else {
                                        playSequentially(index + 1);
                                    }
                                } else {
                                    playSequentially(index + 1);
                                }
                            }
                            break;
                        // An unknown TYPE ends the chain without dismissing the presentation.
                        // Clearing loopRunning lets a later playLoopAds start again from 0.
                        default:
                            loopRunning = false;
                            break;
                    }

                } catch (Exception ex) {
                    // Any exception in the step also ends the chain, so the next playLoopAds can
                    // restart it.
                    loopRunning = false;
                    ex.fillInStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Only sets the flag. The actual stop, and the dismiss, happen the next time playSequentially
     * runs.
     */
    public void stopLoopAds() {
        STOP_ADS = true;
    }

    /**
     * display chooses the screen the presentation appears on.
     */
    public MovieActivity(@NonNull Context outerContext, @NonNull Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on the first show(). Any failure while building the database helper, finding the
        // views or binding a new player dismisses the presentation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        try {
            curPresentation = this;
            // Keeps an existing helper if onCreate runs again.
            if (myDB == null) {
                this.myDB = new hubDB(getContext());
            }

            imgMain = this.findViewById(R.id.imgMain);
            playerView = findViewById(R.id.playerView);
            player = new ExoPlayer.Builder(getContext()).build();
            playerView.setPlayer(player);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.dismiss();
        }
    }

    @Override
    protected void onStop() {
        // The player is released when the presentation stops, but the field still refers to the
        // released instance afterwards. Any failure here is rethrown as a RuntimeException.
        super.onStop();
        try {
            if (player != null) {
                player.clearMediaItems();
                player.clearVideoSurface();
                player.release();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
