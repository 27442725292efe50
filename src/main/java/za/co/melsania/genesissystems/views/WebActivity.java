/*
 * Runs an in-app WebView browser that opens a URL passed in the launching intent, can show an
 * address bar with back and forward buttons, and reports back to its caller through an activity
 * result. onCreate reads the extras with DB_INI, builds the header, then builds the web view in
 * loadMain_Controls. That method loads a bundled CA certificate into appTrustManager before the
 * first LoadURL, so the SSL error handler can accept servers signed by that CA. The MyBrowser
 * client sends file links to GENESIS.DownloadFile and refreshes the title, favicon, navigation
 * buttons and URL field as pages finish, then injects a script whose reply through the
 * "AndroidInterface" bridge recolors the page background and status bar. Geolocation prompts wait
 * on a runtime permission request, with the pending callback held in fields until the answer
 * arrives.
 */
package za.co.melsania.genesissystems.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.CssColorConverter;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.widgets.CoreActivity;

public class WebActivity extends CoreActivity {

    /**
     * Controls whether the toolbar with the URL field and navigation buttons is shown; DB_INI
     * forces it true when no URL was supplied.
     */
    private boolean VIEW_TOOLS;
    private WebView wv1;
    private TextInputEditText edtURL;
    private ImageButton btnBack, btnForward;
    TextView txtHeader;
    private View pageTop;
    private View pageFULL;

    /**
     * Starts as the intent's URL, but LoadURL overwrites it with whatever the URL field holds at
     * each load.
     */
    private String MainURL;

    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
     * inside that window lets the default back handling run.
     */
    boolean isExitClickedOnce = false;

    /**
     * Built by TrustCRT from the bundled CA alone; stays null if loading failed, and
     * isIssuedByAppCa then rejects every SSL error.
     */
    private X509TrustManager appTrustManager;

