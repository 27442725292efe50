/*
 * Static helpers that fit an activity's views to the screen and send images or videos to a second
 * display. The sizing helpers read DisplayMetrics and work from either the smallest width in dp
 * (the smaller pixel dimension divided by density) or the physical diagonal in inches. Most of
 * them then walk the view tree under android.R.id.content recursively, multiplying padding, layout
 * sizes, margins or text sizes in place. applyGlobalScale instead scales and translates the
 * content root as one unit. Each SecondaryDisplay_ method takes the second entry of
 * DisplayManager.getDisplays(), builds a MovieActivity on it, shows it and then hands it the
 * media.
 */
package za.co.melsania.genesissystems.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.views.ui.secondarydisplay.MovieActivity;

/**
 * Keeps no instance state; TAG is its only field.
 */
public class DisplayUtils {

    /**
     * Uses the smallest width in dp, so rotating the screen gives the same result. Example:
     * 720x1280 at density 2.25 is 320dp, which is not below 320 but is below 360, so 0.90 is
     * returned. At 360dp or more the default 1.0 stays. The Context overload below uses a
     * different table and gives 0.92 for the same screen.
     */
    public static float getScaleFactor(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // Convert pixels to dp (density-independent pixels)
        float smallestWidthDp = Math.min(widthPixels, heightPixels) / metrics.density;

        float scaleFactor = 1.0f;
        if (smallestWidthDp < 300) {
            scaleFactor = 0.8f;
        } else if (smallestWidthDp < 320) {
            scaleFactor = 0.85f;
        } else if (smallestWidthDp < 360) {
            scaleFactor = 0.90f;
        }

        return scaleFactor;
    }

