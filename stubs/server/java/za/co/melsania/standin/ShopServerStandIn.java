package za.co.melsania.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * STAND-IN for the shop server (the HTTP service in front of the shop's SQL Server database) and for
 * the cloud hosts when the app points them here (system property genesis.cloud.url). Test and
 * tool code only: it is built with the tests and nothing in the app refers to it.
 *
 * HTTP on 127.0.0.1:&lt;port&gt;; every reply is the envelope {CODE, MESSAGE, RESULT, ...}. The
 * T-SQL passthrough (V2/LOCAL-GET/QUERY, V2/LOCAL-PUT/QUERY) runs on H2 in its MSSQLServer mode
 * over tables made from the app's schema assets (db/*.xml, upper-case column names as on the
 * server); a table or column that the SQL names and the assets lack is added as the server holds
 * it. SAVE_* / UPDATE_* uploads are written into the tables they name, REMOVE_* delete,
 * GENERATE_NUMBER counts in SysNumbers, PARAMETERS reads SysParameter and SysUserAccess,
 * COMMON-SYSPARAMTERS lists SysCommonParams, STKMASTERS looks up STKMASTER by stock code, supplier
 * code or barcode (with the STKPRICE price of the price code sent), GSMMASTER the global stock
 * master (table GSMMASTER, STKMASTER's columns) by barcode,
 * POST_SERVER_TRIGGER queues a row in DEVICETRIGGERS that SSE-DEVICETRIGGERS streams to the other
 * devices of the branch.
 * Its licence check always refuses: a request whose ls is not "Y" gets a licence refusal.
 * The data is what a test or a person puts in (a SQL script at start, or LOCAL-PUT/QUERY).
 *
 * Start: ShopServerStandIn &lt;port&gt; [schema-dir, default src/main/assets/db] [script.sql]
 */
public class ShopServerStandIn {
    public static final String LICENCE_REFUSED = "LIC-01";

    private final Connection db;
    private HttpServer http;
    private volatile boolean running;

    /** Body key to table, per upload operation; other masters go to the table the operation names. */
    private static final Map<String, String> UPLOADS = new HashMap<>();

    static {
        String[] map = {
                "SAVE_POSTILLMASTER", "master:POSTILLMASTER audits:POSTILLAUDIT counts:POSTILLCOUNT pickups:POSTILLPICKUPS",
                "SAVE_POSTILLHISTORY", "master:POSTILLHISTORY audits:POSTILLAUDIT counts:POSTILLCOUNT",
                "UPDATE_TILL_PICKUPS", "pickups:POSTILLPICKUPS",
                "SAVE_POSCASHIER", "master:POSCASHIERS",
                "SAVE_SYSCARDDEVICE", "master:SYSCARDDEVICES",
                "SAVE_DEBMASTER", "masters:DEBMASTER master:DEBMASTER master_balance:DEBBALANCE txans:DEBTXAN",
                "SAVE_CRDMASTER", "masters:CRDMASTER master:CRDMASTER master_balance:CRDBALANCES txans:CRDTXANS",
                "SAVE_GL", "txans:GLGACCTXANS",
                "SAVE_GLACCMASTER", "txans:GLGACCMASTER",
                "SAVE_APP_PARAMETERS", "parameters:SYSPARAMETER",
                "SAVE_PARAMETERS", "parameters:SYSPARAMETER",
                "SAVE_USER_PARAMETERS", "parameters:SYSUSERPARAM",
                "SAVE_USER_ACCESS", "access:SYSUSERACCESS",
                "SAVE_GROUP_ACCESS", "access:SYSGRPACCESS",
                "SAVE_STKMASTER", "master:STKMASTER prices:STKPRICE barcodes:STKALTBARCODES altstockcodes:STKALTSTOCKCODES altsuppliers:STKALTSUPPLIERS stkbalances:STKBALANCE stkdailystats:STKDAILYSTATS stkkitmasters:STKKITMASTER stkkitsales:STKKITSALES stktxans:STKTXAN",
                "NEW_STKMASTER", "master:STKMASTER prices:STKPRICE barcodes:STKALTBARCODES altstockcodes:STKALTSTOCKCODES stkbalances:STKBALANCE stkdailystats:STKDAILYSTATS stkkitmasters:STKKITMASTER stkkitsales:STKKITSALES stktxans:STKTXAN",
                "SAVE_STKCPRHDR", "master:STKCPRHDR lines:STKCPRDET",
                "SAVE_STKVARHDR", "master:STKVARPROMHDR lines:STKVARPROMDET",
                "SAVE_STKCOMBOHDR", "master:STKCOMBOHDR lines:STKCOMBODET",
                "SAVE_VIPREWARDS", "master:POSVIPREWARDHDR lines:POSVIPREWARDDET",
                "SAVE_VIPMEMBER", "master:POSVIPMEMBERS txans:POSVIPTXAN",
                "SAVE_POSVIPDOCS", "txans:POSVIPDOCS",
                "SAVE_SALES", "master:DOCHEADER lines:DOCDETAILS payments:DOCPAYMENTS serials:DOCSERIALS sizes:DOCSIZES imports:DOCIMPORTS stktxans:STKTXAN debtxans:ACC_TXAN master_balance:DEBBALANCE",
                "UPDATE_INVOICE", "master:DOCHEADER lines:DOCDETAILS payments:DOCPAYMENTS serials:DOCSERIALS sizes:DOCSIZES imports:DOCIMPORTS",
                "SAVE_DOC", "master:DOCHEADER lines:DOCDETAILS stktxans:STKTXAN",
                "SAVE_PARKSALES", "master:POSPARKHEADER lines:POSPARKDETAILS serials:POSPARKSERIALS",
                "SAVE_ORDERS", "master:ORDHEADER lines:ORDDETAILS serials:ORDSERIALS sizes:ORDSIZES imports:ORDDOCIMPORTS",
                "SAVE_GRV", "master:STKGRVHEAD lines:STKGRVDETL line_costs:STKGRVDAVGCOSTS line_disc:STKGRVDDISC crdtxans:CRDTXANS stktxans:STKTXAN stkglog:STKGLOG stkgrvdprice:STKGRVDPRICE master_balance:CRDBALANCES",
                "SAVE_STOCK_TAKE", "master:STKSTAKEHEAD summary:STKSTAKESUMMARY counts:STKSTAKECOUNTS stktxans:STKTXAN",
                "SAVE_STKDOC", "master:STKDOCHDR lines:STKDOCDET stktxans:STKTXAN",
                "SAVE_ORDER_PICK", "master:ORDPICKSLIPHDR lines:ORDPICKSLIPDET serials:ORDPICKSLIPSERIALS",
                "SAVE_CRD_PAYMENT", "crdtxans:CRDTXANS master_balance:CRDBALANCES",
        };
        for (int i = 0; i < map.length; i += 2) UPLOADS.put(map[i], map[i + 1]);
    }

    /** REMOVE_* operation to table and query parameter to column (co and branch always match CO and BRANCH). */
    private static final Map<String, String> REMOVES = new HashMap<>();

    static {
        String[] map = {
                "REMOVE_STKMASTER", "STKMASTER stockcode:STOCKCODE linkcode:LINKCODE",
                "REMOVE_STKPRICE", "STKPRICE code:PRICECODE stockcode:STOCKCODE linkcode:LINKCODE",
                "REMOVE_STKBARCODE", "STKALTBARCODES code:BARCODE stockcode:STOCKCODE linkcode:LINKCODE",
                "REMOVE_STKALTCODE", "STKALTSTOCKCODES code:ALTCODE stockcode:STOCKCODE linkcode:LINKCODE",
                "REMOVE_STKMSTSPLITCODES", "STKMSTSPLITCODES code:SPLITCODE stockcode:STOCKCODE linkcode:LINKCODE",
                "REMOVE_STKQUICKSCAN", "STKQUICKSCAN menucode:MENUCODE stockcode:STOCKCODE linkcode:LINKCODE",
                "REMOVE_STKQUICKSCANSUBMENU", "STKQUICKSCANSUBMENU menucode:MENUCODE stockcode:STOCKCODE linkcode:LINKCODE",
                "REMOVE_SYSTENDER", "SYSTENDER code:TENDERTYPE glacno:GLACNO",
                "REMOVE_SYSCARDDEVICE", "SYSCARDDEVICES code:DEVICEID macid:DEFAULTMACID",
                "REMOVE_POSCASHIER", "POSCASHIERS code:EMPLNO",
                "REMOVE_SYSDIARY", "SYSDIARY diary_usercode:USERCODE account:ACCOUNT title:TITLE entrydate:ENTRYDATE duedate:DUEDATE",
                "REMOVE_GRV", "STKGRVHEAD txtp:TXTP grvno:GRVNO",
                "REMOVE_ORDER", "ORDHEADER txtp:TXTP docno:DOCNO",
                "REMOVE_ORDER_PICK", "ORDPICKSLIPHDR pickslipno:PICKSLIPNO",
        };
        for (int i = 0; i < map.length; i += 2) REMOVES.put(map[i], map[i + 1]);
    }

    /** Columns that name one row of a master table; upload rows that match them replace it (a stock master: see keysOf). */
    private static final List<String> KEYS = Arrays.asList("CO", "BRANCH", "TILLNO", "CASHUPNO", "USERCODE", "USERGROUP",
            "MODCODE", "PARAMNO", "ACCESSNO", "STOCKCODE", "LINKCODE", "PRICECODE", "BARCODE", "ALTCODE", "SPLITCODE", "WH",
            "ACCOUNT", "TXTP", "DOCNO", "GRVNO", "LINENO", "TENDERTYPE", "DEVICEID", "EMPLNO", "REPCODE", "CODETYPE", "CODE",
            "MENUCODE", "CPRNO", "COMBONO", "VARIANTPROMO", "VIPNO", "GLACNO", "TILLMACID");

    public ShopServerStandIn(File schemaDir) throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:shop" + System.nanoTime()
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE");
        File[] assets = schemaDir.listFiles((d, n) -> n.endsWith(".xml"));
        if (assets == null || assets.length == 0) throw new IOException("No schema assets in " + schemaDir);
        Arrays.sort(assets);
        for (File xml : assets) {
            NodeList tables = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName("TABLE");
            for (int t = 0; t < tables.getLength(); t++) {
                Element table = (Element) tables.item(t);
                String name = table.getAttribute("name");
                if (name.isEmpty()) continue;
                createTable(name);
                NodeList cols = table.getElementsByTagName("COLUMN");
                for (int c = 0; c < cols.getLength(); c++) {
                    Element col = (Element) cols.item(c);
                    addColumn(name, col.getAttribute("name"), sqlType(col.getAttribute("datatype")));
                }
            }
        }
        // the global stock master, as the server holds it: STKMASTER's columns
        createTable("GSMMASTER");
        try (ResultSet rs = db.getMetaData().getColumns(null, null, "STKMASTER", null)) {
            while (rs.next()) addColumn("GSMMASTER", rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME"));
        }
    }

    static String sqlType(String datatype) {
        switch (datatype.toLowerCase(Locale.ROOT)) {
            case "int": case "integer": case "bigint": case "long": case "boolean":
                return "BIGINT";
            case "real": case "float": case "double": case "decimal": case "numeric": case "money":
                return "DOUBLE";
            case "blob": case "varbinary": case "nvarbinary":
                return "VARBINARY";
            default:
                return "VARCHAR";
        }
    }

    synchronized void createTable(String table) throws SQLException {
        try (Statement s = db.createStatement()) {
            s.execute("CREATE TABLE IF NOT EXISTS \"" + table.toUpperCase(Locale.ROOT) + "\" (\"RECID\" BIGINT IDENTITY PRIMARY KEY)");
        }
    }

    synchronized void addColumn(String table, String column, String type) throws SQLException {
        if (column.isEmpty() || column.equalsIgnoreCase("RECID")) return;
        try (Statement s = db.createStatement()) {
            s.execute("ALTER TABLE \"" + table.toUpperCase(Locale.ROOT) + "\" ADD COLUMN IF NOT EXISTS \""
                    + column.toUpperCase(Locale.ROOT) + "\" " + type);
        }
    }

    //**************************************************************
    // HTTP
    //**************************************************************
    public ShopServerStandIn start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        running = true;
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        running = false;
        if (http != null) http.stop(0);
        try {
            db.close();
        } catch (SQLException ignored) {
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> params = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject json = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            List<String> seg = new ArrayList<>();
            for (String s : path.split("/")) if (!s.isEmpty()) seg.add(s.toUpperCase(Locale.ROOT));
            String op = seg.isEmpty() ? "" : seg.get(seg.size() - 1);

            // The licence check: every request whose ls is not "Y" is refused.
            if (!"Y".equals(first(params, "ls"))) {
                reply(ex, envelope(LICENCE_REFUSED, "Licence refused: no licence is available for this device."));
                return;
            }
            if (seg.contains("SSE-DEVICETRIGGERS")) {
                deviceTriggers(ex, params);
                return;
            }
            if (seg.contains("LOCAL-IMAGE")) {
                image(ex, seg);
                return;
            }
            JsonObject out;
            if (seg.contains("LOCAL-GET") && op.equals("QUERY")) {
                String sql = first(params, "sql");
                if (sql == null && json.has("query")) sql = json.get("query").getAsString();
                out = select(sql);
            } else if (seg.contains("LOCAL-PUT") && op.equals("QUERY")) {
                out = update(first(params, "sql"));
            } else if (op.equals("GENERATE_NUMBER")) {
                out = generateNumber(params);
            } else if (op.equals("UPDATE_SYSNUMBER")) {
                out = setNumber(params);
            } else if (op.equals("PARAMETERS")) {
                out = parameters(params);
            } else if (op.equals("COMMON-SYSPARAMTERS")) {
                out = commonParams();
            } else if (op.equals("UPDATE_TILL_REG")) {
                out = tillReg(params);
            } else if (op.equals("POST_SERVER_TRIGGER")) {
                out = postTrigger(params);
            } else if (op.equals("STKMASTERS")) {
                out = stkMasters(params);
            } else if (op.equals("GSMMASTER")) {
                out = gsmMaster(params);
            } else if (REMOVES.containsKey(op)) {
                out = remove(op, params);
            } else if (op.startsWith("SAVE_") || op.startsWith("UPDATE_") || op.equals("NEW_STKMASTER")) {
                // LOCAL-TERMINAL-PUT/SAVE_DOC is the stock document; LOCAL-PUT/SAVE_DOC the sale document
                out = upload(op.equals("SAVE_DOC") && seg.contains("LOCAL-TERMINAL-PUT") ? "SAVE_STKDOC" : op, params, json);
            } else {
                out = envelope("0", "OK");
            }
            reply(ex, out);
        } catch (Exception e) {
            JsonObject out = envelope("E-9999", "Stand-in error: " + e.getMessage());
            out.addProperty("SQL_MESSAGE", String.valueOf(e.getMessage()));
            reply(ex, out);
        }
    }

    static JsonObject envelope(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("CODE", code);
        o.addProperty("MESSAGE", message);
        return o;
    }

    static void reply(HttpExchange ex, JsonObject out) throws IOException {
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return map;
    }

    static String first(Map<String, List<String>> params, String key) {
        List<String> v = params.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    static String param(Map<String, List<String>> params, String key) {
        String v = first(params, key);
        return v == null ? "" : v;
    }

    //**************************************************************
    // T-SQL PASSTHROUGH
    //**************************************************************
    private static final Pattern QUOTED_ALIAS = Pattern.compile("(?i)\\bAS\\s+'([^']*)'");
    private static final Pattern LIMIT = Pattern.compile("(?i)\\bLIMIT\\s+(\\d+)\\s*(?:,\\s*(\\d+))?\\s*;?\\s*$");
    private static final Pattern MISSING_COLUMN = Pattern.compile("Column \"(?:([\\w]+)\\.)?([\\w]+)\" not found");
    private static final Pattern MISSING_TABLE = Pattern.compile("Table \"([\\w]+)\" not found");
    private static final Pattern FIRST_TABLE = Pattern.compile("(?i)\\b(?:FROM|UPDATE|INTO)\\s+\\[?(\\w+)\\]?");

    /** The few T-SQL forms H2 reads otherwise: quoted aliases and a trailing LIMIT. */
    static String tsql(String sql) {
        sql = QUOTED_ALIAS.matcher(sql).replaceAll("AS [$1]");
        Matcher m = LIMIT.matcher(sql);
        if (m.find()) {
            String rows = m.group(2) != null ? m.group(2) : m.group(1);
            String offset = m.group(2) != null ? m.group(1) : "0";
            sql = sql.substring(0, m.start()) + "OFFSET " + offset + " ROWS FETCH NEXT " + rows + " ROWS ONLY";
        }
        return sql;
    }

    /** Adds the table or column that the error names (as the server holds them); false when it is another error. */
    boolean learn(String sql, SQLException e) throws SQLException {
        // On SQL Server, a statement that names a table or column that does not exist fails. Here,
        // H2's error for the missing table (42102) creates it, and the error for the missing
        // column (42122) adds it as VARCHAR. Then select and update run the statement again, for
        // up to about 50 retries.
        String msg = String.valueOf(e.getMessage());
        Matcher t = MISSING_TABLE.matcher(msg);
        if (e.getErrorCode() == 42102 && t.find()) {
            createTable(t.group(1));
            return true;
        }
        Matcher c = MISSING_COLUMN.matcher(msg);
        if (e.getErrorCode() == 42122 && c.find()) {
            String table = null;
            if (c.group(1) != null) {
                Matcher a = Pattern.compile("(?i)\\[?(\\w+)\\]?\\s+(?:AS\\s+)?\\[?" + c.group(1) + "\\]?\\b(?!\\s*\\.)").matcher(sql);
                while (a.find() && table == null)
                    if (!a.group(1).equalsIgnoreCase("AS") && !a.group(1).equalsIgnoreCase(c.group(1))) table = a.group(1);
            }
            if (table == null) {
                Matcher f = FIRST_TABLE.matcher(sql);
                if (f.find()) table = f.group(1);
            }
            if (table == null) return false;
            createTable(table);
            addColumn(table, c.group(2), "VARCHAR");
            return true;
        }
        return false;
    }

    public synchronized JsonObject select(String sql) throws SQLException {
        if (sql == null || sql.trim().isEmpty()) return envelope("E-0001", "No query");
        String q = tsql(sql);
        for (int tries = 0; ; tries++) {
            try (Statement s = db.createStatement(); ResultSet rs = s.executeQuery(q)) {
                JsonArray rows = rows(rs);
                JsonObject out = envelope("0", "OK");
                out.add("RESULT", rows);
                out.addProperty("TOTAL_RECORDS", rows.size());
                return out;
            } catch (SQLException e) {
                if (tries > 50 || !learn(q, e)) {
                    JsonObject out = envelope("E-SQL", "Query failed");
                    out.addProperty("SQL_MESSAGE", e.getMessage());
                    return out;
                }
            }
        }
    }

    public synchronized JsonObject update(String sql) throws SQLException {
        if (sql == null || sql.trim().isEmpty()) return envelope("E-0001", "No statement");
        String q = tsql(sql);
        for (int tries = 0; ; tries++) {
            try (Statement s = db.createStatement()) {
                int n = s.executeUpdate(q);
                JsonObject out = envelope("0", "OK");
                out.addProperty("ROWS", n);
                return out;
            } catch (SQLException e) {
                if (tries > 50 || !learn(q, e)) {
                    JsonObject out = envelope("E-SQL", "Statement failed");
                    out.addProperty("SQL_MESSAGE", e.getMessage());
                    return out;
                }
            }
        }
    }

    static JsonArray rows(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        JsonArray rows = new JsonArray();
        while (rs.next()) {
            JsonObject row = new JsonObject();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                Object v = rs.getObject(i);
                String label = md.getColumnLabel(i);
                if (v == null) row.addProperty(label, "");
                else if (v instanceof Number) row.addProperty(label, (Number) v);
                else if (v instanceof byte[]) row.addProperty(label, java.util.Base64.getEncoder().encodeToString((byte[]) v));
                else row.addProperty(label, v.toString());
            }
            rows.add(row);
        }
        return rows;
    }

    //**************************************************************
    // OPERATIONS
    //**************************************************************
    synchronized JsonObject generateNumber(Map<String, List<String>> p) throws SQLException {
        String[] key = {param(p, "co"), param(p, "branch"), param(p, "mod"), param(p, "txtp")};
        String where = " WHERE [CO]=? AND [BRANCH]=? AND [MODCODE]=? AND [TXTP]=?";
        long number = 1;
        try (PreparedStatement s = db.prepareStatement("SELECT [NUMBER] FROM [SYSNUMBERS]" + where)) {
            for (int i = 0; i < 4; i++) s.setString(i + 1, key[i]);
            try (ResultSet rs = s.executeQuery()) {
                if (rs.next()) number = rs.getLong(1) + 1;
            }
        }
        writeNumber(key, number);
        JsonObject out = envelope("0", "OK");
        out.addProperty("NUMBER", String.valueOf(number));
        return out;
    }

    synchronized JsonObject setNumber(Map<String, List<String>> p) throws SQLException {
        long number = Long.parseLong(param(p, "number").isEmpty() ? "0" : param(p, "number"));
        writeNumber(new String[]{param(p, "co"), param(p, "branch"), param(p, "mod"), param(p, "txtp")}, number);
        JsonObject out = envelope("0", "OK");
        out.addProperty("NUMBER", String.valueOf(number));
        return out;
    }

    void writeNumber(String[] key, long number) throws SQLException {
        try (PreparedStatement d = db.prepareStatement("DELETE FROM [SYSNUMBERS] WHERE [CO]=? AND [BRANCH]=? AND [MODCODE]=? AND [TXTP]=?");
             PreparedStatement s = db.prepareStatement("INSERT INTO [SYSNUMBERS]([CO],[BRANCH],[MODCODE],[TXTP],[NUMBER]) VALUES (?,?,?,?,?)")) {
            for (int i = 0; i < 4; i++) {
                d.setString(i + 1, key[i]);
                s.setString(i + 1, key[i]);
            }
            d.executeUpdate();
            s.setLong(5, number);
            s.executeUpdate();
        }
    }

    /** SysParameter and SysUserAccess rows in the sets the app's LoadParameters reads. */
    synchronized JsonObject parameters(Map<String, List<String>> p) throws SQLException {
        String co = param(p, "co"), br = param(p, "branch"), user = param(p, "user"), module = param(p, "module");
        JsonObject out = envelope("0", "OK");
        String[][] sets = {
                {"SYS_PARAM", br, "SYS", ""}, {"CO_PARAM", "", "", ""}, {"BR_PARAM", br, "", ""}, {"MOD_PARAM", br, module, ""},
                {"APP_PARAM", br, "APP", ""}, {"DEB_PARAM", br, "DEB", ""}, {"USER_TIL_PARAM", br, "TIL", user}};
        for (String[] set : sets)
            out.add(set[0], pairs("SELECT [PARAMNO],[PARAMVALUE] FROM [SYSPARAMETER] WHERE [CO]=? AND ISNULL([BRANCH],'')=? AND ISNULL([MODCODE],'')=? AND ISNULL([USERCODE],'')=?",
                    co, set[1], set[2], set[3]));
        String[][] access = {{"MOD_ACCESS", module}, {"SYS_ACCESS", "SYS"}, {"TIL_ACCESS", "TIL"}, {"APP_ACCESS", "APP"}};
        for (String[] set : access)
            out.add(set[0], pairs("SELECT [ACCESSNO],[ACCESSVALUE] FROM [SYSUSERACCESS] WHERE [CO]=? AND ISNULL([BRANCH],'')=? AND ISNULL([MODCODE],'')=? AND ISNULL([USERCODE],'')=?",
                    co, br, set[1], user));
        out.add("SYSBRSHARE", table("SELECT * FROM [SYSBRSHARE] WHERE [CO]=?", co));
        out.add("USER", table("SELECT * FROM [SYSUSER] WHERE [USERCODE]=?", user));
        out.add("USERGROUP", table("SELECT * FROM [SYSUSERGROUP] WHERE ISNULL([CO],'') IN (?,'')", co));
        out.add("CO", table("SELECT * FROM [SYSCOMPANY] WHERE [CO]=?", co));
        out.add("BRANCH", table("SELECT * FROM [SYSBRANCH] WHERE [CO]=?", co));
        return out;
    }

    /** SysCommonParams rows, the number also as PARMNO (the key the app reads). */
    synchronized JsonObject commonParams() throws SQLException {
        JsonObject out = envelope("0", "OK");
        out.add("RESULT", table("SELECT *, [PARAMNO] AS [PARMNO] FROM [SYSCOMMONPARAMS] ORDER BY [RECID]"));
        return out;
    }

    JsonObject pairs(String sql, String... args) throws SQLException {
        JsonObject o = new JsonObject();
        try (PreparedStatement s = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) s.setString(i + 1, args[i]);
            try (ResultSet rs = s.executeQuery()) {
                while (rs.next()) o.addProperty(rs.getString(1), rs.getString(2) == null ? "" : rs.getString(2));
            }
        }
        return o;
    }

    JsonArray table(String sql, String... args) throws SQLException {
        try (PreparedStatement s = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) s.setString(i + 1, args[i]);
            try (ResultSet rs = s.executeQuery()) {
                return rows(rs);
            }
        }
    }

    synchronized JsonObject tillReg(Map<String, List<String>> p) throws SQLException {
        JsonObject row = new JsonObject();
        row.addProperty("CO", param(p, "co"));
        row.addProperty("BRANCH", param(p, "branch"));
        row.addProperty("TILLMACID", param(p, "tillmacid"));
        row.addProperty("TILLNO", param(p, "tillno"));
        save("SYSTILLREG", row, Arrays.asList("CO", "BRANCH", "TILLMACID"));
        return envelope("0", "OK");
    }

    synchronized JsonObject postTrigger(Map<String, List<String>> p) throws SQLException {
        JsonObject row = new JsonObject();
        row.addProperty("CO", param(p, "co"));
        row.addProperty("BRANCH", param(p, "branch"));
        row.addProperty("ACTION", param(p, "task"));
        row.addProperty("ACTION_TYPE", param(p, "task_action"));
        row.addProperty("TITLE", param(p, "title"));
        row.addProperty("DESCRIPTION", param(p, "description"));
        for (int i = 1; i <= 5; i++) row.addProperty("PARAM" + i, param(p, "param" + i));
        row.addProperty("DEVICEID", param(p, "deviceid"));
        row.addProperty("REQ_USER", param(p, "usercode"));
        row.addProperty("STATUS", "0");
        save("DEVICETRIGGERS", row, null);
        return envelope("0", "OK");
    }

    /** STKMASTER rows of co and the stock branch that match the stock code, the supplier code or the barcode sent, with the price of the price code sent. */
    synchronized JsonObject stkMasters(Map<String, List<String>> p) throws SQLException {
        String co = param(p, "co"), br = param(p, "stkbranch").isEmpty() ? param(p, "branch") : param(p, "stkbranch");
        String sql = "SELECT M.* FROM [STKMASTER] M WHERE M.[CO]=? AND M.[BRANCH]=? AND ";
        String same = " WHERE A.[CO]=M.[CO] AND A.[BRANCH]=M.[BRANCH] AND A.[STOCKCODE]=M.[STOCKCODE] AND ISNULL(A.[LINKCODE],'')=ISNULL(M.[LINKCODE],'')";
        JsonObject out = envelope("0", "OK");
        if (p.containsKey("barcode"))
            out.add("RESULT", table(sql + "(M.[BARCODE]=? OR EXISTS (SELECT 1 FROM [STKALTBARCODES] A" + same + " AND A.[BARCODE]=?))",
                    co, br, param(p, "barcode"), param(p, "barcode")));
        else if (p.containsKey("suppcode"))
            out.add("RESULT", table(sql + "EXISTS (SELECT 1 FROM [STKALTSUPPLIERS] A" + same + " AND A.[SUPPCODE]=? AND A.[ACCOUNT]=?)",
                    co, br, param(p, "suppcode"), param(p, "account")));
        else
            out.add("RESULT", table(sql + "M.[STOCKCODE]=? AND ISNULL(M.[LINKCODE],'')=?", co, br, param(p, "stockcode"), param(p, "linkcode")));
        // a master with an STKPRICE row for the price code sent carries that row's INCL, EXCL and PRICECODE
        for (JsonElement e : out.getAsJsonArray("RESULT")) {
            JsonObject m = e.getAsJsonObject();
            JsonArray price = table("SELECT [INCL],[EXCL],[PRICECODE] FROM [STKPRICE] WHERE [CO]=? AND [BRANCH]=? AND [STOCKCODE]=? AND ISNULL([LINKCODE],'')=? AND [PRICECODE]=?",
                    m.get("CO").getAsString(), m.get("BRANCH").getAsString(), m.get("STOCKCODE").getAsString(), m.get("LINKCODE").getAsString(), param(p, "pricecode"));
            if (price.size() > 0) price.get(0).getAsJsonObject().entrySet().forEach(c -> m.add(c.getKey(), c.getValue()));
        }
        return out;
    }

    /** GSMMASTER rows (the global stock master) that match the barcode sent. */
    synchronized JsonObject gsmMaster(Map<String, List<String>> p) throws SQLException {
        JsonObject out = envelope("0", "OK");
        out.add("RESULT", table("SELECT * FROM [GSMMASTER] WHERE [BARCODE]=?", param(p, "barcode")));
        return out;
    }

    synchronized JsonObject remove(String op, Map<String, List<String>> p) throws SQLException {
        String[] spec = REMOVES.get(op).split(" ");
        StringBuilder where = new StringBuilder(" WHERE [CO]=? AND [BRANCH]=?");
        List<String> args = new ArrayList<>(Arrays.asList(param(p, "co"), param(p, "branch")));
        for (int i = 1; i < spec.length; i++) {
            String[] kv = spec[i].split(":");
            where.append(" AND [").append(kv[1]).append("]=?");
            args.add(param(p, kv[0]));
        }
        createTable(spec[0]);
        for (int i = 1; i < spec.length; i++) addColumn(spec[0], spec[i].split(":")[1], "VARCHAR");
        addColumn(spec[0], "CO", "VARCHAR");
        addColumn(spec[0], "BRANCH", "VARCHAR");
        try (PreparedStatement s = db.prepareStatement("DELETE FROM [" + spec[0] + "]" + where)) {
            for (int i = 0; i < args.size(); i++) s.setString(i + 1, args.get(i));
            JsonObject out = envelope("0", "OK");
            out.addProperty("ROWS", s.executeUpdate());
            return out;
        }
    }

    /** Writes each object or array of objects in the body into the table its key names. */
    synchronized JsonObject upload(String op, Map<String, List<String>> p, JsonObject body) throws SQLException {
        Map<String, String> tables = new HashMap<>();
        String spec = UPLOADS.get(op);
        if (spec != null) for (String kv : spec.split(" ")) tables.put(kv.split(":")[0], kv.split(":")[1]);
        String named = op.replaceFirst("^(SAVE_|UPDATE_|NEW_)", "");
        int saved = 0;
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String key = e.getKey().toLowerCase(Locale.ROOT);
            if (key.equals("db")) continue;
            String table = tables.getOrDefault(key, key.startsWith("master") ? named : key.toUpperCase(Locale.ROOT));
            List<JsonObject> items = new ArrayList<>();
            if (e.getValue().isJsonObject()) items.add(e.getValue().getAsJsonObject());
            else if (e.getValue().isJsonArray())
                for (JsonElement el : e.getValue().getAsJsonArray()) if (el.isJsonObject()) items.add(el.getAsJsonObject());
            for (JsonObject item : items) {
                if (!item.has("CO") && !item.has("co") && !param(p, "co").isEmpty()) item.addProperty("CO", param(p, "co"));
                save(table, item, table.equals("SVRTRIG") ? Arrays.asList("RECID") : keysOf(table));
                saved++;
            }
        }
        JsonObject out = envelope("0", "OK");
        out.addProperty("ROWS", saved);
        return out;
    }

    static List<String> keysOf(String table) {
        String t = table.toUpperCase(Locale.ROOT);
        // Audit and transaction rows are never replaced: each upload adds its rows.
        if (t.contains("AUDIT") || t.contains("TXAN") || t.contains("LOG")) return null;
        // A stock master is named by its co, branch, stock code and link code alone (not its barcode or price code).
        return t.equals("STKMASTER") ? Arrays.asList("CO", "BRANCH", "STOCKCODE", "LINKCODE") : KEYS;
    }

    /**
     * Upsert: the row replaces the rows that match it on the key columns it carries (none: insert); a stock
     * master's link code NULL matches '', as it goes out as "" and comes back as ''.
     */
    void save(String table, JsonObject item, List<String> keys) throws SQLException {
        createTable(table);
        Map<String, JsonElement> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            String col = e.getKey().toUpperCase(Locale.ROOT);
            if (e.getValue().isJsonObject() || e.getValue().isJsonArray()) continue;
            if (col.equals("RECID") && (keys == null || !keys.contains("RECID"))) continue;
            values.put(col, e.getValue());
            if (!col.equals("RECID")) addColumn(table, col, jsonType(e.getValue()));
        }
        // as SQL Server does, '' reads as 0 in a numeric column
        try (ResultSet rs = db.getMetaData().getColumns(null, null, table.toUpperCase(Locale.ROOT), null)) {
            while (rs.next()) {
                JsonElement v = values.get(rs.getString("COLUMN_NAME"));
                int type = rs.getInt("DATA_TYPE");
                if (v != null && v.isJsonPrimitive() && v.getAsString().isEmpty() && (type == Types.BIGINT || type == Types.INTEGER
                        || type == Types.SMALLINT || type == Types.DOUBLE || type == Types.DECIMAL || type == Types.NUMERIC || type == Types.REAL))
                    values.put(rs.getString("COLUMN_NAME"), new JsonPrimitive(0));
            }
        }
        List<String> keyCols = new ArrayList<>();
        if (keys != null) for (String k : keys) if (values.containsKey(k)) keyCols.add(k);
        if (keys != null && keys.contains("RECID") && values.containsKey("RECID")) {
            StringBuilder set = new StringBuilder();
            for (String col : values.keySet()) if (!col.equals("RECID")) set.append(set.length() > 0 ? "," : "").append('[').append(col).append("]=?");
            try (PreparedStatement s = db.prepareStatement("UPDATE [" + table + "] SET " + set + " WHERE [RECID]=?")) {
                int i = 1;
                for (Map.Entry<String, JsonElement> v : values.entrySet()) if (!v.getKey().equals("RECID")) bind(s, i++, v.getValue());
                bind(s, i, values.get("RECID"));
                if (s.executeUpdate() > 0) return;
            }
            values.remove("RECID");
            keyCols.clear();
        }
        if (!keyCols.isEmpty()) {
            StringBuilder where = new StringBuilder();
            for (String k : keyCols) where.append(where.length() > 0 ? " AND " : "").append(k.equals("LINKCODE")
                    && table.equalsIgnoreCase("STKMASTER") ? "ISNULL([LINKCODE],'')=ISNULL(?,'')" : "[" + k + "]=?");
            try (PreparedStatement d = db.prepareStatement("DELETE FROM [" + table + "] WHERE " + where)) {
                for (int i = 0; i < keyCols.size(); i++) bind(d, i + 1, values.get(keyCols.get(i)));
                d.executeUpdate();
            }
        }
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        for (String col : values.keySet()) {
            cols.append(cols.length() > 0 ? "," : "").append('[').append(col).append(']');
            marks.append(marks.length() > 0 ? "," : "").append('?');
        }
        try (PreparedStatement s = db.prepareStatement("INSERT INTO [" + table + "](" + cols + ") VALUES (" + marks + ")")) {
            int i = 1;
            for (JsonElement v : values.values()) bind(s, i++, v);
            s.executeUpdate();
        }
    }

    static String jsonType(JsonElement v) {
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
            String n = v.getAsString();
            return n.contains(".") || n.contains("E") || n.contains("e") ? "DOUBLE" : "BIGINT";
        }
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) return "BIGINT";
        return "VARCHAR";
    }

    static void bind(PreparedStatement s, int i, JsonElement v) throws SQLException {
        if (v == null || v instanceof JsonNull) s.setNull(i, Types.VARCHAR);
        else if (v.getAsJsonPrimitive().isBoolean()) s.setLong(i, v.getAsBoolean() ? 1 : 0);
        else s.setString(i, v.getAsString());
    }

    /** V2/LOCAL-IMAGE/&lt;appid&gt;/&lt;name&gt;: the picture kept in table SERVERIMAGES (APPID, NAME, DATA). */
    synchronized void image(HttpExchange ex, List<String> seg) throws IOException, SQLException {
        int at = seg.indexOf("LOCAL-IMAGE");
        String appid = seg.size() > at + 1 ? seg.get(at + 1) : "", name = seg.size() > at + 2 ? seg.get(at + 2) : "";
        createTable("SERVERIMAGES");
        addColumn("SERVERIMAGES", "APPID", "VARCHAR");
        addColumn("SERVERIMAGES", "NAME", "VARCHAR");
        addColumn("SERVERIMAGES", "DATA", "VARBINARY");
        byte[] data = null;
        try (PreparedStatement s = db.prepareStatement("SELECT [DATA] FROM [SERVERIMAGES] WHERE [APPID]=? AND [NAME]=?")) {
            s.setString(1, appid);
            s.setString(2, name);
            try (ResultSet rs = s.executeQuery()) {
                if (rs.next()) data = rs.getBytes(1);
            }
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Server-sent events: each queued trigger of the branch that another device posted, once. */
    void deviceTriggers(HttpExchange ex, Map<String, List<String>> p) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(": open\n\n".getBytes(StandardCharsets.UTF_8));
            os.flush();
            while (running) {
                JsonArray rows;
                synchronized (this) {
                    createTable("DEVICETRIGGERS");
                    for (String c : new String[]{"CO", "BRANCH", "DEVICEID", "STATUS"}) addColumn("DEVICETRIGGERS", c, "VARCHAR");
                    rows = table("SELECT * FROM [DEVICETRIGGERS] WHERE [CO]=? AND [BRANCH]=? AND ISNULL([STATUS],'')='0' AND ISNULL([DEVICEID],'')<>? ORDER BY [RECID]",
                            param(p, "co"), param(p, "branch"), param(p, "deviceid"));
                    for (JsonElement r : rows)
                        try (Statement s = db.createStatement()) {
                            s.executeUpdate("UPDATE [DEVICETRIGGERS] SET [STATUS]='9' WHERE [RECID]=" + r.getAsJsonObject().get("RECID").getAsLong());
                        }
                }
                if (rows.size() > 0) {
                    JsonObject event = envelope("0", "OK");
                    event.add("RESULT", rows);
                    os.write(("event: trigger\ndata: " + event + "\n\n").getBytes(StandardCharsets.UTF_8));
                    os.flush();
                }
                Thread.sleep(300);
            }
        } catch (IOException | InterruptedException | SQLException e) {
            // the device closed the stream
        }
    }

    //**************************************************************
    // START
    //**************************************************************
    /** Runs the statements of a script, one per line ending in ';' (for data a person puts in). */
    public void script(File sql) throws IOException, SQLException {
        StringBuilder stmt = new StringBuilder();
        for (String line : Files.readAllLines(sql.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().startsWith("--")) continue;
            stmt.append(line).append('\n');
            if (line.trim().endsWith(";")) {
                JsonObject res = update(stmt.toString());
                if (!res.get("CODE").getAsString().equals("0")) throw new SQLException(res.get("SQL_MESSAGE").getAsString());
                stmt.setLength(0);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: ShopServerStandIn <port> [schema-dir] [script.sql]");
            System.exit(2);
        }
        ShopServerStandIn server = new ShopServerStandIn(new File(args.length > 1 ? args[1] : "src/main/assets/db"));
        if (args.length > 2) server.script(new File(args[2]));
        server.start(Integer.parseInt(args[0]));
        System.out.println("Shop server stand-in on http://127.0.0.1:" + server.port() + "/ (licence checks refused)");
    }
}