    /**
     * Missing extras keep the current field values, and an absent or empty URL turns the toolbar
     * on so the user can type one. It runs from both onCreate and loadMain_Controls, and rereading
     * the same extras gives the same values. GENESIS is reinitialised with its current app id and
     * module when it reports that a restart is needed.
     */
    void DB_INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("URL")) {
                MainURL = extras.getString("URL");
            }
            if (extras.containsKey("VIEW_TOOLS")) {
                VIEW_TOOLS = extras.getBoolean("VIEW_TOOLS");
            }
        }
        if (MainURL == null || MainURL.isEmpty()) {
            VIEW_TOOLS = true;
        }
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }
    /**
     * Returns RESULT_OK with Status "9" to the caller and closes the screen; the power button, the
     * script EXIT action and, on API 33 and later, the system back callback all end here.
     */
    @Override
    public void Out() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "9");
        setResult(Activity.RESULT_OK, returnIntent);

        curActivity.finish();
    }

    /**
     * Parses the raw X.509 resource, stores it under the alias "ca" in a fresh keystore, and keeps
     * the first X509TrustManager the default factory builds for it. Any exception is swallowed,
     * leaving appTrustManager as it was.
     */
    void TrustCRT() {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca;
            try (InputStream caInput = getResources().openRawResource(R.raw.melsania)) { // Load certificate file
                ca = cf.generateCertificate(caInput);
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null); // Load empty keystore
            keyStore.setCertificateEntry("ca", ca); // Add certificate

            // The factory trusts only this keystore's entries, so the resulting manager holds the
            // bundled certificate as its sole trust anchor, not the system store.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    appTrustManager = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Accepts only an untrusted-certificate error that has no hostname mismatch, and only on API
     * 29 or later, where SslCertificate exposes the X509Certificate. The server certificate is
     * then checked against appTrustManager, and a missing certificate counts as untrusted.
     */
    private boolean isIssuedByAppCa(SslError error) {
        if (appTrustManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || error.getPrimaryError() != SslError.SSL_UNTRUSTED
                || error.hasError(SslError.SSL_IDMISMATCH)) {
            return false;
        }
        SslCertificate sslCert = error.getCertificate();
        X509Certificate cert = sslCert != null ? sslCert.getX509Certificate() : null;
        if (cert == null) {
            return false;
        }
        try {
            // The chain passed holds just the server certificate, and the auth type is its key
            // algorithm, such as "RSA". Any exception from the check means the error is not
            // accepted.
            appTrustManager.checkServerTrusted(new X509Certificate[]{cert}, cert.getPublicKey().getAlgorithm());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Binds the header views and points the power button at Out. imgLogo is an inherited field,
     * assigned here before NetStatus is called.
     */
    @Override
    public void loadHeader_Controls() {
        pageTop = findViewById(R.id.pageTop);
        ImageButton btnPower = findViewById(R.id.btnPower);
        txtHeader = findViewById(R.id.txtHeader);
        //Set main title
        txtHeader.setText(Utils.fromHtml("..."));

        //Set Power button
        btnPower.setOnClickListener((View v) -> Out());
        imgLogo = findViewById(R.id.imgLogo);
        NetStatus();
    }
    /**
     * Completes a geolocation prompt that GeoWebChromeClient deferred; request code 123 must match
     * the one it uses. Location is granted only when the first result is granted, so an empty
     * result array from a cancelled request denies it. The retain flag is false, and the callback
     * is cleared so it is invoked once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 123) {
            if (mGeoLocationCallback != null) {
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                mGeoLocationCallback.invoke(mGeoLocationRequestOrigin, granted, false);
                mGeoLocationCallback = null;
            }
        }
    }
    /**
     * Injected script: once the document has loaded (adding a 1 s delay if it was not complete
     * yet), it walks the style rules (type 1) of every stylesheet. For each selector that matches
     * body it copies every declared property into one object, so later matching rules overwrite
     * earlier ones. Sheets whose cssRules throw, such as cross-origin ones, are skipped, and the
     * JSON goes to onStylesExtracted.
     */
    private void extractBodyStyles() {
        String script = "" +
                "if (document.readyState === 'complete') {" +
                "    extractStyles();" +
                "} else {" +
                "    window.addEventListener('load', function() {" +
                "        setTimeout(extractStyles, 1000);" +
                "    });" +
                "}" +
                "function extractStyles() {" +
                "    const body = document.body;" +
                "    const styles = {};" +
                "    Array.from(document.styleSheets).forEach(sheet => {" +
                "        try {" +
                "            Array.from(sheet.cssRules || []).forEach(rule => {" +
                "                if (rule.type !== 1) return;" +
                "                rule.selectorText.split(',').forEach(selector => {" +
                "                    selector = selector.trim();" +
                "                    if (body.matches(selector)) {" +
                "                        Array.from(rule.style).forEach(prop => {" +
                "                            styles[prop] = rule.style.getPropertyValue(prop);" +
                "                        });" +
                "                    }" +
                "                });" +
                "            });" +
                "        } catch (e) {" +
                "            console.error('Error accessing stylesheet:', e);" +
                "        }" +
                "    });" +
                "    AndroidInterface.onStylesExtracted(JSON.stringify(styles));" +
                "}";

        // No result callback is needed because the script answers through the bridge.
        wv1.evaluateJavascript(script, null);
    }
    /**
     * Methods exposed to page JavaScript as AndroidInterface. WebView calls them on a background
     * thread, so each posts its work to the UI thread before touching views or showing toasts.
     */
    private class WebAppInterface {
        /**
         * Example: {"background-color":"rgb(255, 255, 255)"} is converted by CssColorConverter for
         * the page background, and the same string goes to StatusTextColor. If conversion throws,
         * the background and status bar stay as they were.
         */
        @JavascriptInterface
        public void onStylesExtracted(String stylesJson) {
            Log.d("PAGE_CSS_BODY",stylesJson);
            runOnUiThread(() -> {
                try {
                        // Use Gson to parse the JSON string
                        JsonElement jsonElement = JsonParser.parseString(stylesJson);
                        if (jsonElement != null) {
                            String bgColorStr = Utils.JSON_String(jsonElement,"background-color");
                            try {
                                int bgColor = CssColorConverter.cssColorToAndroidColor(bgColorStr);
                                pageFULL.setBackgroundColor(bgColor);
                                StatusTextColor(bgColorStr);
                            }catch (Exception ex){
                                ex.fillInStackTrace();
                            }

                        }
                } catch (Exception e) {
                    Log.e("BODY_STYLES", "Error parsing JSON", e);
                }
            });
        }

        @JavascriptInterface
        public void showToast(String message) {
            runOnUiThread(() -> {
                try {
                    Toast.makeText(curActivity, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("showToast", "Error parsing JSON", e);
                }
            });
        }
        /**
         * Expects a JSON object whose ACTION is matched without regard to case. {"ACTION":"EXIT"}
         * closes the screen via Out, {"ACTION":"LOAD"} hides the header bar, and any other action
         * shows MESSAGE as a toast when it is not empty. Input that is not a JSON object is logged
         * and ignored.
         */
        @JavascriptInterface
        public void postData(String input) {
            runOnUiThread(() -> {
                try {
                    JsonObject jsonObject = JsonParser.parseString(input).getAsJsonObject();

                    String action = Utils.JSON_String(jsonObject,"ACTION");
                    String message = Utils.JSON_String(jsonObject,"MESSAGE");

                    if(action.equalsIgnoreCase("EXIT")){
                        Out();
                    }else if(action.equalsIgnoreCase("LOAD")){
                        pageTop.setVisibility(View.GONE);
                    }else {
                        if (!message.isEmpty()) {
                            Toast.makeText(curActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    Log.e("showToast", "Error parsing JSON", e);
                }
            });

        }
    }
    /**
     * Origin and callback of the geolocation prompt waiting on the permission answer; only one is
     * held, so a newer prompt replaces a pending one.
     */
    String mGeoLocationRequestOrigin;
    GeolocationPermissions.Callback mGeoLocationCallback;
    /**
     * Strips double quotes, then returns the first background-color value, trimmed, which must end
     * with a semicolon. For example, "body{background-color: #fff ;}" gives "#fff", and input with
     * no match gives null.
     */
    public static String getBackgroundFromCss(String css) {
        String rule = css;
        rule = rule.replace("\"","");
        String regex = "background-color\\s*:\\s*([^;]+);";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(rule);
        if (matcher.find()) {
            return Objects.requireNonNull(matcher.group(1)).trim();
        }
        return null;
    }
    /**
     * Grants page geolocation at once if the app already holds fine location. Otherwise it stores
     * the callback and origin, asks the user, and lets onRequestPermissionsResult answer the page.
     */
    private class GeoWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (ActivityCompat.checkSelfPermission(curActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                WebActivity.this.mGeoLocationCallback = callback;
                WebActivity.this.mGeoLocationRequestOrigin = origin;
                ActivityCompat.requestPermissions(WebActivity.this.curActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
            } else {
                callback.invoke(origin, true, false);
            }
        }
    }
    /**
     * Must run after loadHeader_Controls, because MyBrowser callbacks write to txtHeader. It
     * applies toolbar visibility and configures the WebView (JavaScript, DOM storage, file access,
     * Safe Browsing, and geolocation with its database in the files directory). It then registers
     * the bridge and builds the trust manager before the first load starts.
     */
    void loadMain_Controls() {
        DB_INI();
        wv1 = findViewById(R.id.webView);
        pageFULL = findViewById(R.id.pageFULL);
        pageFULL.setBackgroundColor(getColor(R.color.colorBackground));
        wv1.setBackgroundColor(getColor(R.color.colorBackground));
        View pageBar2 = findViewById(R.id.pageToolbar);
        edtURL = findViewById(R.id.edtURL);
        btnBack = findViewById(R.id.btnBack);
        btnForward = findViewById(R.id.btnForward);

        if (VIEW_TOOLS) {
            pageBar2.setVisibility(View.VISIBLE);
        } else {
            pageBar2.setVisibility(View.GONE);
        }
        wv1.setWebViewClient(new MyBrowser());
        wv1.getSettings().setLoadsImagesAutomatically(true);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.getSettings().setAllowFileAccess(true);
        wv1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv1.getSettings().setDomStorageEnabled(true);
        wv1.getSettings().setGeolocationEnabled(true);
        wv1.getSettings().setGeolocationDatabasePath(WebActivity.this.getFilesDir().getPath());
        wv1.setWebChromeClient(new GeoWebChromeClient());
        wv1.getSettings().setSafeBrowsingEnabled(true);

        wv1.getSettings().setUseWideViewPort(true);      // Optional for better rendering
        wv1.getSettings().setSupportZoom(true);          // Optional zoom support
        wv1.getSettings().setJavaScriptEnabled(true);


        // This name must match the AndroidInterface object the injected style script calls.
        wv1.addJavascriptInterface(new WebAppInterface(), "AndroidInterface");

        btnBack.setOnClickListener(v -> wv1.goBack());
        btnForward.setOnClickListener(v -> wv1.goForward());

        // Only the key-down of Enter triggers a load; returning true consumes it so the field does
        // not handle it further, while other keys pass through.
        edtURL.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                LoadURL();
                return true;
            }
            return false;
        });

        // Prefilled because LoadURL reads the field, not MainURL, so this is how the intent's URL
        // gets loaded first.
        edtURL.setText(MainURL);
        TrustCRT();
        LoadURL();
    }

    private class MyBrowser extends WebViewClient {
        /**
         * URLs ending in one of the listed extensions, in any case, are downloaded rather than
         * shown; for example ".../app.APK" is downloaded with the install flag set. When no file
         * name can be derived, the link goes to an external viewer through ACTION_VIEW. Every
         * other URL loads in this same WebView, and true is always returned because this method
         * handles the navigation itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.toLowerCase().endsWith(".pdf") || url.toLowerCase().endsWith(".apk")
                    || url.toLowerCase().endsWith(".crt") || url.toLowerCase().endsWith(".rar")
                    || url.toLowerCase().endsWith(".zip") || url.toLowerCase().endsWith(".exe")) {
                Uri source = Uri.parse(url);
                String filename = Utils.getFileName(curActivity, source);
                if (!filename.isEmpty()) {
                    boolean install = url.toLowerCase().endsWith(".apk");
                    GENESIS.DownloadFile(false, curActivity, install, url, filename, launchActivity);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, source));
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * Updates the header and activity title, shows back and forward only when history allows,
         * puts the finished URL in the field, sets the favicon, and starts style extraction. It
         * then hides the loading indicator opened in onPageStarted. Favicon and style failures are
         * caught separately, so later steps still run.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                runOnUiThread(() -> {
                    try {
                        txtHeader.setText(wv1.getTitle());
                        curActivity.setTitle(wv1.getTitle());
                        boolean canGoBack = wv1.canGoBack();
                        if (canGoBack) {
                            btnBack.setVisibility(View.VISIBLE);
                        } else {
                            btnBack.setVisibility(View.GONE);
                        }
                        boolean canGoForward = wv1.canGoForward();

                        try {
                            if (canGoForward) {
                                btnForward.setVisibility(View.VISIBLE);
                            } else {
                                btnForward.setVisibility(View.GONE);
                            }
                            edtURL.setText(url);

                            try {
                                Drawable d = new BitmapDrawable(getResources(), wv1.getFavicon());
                                txtHeader.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            try {
                                extractBodyStyles();
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            // Closes the "Loading..." status that onPageStarted opened on the
                            // inherited dlg helper.
                            dlg.StatusView(false, ".");
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                });

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                Drawable d = new BitmapDrawable(getResources(), favicon);
                txtHeader.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            dlg.StatusView(true, "Loading...");
        }


        /**
         * Proceeds only for certificates that isIssuedByAppCa accepts; all other errors go to the
         * default handling, which cancels the load.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (isIssuedByAppCa(error)) {
                handler.proceed();
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }

    /**
     * Loads the field text exactly as typed, with no scheme added, and records it as MainURL;
     * requireNonNull throws if the field has no text object.
     */
    void LoadURL() {
        MainURL = Objects.requireNonNull(edtURL.getText()).toString();
        wv1.loadUrl(MainURL);
    }
    /**
     * Only values starting with "rgb" are parsed through Utils.parseRGB, for example "rgb(0, 0,
     * 0)". Any other format, such as "#fff", keeps the current status bar color. A dark color
     * clears the flags for light icons, otherwise the light-status-bar flag gives dark icons.
     */
    public void StatusTextColor(String hexColor) {
        try {
            View decorView = curActivity.getWindow().getDecorView();
            int pointColor = curActivity.getWindow().getStatusBarColor();
            if (hexColor.startsWith("rgb")) {
                pointColor = Utils.parseRGB(hexColor);
            }
            boolean isDark = Utils.isColorDark(pointColor);
            if (isDark) {
                decorView.setSystemUiVisibility(0); // light status text on dark background
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            curActivity.getWindow().setStatusBarColor(pointColor);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * curActivity is set before DB_INI and the header load because both use it. The setting keyed
     * 904 equal to "Y" enables the secondary display before the controls are built. Any setup
     * failure logs, finishes the screen and returns before RegisterRabbitMQ. On API 33 and later
     * the back callback goes straight to Out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_web);
            Binding();
            curActivity = this;

            DB_INI();
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();

            loadHeader_Controls();
            loadMain_Controls();

        }catch (Exception ex){
            Log.e("WebActivity", "Failed to set up web view", ex);
            finish();
            return;
        }
        RegisterRabbitMQ();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * The first press shows a toast and arms the flag for 2 s; a second press in that window runs
     * the default back handling, which does not go through Out.
     */
    @Override
    public void onBackPressed() {
        if (isExitClickedOnce) {
            super.onBackPressed();
            return;
        }
        this.isExitClickedOnce = true;
        Toast.makeText(this, "Press BACK again to confirm exit browser.", Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> isExitClickedOnce = false, 2000);

        if(!isExitClickedOnce){
            Out();
        }
    }

    /**
     * Passed to GENESIS.DownloadFile as its launcher. "MSG" overrides "Message" when both are
     * present. Status "1" shows an error dialog and "0" a success dialog, each only when the
     * message is not empty. "XX" passes Status "XX" with an empty message to this screen's caller
     * and closes it, and any other outcome just hides the loading status.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        try {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String code = "";
                    String msg = "";
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        if (extras.containsKey("Status")) {
                            code = extras.getString("Status");
                        }
                        if (extras.containsKey("Message")) {
                            msg = extras.getString("Message");
                        }
                        if (extras.containsKey("MSG")) {
                            msg = extras.getString("MSG");
                        }
                    }
                    // A Status extra that is present but not a string gives null here;
                    // requireNonNull then throws into the catch below, which also skips the
                    // StatusView call.
                    switch (Objects.requireNonNull(code).trim()) {
                        case "1":
                            if (!Objects.requireNonNull(msg).isEmpty()) {
                                dlg.ErrorDialog(msg);
                            }
                            break;
                        case "0":
                            if (!Objects.requireNonNull(msg).isEmpty()) {
                                dlg.SuccessDialog(msg);
                            }
                            break;
                        case "XX":
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("Status", "XX");
                            returnIntent.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, returnIntent);
                            curActivity.finish();
                            break;
                    }
                }
            }
            dlg.StatusView(false, "");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    });
}
