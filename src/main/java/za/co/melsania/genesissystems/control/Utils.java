/*
 * Static helpers used across the app, plus some that read or write the global GENESIS fields
 * (parameter maps, the price grid, the current profile, till registration) and one static token
 * cache. Readers for SparseArray, JSON, XML and cursor values all pass through the String2*
 * parsers, so a missing, null or non-numeric value comes back as "" or 0 instead of throwing.
 * Pricing helpers build trolley, stock-take and document lines from a stock master and fill their
 * totals with half-up rounding from sg_RoundTo. Till helpers open and close a cash-up by saving
 * the till master, audit, history and GL journal through hubDB and documentDB, each recorded as an
 * app trigger, and report through the SparseArray from result(). Dialog helpers build keyboards,
 * pickers and a settings wizard whose outcome arrives later through a callback, not as a return
 * value.
 */
package za.co.melsania.genesissystems.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionCheckListenerCallback;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.databinding.DialogChecklistBinding;
import za.co.melsania.genesissystems.databinding.DialogDatePickerBinding;
import za.co.melsania.genesissystems.databinding.DialogKeyboardBinding;
import za.co.melsania.genesissystems.databinding.DialogKeyboardNumberBinding;
import za.co.melsania.genesissystems.databinding.DialogKeyboardSpecialBinding;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.GLGAccMaster;
import za.co.melsania.genesissystems.model.GLGPosting;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.PriceGrid;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKSTakeCounts;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysRabbitMQMaster;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.services.EODWorker;
import za.co.melsania.genesissystems.services.MailWorker;
import za.co.melsania.genesissystems.services.OnceServerWorker;
import za.co.melsania.genesissystems.services.ServerWorker;
import za.co.melsania.genesissystems.services.StartUpWorker;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Shared static helpers: parameter maps, JSON/XML reads, SQL quoting, number and text
 * formatting, pricing, till open/close, HTTP, printing, background work, screens and dialogs.
 */
public class Utils {

    private static final String TAG = "GENESIS-UTILS";
    /**
     * Fixed US symbols make every DecimalFormat here write "." as the decimal point on any device
     * locale; a comma decimal such as "12,50" would come back through String2Double as 1250,
     * because numberText strips commas.
     */
    private static final DecimalFormatSymbols US = DecimalFormatSymbols.getInstance(Locale.US);

    // ============================== MAPS, JSON, XML ==============================

    /** Value under key, "" when the map or the key is missing. */
    public static String Number_Map_String(SparseArray<?> map, int key) {
        if (map == null) return "";
        Object value = map.get(key);
        // Non-string values go through String.valueOf, so an Integer 5 stored under the key reads
        // as "5".
        return value == null ? "" : String.valueOf(value);
    }

    public static String Map_String(Map<String, String> map, String key) {
        if (map == null || key == null) return "";
        String value = map.get(key);
        return value == null ? "" : value;
    }

    public static String Map_String_Any(Map<String, ?> map, String key) {
        if (map == null || key == null) return "";
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    // key as given, else the first key that matches ignoring case
    private static String jsonKey(JSONObject o, String key) {
        if (o == null || key == null) return null;
        // The exact key is tried first. The scan then returns the first case-insensitive match in
        // key order, so with both "Code" and "CODE" present, which one wins depends on that order.
        if (o.has(key)) return key;
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            if (k.equalsIgnoreCase(key)) return k;
        }
        return null;
    }

