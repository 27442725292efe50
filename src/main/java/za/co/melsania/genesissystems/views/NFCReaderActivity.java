/*
 * Reads NFC tags while this screen is in the foreground, reports what it finds in toasts and the
 * log, and also shows a network-status icon and an optional presentation on a second display.
 * onCreate builds the header, sets up the second display, gets the NFC adapter and handles any tag
 * in the launching intent. onResume turns on foreground dispatch, so later tags come back through
 * onNewIntent into processNfcIntent; it also registers the network receiver. onPause undoes both.
 * processNfcIntent picks the NDEF, MIFARE Classic and ISO-DEP readers from the tag's technology
 * list. Leaving the screen by any route goes through Out.
 */
package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.views.ui.secondarydisplay.SubDisplayActivity;

public class NFCReaderActivity extends AppCompatActivity {

    /**
     * Null when the device has no NFC adapter; every NFC step checks it before use, so the screen
     * still opens without NFC.
     */
    NfcAdapter mAdapter;
    PendingIntent mPendingIntent;
    /**
     * Set to this in onCreate before loadHeader_Controls runs, because NetStatus reads it on a
     * background thread and in its callback.
     */
    Activity curActivity;
    /**
     * The presentation on the external display. It stays null when the feature is off or only one
     * display was present.
     */
    private SubDisplayActivity presentation;
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    private ImageView imgLogo;
    /**
     * Records whether onResume registered networkStatusReceiver, so onPause unregisters it only
     * after a matching register call. Android throws if an unregistered receiver is removed.
     */
    private boolean networkReceiverRegistered = false;

