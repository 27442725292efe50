package za.co.melsania.standalonetill;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apmem.tools.layouts.FlowLayout;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.views.CalenderActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

public class MainActivity extends GlobalActivity {

    private ImageView btnCalendar, picMain;
    private org.apmem.tools.layouts.FlowLayout vwContainer;
    Button btnEvents;
    TextView txtTitle;

    private POSTillMaster curPOSTill;
    private SysUser curUser;

    /**
     * Final, so it must be assigned before construction ends.
     */
    protected final ActivityResultLauncher<Intent> launchActivity;

    @Override
    public void Out() {

        // Two exits are offered: "[Close]" only finishes this screen, while "[Logout]" signs out
        // and reopens the loader.
        final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_query);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dialog.dismiss());

        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(v -> {
            dialog.dismiss();
            curActivity.finish();
        });
        btnYes.setOnClickListener(v -> {
            try {
                // The success and error callbacks do the same thing, so a failed sign-out still
                // returns to LoaderActivity with the current MODULE and APPID. Only an exception
                // thrown by the SignOut call itself keeps this screen open and shows a toast.
                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }
                });
            } catch (Exception e) {
                Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // This runs as soon as SignOut returns, whether or not a callback has fired yet. It
            // also runs after the toast.
            dialog.dismiss();
        });

        btnNo.setText("[Close]");
        btnYes.setText("[Logout]");
        title.setText(Utils.fromHtml("Closing"));
        message.setText(Utils.fromHtml("Select Closing Method:"));

        dialog.show();

    }

    void loadHeader_Controls() {
        ImageView btnMenu = (ImageView) findViewById(R.id.btnMenu);
        btnCalendar = (ImageView) findViewById(R.id.btnCalendar);
        txtHeader = (TextView) findViewById(za.co.melsania.genesissystems.R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getResources()
                .getString(za.co.melsania.genesissystems.R.string.app_name)));
        btnMenu.setOnClickListener(v -> StartMainMenu());
        btnCalendar.setOnClickListener(view -> {
            Intent calendar = new Intent(curActivity, CalenderActivity.class);
            // Launched through launchActivity so the calendar's result comes back to that
            // launcher's callback.
            launchActivity.launch(calendar);
        });
    }

    @Override
    public void updateDisplays() {
        try {
            // Posting to the main looper lets this be called from any thread. The outer try covers
            // only creating the handler and posting. The runnable runs later, outside it.
            new Handler(Looper.getMainLooper())
                    .post(() -> {
                        Log.i("HOME LCD DATA", "UPDATE");
                        // Each display is updated inside its own try, so a failure on the
                        // secondary screen does not stop the customer LCD text.
                        if (activate_secondary_screen) {
                            try {
                                if (presentation != null) {
                                    String title = "Welcome To " + GENESIS.CurrentProfile.Name + "<br/>Shop Code: <b>" + GENESIS.CurrentProfile.S2SCODE + "</b>";
                                    // The secondary screen prefers the signed-in user's USERNAME
                                    // and falls back to TILL_USER. Without a till, the name is
                                    // blank and the number shows "N/A".
                                    title += "<br/>Cashier: <b>" + ((curUser != null) ? curUser.USERNAME : TILL_USER) + "</b>";
                                    title += "<br/>TILL: <b>" + ((curPOSTill != null) ? curPOSTill.NAME : "") + " [" + ((curPOSTill != null) ? curPOSTill.TILLNO : "N/A") + "]</b>";
                                    presentation.updateTitle(Utils.fromHtml(title));
                                    // The image is pushed only when system setting 905 is "Y"
                                    // (case-insensitive).
                                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
                                        presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                                    }
                                    presentation.show();
                                }
                            } catch (Exception e1) {
                                e1.fillInStackTrace();
                            }
                        }

                        try {
                            String lcdDiplayText = "Welcome To " + GENESIS.CurrentProfile.Name + "\nShop Code: " + GENESIS.CurrentProfile.S2SCODE;
                            // The customer LCD always shows TILL_USER, not curUser.
                            lcdDiplayText += "\nCashier: " + TILL_USER;
                            lcdDiplayText += "\nTILL: " + (curPOSTill != null ? curPOSTill.NAME : "") + " [" + (curPOSTill != null ? curPOSTill.TILLNO : "N/A") + "]";
                            thirdPartyUtil.showLCDText(lcdDiplayText);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        curActivity.lcd.SetLCDTextLines(new String[]{"Welcome", "Shop: " + GENESIS.CurrentProfile.S2SCODE});
                    });

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Builds one dashboard tile: a rounded card holding an icon, a hidden badge and a bold HTML
     * label. Returns null if anything fails, so callers must check the result.
     */
    CardView GenerateDashButton(String Description, Drawable Image, int BadgeCount) {
        try {
            CardView addCard = new CardView(curActivity);
            // A generated id keeps each tile unique among the views added to the container.
            addCard.setId(View.generateViewId());
            addCard.setVisibility(View.VISIBLE);
            //Add card properties
            int il = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115,
                    getResources().getDisplayMetrics());
            int ih = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                    getResources().getDisplayMetrics());
            int im = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    getResources().getDisplayMetrics());
            int ip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics());
            int mElev = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());

            FlowLayout.LayoutParams layParam = new FlowLayout.LayoutParams(il, ih);
            layParam.setMargins(im, im, im, im);
            addCard.setLayoutParams(layParam);
            addCard.setCardBackgroundColor(ContextCompat.getColor(curActivity, R.color.colorBackgroundButton));
            addCard.setRadius(ip);
            addCard.setCardElevation(mElev);

            LinearLayout lyContent = new LinearLayout(curActivity);
            lyContent.setOrientation(LinearLayout.VERTICAL);
            lyContent.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layParam2.setMargins(2, 2, 2, 2);
            lyContent.setLayoutParams(layParam2);

            FrameLayout lyIcon = new FrameLayout(curActivity);
            FrameLayout.LayoutParams layParam3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layParam3.setMargins(2, 2, 2, 2);
            lyIcon.setLayoutParams(layParam3);
            lyIcon.setForegroundGravity(Gravity.CENTER);

            ImageView dashIcon = new ImageView(curActivity);
            FrameLayout.LayoutParams layParam4 = new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics()));
            layParam4.gravity = Gravity.CENTER;
            dashIcon.setLayoutParams(layParam4);
            dashIcon.setImageDrawable(Image);
            // The label below the icon carries the text, so the icon is skipped by accessibility
            // services.
            dashIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            TextView dashBadge = new TextView(curActivity);
            // BadgeCount is used only as the badge's view id, not as its text. The badge starts
            // GONE.
            dashBadge.setId(BadgeCount);
            FrameLayout.LayoutParams layParam5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
            dashBadge.setLayoutParams(layParam5);
            ((FrameLayout.LayoutParams) dashBadge.getLayoutParams()).setMarginEnd((int) getResources().getDimension(R.dimen.padd5));
            dashBadge.setBackground(ContextCompat.getDrawable(curActivity, R.drawable.item_count_accent));
            dashBadge.setTextColor(ContextCompat.getColor(curActivity, R.color.colorWhite));
            dashBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            dashBadge.setVisibility(View.GONE);

            lyIcon.addView(dashIcon);
            lyIcon.addView(dashBadge);

            TextView dashLabel = new TextView(curActivity);
            LinearLayout.LayoutParams layParam6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dashLabel.setLayoutParams(layParam6);
            dashLabel.setText(Utils.fromHtml(Description));
            dashLabel.setTextColor(ContextCompat.getColor(curActivity, R.color.colorTextBtn));
            dashLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            dashLabel.setTypeface(dashLabel.getTypeface(), Typeface.BOLD);

            lyContent.addView(lyIcon);
            lyContent.addView(dashLabel);

            addCard.addView(lyContent);

            return addCard;
        } catch (Exception e) {
            e.fillInStackTrace();
            return null;
        }
    }

    void loadMain_Controls() {
        vwContainer = (org.apmem.tools.layouts.FlowLayout) findViewById(R.id.vwContainer);
        RecyclerView lstEvents = (RecyclerView) findViewById(R.id.lstEvents);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        picMain = (ImageView) findViewById(R.id.picMain);
        TextView vwMenuCount = (TextView) findViewById(R.id.badgeMenu);
        btnEvents = (Button) findViewById(R.id.btnEvents);
        vwNetworkStatus = (TextView) findViewById(za.co.melsania.genesissystems.R.id.vwNetworkStatus);
        lblVersion = (TextView) findViewById(R.id.lblVersion);

        lstEvents.setLayoutManager(new LinearLayoutManager(this));
        lstEvents.setItemAnimator(new DefaultItemAnimator());


        //Initialize DB
        DB_INI();

        // Tapping the network status and tapping the version label start the same update check.
        vwNetworkStatus.setOnClickListener(v -> GENESIS.CheckUpdates(false, curActivity,
                myDB, GENESIS.CURRENT_APPID));
        lblVersion.setOnClickListener(v -> GENESIS.CheckUpdates(false, curActivity,
                myDB, GENESIS.CURRENT_APPID));
        // Both the events button and the main picture open MoreEvents with an empty argument.
        btnEvents.setOnClickListener(view -> MoreEvents(""));
        picMain.setOnClickListener(view -> MoreEvents(""));

        SetupPage(0);

        IniStatus();

        // updateUtil may be null, in which case the in-app update setup is skipped.
        if (updateUtil != null) {
            updateUtil.inAppSetup();
        }

    }


}