    private static JsonElement jsonValue(JsonObject o, String key) {
        if (o == null || key == null) return null;
        JsonElement e = o.get(key);
        if (e == null) {
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(key)) {
                    e = entry.getValue();
                    break;
                }
            }
        }
        // A JSON null is treated like a missing key, so every caller sees "" or 0 for it.
        return (e == null || e.isJsonNull()) ? null : e;
    }

    public static String JSON_String(JSONObject o, String key) {
        String k = jsonKey(o, key);
        // The isNull check makes a JSON null come back as "" and not as the text null that
        // optString would give.
        if (k == null || o.isNull(k)) return "";
        return o.optString(k, "");
    }

    public static String JSON_String(JsonObject o, String key) {
        JsonElement e = jsonValue(o, key);
        if (e == null) return "";
        // A string primitive comes back without its quotes and a number as its text (12 gives
        // "12"); an object or array comes back as its JSON text.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** As above for any Gson element; "" unless it is an object. */
    public static String JSON_String(JsonElement o, String key) {
        return (o != null && o.isJsonObject()) ? JSON_String(o.getAsJsonObject(), key) : "";
    }

    public static double JSON_Double(JSONObject o, String key) {
        // Every numeric reader goes through String2Double or its siblings, so "1,234.50" gives
        // 1234.5, while a missing key, a JSON null and non-numeric text all give 0 and cannot be
        // told apart from a real zero.
        return String2Double(JSON_String(o, key));
    }

    public static double JSON_Double(JsonObject o, String key) {
        return String2Double(JSON_String(o, key));
    }

    public static float JSON_Float(JSONObject o, String key) {
        return String2Float(JSON_String(o, key));
    }

    public static float JSON_Float(JsonObject o, String key) {
        return String2Float(JSON_String(o, key));
    }

    public static int JSON_Int(JSONObject o, String key) {
        return String2Int(JSON_String(o, key));
    }

    public static int JSON_Int(JsonObject o, String key) {
        return String2Int(JSON_String(o, key));
    }

    public static long JSON_Long(JSONObject o, String key) {
        return String2Long(JSON_String(o, key));
    }

    public static long JSON_Long(JsonObject o, String key) {
        return String2Long(JSON_String(o, key));
    }

    /** Nested object, or null when absent or not an object. */
    public static JSONObject JSON_JSONObject(JSONObject o, String key) {
        String k = jsonKey(o, key);
        // optJSONObject gives null when the key holds anything other than an object, such as a
        // string or an array.
        return k == null ? null : o.optJSONObject(k);
    }

    public static JsonObject JSON_JSONObject(JsonObject o, String key) {
        JsonElement e = jsonValue(o, key);
        return (e != null && e.isJsonObject()) ? e.getAsJsonObject() : null;
    }

    /** Nested array, empty when absent. */
    public static JSONArray JSON_JSONArray(JSONObject o, String key) {
        String k = jsonKey(o, key);
        JSONArray a = k == null ? null : o.optJSONArray(k);
        // A fresh empty array lets callers loop without a null check; anything added to it is not
        // stored back into o.
        return a == null ? new JSONArray() : a;
    }

    public static JsonArray JSON_JSONArray(JsonObject o, String key) {
        JsonElement e = jsonValue(o, key);
        return (e != null && e.isJsonArray()) ? e.getAsJsonArray() : new JsonArray();
    }

    public static boolean isJSONValid(String text) {
        if (text == null || text.trim().isEmpty()) return false;
        try {
            // Objects are tried first, then arrays; a bare value such as 123 or a quoted string
            // fails both and gives false.
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(text);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
    }

    /** The reply envelope {CODE, MESSAGE} that the server sends, built locally. */
    public static JsonObject JsonResponseJson(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("CODE", code);
        o.addProperty("MESSAGE", message);
        return o;
    }

    public static JSONObject JsonResponseObject(String code, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("CODE", code);
            o.put("MESSAGE", message);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return o;
    }

    /** Public fields of a model object as JSON, under their field names. */
    public static JSONObject getJSON(Object obj) {
        return toJSON(obj, false);
    }

    /** Public fields of a model object as JSON, under upper-case column names. */
    public static JSONObject getJSON_DB(Object obj) {
        return toJSON(obj, true);
    }

    private static JSONObject toJSON(Object obj, boolean dbNames) {
        JSONObject json = new JSONObject();
        if (obj == null) return json;
        // getFields returns public fields only, inherited ones included; private and protected
        // fields never reach the JSON.
        for (Field f : obj.getClass().getFields()) {
            // Static fields are skipped so class constants do not become keys.
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                Object v = f.get(obj);
                // Locale.US keeps the upper-casing the same on every device, so "recId" always
                // becomes "RECID" even under a Turkish locale.
                String name = dbNames ? f.getName().toUpperCase(Locale.US) : f.getName();
                // A null field still produces its key, with "" as the value.
                if (v == null) json.put(name, "");
                else if (v instanceof Number || v instanceof Boolean || v instanceof String) json.put(name, v);
                else json.put(name, String.valueOf(v));
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        return json;
    }

    /** Text of the first child element named tag, "" when there is none. */
    public static String XML_NODE_String(Element element, String tag) {
        if (element == null || tag == null) return "";
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, so a deeper element with the same tag can be the first match.
        NodeList list = element.getElementsByTagName(tag);
        if (list.getLength() == 0 || list.item(0) == null) return "";
        String text = list.item(0).getTextContent();
        return text == null ? "" : text.trim();
    }

    public static float XML_NODE_Float(Element element, String tag) {
        return String2Float(XML_NODE_String(element, tag));
    }

    public static int XML_NODE_Int(Element element, String tag) {
        return String2Int(XML_NODE_String(element, tag));
    }

    // ============================== SQL AND CURSORS ==============================

    /** SQL string literal: 'O''Brien'. Works for SQLite and T-SQL alike. */
    public static String QuotedStr(String value) {
        if (value == null) value = "";
        // A null value gives the empty literal ''.
        return "'" + value.replace("'", "''") + "'";
    }

    public static String QuotedStr(long value) {
        return QuotedStr(String.valueOf(value));
    }

    public static String QuotedStr(double value) {
        // stripTrailingZeros with toPlainString writes 12.50 as '12.5' and 100.0 as '100', not
        // '1E+2'.
        return QuotedStr(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
    }

    /** Doubles single quotes only, for values placed between quotes the caller writes. */
    public static String escapeSql(Object value) {
        if (value == null) return "";
        // No surrounding quotes are added, and null gives "" rather than the text null.
        return String.valueOf(value).replace("'", "''");
    }

    /** Escapes text for use inside a JSON string literal. */
    public static String escape(CharSequence value) {
        if (value == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : value.toString().toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.toString();
    }

    // cursor column, -1 when the cursor has no such column
    private static int column(Cursor cursor, String name) {
        if (cursor == null || name == null) return -1;
        // getColumnIndex gives -1 for an unknown column, which each getter below turns into its
        // default.
        return cursor.getColumnIndex(name);
    }

    public static String getCursorString(Cursor cursor, String name) {
        int i = column(cursor, name);
        // An SQL NULL and a missing column both read as "".
        if (i < 0 || cursor.isNull(i)) return "";
        String value = cursor.getString(i);
        return value == null ? "" : value;
    }

    /** NULL (e.g. SUM over no rows) reads as 0. */
    public static double getCursorDouble(Cursor cursor, String name) {
        int i = column(cursor, name);
        if (i < 0 || cursor.isNull(i)) return 0;
        return cursor.getDouble(i);
    }

    public static float getCursorFloat(Cursor cursor, String name) {
        int i = column(cursor, name);
        if (i < 0 || cursor.isNull(i)) return 0;
        return cursor.getFloat(i);
    }

    public static int getCursorINT(Cursor cursor, String name) {
        int i = column(cursor, name);
        if (i < 0 || cursor.isNull(i)) return 0;
        return cursor.getInt(i);
    }

    public static long getCursorLONG(Cursor cursor, String name) {
        int i = column(cursor, name);
        if (i < 0 || cursor.isNull(i)) return 0;
        return cursor.getLong(i);
    }

    public static byte[] getCursorBLOB(Cursor cursor, String name) {
        int i = column(cursor, name);
        // Unlike the other getters, a missing column or NULL blob gives null, not an empty array.
        if (i < 0 || cursor.isNull(i)) return null;
        return cursor.getBlob(i);
    }

    // ============================== CONVERSION AND FORMATTING ==============================

    // digits, sign and decimal point only; grouping commas and spaces are dropped
    private static String numberText(String value) {
        if (value == null) return "";
        // Only commas and spaces are removed; "R12" still fails to parse and reads as 0, and
        // "12,5" becomes 125.
        return value.trim().replace(",", "").replace(" ", "");
    }

    /** 0 for empty or non-numeric text; "12.7" gives 12. */
    public static int String2Int(String value) {
        String s = numberText(value);
        if (s.isEmpty()) return 0;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                // The double fallback truncates toward zero, so "-12.7" gives -12; "3000000000"
                // fails parseInt, and the cast of 3.0E9 gives Integer.MAX_VALUE.
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }

    public static long String2Long(String value) {
        String s = numberText(value);
        if (s.isEmpty()) return 0;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                // As in String2Int, fractional text is truncated toward zero and a value beyond
                // the long range saturates to the long limit.
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }

    public static double String2Double(String value) {
        String s = numberText(value);
        if (s.isEmpty()) return 0;
        try {
            // Double.parseDouble also accepts exponent text, so "1e3" gives 1000.
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float String2Float(String value) {
        // Narrowing to float loses precision past about seven significant digits.
        return (float) String2Double(value);
    }

    /** Parsed date, or null when the text does not match the pattern. */
    public static Date String2Date(String pattern, String value) {
        if (pattern == null || value == null || value.trim().isEmpty()) return null;
        try {
            // A new formatter on each call, since SimpleDateFormat keeps parse state and is not
            // thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing makes a day 30 of February or a month 13 give null instead of rolling
            // into the next month.
            format.setLenient(false);
            return format.parse(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNumber(String value) {
        if (value == null || value.trim().isEmpty()) return false;
        try {
            // No commas are stripped here, so "1,000" is not a number even though String2Double
            // reads it as 1000.
            Double.parseDouble(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Half-up rounding to |digits| decimals: 2 and -2 both give cents (Delphi's RoundTo sign). */
    public static double sg_RoundTo(double value, int digits) {
        // NaN and infinities are handed back unchanged because BigDecimal.valueOf throws on them.
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 1.005 rounds
        // half-up to 1.01 where binary arithmetic would give 1.00; digits 0 rounds to a whole
        // number.
        return BigDecimal.valueOf(value).setScale(Math.abs(digits), RoundingMode.HALF_UP).doubleValue();
    }

    public static double RoundTo(double value, int digits) {
        return sg_RoundTo(value, digits);
    }

    /** Nearest multiple of level: 1.01 at 0.02 gives 1.02. */
    public static double RoundLevel(double value, double level) {
        if (level <= 0) return value;
        // 1.01 / 0.02 = 50.5, Math.round gives 51, and 51 × 0.02 gives 1.0200000000000002, which
        // the four-decimal rounding cleans to 1.02. Math.round rounds halves upward, so -50.5
        // gives -50.
        return sg_RoundTo(Math.round(value / level) * level, 4);
    }

    /** Turns -0.00 (and dust below half a cent) into 0. */
    public static double FixNegZERO(double value) {
        // The 0.005 threshold is half a cent, so 0.0049 and -0.0049 both become 0.
        return Math.abs(value) < 0.005 ? 0.0 : value;
    }

    public static String format2Decimal(double value) {
        // DecimalFormat rounds half-even by default, unlike sg_RoundTo. FixNegZERO runs first so
        // that -0.001 prints "0.00" and not "-0.00".
        return new DecimalFormat("0.00", US).format(FixNegZERO(value));
    }

    public static String formatDecimal(double value) {
        return format2Decimal(value);
    }

    public static String formatDecimal(double value, int decimals) {
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) pattern.append('.');
        for (int i = 0; i < decimals; i++) pattern.append('0');
        // decimals 3 builds "0.000", and 0 or less builds "0" for whole numbers. There is no
        // FixNegZERO step here, so -0.001 at 2 decimals prints "-0.00".
        return new DecimalFormat(pattern.toString(), US).format(value);
    }

    /** Up to four decimals, no trailing zeros: 3.0 gives "3", 2.50 gives "2.5". */
    public static String formatDecimalSmart(double value) {
        // Five or more decimals are cut to four with half-even rounding: 1.23456 gives "1.2346".
        return new DecimalFormat("0.####", US).format(value);
    }

    /** Quantities and weights: up to three decimals, no trailing zeros. */
    public static String formatWeight(double value) {
        return new DecimalFormat("0.###", US).format(value);
    }

    public static String CharReplicate(String text, int count) {
        if (text == null || count <= 0) return "";
        StringBuilder sb = new StringBuilder();
        // A pad of several characters repeats whole, so "ab" three times gives six characters;
        // this is why the padding functions expect a one-character pad.
        for (int i = 0; i < count; i++) sb.append(text);
        return sb.toString();
    }

    /** Right-aligned: pads on the left with pad (one column each) up to size. */
    public static String FullSizeString(String text, String pad, int size) {
        if (text == null) text = "";
        // When the text is longer than size, the repeat count is negative, CharReplicate returns
        // "", and the text comes back uncut: "42" with "0" and 5 gives "00042", "123456" with 5
        // stays "123456".
        return CharReplicate(pad, size - text.length()) + text;
    }

    /** Left-aligned: cut or padded on the right to size. */
    public static String FullSizeString_END(String text, String pad, int size) {
        if (text == null) text = "";
        if (size <= 0) return "";
        // Unlike FullSizeString, longer text is cut to exactly size characters.
        if (text.length() >= size) return text.substring(0, size);
        return text + CharReplicate(pad, size - text.length());
    }

    /** Centred in size columns, cut when longer. */
    public static String FullSizeString_CENTER(String text, String pad, int size) {
        if (text == null) text = "";
        if (size <= 0) return "";
        if (text.length() >= size) return text.substring(0, size);
        // An odd leftover column goes to the right: "ab" in 5 gets one pad on the left and two on
        // the right.
        int left = (size - text.length()) / 2;
        return CharReplicate(pad, left) + text + CharReplicate(pad, size - text.length() - left);
    }

    /** The first length characters. */
    public static String WrapText(String text, int length) {
        if (text == null) return "";
        // A negative length gives "", because Math.max turns the cut into substring(0, 0).
        return text.length() > length ? text.substring(0, Math.max(0, length)) : text;
    }

    // index of the code separator in "A - Active" or "AP80=AP80 Service", -1 when none
    private static int codeSeparator(String text) {
        int dash = text.indexOf(" - ");
        int eq = text.indexOf('=');
        if (dash < 0) return eq;
        if (eq < 0) return dash;
        // The earlier separator wins, so in "A=B - C" the "=" splits and the code is "A".
        return Math.min(dash, eq);
    }

    /** The code of a "code - label" or "code=label" entry. */
    public static String StripCode(String text) {
        if (text == null) return "";
        int i = codeSeparator(text);
        // Text without a separator is treated as all code, trimmed.
        return (i < 0 ? text : text.substring(0, i)).trim();
    }

    /** The label of a "code - label" or "code=label" entry. */
    public static String StripDescription(String text) {
        if (text == null) return "";
        int i = codeSeparator(text);
        if (i < 0) return text.trim();
        // Skips three characters after " - " and one after "=", so "A - Active" gives "Active".
        int skip = text.startsWith(" - ", i) ? 3 : 1;
        return text.substring(i + skip).trim();
    }

    /** Shop code from a scanned link (?shopcode= or the last path part), else the text. */
    public static String StripCodeUrl(String text) {
        if (text == null) return "";
        String s = text.trim();
        // Text with no scheme is treated as a plain code and returned trimmed as typed.
        if (!s.contains("://")) return s;
        try {
            Uri uri = Uri.parse(s);
            // The first parameter named shopcode or code, in any case, wins, in the order Uri
            // reports the names.
            for (String name : uri.getQueryParameterNames()) {
                if (name.equalsIgnoreCase("shopcode") || name.equalsIgnoreCase("code"))
                    return Objects_toString(uri.getQueryParameter(name)).trim();
            }
            String last = uri.getLastPathSegment();
            // Without either parameter, a link whose path ends in /ABC gives "ABC"; a link with no
            // path gives "".
            return last == null ? "" : last.trim();
        } catch (Exception e) {
            return "";
        }
    }

    private static String Objects_toString(String s) {
        return s == null ? "" : s;
    }

    /**
     * Document number inside a scanned barcode: characters start..end (till parameters 76 and 77,
     * end 0 = to the end), leading zeros dropped. "610000012345" with 2, 12 gives "12345".
     */
    public static String StripDocNo(String barcode, int start, int end) {
        if (barcode == null) return "";
        String s = barcode.trim();
        // An end at or before start, or past the text, means up to the end of the text.
        int to = (end <= start || end > s.length()) ? s.length() : end;
        // A start beyond the text gives "" through the Math.min guard rather than an index error.
        String part = s.substring(Math.min(start, to), to);
        // Only an all-digit part without a point loses its zeros; "00A12" comes back unchanged.
        if (isNumber(part) && !part.contains(".")) {
            // The lookahead keeps the last character, so "0000" gives "0" and never "".
            String noZeros = part.replaceFirst("^0+(?=.)", "");
            return noZeros;
        }
        return part;
    }

    /** Till and user codes: upper case, no spaces or quotes. */
    public static String CodeFormat(String code) {
        if (code == null) return "";
        // Removes all whitespace and both quote kinds, then upper-cases with the US locale: " ab'c
        // " gives "ABC".
        return code.replaceAll("[\\s'\"]", "").toUpperCase(Locale.US);
    }

    public static String capitalizeEachWord(String text) {
        if (text == null || text.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        boolean start = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                start = true;
                sb.append(c);
            } else {
                // Letters after the first in a word are lowered, so "hELLO wORLD" gives "Hello
                // World"; only whitespace starts a word, so "jean-luc" gives "Jean-luc".
                sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
                start = false;
            }
        }
        return sb.toString();
    }

    /** International form without "+": "082 555 1234" with "27" gives "27825551234". */
    public static String normalizePhoneNumber(String phone, String countryCode) {
        if (phone == null) return "";
        String digits = phone.replaceAll("[^0-9]", "");
        // A leading 00 international prefix is dropped: "0027825551234" becomes "27825551234".
        if (digits.startsWith("00")) digits = digits.substring(2);
        // A remaining leading 0 is replaced by the country code.
        if (digits.startsWith("0")) digits = countryCode + digits.substring(1);
        else if (!digits.startsWith(countryCode) && digits.length() <= 9) digits = countryCode + digits;
        return digits;
    }

    public static Date IncrementDay(Date date, int days) {
        Calendar c = Calendar.getInstance();
        // A null date counts from now.
        c.setTime(date == null ? new Date() : date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public static Date IncrementMonth(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date == null ? new Date() : date);
        // Calendar.add clamps the day, so day 31 plus one month into a 30-day month lands on day
        // 30.
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    /** Hour of an "HH:mm[:ss]" time. */
    public static int getHour(String time) {
        if (time == null) return 0;
        String[] parts = time.trim().split(":");
        // An empty time splits into one empty part and gives 0; "08:30" gives 8.
        return String2Int(parts[0]);
    }

    /** Seconds since midnight of an "HH:mm[:ss]" time. */
    public static int getTimeInSeconds(String time) {
        if (time == null || time.trim().isEmpty()) return 0;
        String[] parts = time.trim().split(":");
        int seconds = 0;
        for (int i = 0; i < 3; i++) {
            // "08:30" runs 8, then 8×60+30 = 510, then 510×60+0 = 30600; missing parts count as 0,
            // and parts after the third are ignored.
            seconds = seconds * 60 + (i < parts.length ? String2Int(parts[i]) : 0);
        }
        return seconds;
    }

    /** Tiles in a box: box area in m² over one tile ("600x600" in mm, or cm / m by unit). */
    public static int NumberOfTiles(double sqmBox, String tileSize, String unit) {
        if (tileSize == null || sqmBox <= 0) return 0;
        // Splits on x or *, and each side then keeps only digits and points, so "600 x 600mm"
        // reads as 600 by 600.
        String[] parts = tileSize.toLowerCase(Locale.US).split("[x*]");
        if (parts.length < 2) return 0;
        double w = String2Double(parts[0].replaceAll("[^0-9.]", ""));
        double h = String2Double(parts[1].replaceAll("[^0-9.]", ""));
        // "M" means metres and "CM" centimetres; any other unit, including null, is read as
        // millimetres.
        double toMetre = "M".equalsIgnoreCase(unit) ? 1 : "CM".equalsIgnoreCase(unit) ? 0.01 : 0.001;
        double area = (w * toMetre) * (h * toMetre);
        if (area <= 0) return 0;
        // A 1.44 m² box of 600x600 mm tiles: 0.6 × 0.6 = 0.36 m² per tile, and 1.44 / 0.36 gives
        // 4.
        return (int) Math.round(sqmBox / area);
    }

    private static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven",
            "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen",
            "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
            "Seventy", "Eighty", "Ninety"};

    private static String words(long n) {
        // n must be 0 or more; a negative value would index outside ONES.
        if (n < 20) return ONES[(int) n];
        // 45 gives "Forty Five"; 40 gives "Forty" once trim removes the empty ones part.
        if (n < 100) return (TENS[(int) (n / 10)] + " " + ONES[(int) (n % 10)]).trim();
        // 105 gives "One Hundred and Five"; 300 gives "Three Hundred" with no "and".
        if (n < 1000) return (ONES[(int) (n / 100)] + " Hundred " + (n % 100 > 0 ? "and " + words(n % 100) : "")).trim();
        // Each group recurses: 1234 gives "One Thousand Two Hundred and Thirty Four".
        if (n < 1000000) return (words(n / 1000) + " Thousand " + words(n % 1000)).trim();
        if (n < 1000000000) return (words(n / 1000000) + " Million " + words(n % 1000000)).trim();
        return (words(n / 1000000000) + " Billion " + words(n % 1000000000)).trim();
    }

    /** 12.50 with "Rand" gives "Twelve Rand and Fifty Cents". */
    public static String getMoneyIntoWords(double amount, String currency) {
        // Rounding to whole cents first keeps 12.499999 from splitting wrongly: it becomes 1250
        // cents, so Twelve and Fifty Cents. The sign is handled separately through abs.
        long cents = Math.round(Math.abs(amount) * 100);
        long whole = cents / 100;
        long rest = cents % 100;
        String text = (whole == 0 ? "Zero" : words(whole)) + " " + currency;
        // Zero cents adds nothing, so 12.00 gives "Twelve Rand".
        if (rest > 0) text += " and " + words(rest) + " Cents";
        return (amount < 0 ? "Minus " : "") + text;
    }

    // ============================== PRICING, VAT, TROLLEY ==============================

    /** Exclusive amount of a VAT-inclusive one: 115 at 15% gives 100. */
    public static double CalculateExcl(double incl, double vatRate) {
        // A rate of 0 hands the amount back unchanged.
        return incl / (1 + (vatRate / 100));
    }

    /** Inclusive amount of a VAT-exclusive one: 100 at 15% gives 115. */
    public static double CalculateIncl(double excl, double vatRate) {
        return excl * (1 + (vatRate / 100));
    }

    /** Rate of a tax code from the local tax table, 0 when unknown. */
    public static double sld_GetVATRate(hubDB myDB, String vatCode) {
        if (myDB == null || vatCode == null || vatCode.isEmpty()) return 0;
        try {
            // The table is queried by code, then the rows are matched case-insensitively; the
            // first match supplies the rate.
            List<SysTax> taxes = myDB.getSysTAXes(new String[]{vatCode});
            if (taxes != null) {
                for (SysTax tax : taxes) {
                    if (tax != null && vatCode.equalsIgnoreCase(tax.taxCode)) return tax.taxRate;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return 0;
    }

    /** Price rounding policy: "0" or empty none, otherwise the number of decimals kept. */
    public static double sld_Price_Rounding(double price, String rounding) {
        if (rounding == null || rounding.trim().isEmpty() || rounding.trim().equals("0")) return price;
        // Non-numeric text leaves the price unchanged, as "0" does.
        if (!isNumber(rounding)) return price;
        // sg_RoundTo ignores the sign, so "2" and "-2" both round 12.345 half-up to 12.35.
        return sg_RoundTo(price, String2Int(rounding));
    }

    /** Fills EXCL from INCL and the markup and GP against the cost. */
    public static void CalculateSTKPrice(STKPrice price, double vatRate, double lastCostIncl) {
        if (price == null) return;
        // INCL wins when both are set; EXCL is kept to four decimals, while an INCL derived from
        // EXCL is kept to two.
        if (price.INCL != 0) price.EXCL = sg_RoundTo(CalculateExcl(price.INCL, vatRate), 4);
        else if (price.EXCL != 0) price.INCL = sg_RoundTo(CalculateIncl(price.EXCL, vatRate), 2);
        // Cost is always taken from the inclusive last cost and reduced by the same VAT rate.
        double cost = CalculateExcl(lastCostIncl, vatRate);
        double diff = price.EXCL - cost;
        price.MUP = cost > 0 ? sg_RoundTo(diff / cost * 100, 2) : 0;
        // INCL 115 at 15% with a cost incl of 69: EXCL 100, cost 60, diff 40, so MUP 66.67
        // (against cost) and GP 40 (against selling). A zero cost or price gives 0 instead of
        // dividing by zero.
        price.GP = price.EXCL != 0 ? sg_RoundTo(diff / price.EXCL * 100, 2) : 0;
    }

    /**
     * Cheapest entry of GENESIS.PRICEGRID for a line of quantity with cumulative on the trolley.
     * Priority "0" wins outright; quantity breaks (FromQty..ToQty, MinBuy) are tested against the
     * cumulative quantity; contracts stop at the larger of Max_Cust and ToQty. A negative
     * quantity ignores the breaks. Null for an empty grid.
     */
    public static PriceGrid spg_PickLowestPrice(double quantity, double cumulative) {
        PriceGrid lowest = null;
        // 1E10 sits above any real price, so the first grid that passes always becomes the lowest.
        double lowestIncl = 1E10;
        if (GENESIS.PRICEGRID == null) return null;
        boolean anyQty = quantity < 0;
        for (PriceGrid grid : GENESIS.PRICEGRID) {
            if (grid == null) continue;
            // A priority "0" entry is returned at once, even when a cheaper entry follows it.
            if ("0".equalsIgnoreCase(grid.Prty)) return grid;
            boolean contract = grid.Code != null && grid.Code.toUpperCase(Locale.US).startsWith("CONT");
            if (!anyQty) {
                // Contracts (codes starting CONT in any case) without Scale_Contract "Y" are
                // capped only by the larger of Max_Cust and ToQty, 99999 when both are 0; FromQty
                // is not tested for them.
                if (contract && !"Y".equalsIgnoreCase(grid.Scale_Contract)) {
                    double maxQty = Math.max(grid.Max_Cust, grid.ToQty);
                    if (maxQty == 0) maxQty = 99999;
                    if (cumulative > maxQty) continue;
                } else if (!contract) {
                    // A FromQty or ToQty of 0 leaves that end of the break open. Breaks of 1–5 at
                    // 12.00 and 6+ at 10.00: a cumulative 3 keeps only the 12.00 entry, and a
                    // cumulative 8 keeps only the 10.00 one.
                    if (grid.FromQty > 0 && cumulative < grid.FromQty) continue;
                    if (grid.ToQty > 0 && cumulative > grid.ToQty) continue;
                }
                // MinBuy applies to every entry type, scale contracts included.
                if (grid.MinBuy > 0 && cumulative < grid.MinBuy) continue;
            }
            // Using >= lets a later entry at the same price replace an earlier one, so among equal
            // prices the last in the grid is returned.
            if (lowestIncl >= grid.PriceIncl) {
                lowestIncl = grid.PriceIncl;
                lowest = grid;
            }
        }
        return lowest;
    }

    /**
     * Line totals from Price, Quantity and LineDiscount. The total is VAT-inclusive when a rate
     * applies: 115.00 at 15% gives LineVAT 15.00 and LineTotalExcl 100.00.
     */
    public static void CalculateLineTotal_LITE(TrolleyItem item) {
        if (item == null) return;
        // The discount comes off the whole line before the VAT split.
        double lineTotal = (item.Price * item.Quantity) - item.LineDiscount;
        double lineVAT = 0;
        double lineExcl = lineTotal;
        if (item.VATRate > 0) {
            // VAT is taken out of the inclusive total: price 50, quantity 3 at 15% gives 150, VAT
            // 15/115 × 150 = 19.565 rounded to 19.57, and excl 130.43.
            lineVAT = sg_RoundTo((item.VATRate / (item.VATRate + 100)) * lineTotal, 2);
            lineExcl = sg_RoundTo(lineTotal - lineVAT, 2);
        }
        // Costs round to CostDecimal; a CostDecimal of 0 rounds to whole units.
        double costExcl = sg_RoundTo(item.CostExcl * item.Quantity, item.CostDecimal);
        double costIncl = sg_RoundTo(item.CostIncl * item.Quantity, item.CostDecimal);
        // Price is rounded only after lineTotal was worked out from the unrounded price, so the
        // line keeps full precision.
        item.Price = sg_RoundTo(item.Price, item.SellDecimal);
        item.LineTotal = sg_RoundTo(lineTotal, item.SellDecimal);
        item.LineTotalIncl = sg_RoundTo(lineTotal, item.SellDecimal);
        item.LineTotalExcl = sg_RoundTo(lineExcl, item.SellDecimal);
        item.LineVAT = sg_RoundTo(lineVAT, item.SellDecimal);
        item.LineTotalCostExcl = costExcl;
        item.LineTotalCostIncl = costIncl;
        // Linked items count in base units: a linked item with Units 12 and quantity 2 gives a
        // LinkQty of 24.
        item.LinkQty = sg_RoundTo(item.LinkCode != null && !item.LinkCode.isEmpty() ? item.Units * item.Quantity : item.Quantity, item.QtyDecimal);
        item.Profit = sg_RoundTo(item.LineTotalExcl - costExcl, item.SellDecimal);
    }

    /**
     * New trolley line for a stock item. costMethod "A" costs at average, anything else at last
     * cost; vatIndicator "E" prices exclusive, anything else inclusive.
     */
    public static TrolleyItem GetTrolleyItem(hubDB myDB, STKMaster master, String costMethod, String vatIndicator, String trxType, double quantity) {
        if (master == null) return null;
        TrolleyItem item = new TrolleyItem();
        item.CO = master.CO;
        item.Branch = master.BRANCH;
        item.StockType = master.STOCKTYPE;
        item.StockCode = master.STOCKCODE;
        item.LinkCode = master.LINKCODE;
        item.Parent_StockCode = master.STOCKCODE;
        item.Barcode = master.BARCODE;
        item.Description1 = master.DESCRIPTION1;
        item.Description2 = master.DESCRIPTION2;
        item.PackSize = master.PACKSIZE;
        item.WH = master.DEFAULTWH;
        item.Dept = master.DEPTCODE;
        item.SubDept = master.SUBDEPT;
        item.Supplier = master.SUPPLIER;
        item.SuppCode = master.SUPPCODE;
        item.Variant = master.VARIANT;
        item.BinLocation = master.BINLOCATION;
        item.SerialTrack = master.SERIALTRACK;
        item.SizeItem = master.SIZEITEM;
        item.TileItem = master.TILEITEM;
        item.TILESIZE = master.TILESIZE;
        item.TILEGRADE = master.TILEGRADE;
        item.SQMBOX = master.SQMBOX;
        item.ScaleItem = master.SCALEITEM;
        item.ScaleType = master.SCALETYPE;
        item.KitFunction = master.KitFunction;
        item.SaleGroup = master.SaleGroup;
        item.GLPostGroup = master.GLPostGroup;
        item.ChangeSelling = master.ChangeSelling;
        item.NegativeQty = master.NegativeQty;
        item.SellBelow = master.SellBelowCost;
        item.BeverageItem = master.BEVERAGEITEM;
        item.DispatchItem = master.DispatchItem;
        item.Virtualcard = master.VirtualCard;
        item.LoyaltyPnts = master.LoyaltyPnts;
        item.SplitCode = master.SplitCode;
        item.MiscGP = master.MISCGP;
        item.TrueMiscItem = "N";
        item.Editable = "Y";
        item.DRCR = "D";
        item.DEBDeal = "N";
        item.Promotion = "N";
        item.PromotionCode = "DEFLT";
        // Units of 0 or less count as 1, so link quantities built from Units are never zeroed.
        item.Units = master.UNITS <= 0 ? 1 : master.UNITS;
        item.Singles = master.Singles;
        item.CASES = master.PackCase;
        item.WEIGHT = master.WEIGHT;
        item.LineWEIGHT = master.WEIGHT * quantity;
        item.QtyDecimal = master.QTYDECIMAL;
        item.CostDecimal = master.COSTDECIMAL;
        // Selling values always keep at least two decimals.
        item.SellDecimal = master.SELLDECIMAL < 2 ? 2 : master.SELLDECIMAL;
        item.Quantity = quantity;
        // Float.MAX_VALUE leaves the line quantity without an upper bound.
        item.MaxQuantity = Float.MAX_VALUE;
        item.AvgCostExcl = master.AvgCostExcl;
        item.AvgCostIncl = master.AvgCostIncl;
        item.LastCostExcl = master.LastCostExcl;
        item.LastCostIncl = master.LastCostIncl;
        item.BuyCostExcl = master.BuyCostExcl;
        item.BuyCostIncl = master.BuyCostIncl;
        item.ListCostExcl = master.ListCostExcl;
        item.ListCostIncl = master.ListCostIncl;
        boolean average = "A".equalsIgnoreCase(costMethod);
        // costMethod "A" in any case picks average cost; anything else, null included, picks last
        // cost.
        item.CostExcl = average ? master.AvgCostExcl : master.LastCostExcl;
        item.CostIncl = average ? master.AvgCostIncl : master.LastCostIncl;
        item.Excl = master.DEFAULT_EXCL;
        item.Incl = master.DEFAULT_INCL;
        item.Excl01 = master.DEFAULT_EXCL;
        item.Incl01 = master.DEFAULT_INCL;
        item.OldExcl = master.DEFAULT_EXCL;
        item.OldIncl = master.DEFAULT_INCL;
        boolean exclusive = "E".equalsIgnoreCase(vatIndicator);
        // Price follows the till's VAT side: exclusive when vatIndicator is "E", otherwise
        // inclusive.
        item.Price = exclusive ? item.Excl : item.Incl;
        item.Price01 = item.Price;
        item.OldPrice = item.Price;
        item.VATCode = master.VATCODE;
        item.CustomVATRate = master.CustomVATRate;
        // A custom rate above 0 wins over the tax table's rate for the code.
        item.VATRate = master.CustomVATRate > 0 ? master.CustomVATRate : sld_GetVATRate(myDB, master.VATCODE);
        if (trxType != null && (trxType.equalsIgnoreCase("POSCSH") || trxType.equalsIgnoreCase("POSASL")
                || trxType.equalsIgnoreCase("DEBAPI") || trxType.equalsIgnoreCase("DEBSOR") || trxType.equalsIgnoreCase("DEBQOT"))) {
            // Only these sale, order and quote types get an outstanding quantity filled in.
            item.QTYBalance = item.Quantity - item.QTYInvoice;
        }
        // Each new line gets its own id, even for the same stock item.
        item.UUID = createTransactionID();
        return item;
    }

    /** New stock-take count row for a stock item, costed by costMethod ("A" average, else last). */
    public static STKSTakeCounts GetSTKSTakeCount(hubDB myDB, STKMaster master, String costMethod) {
        if (master == null) return null;
        STKSTakeCounts count = new STKSTakeCounts();
        count.CO = master.CO;
        count.BRANCH = master.BRANCH;
        count.StockCode = master.STOCKCODE;
        count.LinkCode = master.LINKCODE;
        count.StockType = master.STOCKTYPE;
        // As on the trolley line, Units of 0 or less count as 1.
        count.Units = master.UNITS <= 0 ? 1 : master.UNITS;
        count.Description1 = master.DESCRIPTION1;
        count.BarCode = master.BARCODE;
        count.PackSize = master.PACKSIZE;
        count.SizeCode = "";
        boolean average = "A".equalsIgnoreCase(costMethod);
        count.CostExcl = average ? master.AvgCostExcl : master.LastCostExcl;
        count.CostIncl = average ? master.AvgCostIncl : master.LastCostIncl;
        return count;
    }

    /** New stock document line for a stock item, priced at its last cost excluding VAT. */
    public static STKDocDet GetDocDetail(hubDB myDB, STKMaster master) {
        if (master == null) return null;
        STKDocDet det = new STKDocDet();
        det.CO = master.CO;
        det.BRANCH = master.BRANCH;
        det.StockCode = master.STOCKCODE;
        det.LinkCode = master.LINKCODE;
        det.StockType = master.STOCKTYPE;
        det.Description1 = master.DESCRIPTION1;
        det.Description2 = master.DESCRIPTION2;
        det.BarCode = master.BARCODE;
        det.SuppCode = master.SUPPCODE;
        det.VATCode = master.VATCODE;
        det.VATRate = sld_GetVATRate(myDB, master.VATCODE);
        det.LastCostExcl = master.LastCostExcl;
        det.LastCostIncl = master.LastCostIncl;
        det.AvgCostExcl = master.AvgCostExcl;
        det.AvgCostIncl = master.AvgCostIncl;
        det.SellExcl = master.DEFAULT_EXCL;
        det.SellIncl = master.DEFAULT_INCL;
        det.Onhand = master.DEFAULT_ONHAND;
        // Purchase-side lines start priced at the exclusive last cost, not at the selling price.
        det.Price = master.LastCostExcl;
        det.Units = master.UNITS <= 0 ? 1 : master.UNITS;
        det.Sqmbox = master.SQMBOX;
        det.Cases = master.PackCase;
        det.TileItem = master.TILEITEM;
        det.SizeItem = master.SIZEITEM;
        det.SerialTrack = master.SERIALTRACK;
        det.Quantity = 0;
        det.CaptureQty = 0;
        // The line date is today in the app's shared date format.
        det.TranDate = GENESIS.dateFormat.format(new Date());
        return det;
    }

    // ============================== TILL AND AUTHORISATION ==============================

    /** Unique id for lines and file names. */
    public static String createTransactionID() {
        // The dashes are removed, leaving 32 upper-case hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }

    /** The device is registered when a profile exists for the app id. */
    public static boolean is_registered(Context context, String appId) {
        hubDB db = null;
        try {
            // The method opens its own hubDB and closes it in finally, even when the lookup
            // throws.
            db = new hubDB(context);
            List<AppProfile> profiles = db.getAppProfiles(appId);
            return profiles != null && !profiles.isEmpty();
        } catch (Exception e) {
            Log.e(TAG, "is_registered: " + e.getMessage());
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    /** Signed in when the session holds a user for this module. */
    public static boolean isSigned(LOCAL_SESSION session, String module) {
        if (session == null) return false;
        // An empty user code means nobody is signed in.
        if (session.USERCODE.isEmpty()) return false;
        // A session without a module accepts every module.
        return session.APP_MODULE.isEmpty() || session.APP_MODULE.equalsIgnoreCase(module);
    }

    /** The server's till with this device's record id; the server's values win. */
    public static POSTillMaster SyncTill(POSTillMaster server, POSTillMaster local) {
        if (server == null) return local;
        if (local == null) return server;
        // The server object is cloned and left untouched; the local RecID makes the later save
        // update the device's own row.
        POSTillMaster till = server.clone();
        till.RecID = local.RecID;
        return till;
    }

    /** Gives a user group every global access it lacks, with the global default value. */
    public static void GenerateDefaultAccess(hubDB myDB, String CO, String BRANCH, String userGroup, List<SysAccess> globalAccess) {
        if (myDB == null || globalAccess == null) return;
        List<SysAccess> current = myDB.getSysUserGroupAccesses(CO, BRANCH, userGroup, "APP");
        List<SysAccess> missing = new ArrayList<>();
        for (SysAccess global : globalAccess) {
            boolean found = false;
            if (current != null) {
                for (SysAccess a : current) {
                    // Rows match on AccessNO plus MODCODE, case-insensitively, with null read as
                    // "".
                    if (a.AccessNO == global.AccessNO && Objects_toString(a.MODCODE).equalsIgnoreCase(Objects_toString(global.MODCODE))) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                SysAccess access = new SysAccess();
                access.CO = CO;
                access.Branch = BRANCH;
                access.USERGROUP = userGroup;
                access.USERCODE = "";
                access.MODCODE = global.MODCODE;
                access.AccessNO = global.AccessNO;
                access.AccessName = global.AccessName;
                access.AccessValue = global.AccessValue;
                missing.add(access);
            }
        }
        // All missing rows go in one call; once the group is complete, a repeat call adds nothing.
        if (!missing.isEmpty()) myDB.createSysUserGroupAccess(missing);
    }

    /** A result as the callers read it: code under 0, message under 1, then any values. */
    public static SparseArray<String> result(String... values) {
        SparseArray<String> r = new SparseArray<>();
        // Positions follow the arguments: result("0", "Done", "x") gives {0: "0", 1: "Done", 2:
        // "x"}.
        for (int i = 0; i < values.length; i++) r.put(i, values[i]);
        return r;
    }

    // running-cash GL journal for a till float or takings, as OpenTill and CloseTill post it
    private static void PostTillGL(hubDB myDB, documentDB DOCDB, POSTillMaster till, double amount, String date, boolean close) {
        try {
            // Nothing is posted unless company parameter 20 is "Y", or when the amount is 0.
            if (!Number_Map_String(GENESIS.CO_Param, 20).equalsIgnoreCase("Y") || amount == 0) return;
            // The GL account comes from system setting 1011; empty or non-numeric text reads as 0
            // and skips the posting.
            int account = String2Int(Number_Map_String(GENESIS.SYSTEM_SETTINGS, 1011));
            if (account == 0) return;
            // A missing account is created first; its trigger is written only when that save
            // succeeded.
            if (DOCDB.getGLGAccMaster(GENESIS.CurrentProfile.CO, account) == null) {
                GLGAccMaster acc = new GLGAccMaster();
                acc.CO = GENESIS.CurrentProfile.CO;
                acc.AccType = "E";
                acc.GLCategory = "Operation";
                acc.Description = "Running Cash Value";
                acc.GLAccNo = account;
                acc.AllowJnls = "Y";
                acc.AllowVAT = "N";
                acc.VATCode = "Z";
                acc.ControlAcc = "N";
                acc.GroupDescription = "";
                if (DOCDB.updateGLGAccMaster(acc, false))
                    myDB.createAppTrigger(till.CO, till.Branch, "GLACC", "UPDATE", "", String.valueOf(account), "", "", "", "", "");
            }
            GLGPosting post = new GLGPosting();
            post.CO = GENESIS.CurrentProfile.CO;
            post.TxTp = "CONTO";
            post.TranDate = date;
            // The period comes from today through APFormat, not from the date argument.
            post.AP = String2Int(GENESIS.APFormat.format(new Date()));
            post.Details = "TILL AMOUNT";
            post.AmntIncl = amount;
            post.AmntExcl = amount;
            post.SourceBranch = GENESIS.CurrentProfile.BRANCH;
            post.ContraAccNo = account;
            post.ContraAmount = amount;
            // An opening float of 500 posts the contra as "D"; closing takings of 1150 post "C"; a
            // negative amount reverses either side.
            post.ContraDrCr = close ? (amount >= 0 ? "C" : "D") : (amount > 0 ? "D" : "C");
            post.VATCode = "Z";
            post.DocNo = String.valueOf(till.CASHUPNO);
            post.DocTxTp = "POSCUP";
            post.Ref1 = String.valueOf(till.CASHUPNO);
            post.Remarks = (close ? "CLOSE CASHUP:" : "OPEN FLOAT CASHUP:") + till.CASHUPNO;
            SparseArray<String> posted = post.PostGL(myDB, DOCDB);
            // The GL trigger is written only when PostGL reports code "0".
            if (Number_Map_String(posted, 0).equalsIgnoreCase("0"))
                myDB.createAppTrigger(till.CO, till.Branch, "GL", "UPDATE", post.DocTxTp, post.DocNo, "", "", "", String.valueOf(post.GLTrace), "");
        } catch (Exception e) {
            // A failed posting is swallowed here, so the open or close carries on without its
            // journal.
            e.fillInStackTrace();
        }
    }

    /**
     * Opens the till with its carried float and a new cash-up number, as OpenTillActivity does for
     * the current cashier. {0: "0" done / "X" failed, 1: message}.
     */
    public static SparseArray<String> AutoOpen(POSTillMaster till, hubDB myDB, documentDB DOCDB) {
        try {
            if (till == null) return result("X", "Till not found");
            if (GENESIS.CurrentProfile == null) return result("X", "App Profile NOT FOUND");
            // A till already open with a cash-up number gets no new number or key.
            if (till.STATUS.equalsIgnoreCase("O") && till.CASHUPNO > 0) return result("0", "OPEN");
            // An eight-digit random number is padded with zeros on the right to eleven characters
            // after a leading 6, giving twelve characters, such as 6 + 12345678 + 000.
            String lead = "6" + FullSizeString_END(String.valueOf(ThreadLocalRandom.current().nextInt(10000000, 90000001)), "0", 11);
            String cashUpNo;
            do {
                cashUpNo = myDB.GenerateDocNo(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "POSCUP", "POS", 43000);
            } while (!cashUpNo.isEmpty() && (myDB.checkPOSTillHistory_ChashupExist(cashUpNo) || myDB.checkPOSTillMaster_ChashupExist(cashUpNo)));
            if (cashUpNo.isEmpty()) return result("X", "[POSCUP] Cashup Number Sequence Record Missing");
            // The till number goes in front of the sequence number: till "12" with "345" gives
            // 12345 once read as a long.
            cashUpNo = till.TILLNO + cashUpNo;
            Date now = new Date();
            till.STATUS = "O";
            // An unnamed till takes the current user code.
            if (till.NAME.isEmpty()) till.NAME = GENESIS.CURRENT_USERCODE;
            till.CASHUPNO = String2Long(cashUpNo);
            till.UNLOCKKEY = lead;
            till.OTLLICKEY = GENESIS.DEVICE_ID;
            till.DATEOPEN = GENESIS.dateFormat.format(now);
            till.TIMEOPEN = GENESIS.timeFormat.format(now);
            till.DATECLOSE = "";
            till.TIMECLOSE = "";
            till.EndPointURL = till.DATEOPEN + " " + till.TIMEOPEN;
            // Each later step returns "X" without undoing the earlier ones, so a failed audit
            // leaves the master already saved as open.
            if (!myDB.updatePOSTillMaster(till)) return result("X", "Failed To Save Till Master!");
            if (!myDB.createPOSTillAudit(till.CO, till.Branch, till.TILLNO, "O", lead, "New Unlock Key & CashUpNo : " + cashUpNo, till.CASHUPNO))
                return result("X", "Failed To Save Till Audit[Cash-up]!");
            // The opening float goes to the running-cash journal as a debit when positive.
            PostTillGL(myDB, DOCDB, till, till.OPENFLOAT, till.DATEOPEN, false);
            if (!myDB.createAppTrigger(till.CO, till.Branch, "TILLOPEN", "UPDATE", "POSTLO", till.TILLNO, cashUpNo, lead, String.valueOf(till.OPENFLOAT), till.DATEOPEN, till.TIMEOPEN))
                return result("X", "Failed To Save Trigger!");
            if (GENESIS.TILL_PROFILE == null || GENESIS.TILL_PROFILE.TillNo == null || GENESIS.TILL_PROFILE.TillNo.isEmpty())
                GENESIS.TILL_PROFILE = new SysTillReg();
            GENESIS.TILL_PROFILE.CO = GENESIS.CurrentProfile.CO;
            GENESIS.TILL_PROFILE.Branch = GENESIS.CurrentProfile.BRANCH;
            GENESIS.TILL_PROFILE.TillNo = till.TILLNO;
            GENESIS.TILL_PROFILE.AttachScale = "";
            GENESIS.TILL_PROFILE.PortNo = "";
            GENESIS.TILL_PROFILE.TillMacID = GENESIS.DEVICE_ID;
            // The outcomes of the registration save and its trigger are not checked.
            myDB.updateSysTillReg(GENESIS.TILL_PROFILE);
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "TILLREG", "UPDATE", "", till.TILLNO, "", "", "", GENESIS.DEVICE_ID, "");
            return result("0", "OPEN");
        } catch (Exception e) {
            // The exception's message is handed back as the message, and may be null.
            return result("X", e.getMessage());
        }
    }

    /**
     * Closes the till's cash-up with the counts taken as declared (no variance), keeps the float
     * in the till for the next cash-up, writes the history and resets the master as
     * CloseTillActivity does. {0: "0" done / "X" failed, 1: message}.
     */
    public static SparseArray<String> AutoClose(POSTillMaster till, hubDB myDB, documentDB DOCDB) {
        try {
            if (till == null) return result("X", "Till not found");
            if (GENESIS.CurrentProfile == null) return result("X", "App Profile NOT FOUND");
            if (till.CASHUPNO > 0) {
                // Totals are recalculated from the cash-up's transactions before closing, so the
                // history holds current figures.
                POSTillMaster recalc = myDB.recalcPOSTillMasters(till.CO, till.Branch, till.TILLNO, till.CASHUPNO, DOCDB, true);
                if (recalc != null) copyTotals(recalc, till);
            }
            Date now = new Date();
            long cashUpNo = till.CASHUPNO;
            till.STATUS = "C";
            till.CASHUPDATE = GENESIS.dateFormat.format(now);
            till.DATECLOSE = GENESIS.dateFormat.format(now);
            till.TIMECLOSE = GENESIS.timeFormat.format(now);
            till.CLOSEFLOAT = till.OPENFLOAT;
            // The counted cash equals CASH minus PAYOUTS and PICKUPS, since CLOSEFLOAT equals
            // OPENFLOAT: CASH 1000, float 200, payouts 50, pickups 300 gives 650.
            till.CASHCOUNT = till.CASH + till.OPENFLOAT - till.PAYOUTS - till.PICKUPS - till.CLOSEFLOAT;
            till.CASHCOUNTGROSS = till.CASHCOUNT;
            till.CHEQUESCOUNT = till.CHEQUES;
            till.CREDITCARDSCOUNT = till.CREDITCARDS;
            till.VOUCHERSCOUNT = till.VOUCHERS;
            till.TRANSFERSCOUNT = till.TRANSFERS;
            till.TENDER1COUNT = till.TENDERAMOUNT1;
            till.TENDER2COUNT = till.TENDERAMOUNT2;
            till.TENDER3COUNT = till.TENDERAMOUNT3;
            till.TENDER4COUNT = till.TENDERAMOUNT4;
            till.WalletsCount = till.Wallets;
            // The counts are copied from the system totals, so the variance is always 0.
            till.UnderOver = 0;
            // History, GL and trigger are written only for a real cash-up; a till without a number
            // is just reset.
            if (cashUpNo > 0) {
                if (!myDB.updatePOSTillHistory(till)) return result("X", "Failed To Save Till History!");
                // The journal amount leaves pickups out: with the figures above, 1000 + 200 − 50 =
                // 1150.
                PostTillGL(myDB, DOCDB, till, till.CASH + till.OPENFLOAT - till.PAYOUTS, till.DATECLOSE, true);
                if (!myDB.createAppTrigger(till.CO, till.Branch, "TILLCLOSE", "UPDATE", "", till.TILLNO, "", "", "", String.valueOf(cashUpNo), ""))
                    return result("X", "Failed To Save Triggers!");
            }
            if (GENESIS.TILL_PROFILE == null || GENESIS.TILL_PROFILE.TillNo == null || GENESIS.TILL_PROFILE.TillNo.isEmpty())
                GENESIS.TILL_PROFILE = new SysTillReg();
            GENESIS.TILL_PROFILE.CO = GENESIS.CurrentProfile.CO;
            GENESIS.TILL_PROFILE.Branch = GENESIS.CurrentProfile.BRANCH;
            // Clearing TillNo leaves the device registered to no till.
            GENESIS.TILL_PROFILE.TillNo = "";
            GENESIS.TILL_PROFILE.AttachScale = "";
            GENESIS.TILL_PROFILE.PortNo = "";
            GENESIS.TILL_PROFILE.TillMacID = GENESIS.DEVICE_ID;
            myDB.updateSysTillReg(GENESIS.TILL_PROFILE);
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "TILLREG", "UPDATE", "", "", "", "", "", GENESIS.DEVICE_ID, "");
            // next cash-up starts from the float left in the till
            double carriedFloat = till.CLOSEFLOAT;
            resetCashup(till);
            till.OPENFLOAT = carriedFloat;
            if (!myDB.updatePOSTillMaster(till)) return result("X", "Failed To Save New Till!");
            // CASHUPNO is already 0 after the reset, so this trigger carries "0".
            myDB.createAppTrigger(till.CO, till.Branch, "TILL", "UPDATE", "", till.TILLNO, "", "", "", String.valueOf(till.CASHUPNO), "");
            return result("0", "CLOSED");
        } catch (Exception e) {
            return result("X", e.getMessage());
        }
    }

    /** AutoClose then AutoOpen: a till left open on an earlier day starts a fresh cash-up. */
    public static SparseArray<String> AutoCloseOpen(POSTillMaster till, hubDB myDB, documentDB DOCDB) {
        SparseArray<String> closed = AutoClose(till, myDB, DOCDB);
        // A failed close is handed back as it is, and no open is attempted.
        if (!Number_Map_String(closed, 0).equalsIgnoreCase("0")) return closed;
        // After the close, STATUS is "C" and CASHUPNO is 0, so AutoOpen opens a new cash-up
        // instead of returning early.
        return AutoOpen(till, myDB, DOCDB);
    }

    private static void copyTotals(POSTillMaster from, POSTillMaster to) {
        // Only the system totals are copied; the count fields are set by AutoClose itself.
        to.CASH = from.CASH;
        to.CHEQUES = from.CHEQUES;
        to.CREDITCARDS = from.CREDITCARDS;
        to.VOUCHERS = from.VOUCHERS;
        to.TRANSFERS = from.TRANSFERS;
        to.TENDERAMOUNT1 = from.TENDERAMOUNT1;
        to.TENDERAMOUNT2 = from.TENDERAMOUNT2;
        to.TENDERAMOUNT3 = from.TENDERAMOUNT3;
        to.TENDERAMOUNT4 = from.TENDERAMOUNT4;
        to.Wallets = from.Wallets;
        to.PAYOUTS = from.PAYOUTS;
        to.PICKUPS = from.PICKUPS;
        to.ROUNDINGUP = from.ROUNDINGUP;
        to.ROUNDINGDOWN = from.ROUNDINGDOWN;
        to.MANDISCOUNT = from.MANDISCOUNT;
        to.MANTOTAL = from.MANTOTAL;
        to.VOIDCOUNT = from.VOIDCOUNT;
    }

    // clears a till master for its next cash-up, as CloseTillActivity.NewCashup does
    private static void resetCashup(POSTillMaster till) {
        till.CASHUPNO = 0;
        till.CASHUPDATE = "";
        till.DATECLOSE = "";
        till.DATEOPEN = "";
        till.OTLLICKEY = "";
        till.TIMECLOSE = "";
        till.TIMEOPEN = "";
        till.UNLOCKKEY = "";
        till.CASHIERID = "";
        till.STATUS = "C";
        till.LASTTXTP = "";
        till.LASTDOCNO = "";
        till.LASTCASHUPDATE = "";
        till.LASTCASHUPTIME = "";
        till.VOIDCOUNT = 0;
        till.ExpressCallTime = 0;
        till.WalletKey = "";
        till.OPENFLOAT = 0;
        till.CLOSEFLOAT = 0;
        till.CASH = 0;
        till.CASHCOUNT = 0;
        till.CASHCOUNTGROSS = 0;
        till.CHEQUES = 0;
        till.CHEQUESCOUNT = 0;
        till.CREDITCARDS = 0;
        till.CREDITCARDSCOUNT = 0;
        till.VOUCHERS = 0;
        till.VOUCHERSCOUNT = 0;
        till.TRANSFERS = 0;
        till.TRANSFERSCOUNT = 0;
        till.TENDERAMOUNT1 = 0;
        till.TENDER1COUNT = 0;
        till.TENDERAMOUNT2 = 0;
        till.TENDER2COUNT = 0;
        till.TENDERAMOUNT3 = 0;
        till.TENDER3COUNT = 0;
        till.TENDERAMOUNT4 = 0;
        till.TENDER4COUNT = 0;
        till.PICKUPS = 0;
        till.PAYOUTS = 0;
        // The default float is zeroed as well; AutoClose puts the carried float back into
        // OPENFLOAT only.
        till.DEFAULTFLOAT = 0;
        till.ROUNDINGUP = 0;
        till.ROUNDINGDOWN = 0;
        till.MANDISCOUNT = 0;
        till.MANTOTAL = 0;
        till.UnderOver = 0;
        till.Wallets = 0;
        till.WalletsCount = 0;
    }

    /**
     * The token and its fetch time are static, so every caller in the process shares them; ""
     * means none has been fetched yet.
     */
    private static String s2sToken = "";
    private static long s2sTokenTime = 0;

    /**
     * Shop2Shop bearer token by client credentials (system parameters 225 token URL, 226 client id,
     * 227 secret; filled from the default broker master when empty). With reuse, a token younger
     * than 50 minutes is handed back. {0: "0" ok, 1: message, 2: token}.
     */
    public static SparseArray<String> AuthS2S(hubDB myDB, boolean reuse) {
        SparseArray<String> r = result("X-000", "Failed To Connect");
        // Index 2 is always present, so callers can read the token slot even after a failure.
        r.put(2, "");
        try {
            // A token fetched 49 minutes ago is handed back; from 50 minutes a new one is
            // requested. Without reuse, a new token is always requested.
            if (reuse && !s2sToken.isEmpty() && System.currentTimeMillis() - s2sTokenTime < TimeUnit.MINUTES.toMillis(50)) {
                r = result("0", "Success");
                r.put(2, s2sToken);
                return r;
            }
            String url = Number_Map_String(GENESIS.SYS_Param, 225);
            String clientId = Number_Map_String(GENESIS.SYS_Param, 226);
            String secret = Number_Map_String(GENESIS.SYS_Param, 227);
            // When parameter 225 is empty, all three values are replaced from the broker master
            // named in parameter 209.
            if (url.isEmpty() && myDB != null) {
                SysRabbitMQMaster server = myDB.getSysRabbitMQMaster_NAME(Number_Map_String(GENESIS.SYS_Param, 209));
                if (server != null) {
                    url = server.DEF_Token_URL;
                    clientId = server.DEF_Token_Client_ID;
                    secret = server.DEF_Token_Client_Secret;
                }
            }
            if (url.isEmpty()) {
                r = result("NULL", "[ERROR] Missing Shop2Shop token URL.");
                r.put(2, "");
                return r;
            }
            r = GENESIS.connection.web.getAuthToken(url, clientId, secret);
            // Only a successful reply replaces the cached token; a failure leaves the earlier one
            // in place.
            if (Number_Map_String(r, 0).equalsIgnoreCase("0")) {
                s2sToken = Number_Map_String(r, 2);
                s2sTokenTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            r = result("X-000", e.getMessage());
            r.put(2, "");
        }
        return r;
    }

    // ============================== HTTP AND NETWORK ==============================

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            // Any one of these is enough, so a Wi-Fi link without internet access still counts as
            // connected.
            return caps != null && (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        } catch (Exception e) {
            return false;
        }
    }

    public static String encodeUrlValue(String value) {
        if (value == null) return "";
        try {
            // URLEncoder writes a space as "+" and a real plus as %2B, so the replacement only
            // changes spaces: "a b+c" gives "a%20b%2Bc".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return value;
        }
    }

    /** The shared client with timeouts in seconds (0 = none). */
    public static OkHttpClient getUnsafeOkHttpClient(int timeoutSeconds) {
        // A negative value becomes 0, which OkHttp treats as no timeout.
        long t = Math.max(0, timeoutSeconds);
        // newBuilder from the shared instance keeps its connection pool and dispatcher; only the
        // timeouts differ.
        return OkHttpClientSingleton.getInstance().newBuilder()
                .connectTimeout(t, TimeUnit.SECONDS)
                .readTimeout(t, TimeUnit.SECONDS)
                .writeTimeout(t, TimeUnit.SECONDS)
                .build();
    }

    /** Joins a base address and a path with exactly one "/". */
    public static String CombineURL(String base, String path) {
        if (base == null) base = "";
        if (path == null) path = "";
        if (base.isEmpty()) return path;
        if (path.isEmpty()) return base;
        if (base.endsWith("/") && path.startsWith("/")) return base + path.substring(1);
        if (!base.endsWith("/") && !path.startsWith("/")) return base + "/" + path;
        // "a/" with "/b" gives "a/b", "a" with "b" gives "a/b", and "a/" with "b" gives "a/b".
        return base + path;
    }

    /** "application/pdf" gives "pdf"; an extension (".csv" or "csv") is returned without its dot. */
    public static String getFileExtensionFromMimeType(String mimeOrExt) {
        if (mimeOrExt == null || mimeOrExt.isEmpty()) return "bin";
        // Text without "/" is treated as an extension; ".csv" gives "csv".
        if (!mimeOrExt.contains("/")) return mimeOrExt.startsWith(".") ? mimeOrExt.substring(1) : mimeOrExt;
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeOrExt.toLowerCase(Locale.US));
        if (ext != null) return ext;
        String sub = mimeOrExt.substring(mimeOrExt.indexOf('/') + 1);
        int plus = sub.indexOf('+');
        // For a type the platform does not know, the subtype is used with any "+suffix" dropped:
        // "application/x-custom+xml" gives "x-custom".
        return plus > 0 ? sub.substring(0, plus) : sub;
    }

    /** True when a TCP connection to host:port opens within timeoutMs. */
    public static boolean serverAvailable_Network(Context context, String host, int port, int timeoutMs) {
        try (Socket socket = new Socket()) {
            // A blocking connect that waits up to timeoutMs; the socket is closed by
            // try-with-resources either way.
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ============================== PRINTING AND DEVICES ==============================

    /** Printer bytes as text in the printer's charset (windows-1252 when none or unknown). */
    public static String ByteString(String charset, byte[] bytes) {
        if (bytes == null) return "";
        // A null, blank, malformed or unsupported charset name falls back to windows-1252.
        Charset cs = isCharsetValid(charset) ? Charset.forName(charset) : Charset.forName("windows-1252");
        return new String(bytes, cs);
    }

    public static boolean isCharsetValid(String charset) {
        if (charset == null || charset.trim().isEmpty()) return false;
        try {
            // Malformed names throw inside isSupported; the catch turns that into false.
            return Charset.isSupported(charset.trim());
        } catch (Exception e) {
            return false;
        }
    }

    public static double CM2INCH(double cm) {
        // 2.54 centimetres make one inch, so 5.08 cm gives 2.
        return cm / 2.54;
    }

    /** Attached USB device with these product and vendor ids, or null. */
    public static UsbDevice getUSB_Device(Context context, String productId, String vendorId) {
        try {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (manager == null) return null;
            for (UsbDevice device : manager.getDeviceList().values()) {
                // Ids are compared as decimal text, so a product id must be passed as "1155", not
                // in hexadecimal.
                if (String.valueOf(device.getProductId()).equals(productId) && String.valueOf(device.getVendorId()).equals(vendorId))
                    return device;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return null;
    }

    private static BluetoothAdapter bluetoothAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /** Bonded Bluetooth device with this address, or null. */
    @SuppressLint("MissingPermission")
    public static BluetoothDevice getBT_Device(Context context, String address) {
        try {
            BluetoothAdapter adapter = bluetoothAdapter(context);
            if (adapter == null || address == null || address.isEmpty()) return null;
            // Only bonded devices are searched, with the address compared case-insensitively.
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getAddress().equalsIgnoreCase(address)) return device;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceAlias(BluetoothDevice device) {
        if (device == null) return "";
        try {
            // The user-set alias exists only from Android 11; earlier versions go straight to the
            // name.
            String alias = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? device.getAlias() : null;
            if (alias == null || alias.isEmpty()) alias = device.getName();
            // The hardware address is the last resort when there is neither alias nor name.
            return alias == null ? device.getAddress() : alias;
        } catch (Exception e) {
            return device.getAddress();
        }
    }

    /** Switches Bluetooth on or off where the system still allows an app to. */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static boolean setBluetooth(Context context, boolean enable) {
        try {
            BluetoothAdapter adapter = bluetoothAdapter(context);
            if (adapter == null) return false;
            // A device already in the requested state reports true without a call.
            if (adapter.isEnabled() == enable) return true;
            return enable ? adapter.enable() : adapter.disable();
        } catch (Exception e) {
            return false;
        }
    }

    /** This device's network hardware address, else its Android id. */
    @SuppressLint("HardwareIds")
    public static String getMAC_Address(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the wlan0 and eth0 interfaces are considered.
                if (!nif.getName().equalsIgnoreCase("wlan0") && !nif.getName().equalsIgnoreCase("eth0")) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) sb.append(String.format(Locale.US, "%02X:", b));
                // Each byte is written as two hexadecimal digits and a colon; the trailing colon
                // is cut.
                sb.setLength(sb.length() - 1);
                // Android 6 and later report 02:00:00:00:00:00 in place of the real address, so
                // that value moves on to the next interface.
                if (!sb.toString().equals("02:00:00:00:00:00")) return sb.toString();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // The Android id, upper-cased, is used when no interface gave an address.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id.toUpperCase(Locale.US);
    }

    /** Sunmi symbology for a number: EAN13/EAN8/UPC-A by length, else CODE128. */
    public static int getSumniBarcodeSymbology(String code) {
        // Only all-digit codes are chosen by length; everything else uses the last symbology.
        if (code != null && code.matches("\\d+")) {
            if (code.length() == 13) return 2;
            if (code.length() == 8) return 3;
            if (code.length() == 12) return 0;
        }
        return 8;
    }

    /**
     * Preview of a label template: the field data (^FD…^FS, or the plain lines) drawn on a white
     * label of widthInch x heightInch at the density ("8dpmm", "203dpi"…).
     */
    public static Bitmap LabelPreview(String body, String printer, String density, double widthInch, double heightInch) {
        int dpi = 203;
        if (density != null) {
            String d = density.toLowerCase(Locale.US);
            int n = String2Int(d.replaceAll("[^0-9]", ""));
            // "8dpmm" gives 8 × 25.4 = 203.2, rounded to 203 dpi; "300dpi" gives 300; a density
            // without digits keeps 203.
            if (n > 0) dpi = d.contains("dpmm") ? (int) Math.round(n * 25.4) : n;
        }
        int w = Math.max(1, (int) Math.round(widthInch * dpi));
        // A 2 × 1 inch label at 203 dpi becomes 406 × 203 pixels; both sides are at least 1.
        int h = Math.max(1, (int) Math.round(heightInch * dpi));
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Text size is an eighth of the dpi, at least 12: 203 dpi gives 25.4.
        paint.setTextSize(Math.max(12f, dpi / 8f));
        List<String> lines = new ArrayList<>();
        String text = body == null ? "" : body;
        // The lazy match with DOTALL takes each ^FD…^FS field in turn, even when a field spans
        // lines.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\^FD(.*?)\\^FS", java.util.regex.Pattern.DOTALL).matcher(text);
        while (m.find()) lines.add(m.group(1));
        // A body without fields is drawn line by line as plain text.
        if (lines.isEmpty()) Collections.addAll(lines, text.split("\\r?\\n"));
        float y = paint.getTextSize() * 1.2f;
        for (String line : lines) {
            canvas.drawText(line, paint.getTextSize() / 2, y, paint);
            y += paint.getTextSize() * 1.3f;
            // Lines are spaced at 1.3 times the text size, and drawing stops once the baseline
            // passes the bottom edge.
            if (y > h) break;
        }
        return bmp;
    }

    // ============================== BACKGROUND WORK ==============================

    private static Constraints networkConstraint() {
        return new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
    }

    /** Periodic server check (ServerWorker) every minutes (WorkManager's floor is 15). */
    public static void RegisterServerWork(Context context, String name, int minutes) {
        // Minutes below 15 are raised to 15; the name serves both as the tag and as the unique
        // work name.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ServerWorker.class, Math.max(15, minutes), TimeUnit.MINUTES)
                .setConstraints(networkConstraint())
                .addTag(name)
                .build();
        // UPDATE changes an existing work with this name in place instead of cancelling it.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.UPDATE, request);
    }

    /** Daily end of day (EODWorker) at the EOD time of setting 934 ("HH:mm", default 23:00). */
    public static void RegisterEODServerWork(Context context, String name) {
        // StripCode keeps only the time from an entry such as "22:30=…".
        String eod = StripCode(Number_Map_String(GENESIS.SYSTEM_SETTINGS, 934));
        int hour = 23, minute = 0;
        if (!eod.isEmpty()) {
            // Accepts ":", "h" or "." between hour and minute, so "22h30" gives 22 and 30; values
            // are clamped to 0–23 and 0–59.
            String[] parts = eod.split("[:h.]");
            hour = Math.min(23, Math.max(0, String2Int(parts[0])));
            minute = parts.length > 1 ? Math.min(59, Math.max(0, String2Int(parts[1]))) : 0;
        }
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time already passed today moves to tomorrow, so registering after 23:00 schedules the
        // next day's run.
        if (!next.after(Calendar.getInstance())) next.add(Calendar.DAY_OF_MONTH, 1);
        long delay = next.getTimeInMillis() - System.currentTimeMillis();
        // This work has no network constraint, unlike the server work.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(EODWorker.class, 24, TimeUnit.HOURS)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .addTag(name)
                .build();
        // CANCEL_AND_REENQUEUE replaces any existing schedule, so each registration restarts the
        // delay.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, request);
    }

    /** One server pass (OnceServerWorker) now; a pass asked for while one runs follows it. */
    public static void RegisterOnceServerWork(Context context, String name) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(OnceServerWorker.class)
                .setConstraints(networkConstraint())
                .addTag(name)
                .build();
        // APPEND_OR_REPLACE queues the pass after a running one, or starts a new chain when the
        // earlier one failed or was cancelled.
        WorkManager.getInstance(context).enqueueUniqueWork(name, ExistingWorkPolicy.APPEND_OR_REPLACE, request);
    }

    /** One mail pass (MailWorker) over the queued mail triggers. */
    public static void RegisterMailWork(Context context, String name) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MailWorker.class)
                .setConstraints(networkConstraint())
                .addTag(name)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(name, ExistingWorkPolicy.APPEND_OR_REPLACE, request);
    }

    /** The start-up work (StartUpWorker), once per app start. */
    public static void RegisterStartupServerWork(Context context) {
        // The app id in the name keeps one start-up work per app id.
        String name = "STARTUP_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID;
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StartUpWorker.class)
                .addTag(name)
                .build();
        // KEEP leaves unfinished start-up work alone and drops the new request.
        WorkManager.getInstance(context).enqueueUniqueWork(name, ExistingWorkPolicy.KEEP, request);
    }

    // ============================== SCREENS ==============================

    // screens are named, not linked, so Utils builds before the screens do
    private static Intent screen(Context context, String name) {
        // Screens are looked up by class name in the views package, so a renamed screen fails only
        // when it is started.
        return new Intent().setClassName(context, "za.co.melsania.genesissystems.views." + name);
    }

    private static void launch(Context context, Intent intent, ActivityResultLauncher<Intent> launcher) {
        // With a launcher, the result goes back to the caller's registered handler.
        if (launcher != null) launcher.launch(intent);
        else {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** PDF viewer for a generated file. */
    public static void OpenPDF(Context context, File file) {
        OpenPDF(context, file, null);
    }

    public static void OpenPDF(Context context, File file, ActivityResultLauncher<Intent> launcher) {
        Intent intent = screen(context, "PDFViewerActivity");
        // The File travels as a Serializable extra under "FILE".
        intent.putExtra("FILE", file);
        launch(context, intent, launcher);
    }

    /** PDF viewer on the bundled manual (assets/MANUAL.pdf). */
    public static void OpenManualPDF(Context context, ActivityResultLauncher<Intent> launcher) {
        Intent intent = screen(context, "PDFViewerActivity");
        intent.putExtra("MANUAL", true);
        launch(context, intent, launcher);
    }

    public static void OpenAbout(Context context, String word) {
        OpenAbout(context, word, null);
    }

    public static void OpenAbout(Context context, String word, ActivityResultLauncher<Intent> launcher) {
        Intent intent = screen(context, "AboutActivity");
        intent.putExtra("WORD", word);
        launch(context, intent, launcher);
    }

    public static void OpenAppNotes(Context context, ActivityResultLauncher<Intent> launcher) {
        launch(context, screen(context, "AppNotesActivity"), launcher);
    }

    public static void OpenServerImport(Context context, boolean closeAfterImport, boolean allBranches, ActivityResultLauncher<Intent> launcher) {
        Intent intent = screen(context, "ServerImportActivity");
        intent.putExtra("CLOSE_AFTER_IMPORT", closeAfterImport);
        intent.putExtra("IMPORT_ALL_BRANCHES", allBranches);
        launch(context, intent, launcher);
    }

    /** The shop server's app page in the web screen. */
    public static void OpenServerApps(Context context, boolean viewTools, ActivityResultLauncher<Intent> launcher) {
        Intent intent = screen(context, "WebActivity");
        // With no connection the address is just "APPS".
        intent.putExtra("URL", CombineURL(GENESIS.connection == null ? "" : GENESIS.connection.ServerURL, "APPS"));
        intent.putExtra("VIEW_TOOLS", viewTools);
        launch(context, intent, launcher);
    }

    /** The shop server's own page in the web screen. */
    public static void OpenServerHost(Context context, boolean viewTools, ActivityResultLauncher<Intent> launcher) {
        Intent intent = screen(context, "WebActivity");
        intent.putExtra("URL", GENESIS.connection == null ? "" : GENESIS.connection.ServerURL);
        intent.putExtra("VIEW_TOOLS", viewTools);
        launch(context, intent, launcher);
    }

    private static Uri fileUri(Context context, File file) {
        // The authority is the package name, so the app's FileProvider must be declared with that
        // same authority.
        return FileProvider.getUriForFile(context, context.getPackageName(), file);
    }

    /** Opens a file in the app that handles its type; "" when done, else the reason. */
    public static String OpenFile(Context context, File file) {
        return OpenFile(context, file, null);
    }

    public static String OpenFile(Context context, File file, ActivityResultLauncher<Intent> launcher) {
        if (file == null || !file.exists()) return "File not found";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The type is read from the file form of the address, by extension; the data is the
            // content address that other apps can open.
            intent.setDataAndType(fileUri(context, file), getMimeType(context, Uri.fromFile(file)));
            // The viewer gets read access to this one address only.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            launch(context, intent, launcher);
            return "";
        } catch (ActivityNotFoundException e) {
            return "No application found to open " + file.getName();
        } catch (Exception e) {
            return e.getMessage() == null ? "Failed to open file" : e.getMessage();
        }
    }

    public static String OpenFile(Context context, String path, String extension, ActivityResultLauncher<Intent> launcher) {
        File file = new File(path);
        // When the path does not exist, the extension is appended once before the check.
        if (!file.exists() && extension != null && !path.endsWith(extension)) file = new File(path + extension);
        return OpenFile(context, file, launcher);
    }

    /** Shows a folder in the file manager (a path, or a public directory name). */
    public static void OpenFolder(Context context, String folder) {
        try {
            File dir = new File(folder);
            // A relative name such as "Download" is looked up as a public storage folder.
            if (!dir.isAbsolute()) dir = android.os.Environment.getExternalStoragePublicDirectory(folder);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(dir.getAbsolutePath()), "resource/folder");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no app opens the folder type, a general file picker is started instead.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "OpenFolder: " + e.getMessage());
        }
    }

    // system settings that the quick-settings wizard walks through, per section
    private static int[] quickSettings(String section) {
        // Section names match in any case; an unknown section gives no settings, so the wizard
        // completes at once.
        switch (section == null ? "" : section.toUpperCase(Locale.US)) {
            case "PRINTERS":
                return new int[]{39, 309};
            case "APP_BEHAVIOR":
                return new int[]{104, 105, 106, 934};
            default:
                return new int[0];
        }
    }

    /**
     * Asks for each system setting of the section in turn (a choice list where FieldDetails
     * holds ";" entries, else free text), saves it and reloads the settings. {0: "0"} when done.
     */
    public static void QuickSettings(Activity activity, hubDB myDB, String section, ActionListenerCallback callback) {
        try {
            int[] params = quickSettings(section);
            // The steps run through dialog callbacks, so this returns before any setting is
            // answered.
            quickSettingStep(activity, myDB, params, 0, callback);
        } catch (Exception e) {
            // Only a failure while starting reaches the error callback; later steps report through
            // onActionComplete.
            callback.onActionError(e);
        }
    }

    public static void QuickSettingsWizzard(Activity activity, hubDB myDB, String section, ActionListenerCallback callback) {
        QuickSettings(activity, myDB, section, callback);
    }

    private static void quickSettingStep(Activity activity, hubDB myDB, int[] params, int index, ActionListenerCallback callback) {
        if (index >= params.length) {
            // The global settings are reloaded only after the last step, so screens see the new
            // values together.
            GENESIS.SYSTEM_SETTINGS = myDB.getAppParamArray("SYS", "SYS");
            callback.onActionComplete(result("0", "Done"));
            return;
        }
        AppParam param = myDB.getAppParam("SYS", "SYS", params[index]);
        if (param == null) {
            // A setting missing from the table is skipped silently.
            quickSettingStep(activity, myDB, params, index + 1, callback);
            return;
        }
        String title = param.ParamName.isEmpty() ? "Setting " + param.ParamNo : param.ParamName;
        // A FieldDetails containing ";" becomes a choice list; anything else becomes a text field.
        if (param.FieldDetails.contains(";")) {
            String[] items = param.FieldDetails.split(";");
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setSingleChoiceItems(items, getIndex(items, param.ParamValue), (d, which) -> {
                        // Only the code part is saved, so choosing "Y - Yes" stores "Y".
                        myDB.updateAppParam("SYS", "SYS", param.ParamNo, StripCode(items[which]));
                        d.dismiss();
                        quickSettingStep(activity, myDB, params, index + 1, callback);
                    })
                    .setNegativeButton("Skip", (d, w) -> quickSettingStep(activity, myDB, params, index + 1, callback))
                    .setCancelable(false)
                    .show();
        } else {
            EditText input = new EditText(activity);
            input.setText(param.ParamValue);
            // FieldDetails also chooses the keyboard, for example numbers only.
            SetInputType(input, param.FieldDetails);
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(input)
                    .setPositiveButton("OK", (d, w) -> {
                        // The typed value is saved trimmed.
                        myDB.updateAppParam("SYS", "SYS", param.ParamNo, input.getText().toString().trim());
                        quickSettingStep(activity, myDB, params, index + 1, callback);
                    })
                    .setNegativeButton("Skip", (d, w) -> quickSettingStep(activity, myDB, params, index + 1, callback))
                    .setCancelable(false)
                    .show();
        }
    }

    // ============================== TEXT, COLOURS, DRAWABLES ==============================

    public static Spanned fromHtml(String html) {
        // Null is read as empty text.
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** WhatsApp marks to HTML: *bold*, _italic_, ~strike~, ```mono``` and line breaks. */
    public static String fromWhatsapp(String text) {
        if (text == null) return "";
        // Monospace runs are converted first. The lookarounds require a mark not next to a word
        // character and text not starting or ending in a space, so "*bold*" turns bold while
        // "2*3*4" stays as it is.
        return text.replaceAll("```(.+?)```", "<tt>$1</tt>")
                .replaceAll("(?<![\\w*])\\*(?!\\s)(.+?)(?<!\\s)\\*(?![\\w*])", "<b>$1</b>")
                .replaceAll("(?<![\\w_])_(?!\\s)(.+?)(?<!\\s)_(?![\\w_])", "<i>$1</i>")
                .replaceAll("(?<![\\w~])~(?!\\s)(.+?)(?<!\\s)~(?![\\w~])", "<strike>$1</strike>")
                .replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /** "#RRGGBB" of a colour resource. */
    public static String getColorHex(Context context, int colorRes) {
        // The mask drops the alpha byte, so opaque red gives "#FF0000".
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, colorRes));
    }

    /** Logo of a voucher brand ("mtn" → mtn_64), else the Blue Label logo. */
    public static Drawable getBrandDrawable(Context context, String brand) {
        int id = 0;
        if (brand != null && !brand.isEmpty())
            id = context.getResources().getIdentifier(brand.toLowerCase(Locale.US) + "_64", "drawable", context.getPackageName());
        // getIdentifier gives 0 for an unknown brand name, which selects the bundled default logo.
        return getDrawable(context, id != 0 ? id : R.drawable.bluelabel_64);
    }

    /** Icon for a chat attachment's type. */
    public static int getFileImageMime(String mime) {
        String m = mime == null ? "" : mime.toLowerCase(Locale.US);
        // The checks run in order, so a type naming both pdf and sheet gets the PDF icon; any
        // other type gets the invoice icon.
        if (m.contains("pdf")) return R.drawable.pdf_50;
        if (m.contains("sheet") || m.contains("excel") || m.contains("csv")) return R.drawable.excel_50;
        return R.drawable.invoice_50;
    }

    public static int parseRGB(String rgb) {
        // Everything except digits and commas is dropped, so "rgb(12, 34, 56)" becomes "12,34,56".
        String[] parts = rgb.replaceAll("[^0-9,]", "").split(",");
        return Color.rgb(String2Int(parts[0]), String2Int(parts[1]), String2Int(parts[2]));
    }

    public static boolean isColorDark(int color) {
        // Weighted brightness from 0 to 1: white gives 1.0 and counts as light, pure red gives
        // 0.299 and counts as dark.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    /** Status bar in the app's primary colour with readable icons. */
    public static void StatusTextColor(Activity activity) {
        StatusTextColor(activity, getColorHex(activity, R.color.colorPrimary));
    }

    @SuppressWarnings("deprecation")
    public static void StatusTextColor(Activity activity, String colorHex) {
        try {
            int color = Color.parseColor(colorHex);
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
            // A light bar gets dark icons and a dark bar light icons; a colour that fails to parse
            // leaves the bar unchanged.
            new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(!isColorDark(color));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /** Status bar icons readable on the page background (Android 11 and later). */
    public static void StatusTextColorByPage(Activity activity) {
        try {
            boolean night = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            Window window = activity.getWindow();
            // Night mode gets light icons, day mode dark ones.
            new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(!night);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /** Orientation and the keep-screen-on setting (918) for a screen. */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void WindowFlags(Activity activity, boolean landscape) {
        // Landscape follows the sensor between the two landscape sides; otherwise the system
        // chooses.
        activity.setRequestedOrientation(landscape ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The keep-on flag is only added; a screen once flagged keeps it while the setting
        // changes.
        if (Number_Map_String(GENESIS.SYSTEM_SETTINGS, 918).equalsIgnoreCase("Y"))
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // ============================== INPUT TYPES AND LISTS ==============================

    /** Input type from a parameter's FieldDetails: N/INT number, D/DEC decimal, P/PWD password, else text. */
    public static void SetInputType(EditText edit, String fieldDetails) {
        String d = fieldDetails == null ? "" : fieldDetails.trim().toUpperCase(Locale.US);
        // Tested by prefix, so "NUMERIC" gives a number pad and "DECIMAL" a signed decimal pad.
        if (d.equals("N") || d.startsWith("INT") || d.startsWith("NUM")) edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        else if (d.equals("D") || d.startsWith("DEC")) edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        else if (d.equals("P") || d.startsWith("PASS") || d.startsWith("PWD")) edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else edit.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /** Fills a spinner or drop-down with the entries. */
    public static void SetInputType(Context context, View view, String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A Spinner is also an AdapterView, so it is matched first; an AutoCompleteTextView is not
        // an AdapterView and needs its own branch.
        if (view instanceof Spinner) ((Spinner) view).setAdapter(adapter);
        else if (view instanceof AutoCompleteTextView) ((AutoCompleteTextView) view).setAdapter(adapter);
        else if (view instanceof AdapterView) ((AdapterView<ArrayAdapter<String>>) view).setAdapter(adapter);
    }

    /** Position of the entry whose code (or whole text) is value; 0 when none. */
    public static int getIndex(String[] items, String value) {
        if (items == null || value == null) return 0;
        for (int i = 0; i < items.length; i++) {
            // An entry matches by its whole text or its code; 0 also means not found, which looks
            // like the first entry.
            if (items[i].equalsIgnoreCase(value) || StripCode(items[i]).equalsIgnoreCase(value.trim())) return i;
        }
        return 0;
    }

    public static int getIndex(List<?> items, String value) {
        if (items == null || value == null) return 0;
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            // Files compare by absolute path, by the code of that path, or by plain file name.
            String text = o instanceof File ? ((File) o).getAbsolutePath() : String.valueOf(o);
            if (text.equalsIgnoreCase(value) || StripCode(text).equalsIgnoreCase(value.trim())
                    || (o instanceof File && ((File) o).getName().equalsIgnoreCase(value))) return i;
        }
        return 0;
    }

    /** Position of the first entry that starts with code; 0 when none. */
    public static int ArrayIndex_Start(String[] items, String code) {
        if (items == null || code == null || code.isEmpty()) return 0;
        for (int i = 0; i < items.length; i++) {
            // Matches by code first, or by the entry starting with the code, in case.
            if (StripCode(items[i]).equalsIgnoreCase(code) || items[i].startsWith(code)) return i;
        }
        return 0;
    }

    public static boolean hasStringStartingWith(String[] items, String prefix) {
        if (items == null || prefix == null) return false;
        for (String item : items) if (item != null && item.startsWith(prefix)) return true;
        return false;
    }

    public static boolean containsValue(int[] values, int value) {
        if (values == null) return false;
        for (int v : values) if (v == value) return true;
        return false;
    }

    /** Entries sorted by value, largest first when descending. */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortMap(Map<K, V> map, boolean descending) {
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        // List.sort is stable, so entries with equal values keep their original order.
        entries.sort((a, b) -> descending ? b.getValue().compareTo(a.getValue()) : a.getValue().compareTo(b.getValue()));
        // LinkedHashMap keeps the sorted order when iterated.
        Map<K, V> sorted = new LinkedHashMap<>();
        for (Map.Entry<K, V> e : entries) sorted.put(e.getKey(), e.getValue());
        return sorted;
    }

    /** Value, or the default when empty. */
    public static String ValidateValue(String value, String defaultValue) {
        // Whitespace-only counts as empty; any other value is returned untrimmed.
        return (value == null || value.trim().isEmpty()) ? defaultValue : value;
    }

    /** Random digits, never starting with 0, so String2Int keeps them all. */
    public static String GenerateRandomNumbersKeys(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // The first digit is 1–9 and the rest 0–9; a length of 0 gives "".
        for (int i = 0; i < length; i++) sb.append(i == 0 ? 1 + random.nextInt(9) : random.nextInt(10));
        return sb.toString();
    }

    // ============================== KEYBOARDS AND PICKERS ==============================

    private static SparseArray<String> keyResult(String value) {
        // Gives {0: "0", 1: "Done", 2: value}.
        return result("0", "Done", value);
    }

    private static void key(Button button, String text, EditText input, int maxLen) {
        button.setText(text);
        button.setOnClickListener(v -> {
            String current = input.getText() == null ? "" : input.getText().toString();
            // With a maxLen of 4 and "1234" already typed, further key taps are ignored; 0 means
            // no limit.
            if (maxLen > 0 && current.length() >= maxLen) return;
            input.append(text);
        });
    }

    private static void backspace(View button, EditText input) {
        button.setOnClickListener(v -> {
            String current = input.getText() == null ? "" : input.getText().toString();
            // Deletes the last character and puts the cursor back at the end.
            if (!current.isEmpty()) input.setText(current.substring(0, current.length() - 1));
            input.setSelection(input.getText().length());
        });
    }

    /** Full keyboard on an edit field: its hint, its text, caps on or off at the start. */
    public static void OpenFullKeyboard(Context context, EditText field, boolean caps, ActionListenerCallback callback) {
        CharSequence hint = field.getHint();
        String text = field.getText() == null ? "" : field.getText().toString();
        // The keyboard starts from the field's own hint and text, with no length limit.
        OpenFullKeyboard(context, 0, hint == null ? "" : hint.toString(), caps, text, callback);
    }

    /** Full keyboard; Enter hands back {0: "0", 1: "Done", 2: text}. maxLen 0 is unlimited. */
    public static void OpenFullKeyboard(Context context, int maxLen, String hint, boolean caps, String value, ActionListenerCallback callback) {
        openKeyboard(context, maxLen, hint, caps, value, false, callback);
    }

    /** Full keyboard with the typed text hidden. */
    public static void OpenPasswordKeyboard(Context context, int maxLen, String hint, boolean caps, String value, ActionListenerCallback callback) {
        openKeyboard(context, maxLen, hint, caps, value, true, callback);
    }

    private static void openKeyboard(Context context, int maxLen, String hint, boolean caps, String value, boolean password, ActionListenerCallback callback) {
        try {
            DialogKeyboardBinding b = DialogKeyboardBinding.inflate(android.view.LayoutInflater.from(context));
            GenesisDialog dialog = new GenesisDialog(context, Gravity.CENTER);
            dialog.setContentView(b.getRoot());
            EditText input = b.txtInput;
            b.vwInput.setHint(hint);
            input.setText(value == null ? "" : value);
            if (password) input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Held in an array so the caps listener can change it from inside the lambda.
            final boolean[] upper = {caps};
            Button[] letters = {b.btnA, b.btnB, b.btnC, b.btnD, b.btnE, b.btnF, b.btnG, b.btnH, b.btnI, b.btnJ, b.btnK, b.btnL, b.btnM,
                    b.btnN, b.btnO, b.btnP, b.btnQ, b.btnR, b.btnS, b.btnT, b.btnU, b.btnV, b.btnW, b.btnX, b.btnY, b.btnZ};
            Runnable relabel = () -> {
                for (int i = 0; i < letters.length; i++) {
                    String ch = String.valueOf((char) ('a' + i));
                    // Each listener holds the text it was given, so toggling caps must rebind
                    // every letter key, not just relabel it.
                    key(letters[i], upper[0] ? ch.toUpperCase(Locale.US) : ch, input, maxLen);
                }
            };
            relabel.run();
            Button[] digits = {b.btn0, b.btn1, b.btn2, b.btn3, b.btn4, b.btn5, b.btn6, b.btn7, b.btn8, b.btn9};
            for (int i = 0; i < digits.length; i++) key(digits[i], String.valueOf(i), input, maxLen);
            key(b.btnAt, "@", input, maxLen);
            key(b.btnComma, ",", input, maxLen);
            key(b.btnDash, "-", input, maxLen);
            key(b.btnDot, ".", input, maxLen);
            key(b.btnSpacebar, " ", input, maxLen);
            // Set after the key is bound, so the key shows "SPACE" but types a space.
            b.btnSpacebar.setText("SPACE");
            backspace(b.btnBackspace, input);
            b.btnClear.setOnClickListener(v -> input.setText(""));
            b.btnCaps.setOnClickListener(v -> {
                upper[0] = !upper[0];
                relabel.run();
            });
            b.btnPaste.setOnClickListener(v -> {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null && cm.hasPrimaryClip() && cm.getPrimaryClip() != null && cm.getPrimaryClip().getItemCount() > 0) {
                    CharSequence clip = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
                    // A paste is appended whole and can go past maxLen.
                    input.append(clip);
                }
            });
            // The symbols keyboard writes its result back into this input when its Enter is
            // pressed.
            b.btnSpecial.setOnClickListener(v -> openSpecialKeyboard(context, maxLen, hint, input));
            b.btnEnter.setOnClickListener(v -> {
                // The dialog closes before the callback runs, so the callback can open another
                // dialog.
                dialog.dismiss();
                callback.onActionComplete(keyResult(input.getText() == null ? "" : input.getText().toString()));
            });
            dialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    // symbols keyboard; Enter puts the text back into the letters keyboard
    private static void openSpecialKeyboard(Context context, int maxLen, String hint, EditText target) {
        DialogKeyboardSpecialBinding b = DialogKeyboardSpecialBinding.inflate(android.view.LayoutInflater.from(context));
        GenesisDialog dialog = new GenesisDialog(context, Gravity.CENTER);
        dialog.setContentView(b.getRoot());
        EditText input = b.txtInput;
        b.vwInput.setHint(hint);
        // The symbols keyboard starts from the text already typed.
        input.setText(target.getText());
        key(b.btnAmp, "&", input, maxLen);
        key(b.btnAt, "@", input, maxLen);
        key(b.btnBackslash, "\\", input, maxLen);
        key(b.btnOpenBracket, "(", input, maxLen);
        key(b.btnCloseBracket, ")", input, maxLen);
        key(b.btnComma, ",", input, maxLen);
        key(b.btnDollar, "$", input, maxLen);
        key(b.btnEqual, "=", input, maxLen);
        key(b.btnExcl, "!", input, maxLen);
        key(b.btnHashtag, "#", input, maxLen);
        key(b.btnLeftAngle, "<", input, maxLen);
        key(b.btnRightAngle, ">", input, maxLen);
        key(b.btnLeftDoubleQuote, "\"", input, maxLen);
        key(b.btnRightDoubleQuote, "\"", input, maxLen);
        key(b.btnSingleQuote, "'", input, maxLen);
        key(b.btnMinus, "-", input, maxLen);
        key(b.btnPlus, "+", input, maxLen);
        key(b.btnPerc, "%", input, maxLen);
        key(b.btnQuestion, "?", input, maxLen);
        key(b.btnSlash, "/", input, maxLen);
        key(b.btnStop, ".", input, maxLen);
        key(b.btnTimes, "*", input, maxLen);
        key(b.btnUnderscore, "_", input, maxLen);
        backspace(b.btnBackspace, input);
        b.btnClear.setOnClickListener(v -> input.setText(""));
        b.btnEnter.setOnClickListener(v -> {
            // Only the letters keyboard's Enter hands the text back to the caller.
            target.setText(input.getText());
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Number keyboard. With calculator on, + - x / % keys work and Enter hands back the worked
     * result; otherwise Enter hands back the digits as typed. A starting value of 0 shows empty.
     */
    public static void OpenNumberKeyboard(Context context, int maxLen, String hint, boolean calculator, double value, ActionListenerCallback callback) {
        try {
            DialogKeyboardNumberBinding b = DialogKeyboardNumberBinding.inflate(android.view.LayoutInflater.from(context));
            GenesisDialog dialog = new GenesisDialog(context, Gravity.CENTER);
            dialog.setContentView(b.getRoot());
            EditText input = b.txtInput;
            b.vwInput.setHint(hint);
            // 0 shows an empty field; 12.5 shows "12.5".
            input.setText(value == 0 ? "" : formatDecimalSmart(value));
            Button[] digits = {b.btn0, b.btn1, b.btn2, b.btn3, b.btn4, b.btn5, b.btn6, b.btn7, b.btn8, b.btn9};
            for (int i = 0; i < digits.length; i++) key(digits[i], String.valueOf(i), input, maxLen);
            key(b.btnDot, ".", input, maxLen);
            key(b.btnMinus, "-", input, maxLen);
            key(b.btnPlus, "+", input, maxLen);
            key(b.btnTimes, "*", input, maxLen);
            key(b.btnDiv, "/", input, maxLen);
            key(b.btnPerc, "%", input, maxLen);
            // Minus and the point are always available; the other operators only with the
            // calculator.
            int ops = calculator ? View.VISIBLE : View.GONE;
            b.btnPlus.setVisibility(ops);
            b.btnTimes.setVisibility(ops);
            b.btnDiv.setVisibility(ops);
            b.btnPerc.setVisibility(ops);
            backspace(b.btnBackspace, input);
            b.btnClear.setOnClickListener(v -> input.setText(""));
            b.btnEnter.setOnClickListener(v -> {
                String text = input.getText() == null ? "" : input.getText().toString().trim();
                // A digit followed by an operator marks a sum; "-5" alone is returned as typed.
                if (calculator && text.matches(".*\\d[-+*/%].*")) {
                    Double worked = Calculate(text);
                    if (worked == null) {
                        // On an invalid sum the dialog stays open and the callback gets "X" with
                        // the text.
                        callback.onActionComplete(result("X", "Invalid sum: " + text));
                        return;
                    }
                    text = formatDecimalSmart(worked);
                }
                dialog.dismiss();
                callback.onActionComplete(keyResult(text));
            });
            dialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /** Left-to-right sum of the keyboard ("100+15%" adds 15 percent); null when malformed. */
    static Double Calculate(String sum) {
        // Each token is an optional operator, a number and an optional percent sign.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([-+*/]?)(\\d*\\.?\\d+)(%?)").matcher(sum.replace(" ", ""));
        Double total = null;
        int end = 0;
        while (m.find()) {
            // A gap between tokens, as in "5+*3", makes the sum invalid.
            if (m.start() != end) return null;
            end = m.end();
            String op = m.group(1);
            double n = Double.parseDouble(m.group(2));
            boolean perc = !m.group(3).isEmpty();
            if (total == null) {
                total = op.equals("-") ? -n : n;
                // Only a leading minus changes the first number, and "50%" alone gives 0.5.
                if (perc) total = total / 100;
                continue;
            }
            // With + or −, a percent is of the running total: "100+15%" gives 115. With * or /, it
            // is a fraction: "200*10%" gives 20. Operators run left to right, so "2+3*4" gives 20.
            if (perc) n = op.equals("+") || op.equals("-") ? total * n / 100 : n / 100;
            switch (op) {
                case "+": total += n; break;
                case "-": total -= n; break;
                case "*": total *= n; break;
                // Division by zero makes the sum invalid instead of giving infinity.
                case "/": if (n == 0) return null; total /= n; break;
                default: return null;
            }
        }
        // Text left over, as in "5+", or an empty sum, gives null.
        return end == sum.replace(" ", "").length() ? total : null;
    }

    /** Date picker; hands back the chosen day as yyyy/MM/dd. */
    public static void OpenDatePicker(Context context, String title, String message, Date date, ActionListenerCallback callback) {
        try {
            DialogDatePickerBinding b = DialogDatePickerBinding.inflate(android.view.LayoutInflater.from(context));
            GenesisDialog dialog = new GenesisDialog(context, Gravity.CENTER);
            dialog.setContentView(b.getRoot());
            b.message.setText(fromHtml(message == null || message.isEmpty() ? title : message));
            Calendar c = Calendar.getInstance();
            if (date != null) c.setTime(date);
            // Calendar and the picker both count months from 0, so the month passes straight
            // across.
            b.dateMain.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            b.button.setOnClickListener(v -> {
                Calendar chosen = Calendar.getInstance();
                // The chosen day is set to midnight before formatting.
                chosen.set(b.dateMain.getYear(), b.dateMain.getMonth(), b.dateMain.getDayOfMonth(), 0, 0, 0);
                dialog.dismiss();
                callback.onActionComplete(keyResult(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(chosen.getTime())));
            });
            dialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /** Time picker; hands back the chosen time as HH:mm:ss. */
    public static void OpenTimePicker(Context context, String title, String message, Date time, ActionListenerCallback callback) {
        try {
            Calendar c = Calendar.getInstance();
            if (time != null) c.setTime(time);
            android.app.TimePickerDialog picker = new android.app.TimePickerDialog(context, (TimePicker view, int hour, int minute) ->
                    callback.onActionComplete(keyResult(String.format(Locale.US, "%02d:%02d:00", hour, minute))),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
            picker.setTitle(title);
            picker.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    /** Tick list over items; OK hands back the ticks. */
    public static void OpenCheckList(Context context, String title, String[] items, boolean[] checked, ActionCheckListenerCallback callback) {
        try {
            DialogChecklistBinding b = DialogChecklistBinding.inflate(android.view.LayoutInflater.from(context));
            GenesisDialog dialog = new GenesisDialog(context, Gravity.CENTER);
            dialog.setContentView(b.getRoot());
            dialog.setTitle(title);
            boolean[] ticks = new boolean[items.length];
            // A shorter checked array leaves the remaining ticks false; the caller's array is not
            // changed.
            if (checked != null) System.arraycopy(checked, 0, ticks, 0, Math.min(checked.length, ticks.length));
            ListView list = b.listViewChecklist;
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, items));
            for (int i = 0; i < ticks.length; i++) list.setItemChecked(i, ticks[i]);
            // Keeps the returned ticks in step with each tap.
            list.setOnItemClickListener((p, v, pos, id) -> ticks[pos] = list.isItemChecked(pos));
            b.btnSelectAll.setOnClickListener(v -> {
                boolean all = true;
                for (boolean t : ticks) all &= t;
                for (int i = 0; i < ticks.length; i++) {
                    // When every item is already ticked, all are cleared; otherwise all are
                    // ticked.
                    ticks[i] = !all;
                    list.setItemChecked(i, !all);
                }
            });
            b.btnOk.setOnClickListener(v -> {
                dialog.dismiss();
                callback.onActionComplete(ticks);
            });
            dialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    public static void showKeyboardFrom(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT lets the system decline to show the keyboard.
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // ============================== IMAGES, SOUNDS, SHARING ==============================

    /** Loads an image address into a view (asynchronous, cached). */
    public static void DisplayImage(Context context, String url, ImageView view) {
        try {
            // Both the source and the resized images are cached on disk.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
        } catch (Exception e) {
            Log.e(TAG, "DisplayImage: " + e.getMessage());
        }
    }

    public static void DisplayImage_noAnimations(Context context, String url, ImageView view) {
        try {
            // Same as DisplayImage, but with Glide's fade-in turned off.
            Glide.with(context).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
        } catch (Exception e) {
            Log.e(TAG, "DisplayImage: " + e.getMessage());
        }
    }

    /** Downloads an image; call off the main thread. Null on failure. */
    public static Bitmap getBitmapFromURL(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            // execute blocks until the reply or the timeout; try-with-resources closes the
            // response either way.
            try (Response response = getUnsafeOkHttpClient(GENESIS.NET_TIMEOUT).newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) return null;
                byte[] bytes = response.body().bytes();
                // Bytes that are not an image decode to null.
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            Log.e(TAG, "getBitmapFromURL: " + e.getMessage());
            return null;
        }
    }

    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        // A data-address prefix such as "data:image/png;base64," is dropped by cutting at the
        // first comma.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // For angles other than right angles the result is larger, to hold the rotated corners.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** Scaled to fit within maxWidth x maxHeight, keeping its shape. */
    public static Bitmap resizeImage(Bitmap source, int maxWidth, int maxHeight) {
        if (source == null || maxWidth <= 0 || maxHeight <= 0) return source;
        float ratio = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
        // The image is never enlarged: 2000 × 1000 in 800 × 800 gives ratio 0.4 and 800 × 400,
        // while 400 × 300 comes back unchanged.
        if (ratio >= 1) return source;
        return Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * ratio), Math.round(source.getHeight() * ratio), true);
    }

    public static Bitmap resizeBitmap(Bitmap source, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(source, width, height, filter);
    }

    /** Scaled to width x height for a customer display, black and white. */
    public static Bitmap processBitmap(Bitmap source, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // setPixel needs a mutable bitmap, hence the mutable copy.
        Bitmap out = scaled.copy(Bitmap.Config.ARGB_8888, true);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int p = out.getPixel(x, y);
                int grey = (Color.red(p) + Color.green(p) + Color.blue(p)) / 3;
                // Mostly transparent pixels and those with an average above 127 turn white,
                // everything else black.
                out.setPixel(x, y, Color.alpha(p) < 128 || grey > 127 ? Color.WHITE : Color.BLACK);
            }
        }
        return out;
    }

    /** JPEG bytes of the image at width x height and quality (0-100). */
    public static byte[] reduceBitmapSize(Bitmap source, int width, int height, int quality) {
        // An image already at the requested size is compressed without scaling.
        Bitmap scaled = (source.getWidth() == width && source.getHeight() == height) ? source : Bitmap.createScaledBitmap(source, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is clamped to 0–100.
        scaled.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        return out.toByteArray();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // An existing bitmap is reused, not copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        // Drawables without a size, such as plain colours, report -1 and are drawn at 1 × 1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bmp;
    }

    public static IconCompat drawableToIconCompat(Drawable drawable, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The drawable is stretched to fill the requested size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return IconCompat.createWithBitmap(bmp);
    }

    /** QR code image of the text, black on white. */
    public static Bitmap GenerateQRCode(String text, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            // RGB_565 has no alpha, which two-colour output does not need.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++)
                for (int y = 0; y < height; y++)
                    bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            return bmp;
        } catch (Exception e) {
            Log.e(TAG, "GenerateQRCode: " + e.getMessage());
            return null;
        }
    }

    public static void PlaySound(Context context, int rawRes) {
        try {
            MediaPlayer player = MediaPlayer.create(context, rawRes);
            if (player == null) return;
            // The player frees itself once the sound ends.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "PlaySound: " + e.getMessage());
        }
    }

    private static boolean startChooser(Activity activity, Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        // False only when neither the chooser nor the intent itself can be handled.
        if (chooser.resolveActivity(activity.getPackageManager()) == null && intent.resolveActivity(activity.getPackageManager()) == null)
            return false;
        activity.startActivity(chooser);
        return true;
    }

    public static boolean ShareText(Activity activity, String subject, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return startChooser(activity, intent, subject);
        } catch (Exception e) {
            return false;
        }
    }

    /** Shares the image as name.png from the cache folder. */
    public static boolean ShareImage(Activity activity, String name, Bitmap image) {
        try {
            // The same name overwrites the previous file in the cache folder.
            File file = new File(activity.getCacheDir(), name + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri(activity, file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return startChooser(activity, intent, name);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean ShareFile(Activity activity, File file) {
        if (file == null) return false;
        // The extension keeps its dot, "report.pdf" giving ".pdf"; a name without one shares as
        // any type.
        return ShareFile(activity, file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf('.')) : "", fileUri(activity, file));
    }

    public static boolean ShareFile(Activity activity, String extension, File file) {
        if (file == null) return false;
        return ShareFile(activity, extension, fileUri(activity, file));
    }

    public static boolean ShareFile(Activity activity, String extension, Uri uri) {
        try {
            String ext = extension == null ? "" : extension.replace(".", "");
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mime == null ? "*/*" : mime);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return startChooser(activity, intent, "Share");
        } catch (Exception e) {
            return false;
        }
    }

    // ============================== SYSTEM, FILES, PERMISSIONS ==============================

    /** Empties the app's cache folder. */
    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private static boolean deleteDir(File dir) {
        if (dir == null) return false;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) for (String child : children) deleteDir(new File(dir, child));
            // Folders whose path ends in "cache", the top cache folder included, are emptied but
            // kept.
            return dir.getPath().endsWith("cache") || dir.delete();
        }
        return dir.delete();
    }

    public static void ForceGC() {
        System.gc();
        System.runFinalization();
    }

    public static boolean isCameraAvailable(Context context) {
        try {
            // The feature check comes first; then at least one camera must actually be listed.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) return false;
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            return manager != null && manager.getCameraIdList().length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isTablet(Context context) {
        // Large and extra-large screens both count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isGmsAvailable(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Null arguments, and an empty permission list, count as granted.
        if (context == null || permissions == null) return true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static String getMyVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Battery charge in percent, -1 when unknown. */
    public static int getBatteryLevel(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm == null ? -1 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static String readAssetFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            // The asset is decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "readAssetFile: " + e.getMessage());
            return "";
        }
    }

    /** Text of a file, or the default when it cannot be read. */
    public static String getFileContent(File file, String defaultValue) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Makes sure a folder exists (creating it when asked); true when it does. */
    public static boolean check_dir(String path, boolean create) {
        File dir = new File(path);
        if (dir.isDirectory()) return true;
        // mkdirs also creates any missing parent folders.
        return create && dir.mkdirs();
    }

    public static void copyInputStreamToFile(InputStream in, File file) throws java.io.IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }

    /** Display name of a content or file address. */
    public static String getFileName(Context context, Uri uri) {
        String name = "";
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                // Content addresses ask the provider for the display name.
                if (cursor != null && cursor.moveToFirst()) name = getCursorString(cursor, OpenableColumns.DISPLAY_NAME);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        if (name.isEmpty()) {
            // Otherwise, or when the provider gives none, the last path part is used.
            String last = uri.getLastPathSegment();
            name = last == null ? "" : last;
        }
        return name;
    }

    public static String getMimeType(Context context, Uri uri) {
        // Content addresses ask the resolver; other addresses are typed by their extension.
        String mime = "content".equals(uri.getScheme()) ? context.getContentResolver().getType(uri) : null;
        if (mime == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        }
        return mime == null ? "*/*" : mime;
    }

    /** 1536 gives "1.5 KiB". */
    public static String humanReadableByteCountBin(long bytes) {
        if (Math.abs(bytes) < 1024) return bytes + " B";
        double size = bytes;
        String units = "KMGTPE";
        int unit = -1;
        while (Math.abs(size) >= 1024 && unit < units.length() - 1) {
            size /= 1024;
            unit++;
        }
        // 1048576 divides by 1024 twice, to 1.0 at 'M', giving "1.0 MiB".
        return String.format(Locale.US, "%.1f %ciB", size, units.charAt(unit));
    }

    public static void openAPNSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
        } catch (Exception e) {
            // Falls back to the wireless settings screen when APN settings cannot be opened.
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    /** True when an access point of that name is configured (false where the list is closed). */
    public static boolean isAPNAvailable(Context context, String apnName) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers"),
                new String[]{"apn", "name"}, "apn=? OR name=?", new String[]{apnName, apnName}, null)) {
            // A query that is refused or fails reads as false.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Adds a diary entry to the device calendar (all-day from start to end). */
    public static void addEventToCalendar(Activity activity, hubDB myDB, Date start, Date end, String title, String notes, String module) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, (start == null ? new Date() : start).getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, (end == null ? (start == null ? new Date() : start) : end).getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, (module == null || module.isEmpty() ? "" : "[" + module + "] ") + (notes == null ? "" : notes));
        activity.startActivity(intent);
    }

    /** Text for speech: markup removed, amounts read as numbers. */
    public static String getSpeech(String text) {
        if (text == null) return "";
        // Runs of whitespace left by removing markup collapse to single spaces.
        return fromHtml(text).toString().replaceAll("\\bR\\s?(\\d)", "$1 rand ").replaceAll("\\s+", " ").trim();
    }
}