    /**
     * Receives "network_status" broadcasts and sets the header icon with the same three-way rule
     * as NetStatus. Missing extras read as false, which leaves the error icon.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean isServerReachable = intent.getBooleanExtra("server_reachable", false), isConnectedToWifi = intent.getBooleanExtra("connected", false);

                    Drawable icon = ContextCompat.getDrawable(context, R.drawable.cloud_error_32);

                    // Server reachability only matters when connected: connected and reachable
                    // gives cloud_ok_32, connected only gives cloud_32, anything else keeps
                    // cloud_error_32.
                    if (isConnectedToWifi) {
                        if (isServerReachable) {
                            icon = ContextCompat.getDrawable(context, R.drawable.cloud_ok_32);
                        } else {
                            icon = ContextCompat.getDrawable(context, R.drawable.cloud_32);
                        }
                    }

                    imgLogo.setImageDrawable(icon);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };

    /**
     * Checks the network once on an IO thread and sets the icon on the main thread. The callable
     * returns 0 when there is no network, 1 when connected but the server check fails or there is
     * no connection object, 2 when the server is online, and -1 if the check throws.
     */
    void NetStatus() {
        if (imgLogo != null) {
            Observable.fromCallable(() -> {
                        boolean isServerReachable = false, isConnectedToWifi = false;

                        try {
                            isConnectedToWifi = Utils.isNetworkConnected(curActivity);
                            if (isConnectedToWifi) {
                                isServerReachable = (GENESIS.connection != null) && GENESIS.connection.IsOnline();

                                if (isServerReachable) {
                                    return 2;
                                } else {
                                    return 1;
                                }
                            } else {
                                return 0;
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }

                        return -1;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull Integer statusCode) {
                            Drawable icon = ContextCompat.getDrawable(curActivity, R.drawable.cloud_error_32);

                            // Only 1 and 2 change the icon, so both 0 and -1 fall through to the
                            // error icon set just above.
                            switch (statusCode) {
                                case 1: {
                                    icon = ContextCompat.getDrawable(curActivity, R.drawable.cloud_32);
                                    break;
                                }
                                case 2: {
                                    icon = ContextCompat.getDrawable(curActivity, R.drawable.cloud_ok_32);
                                    break;
                                }
                            }

                            imgLogo.setImageDrawable(icon);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Every way out of the screen ends here (the power button, onBackPressed and the back callback
     * on newer versions). It returns RESULT_OK with the "Status" extra to the caller and then
     * finishes.
     */
    void Out() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "9");
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    /**
     * Does something only when activate_secondary_screen is true; onCreate sets that flag before
     * calling this. A display listener is registered only when two or more displays exist at this
     * moment. The presentation goes on displays[1], and it is replaced only when it sits on a
     * different display id.
     */
    void SetupSecondaryDisplay() {
        if (activate_secondary_screen) {
            displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);

            if (displayManager != null) {
                Display[] displays = displayManager.getDisplays();

                if (displays.length > 1) {
                    displayListener = new DisplayManager.DisplayListener() {
                        @Override
                        public void onDisplayAdded(int displayId) {
                            updateDisplays();
                        }

                        @Override
                        public void onDisplayRemoved(int displayId) {
                            updateDisplays();
                        }

                        @Override
                        public void onDisplayChanged(int displayId) {
                            updateDisplays();
                        }
                    };

                    // A null handler makes the callbacks run on the calling thread's looper, here
                    // the main thread. Every added, removed or changed event only refreshes the
                    // existing presentation through updateDisplays; it never creates or moves one.
                    displayManager.registerDisplayListener(displayListener, null);
                    Display externalDisplay = displays[1];

                    if (presentation == null) {
                        presentation = new SubDisplayActivity(this, externalDisplay);
                        presentation.show();
                    } else if (presentation.getDisplay().getDisplayId() != externalDisplay.getDisplayId()) {
                        presentation.dismiss();
                        presentation = new SubDisplayActivity(this, externalDisplay);
                        presentation.show();
                    }
                } else {
                    // With a single display, any earlier presentation is dismissed and cleared, so
                    // a later setup starts afresh.
                    if (presentation != null) {
                        presentation.dismiss();
                        presentation = null;
                    }
                }
            }
        }
    }

    /**
     * Called from onDestroy. Each step has its own try, so a failure to dismiss the presentation
     * does not stop the listener from being unregistered.
     */
    void CloseSecondaryDisplay() {
        try {
            if (presentation != null) presentation.dismiss();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        try {
            if (displayManager != null) displayManager.unregisterDisplayListener(displayListener);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Refreshes the presentation's text, and its image when setting 905 is "Y", and then shows it.
     * With a current profile the title is two HTML lines. For example, Name "Main" and S2SCODE
     * "A1" give "Welcome To Main<br/>Shop Code: <b>A1</b>". Without a profile the title is
     * "Welcome".
     */
    private void updateDisplays() {
        try {
            if ((GENESIS.CurrentProfile != null) && activate_secondary_screen) {
                if (presentation != null) {
                    String sTitle = "Welcome To " + GENESIS.CurrentProfile.Name;
                    sTitle += "<br/>Shop Code: <b>" + GENESIS.CurrentProfile.S2SCODE + "</b>";

                    presentation.updateTitle(Utils.fromHtml(sTitle));

                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y"))
                        presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);

                    presentation.show();
                }
            } else if (activate_secondary_screen) {
                if (presentation != null) {
                    presentation.updateTitle(Utils.fromHtml("Welcome"));

                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y"))
                        presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);

                    presentation.show();
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Starts true, but onCreate replaces it with setting 904 before any display work happens.
     */
    private boolean activate_secondary_screen = true;

    /**
     * Must run after setContentView, because it looks up the header views. It stores imgLogo
     * before NetStatus, which does nothing while imgLogo is null.
     */
    void loadHeader_Controls() {
        ImageButton btnOut = (ImageButton) findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);

        txtHeader.setText(Utils.fromHtml("NFC"));

        btnOut.setOnClickListener((View view) -> {
            Out();
        });

        imgLogo = (ImageView) findViewById(R.id.imgLogo);

        NetStatus();
    }

    void loadMain_Controls() {
        // Returns null on devices without NFC. In that case mAdapter stays null and no tag
        // handling happens.
        mAdapter = NfcAdapter.getDefaultAdapter(this);

        if (mAdapter == null) {
            return;
        }

        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE);
        // Handles the intent that started the activity, so a tag that launched this screen is read
        // at once.
        processNfcIntent(getIntent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nfcreader);

        try {
            curActivity = this;

            // The setting must be read before SetupSecondaryDisplay, which checks the flag.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();

            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        try {
            // From Android 13 on, back gestures go to this dispatcher callback. Older versions use
            // onBackPressed. Both routes end in Out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {
                    Out();
                });
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    @Override
    protected void onDestroy() {
        CloseSecondaryDisplay();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (mAdapter != null) {
                // Null filters and tech lists ask for every tag while this activity is resumed,
                // delivered as ACTION_TAG_DISCOVERED. FLAG_ACTIVITY_SINGLE_TOP sends that intent
                // to this instance's onNewIntent instead of starting a new activity.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE);
                mAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, "[onResume]: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Runs after each resume, and onPause undoes it, so the receiver and the service are live
        // only while the screen is in front.
        RegisterNetworkCheck();
    }

    /**
     * Does something only when setting 70 is "Y". From Android 13 on, registerReceiver needs an
     * explicit export flag, so the two branches differ only in that argument. NetworkCheckService
     * is started after the receiver exists, so its broadcasts have somewhere to go.
     */
    void RegisterNetworkCheck() {
        try {
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
                IntentFilter filter = new IntentFilter("network_status");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(networkStatusReceiver, filter, RECEIVER_EXPORTED);
                } else {
                    registerReceiver(networkStatusReceiver, filter);
                }
                networkReceiverRegistered = true;

                startService(new Intent(this, NetworkCheckService.class));
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Foreground dispatch must be turned off before the activity leaves the resumed state;
        // onResume turns it back on.
        if (mAdapter != null)
            mAdapter.disableForegroundDispatch(this);

        try {
            // The receiver is unregistered and the service stopped only when the network check
            // was registered in onResume.
            if (networkReceiverRegistered) {
                networkReceiverRegistered = false;
                unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(this, NetworkCheckService.class));
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, "[onPause]: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Foreground-dispatched tags arrive here while the activity is already on top.
        processNfcIntent(intent);
    }

    /**
     * Returns the label of the first entry in techList that matches a case. The order of the tag's
     * list decides, not the order of the cases. For example, {"android.nfc.tech.NfcA",
     * "android.nfc.tech.Ndef"} gives "Type 1/2 (NFC-A)". A list with no match gives "Unknown". It
     * is used only for logging.
     */
    private String determineTagType(String[] techList) {
        for (String tech : techList) {
            switch (tech) {
                case "android.nfc.tech.Ndef":
                    return "NDEF-formatted tag";
                case "android.nfc.tech.MifareClassic":
                    return "MIFARE Classic";
                case "android.nfc.tech.MifareUltralight":
                    return "MIFARE Ultralight (Type 2)";
                case "android.nfc.tech.NfcA":
                    return "Type 1/2 (NFC-A)";
                case "android.nfc.tech.NfcB":
                    return "Type 4B (NFC-B)";
                case "android.nfc.tech.NfcF":
                    return "Type 3 (FeliCa)";
                case "android.nfc.tech.NfcV":
                    return "Type 5 (ISO 15693)";
                case "android.nfc.tech.IsoDep":
                    return "ISO-DEP (Type 4A/4B)";
            }
        }

        return "Unknown";
    }

    /**
     * Each is…Compatible check scans the tech list for the exact class name and returns false when
     * the list lacks it.
     */
    private boolean isMifareClassicCompatible(Tag nfcTag) {
        String[] techList = nfcTag.getTechList();

        for (String tech : techList) {
            if (tech.equals("android.nfc.tech.MifareClassic")) {
                return true;
            }
        }

        return false;
    }

    private boolean isIsoDepCompatible(Tag nfcTag) {
        String[] techList = nfcTag.getTechList();

        for (String tech : techList) {
            if (tech.equals("android.nfc.tech.IsoDep")) {
                return true;
            }
        }

        return false;
    }

    private boolean isNdefCompatible(Tag nfcTag) {
        String[] techList = nfcTag.getTechList();

        for (String tech : techList) {
            if (tech.equals("android.nfc.tech.Ndef")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only NDEF_DISCOVERED and TAG_DISCOVERED intents are handled; any other action is ignored.
     */
    private void processNfcIntent(Intent intent) {
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            if (nfcTag != null) {
                Log.i("GENESIS-SYSTEMS", "TAG TYPE: " + determineTagType(nfcTag.getTechList()));

                // An NDEF tag goes to readNdefTag. A tag with neither Ndef nor IsoDep goes to the
                // MIFARE Classic reader. The IsoDep check below is separate, so a tag listing both
                // Ndef and IsoDep is read twice, once by each reader.
                if (isNdefCompatible(nfcTag)) {
                    readNdefTag(nfcTag);
                } else if (!isIsoDepCompatible(nfcTag)) {
                    readMifareClassic(nfcTag);
                }

                if (isIsoDepCompatible(nfcTag)) {
                    readIsoDepTag(nfcTag);
                }
            }
        }
    }

    /**
     * Try-with-resources closes the Ndef connection on every path. If Ndef.get returns null, the
     * MIFARE Classic reader is tried instead. I/O and format errors are caught and give no toast.
     */
    private void readNdefTag(Tag nfcTag) {
        try (Ndef ndef = Ndef.get(nfcTag)) {
            if (ndef != null) {
                ndef.connect();
                NdefMessage ndefMessage = ndef.getNdefMessage();

                if (ndefMessage != null) {
                    Toast.makeText(this, parseNdefMessage(ndefMessage), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "No NDEF data found!", Toast.LENGTH_SHORT).show();
                }
            } else {
                readMifareClassic(nfcTag);
            }
        } catch (IOException | FormatException ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Each record's payload is decoded as UTF-8 and its first three characters are dropped. For
     * example, "abcdef" becomes "def", and a payload shorter than three characters gives an empty
     * text. Records are joined as "NDEF Record: …" lines, each ending in a newline.
     */
    private String parseNdefMessage(NdefMessage ndefMessage) {
        StringBuilder result = new StringBuilder();

        for (NdefRecord record : ndefMessage.getRecords()) {
            byte[] payload = record.getPayload();
            String decoded = new String(payload, StandardCharsets.UTF_8);
            String text = decoded.substring(Math.min(3, decoded.length())); // Skipping language code

            result.append("NDEF Record: ").append(text).append("\n");
        }

        return result.toString();
    }

    /**
     * Tries KEY_DEFAULT as key A on each sector. Sectors that fail to authenticate are skipped
     * without notice. Each block that is read is added as one line of hex. When MifareClassic.get
     * returns null, the tag falls through to handleNonNdefTag, which shows only its ID.
     */
    private void readMifareClassic(Tag nfcTag) {
        try (MifareClassic mifareClassic = MifareClassic.get(nfcTag)) {
            if (mifareClassic != null) {
                mifareClassic.connect();
                int sectorCount = mifareClassic.getSectorCount();
                StringBuilder cardData = new StringBuilder();

                for (int i = 0; i < sectorCount; i++) {
                    if (mifareClassic.authenticateSectorWithKeyA(i, MifareClassic.KEY_DEFAULT)) {
                        int blockCount = mifareClassic.getBlockCountInSector(i);

                        for (int j = 0; j < blockCount; j++) {
                            // sectorToBlock gives the first block index of sector i, and j steps
                            // through its blocks. On a card with four blocks per sector, sector 2
                            // covers blocks 8 to 11.
                            int blockIndex = mifareClassic.sectorToBlock(i) + j;
                            byte[] block = mifareClassic.readBlock(blockIndex);

                            cardData.append(bytesToHex(block)).append("\n");
                        }
                    }
                }

                // Log the card data
                Log.e("GENESIS-SYSTEMS", cardData.toString());
            } else {
                // If it's not a MifareClassic card, handle it as an unknown type
                handleNonNdefTag(nfcTag);
            }
        } catch (IOException ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Sends a SELECT command and, only if it returns status 90 00, a READ BINARY for 16 bytes from
     * offset 0. The data is logged as hex. A failed select is turned into an IOException, so it
     * reaches the same "Read failed!" toast as transport errors.
     */
    private void readIsoDepTag(Tag nfcTag) {
        try (IsoDep isoDep = IsoDep.get(nfcTag)) {
            isoDep.connect();
            // Timeout in milliseconds for each transceive call.
            isoDep.setTimeout(5000);  // Set timeout

            // The AID is written as hex digits, two to a byte: "01" is the one byte 0x01.
            byte[] selectApdu = buildSelectApdu("01");  // AID
            byte[] response = isoDep.transceive(selectApdu);

            if (isSuccess(response)) {
                byte[] readApdu = buildReadApdu(0, 16);
                response = isoDep.transceive(readApdu);
                String data = parseResponse(response);

                Log.i("GENESIS-SYSTEMS", "TAG DATA: " + data);
            } else {
                throw new IOException("Failed to select application/file");
            }
        } catch (IOException e) {
            e.fillInStackTrace();
            Toast.makeText(this, "Read failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a SELECT-by-name command: P1 0x04 selects by name, and the data field is the AID
     * decoded from hex. For "01" the result is 00 A4 04 00 01 01. If parsing fails, the bytes
     * written so far are returned.
     */
    private byte[] buildSelectApdu(String aid) {
        ByteArrayOutputStream apdu = new ByteArrayOutputStream();

        apdu.write(0x00);  // CLA
        apdu.write(0xA4);  // INS
        apdu.write(0x04);  // P1
        apdu.write(0x00);  // P2
        // LC is the AID's byte count, two hex digits to a byte. For "01" it is 1.
        apdu.write(aid.length() / 2);  // LC

        try {
            for (int i = 0; i < aid.length(); i += 2) {
                apdu.write(Integer.parseInt(aid.substring(i, i + 2), 16));  // AID
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return apdu.toByteArray();
    }

    /**
     * Builds READ BINARY. The offset is split into a high byte (P1) and a low byte (P2), and the
     * (byte) cast keeps only the low 8 bits of length. For example, offset 0x0123 with length 16
     * gives 00 B0 01 23 10.
     */
    private byte[] buildReadApdu(int offset, int length) {
        return new byte[]{
                (byte) 0x00,  // CLA
                (byte) 0xB0,  // INS
                (byte) ((offset >> 8) & 0xFF),  // P1
                (byte) (offset & 0xFF),  // P2
                (byte) length  // LE
        };
    }

    /**
     * The last two bytes of an APDU response are the status words, and 90 00 means success. The &
     * 0xFF is needed because Java bytes are signed: 0x90 is stored as -112 and would never equal
     * 0x90 without it.
     */
    private boolean isSuccess(byte[] response) {
        if (response.length < 2) {
            return false;
        }

        int sw1 = response[response.length - 2] & 0xFF;
        int sw2 = response[response.length - 1] & 0xFF;

        return sw1 == 0x90 && sw2 == 0x00;
    }

    /**
     * Drops the two status bytes and hex-encodes the rest. For example, {0x41, 0x42, 0x90, 0x00}
     * gives "41 42". A response of two bytes gives "".
     */
    private String parseResponse(byte[] response) {
        if (response.length < 2) {
            return "";
        }

        return bytesToHex(Arrays.copyOf(response, response.length - 2));
    }

    /**
     * Writes each byte as two uppercase hex digits followed by a space, and trim removes the last
     * space. For a Byte argument, %X prints the unsigned value, so {0x0A, (byte) 0xFF} gives "0A
     * FF". An empty array gives "".
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();

        for (byte b : bytes) {
            hexString.append(String.format("%02X ", b));
        }

        return hexString.toString().trim();
    }

    /**
     * Fallback for tags that no reader could open: it logs the tag's ID in hex and shows it in a
     * toast.
     */
    private void handleNonNdefTag(Tag nfcTag) {
        String tagId = bytesToHex(nfcTag.getId());

        Log.e("GENESIS-SYSTEMS", "Tag ID: " + tagId);
        Toast.makeText(this, "Tag ID: " + tagId, Toast.LENGTH_SHORT).show();
    }
}