    // Scale the layout down on screens narrower than 320dp
    public static void adjustForSmallScreen(Activity activity) {
        // Any exception, such as a null content view reaching setPadding in scaleLayout, is caught
        // here and not logged or rethrown.
        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;

            // Define a threshold for "small" tablets
            // For example, screens with width less than 320dp.
            float smallestWidthDp = Math.min(widthPixels, heightPixels) / metrics.density;
            if (smallestWidthDp < 320) {
                // Apply a scale factor
                float scale = smallestWidthDp / 320f;

                // Scale the root view if accessible for broader changes.
                View rootView = activity.findViewById(android.R.id.content);
                scaleLayout(rootView, scale);

                // Optionally, adjust text sizes separately if needed.
                adjustTextSizes(activity);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    // A recursive method to scale all views
    public static void scaleLayout(View view, float factor) {
        // Only leaf views change; a ViewGroup just recurses, so containers keep their own padding
        // and layout params.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                scaleLayout(vg.getChildAt(i), factor);
            }
        } else {
            // Scale padding and margins
            view.setPadding(
                    (int) (view.getPaddingLeft() * factor),
                    (int) (view.getPaddingTop() * factor),
                    (int) (view.getPaddingRight() * factor),
                    (int) (view.getPaddingBottom() * factor)
            );
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                // The > 0 tests skip MATCH_PARENT (-1), WRAP_CONTENT (-2) and zero sizes. The int
                // cast truncates, so 45px at 0.875 (39.375) becomes 39.
                if (lp.width > 0) lp.width = (int)(lp.width * factor);
                if (lp.height > 0) lp.height = (int)(lp.height * factor);
                // The params object is changed in place; setLayoutParams and requestLayout are not
                // called here.
                if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.leftMargin = (int)(mlp.leftMargin * factor);
                    mlp.topMargin = (int)(mlp.topMargin * factor);
                    mlp.rightMargin = (int)(mlp.rightMargin * factor);
                    mlp.bottomMargin = (int)(mlp.bottomMargin * factor);
                }
            }
        }
    }

    // Optionally adjust text sizes if not affected by scale
    public static void adjustTextSizes(Activity activity) {
        // The content root is cast to ViewGroup by the generic findViewById; if it is null, the
        // overload below throws at getChildCount.
        ViewGroup root = activity.findViewById(android.R.id.content);
        adjustTextSizes(root);
    }

    /**
     * Every call shrinks text by another 15%, so running it twice leaves 0.85 × 0.85 = 0.7225 of
     * the first size. Subclasses of TextView, such as Button, match too.
     */
    public static void adjustTextSizes(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                adjustTextSizes((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView tv = (TextView) child;
                // getTextSize returns pixels, so setting the size in COMPLEX_UNIT_PX keeps the
                // unit consistent.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * 0.85f);
            }
        }
    }

    // Calculate screen diagonal in inches
    public static boolean isSmallTablet(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // xdpi and ydpi are physical pixels per inch. Example: 800x1280 at 190 dpi gives 4.21 and
        // 6.74 inches, a diagonal of about 7.94, which falls in range.
        float wi = metrics.widthPixels / metrics.xdpi;
        float hi = metrics.heightPixels / metrics.ydpi;
        double screenInches = Math.sqrt(Math.pow(wi, 2) + Math.pow(hi, 2));
        // The lower bound is inclusive and the upper bound exclusive, so a diagonal of exactly 8.9
        // is not a small tablet.
        return screenInches >= 7.0 && screenInches < 8.9; // Small tablet range
    }

    // Adjust the UI for small tablets
    public static void adjustForSmallTablet(Activity activity) {
        try {
            if (!isSmallTablet(activity)) {
                return; // Only adjust for small tablets
            }
            View rootView = activity.findViewById(android.R.id.content);// Get root layout

            // The three passes change separate properties: text size, clickable view size and
            // margins, and padding. Calling this again compounds each of them.
            float textScale = 1.15f; // Increase text size by 15%
            float touchScale = 1.2f;

            scaleTextViews(rootView, textScale);
            increaseClickableArea(rootView, touchScale);
            adjustPadding(rootView, 1.25f); // Increase padding by 25%
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    // Recursively adjust text size
    private static void scaleTextViews(View view, float scale) {
        // Like adjustTextSizes, this only touches leaf TextViews, but it multiplies by the
        // caller's scale, here 1.15.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleTextViews(group.getChildAt(i), scale);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
    }

    // Increase clickable area for touch-friendly UI
    private static void increaseClickableArea(View view, float scale) {
        // Only clickable leaf views whose params are MarginLayoutParams are enlarged; anything
        // else is left unchanged.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                increaseClickableArea(group.getChildAt(i), scale);
            }
        } else if (view.isClickable()) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;

                // Increase width & height
                if (params.width > 0) {
                    // Half the growth is taken from each side's margin. Example: width 100 at
                    // scale 1.2 gives extraMargin 10 and width 120, and each horizontal margin
                    // drops by 10. Margins are floored at 0, so a view with smaller margins takes
                    // up more total space.
                    int extraMargin = (int) (params.width * (scale - 1) / 2);
                    params.width = (int) (params.width * scale);
                    marginParams.leftMargin = Math.max(0, marginParams.leftMargin - extraMargin);
                    marginParams.rightMargin = Math.max(0, marginParams.rightMargin - extraMargin);
                }

                if (params.height > 0) {
                    int extraMargin = (int) (params.height * (scale - 1) / 2);
                    params.height = (int) (params.height * scale);
                    marginParams.topMargin = Math.max(0, marginParams.topMargin - extraMargin);
                    marginParams.bottomMargin = Math.max(0, marginParams.bottomMargin - extraMargin);
                }

                // Passing the params back requests a new layout so the new size is used.
                view.setLayoutParams(params);
            }
        }
    }

    // Adjust padding for better spacing
    private static void adjustPadding(View view, float scale) {
        // Unlike scaleLayout, padding is scaled on containers and the root as well, after their
        // children. Example: 16px at 1.25 becomes 20px.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                adjustPadding(group.getChildAt(i), scale);
            }
        }
        view.setPadding(
                (int) (view.getPaddingLeft() * scale),
                (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale),
                (int) (view.getPaddingBottom() * scale)
        );
    }

    /**
     * applyGlobalScale passes an Activity, which is a Context, so it gets this overload. Example:
     * 1080x2400 at density 2.625 is about 411dp, which returns 0.92. From 720dp upward the result
     * is 1.05, a slight enlargement.
     */
    public static float getScaleFactor(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Convert to DP (density-independent pixels)
        float smallestWidthDp = Math.min(width, height) / metrics.density;

        if (smallestWidthDp < 300) {
            return 0.85f; // Scale down slightly
        } else if (smallestWidthDp < 480) {
            return 0.92f;
        } else if (smallestWidthDp < 600) {
            return 0.95f;
        } else if (smallestWidthDp < 720) {
            return 1.0f; // No scaling needed
        } else {
            return 1.05f; // Scale up slightly
        }
    }

    public static void applyGlobalScale(Activity activity) {
        float scaleFactor = getScaleFactor(activity);
        View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        // Apply scaling
        root.setScaleX(scaleFactor);
        root.setScaleY(scaleFactor);
        // With the pivot at the top-left corner, scaling shrinks or grows the view toward that
        // corner, and the translation posted below moves it back toward the centre.
        root.setPivotX(0);
        root.setPivotY(0);

        // Center align if needed
        DisplayMetrics metrics = new DisplayMetrics();
        // These metrics come from the default display, not from the root view's own bounds.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Posting defers the size read to a later pass of the message loop, since a view that has
        // not been laid out yet reports 0 width and height.
        root.post(() -> {
            int viewWidth = root.getWidth();
            int viewHeight = root.getHeight();
            // Example: screen and view both 1080 wide at 0.92 give (1080 − 993.6) / 2 = 43.2px. At
            // 1.05 the shift is negative, −27px.
            root.setTranslationX((screenWidth - (viewWidth * scaleFactor)) / 2);
            root.setTranslationY((screenHeight - (viewHeight * scaleFactor)) / 2);
        });
    }


    /**
     * Log tag for every error logged by the secondary-display methods.
     */
    private static final String TAG = "DISPLAY-UTILS";

    /**
     * The bitmap goes to the display at index 1 of getDisplays(); any further displays are
     * ignored. Failures are only logged, and the caller gets no result.
     */
    public static void SecondaryDisplay_Image(Context context, DisplayManager manager,
                                              Bitmap bitmap) {
        try {
            if (manager != null) {
                Display[] displays = manager.getDisplays();

                if (displays.length > 1) {
                    // Second display exists
                    Display secondDisplay = displays[1];

                    // Each call builds and shows a new MovieActivity; this class keeps no
                    // reference to earlier ones. show() runs before the content is set.
                    MovieActivity movieActivity = new MovieActivity(context, secondDisplay);
                    movieActivity.show();
                    movieActivity.updateImage(bitmap);
                } else {
                    Log.e(TAG, "No Displays");
                }
            } else {
                Log.e(TAG, "Whoops...no manager");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    public static void SecondaryDisplay_Image(Context context, DisplayManager manager,
                                              String imageUrl) {
        try {
            if (manager != null) {
                Display[] displays = manager.getDisplays();

                if (displays.length > 1) {
                    // Second display exists
                    Display secondDisplay = displays[1];

                    MovieActivity movieActivity = new MovieActivity(context, secondDisplay);
                    movieActivity.show();
                    // The 0 argument is passed as given, and the empty callback means load results
                    // are dropped.
                    movieActivity.updateImage(imageUrl, 0, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {

                        }

                        @Override
                        public void onActionError(Throwable throwable) {

                        }
                    });
                } else {
                    Log.e(TAG, "No Displays");

                }
            } else {
                Log.e(TAG, "Whoops...no manager");

            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e(TAG, String.valueOf(e.getMessage()));

        }
    }


    /**
     * Results from MovieActivity are passed straight on to caller. A missing manager or second
     * display is reported through onActionComplete rather than onActionError, while a thrown
     * exception goes to onActionError. caller must be non-null.
     */
    public static void SecondaryDisplay_Video(Context context, DisplayManager manager, String url,
                                              ActionListenerCallback caller) {
        try {
            if (manager != null) {
                Display[] displays = manager.getDisplays();

                if (displays.length > 1) {
                    // Second display exists
                    Display secondDisplay = displays[1];
                    MovieActivity movieActivity = new MovieActivity(context, secondDisplay);
                    movieActivity.show();
                    movieActivity.updateVideo(url, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            caller.onActionComplete(response);
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            caller.onActionError(throwable);
                        }
                    });
                } else {
                    // A failure response holds "X" at key 0 and a message at key 1, so callers can
                    // tell it apart from whatever updateVideo reports.
                    SparseArray<String> response = new SparseArray<>();
                    response.put(0, "X");
                    response.put(1, "No Displays");
                    caller.onActionComplete(response);
                }
            } else {
                SparseArray<String> response = new SparseArray<>();
                response.put(0, "X");
                response.put(1, "No Display Manger");
                caller.onActionComplete(response);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e(TAG, String.valueOf(e.getMessage()));
            caller.onActionError(e);
        }
    }


    /**
     * Variant without a callback: the outcome is not reported, and a missing manager or display is
     * only logged.
     */
    public static void SecondaryDisplay_Video(Context context, DisplayManager manager,
                                              String videoUrl) {
        try {
            if (manager != null) {
                Display[] displays = manager.getDisplays();

                if (displays.length > 1) {
                    // Second display exists
                    Display secondDisplay = displays[1];

                    MovieActivity movieActivity = new MovieActivity(context, secondDisplay);
                    movieActivity.show();
                    // The true flag is passed to MovieActivity as given; this class does not use
                    // it.
                    movieActivity.updateVideo(videoUrl, true);
                } else {
                    Log.e(TAG, "No Displays");
                }
            } else {
                Log.e(TAG, "Whoops...no manager");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Same flow as the String version, but the video comes from a Uri, usually a local file.
     */
    public static void SecondaryDisplay_Video(Context context, DisplayManager manager, Uri fileUri) {
        try {
            if (manager != null) {
                Display[] displays = manager.getDisplays();

                if (displays.length > 1) {
                    // Second display exists
                    Display secondDisplay = displays[1];

                    MovieActivity movieActivity = new MovieActivity(context, secondDisplay);
                    movieActivity.show();
                    movieActivity.updateVideo(fileUri, true);
                } else {
                    Log.e(TAG, "No Displays");
                }
            } else {
                Log.e(TAG, "Whoops...no manager");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Uri counterpart of the callback String version, with the same "X" response on missing
     * manager or display and onActionError on exceptions.
     */
    public static void SecondaryDisplay_Video(Context context, DisplayManager manager, Uri fileUri,
                                              ActionListenerCallback caller) {
        try {
            if (manager != null) {
                Display[] displays = manager.getDisplays();

                if (displays.length > 1) {
                    // Second display exists
                    Display secondDisplay = displays[1];

                    MovieActivity movieActivity = new MovieActivity(context, secondDisplay);
                    movieActivity.show();
                    movieActivity.updateVideo(fileUri, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            caller.onActionComplete(response);
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            caller.onActionError(throwable);
                        }
                    });
                } else {
                    // Same failure response shape as the String callback version, so one handler
                    // can serve both.
                    SparseArray<String> response = new SparseArray<>();
                    response.put(0, "X");
                    response.put(1, "No Displays");
                    caller.onActionComplete(response);
                }
            } else {
                SparseArray<String> response = new SparseArray<>();
                response.put(0, "X");
                response.put(1, "No Display Manger");
                caller.onActionComplete(response);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Log.e(TAG, String.valueOf(e.getMessage()));
            caller.onActionError(e);
        }
    }

}
