package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;

/**
 * Holds the Context and asset name for the whole life of the helper, because both onCreate and
 * onUpgrade reopen and parse the same XML file each time they run.
 */
public class DBSETUP extends SQLiteOpenHelper {

    /**
     * Database name given to the superclass; used here as the log tag, and in onUpgrade it decides
     * whether the AppTrigger cleanup runs.
     */
    private final String DB_NAME;
    /**
     * Path of the XML schema and seed file, relative to the app's assets; it is opened through
     * context.getAssets().
     */
    private final String DB_FILE;
    private final Context context;

    public DBSETUP(Context context,
    		           String dbName,
    		           int dbVersion, 
    		           String dbFile) {

        // The null factory argument makes SQLiteOpenHelper use its default cursor factory;
        // dbVersion is what decides whether onCreate or onUpgrade is called when the database is
        // opened.
        super(context, dbName, null, dbVersion);

        this.context = context;

        DB_FILE = dbFile;
        DB_NAME = dbName;
    }

    public boolean ColumnIfNotExists(SQLiteDatabase db, String table, String colname) {

        boolean exists = false;

        try {
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ");", null);

            int col_name_index = cursor.getColumnIndex("name");
            
            while (cursor.moveToNext() && !exists){
                if (col_name_index != -1 && cursor.getString(col_name_index).equalsIgnoreCase(colname)){
                	exists = true;
                }
            }
            cursor.close();
            
        }catch (Exception e) {}
        
        return (exists == false);
    }
    //Method to delete all index
    public void deleteAllIndexes(SQLiteDatabase db, String table) {
        try {
            Cursor cursor = db.rawQuery("PRAGMA index_list(" + table + ");", null);
            int index_name_col = cursor.getColumnIndex("name");

            while (cursor.moveToNext()) {
                if (index_name_col != -1) {
                    String indexName = cursor.getString(index_name_col);
                    // onCreate rebuilds each index afterwards with a plain CREATE INDEX without IF
                    // NOT EXISTS, so the old index has to be gone first or that create would fail.
                    db.execSQL("DROP INDEX IF EXISTS " + indexName + ";");
                    System.out.println("Deleted index: " + indexName);
                }
            }

            cursor.close();
        } catch (Exception e) {
        }
    }
    
    /**
     * Parses the whole asset before it writes anything. Per table it queues a CREATE TABLE and an
     * ALTER TABLE for each column that is missing, drops the table's current indexes, and queues
     * index creates; then it queues seed inserts. Because every statement is guarded by IF NOT
     * EXISTS, a column check or a NOT EXISTS subquery, the method can run again on a populated
     * database, and onUpgrade relies on this.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        InputStream node_stream = null;
        try {
            Log.w(DB_NAME, "Upgrading database...");

            node_stream = context.getAssets().open(DB_FILE);

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(node_stream);

            XPath xPath = XPathFactory.newInstance().newXPath();

            String col_name = "";
            String col_type = "";
            String col_default_value = "";
            String col_is_null = "";

            String cmd_string = "";

            // The four lists fix the run order. ddl creates the tables, dml adds the columns,
            // index_statements depend on those columns, and sql_statements insert rows that name
            // them.
            List<String> dml_statements = new ArrayList<String>();
            List<String> ddl_statements = new ArrayList<String>();
            List<StringBuilder> sql_statements = new ArrayList<StringBuilder>();
            List<StringBuilder> index_statements = new ArrayList<StringBuilder>();
            
            String xPath_script = "";

            //1.1: loop the tables here ...
            xPath_script = "//DATABASE/TABLES/TABLE";

            // Each TABLE element under DATABASE/TABLES produces one CREATE TABLE statement; a
            // TABLE with an empty name attribute is skipped entirely.
            NodeList nodeL = (NodeList) xPath.evaluate(xPath_script, doc, XPathConstants.NODESET);

            for (int i = 0; i < nodeL.getLength(); i++) {
                Element tableElement = (Element) nodeL.item(i);

                String tab_name = tableElement.getAttribute("name");

                if (tab_name.isEmpty()) continue;

                Log.w(DB_NAME, "Update Table ["+ tab_name + "]...");

                // 1.1: build table first time ...
                ddl_statements.add("CREATE TABLE IF NOT EXISTS " + tab_name + "(RECID INTEGER PRIMARY KEY AUTOINCREMENT );");

                // 1.2: Create the columns for this table...
                NodeList tableData = tableElement.getElementsByTagName("COLUMN");
                // getElementsByTagName matches descendants of this TABLE at any depth. It matches
                // the exact tag, so INDEX_COLUMN elements are not picked up as COLUMN.
                NodeList indexData = tableElement.getElementsByTagName("INDEX");

                if (tableData != null) {
                    for (int t = 0; t < tableData.getLength(); t++) {
                        Node nNode = tableData.item(t);
                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element e = (Element) nNode;

                            col_name = e.getAttribute("name");
                            col_type = e.getAttribute("datatype");
                            col_is_null = e.getAttribute("is_null");
                            col_default_value = e.getAttribute("default");

                            // A COLUMN with no datatype becomes TEXT. Types not in the two
                            // mappings below pass through unchanged, for example "INTEGER".
                            if (col_type.isEmpty()) col_type = "TEXT";

                            //adjust the type ...
                            if (col_type.equalsIgnoreCase("varchar") || col_type.equalsIgnoreCase("nvarchar")
                                    || col_type.equalsIgnoreCase("varbinary") || col_type.equalsIgnoreCase("nvarbinary")) {
                                col_type = "TEXT";
                            }

                            // Example: datatype="decimal", name="AMT" on table ITEM ends up as
                            // "ALTER TABLE ITEM ADD COLUMN AMT REAL ;".
                            if (col_type.equalsIgnoreCase("float") || col_type.equalsIgnoreCase("double") || col_type.equalsIgnoreCase("decimal")) {
                                col_type = "REAL";
                            }
                            if (ColumnIfNotExists(db, tab_name, col_name)) { 
                                cmd_string = "ALTER TABLE " + tab_name + " ADD COLUMN " + col_name + " " + col_type + " ;";
                                dml_statements.add(cmd_string);
                            }
                        }
                    }
                }
                
                // 1.3: Create the Indexes for this table...
                deleteAllIndexes(db, tab_name);
                // Each INDEX element with at least one named INDEX_COLUMN becomes one CREATE
                // statement. Only is_unique equal to "Y", in any case, adds UNIQUE.
                if (indexData != null) {
                    for (int t = 0; t < indexData.getLength(); t++) {
                        Node nNode = indexData.item(t);
                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element e = (Element) nNode;

                            String col_table = tab_name;
                            String col_index = e.getAttribute("name");
                            String col_unique = e.getAttribute("is_unique");

                            NodeList indexColumns = e.getElementsByTagName("INDEX_COLUMN");

                            StringBuilder index_columns = new StringBuilder();

                            if (indexColumns != null) {
                                for (int c = 0; c < indexColumns.getLength(); c++) {
                                    Node nNode2 = indexColumns.item(c);
                                    if (nNode2.getNodeType() == Node.ELEMENT_NODE) {
                                        Element e2 = (Element) nNode2;

                                        String index_column = e2.getAttribute("name");
                                        
                                        // The separator is added only once the builder holds text,
                                        // so INDEX_COLUMN entries CODE and MODCODE give "CODE,
                                        // MODCODE".
                                        if (!index_columns.toString().isEmpty()) {
                                            index_columns.append(", ");
                                        }
                                        index_columns.append(index_column);
                                    }
                                }
                            }

                            // Example: INDEX name="IX_P" is_unique="y" with those two columns on
                            // table APPParam gives "CREATE UNIQUE INDEX IX_P ON APPParam (CODE,
                            // MODCODE);". An INDEX with no column names queues nothing.
                            if (!index_columns.toString().isEmpty()) {
                                index_statements.add(  new StringBuilder()
                                        .append("CREATE ")
                                        .append(col_unique.equalsIgnoreCase("Y") ? "UNIQUE " : "")
                                        .append("INDEX ")
                                        .append(col_index)
                                        .append(" ON ")
                                        .append(col_table)
                                        .append(" ")
                                        .append("(")
                                        .append(index_columns)
                                        .append(");")
                                );
                            }
                        }
                    }
                }
            }
            // The record parsing has its own try, so a failure here still lets the table, column
            // and index statements collected above be executed below; any inserts queued before
            // the failure are kept as well.
            try {

                //1.1: Populate all records here ...
                xPath_script = "//DATABASE/RECORDS";

                nodeL = (NodeList) xPath.evaluate(xPath_script, doc, XPathConstants.NODESET);

                for (int h = 0; h < nodeL.getLength(); h++) {

                    // Each element child of RECORDS names a record group: TEMP_PARAMS,
                    // TEMP_TEMPLATES or TEMP_GROUP_ACCESS. Each element inside a group is one row.
                    // Groups with other names fall to the default case and are ignored.
                    NodeList headLines = nodeL.item(h).getChildNodes();
                    for (int l = 0; l < headLines.getLength(); l++) {
                        Node childNode = headLines.item(l);
                        if (childNode != null && childNode.getNodeType() == Node.ELEMENT_NODE) {
                            String nodeType = childNode.getNodeName();
                            if (nodeType == null) continue;
                            // The stamps are taken once per group, so every row queued from one
                            // group carries the same date, time and DTO value.
                            Date dateDTO = new Date();
                            String dtoStamp = GENESIS.DTO.format(dateDTO);
                            String dtoDate = GENESIS.dateFormat.format(dateDTO);
                            String dtoTime = GENESIS.timeFormat.format(dateDTO);
                            NodeList itemNode = childNode.getChildNodes();
                            for (int r = 0; r < itemNode.getLength(); r++) {

                                Node itemNodeData = itemNode.item(r);

                                if (itemNodeData != null && itemNodeData.getNodeType() == Node.ELEMENT_NODE) {

                                    Element itemElement = (Element) itemNodeData;

                                    switch (nodeType) {
                                        case "TEMP_PARAMS": {
                                            String p_num = itemElement.getAttribute("num");
                                            String p_mod = itemElement.getAttribute("mod");
                                            String p_desc = itemElement.getAttribute("name");
                                            String p_value = itemElement.getAttribute("value");
                                            String p_fieldtype = itemElement.getAttribute("fieldtype");
                                            String p_details = itemElement.getAttribute("fielddetails");
                                            String p_issystem = itemElement.getAttribute("issystem");
                                            
                                            // An item without num is skipped; the continue moves
                                            // on to the next item in the group, not out of the
                                            // switch alone.
                                            if (p_num.isEmpty()) continue;
                                            // INSERT ... SELECT ... WHERE NOT EXISTS inserts a row
                                            // only when no APPParam row has CO 'SYS' with the same
                                            // MODCODE and ParamNo. An existing row, including its
                                            // ParamValue, is left as it is.
                                            sql_statements.add(
                                                    new StringBuilder()
                                                            .append("INSERT INTO APPParam (CO, MODCODE,ParamNo,ParamName,ParamValue,FieldType,FieldDetails,IsSystem,DTODate,DTOTime,DTOUser)")
                                                            .append(" SELECT ")
                                                            .append(Utils.QuotedStr("SYS")).append(", ")
                                                            .append(Utils.QuotedStr(p_mod)).append(",")
                                                            .append(Utils.QuotedStr(p_num)).append(",")
                                                            .append(Utils.QuotedStr(p_desc)).append(",")
                                                            .append(Utils.QuotedStr(p_value)).append(",")
                                                            .append(Utils.QuotedStr(p_fieldtype)).append(",")
                                                            .append(Utils.QuotedStr(p_details)).append(",")
                                                            .append(Utils.QuotedStr(p_issystem)).append(",")
                                                            .append(Utils.QuotedStr(dtoDate)).append(",")
                                                            .append(Utils.QuotedStr(dtoTime)).append(",")
                                                            .append(Utils.QuotedStr("SYS"))
                                                            .append(" WHERE NOT EXISTS (")
                                                            .append("   SELECT 1 FROM APPParam")
                                                            .append(" WHERE CO =" + Utils.QuotedStr("SYS"))
                                                            .append(" AND MODCODE = " + Utils.QuotedStr(p_mod))
                                                            .append(" AND ParamNo = " + Utils.QuotedStr(p_num))
                                                            .append(" );")
                                            );
                                            break;
                                        }
                                        case "TEMP_TEMPLATES": {
                                            String templateCode        = itemElement.getAttribute("code");
                                            String template_Type       = itemElement.getAttribute("type");
                                            String template_density    = itemElement.getAttribute("density");
                                            String template_desc       = itemElement.getAttribute("description");
                                            String template_x          = itemElement.getAttribute("x");
                                            String template_y          = itemElement.getAttribute("y");
                                            String template_isSystem   = itemElement.getAttribute("issystem");
                                            String template_body       = itemElement.getAttribute("body");
                                            // Templates are keyed on CODE alone: an item with an
                                            // empty code is skipped, and a template whose CODE
                                            // already exists is not inserted again.
                                            if (templateCode.isEmpty()) continue;
                                            sql_statements.add(
                                                    new StringBuilder()
                                                            .append("INSERT INTO SysPrintTemplate (CODE, DESCRIPTION,BODY,TYPE,DENSITY,IsSystem,CM_X,CM_Y,DTO)")
                                                            .append(" SELECT ")
                                                            .append(Utils.QuotedStr(templateCode)).append(", ")
                                                            .append(Utils.QuotedStr(template_desc)).append(",")
                                                            .append(Utils.QuotedStr(template_body)).append(",")
                                                            .append(Utils.QuotedStr(template_Type)).append(",")
                                                            .append(Utils.QuotedStr(template_density)).append(",")
                                                            .append(Utils.QuotedStr(template_isSystem)).append(",")
                                                            .append(Utils.QuotedStr(template_x)).append(",")
                                                            .append(Utils.QuotedStr(template_y)).append(",")
                                                            .append(Utils.QuotedStr(dtoStamp))
                                                            .append(" WHERE NOT EXISTS (")
                                                            .append("   SELECT 1 FROM SysPrintTemplate")
                                                            .append(" WHERE CODE =" + Utils.QuotedStr(templateCode))
                                                            .append(" );")
                                            );
                                            break;
                                        }
                                        // Group access rows are always written with 'SYS' as
                                        // company, branch and user group; the options attribute
                                        // becomes ACCESSVALUE.
                                        case "TEMP_GROUP_ACCESS": {
                                            String p_num = itemElement.getAttribute("num");
                                            String p_mod = itemElement.getAttribute("mod");
                                            String p_desc = itemElement.getAttribute("name");
                                            String p_value = itemElement.getAttribute("options");

                                            if (p_num.isEmpty()) continue;
                                            // The NOT EXISTS key is CO, BRANCH, USERGROUP, MODCODE
                                            // and ACCESSNO, so a second item with the same mod and
                                            // num in the asset adds no second row.
                                            sql_statements.add(
                                                    new StringBuilder()
                                                            .append("INSERT INTO SysGroupAccess (CO,BRANCH,USERGROUP, MODCODE,ACCESSNO,ACCESSNAME,ACCESSVALUE,DTO)")
                                                            .append(" SELECT ")
                                                            .append(Utils.QuotedStr("SYS")).append(",")
                                                            .append(Utils.QuotedStr("SYS")).append(",")
                                                            .append(Utils.QuotedStr("SYS")).append(", ")
                                                            .append(Utils.QuotedStr(p_mod)).append(",")
                                                            .append(Utils.QuotedStr(p_num)).append(",")
                                                            .append(Utils.QuotedStr(p_desc)).append(",")
                                                            .append(Utils.QuotedStr(p_value)).append(",")
                                                            .append(Utils.QuotedStr(dtoStamp))
                                                            .append(" WHERE NOT EXISTS (")
                                                            .append("   SELECT 1 FROM SysGroupAccess")
                                                            .append(" WHERE CO =" + Utils.QuotedStr("SYS"))
                                                            .append(" AND BRANCH =" + Utils.QuotedStr("SYS"))
                                                            .append(" AND USERGROUP =" + Utils.QuotedStr("SYS"))
                                                            .append(" AND MODCODE = " + Utils.QuotedStr(p_mod))
                                                            .append(" AND ACCESSNO = " + Utils.QuotedStr(p_num))
                                                            .append(" );")
                                            );
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            //Execute DDL,DML Statements
            try {
                Log.w(DB_NAME, "Upgrading database tables...");

                // Each statement has its own try, so one failing statement, such as an index whose
                // column could not be added, does not stop the ones after it.
                for (String cmd : ddl_statements) {
                    try {
                        db.execSQL(cmd);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                Log.w(DB_NAME, "Upgrading database columns...");

                for (String cmd : dml_statements) {
                    try {
                        db.execSQL(cmd);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                Log.w(DB_NAME, "Upgrading database index...");

                for (StringBuilder cmd : index_statements) {
                    try {
                        db.execSQL(cmd.toString());
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                Log.w(DB_NAME, "Upgrading database records...");

                // The inserts run last, after every table, column and index they depend on has
                // been attempted.
                for (StringBuilder cmd : sql_statements) {
                    try {
                        db.execSQL(cmd.toString());
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        } finally {

            // The asset stream is closed on both the success and the failure path; a failure to
            // close is caught here and not rethrown.
            if (node_stream != null) {
                try {
                    node_stream.close();
                } catch (IOException ex) {
                    ex.fillInStackTrace();
                }
            }
        }
    }

    /**
     * Brings an existing database up to the asset's current shape without dropping anything:
     * onCreate adds missing tables, columns, indexes and rows. Then, only for a database named
     * core.db (any case), it deletes AppTrigger rows whose TASK is 'APP_PARAM'. Last it re-reads
     * the asset to refresh descriptive fields on matching parameter and access rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(DB_NAME, "Upgrading database from version "
                + oldVersion
                + " to "
                + newVersion
                + ", which will destroy all old data");
        //1: Load the software new Structure
        onCreate(db);

        //2: Clear the APP_PARAM triggers of the core database
        try {
        	
        	if(DB_NAME.equalsIgnoreCase("core.db")){
        		
        		// Runs after onCreate, so the AppTrigger table exists if the asset defines it. A
        		// failure here is caught and does not stop the record refresh below.
        		db.delete("AppTrigger", "TASK='APP_PARAM'", null);
        	}
        	
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        //3: Refresh existing records (Both Parameters and Access)
        InputStream node_stream = null;
        try {

            // The asset is parsed a second time here; only the RECORDS section is read, and
            // TEMP_TEMPLATES items fall to the default case and are not refreshed.
            node_stream = context.getAssets().open(DB_FILE);

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(node_stream);

            XPath xPath = XPathFactory.newInstance().newXPath();
            String xPath_script = "";
            NodeList nodeL;

            //1.1: Populate all records here ...
            xPath_script = "//DATABASE/RECORDS";

            nodeL = (NodeList) xPath.evaluate(xPath_script, doc, XPathConstants.NODESET);

            for (int h = 0; h < nodeL.getLength(); h++) {

                NodeList headLines = nodeL.item(h).getChildNodes();
                for (int l = 0; l < headLines.getLength(); l++) {
                    Node childNode = headLines.item(l);
                    if (childNode != null
                            && childNode.getNodeType() == Node.ELEMENT_NODE) {
                        String nodeType = childNode.getNodeName();
                        if (nodeType == null) continue;
                        NodeList itemNode = childNode.getChildNodes();
                        for (int r = 0; r < itemNode.getLength(); r++) {

                            Node itemNodeData = itemNode.item(r);

                            if (itemNodeData != null && itemNodeData.getNodeType() == Node.ELEMENT_NODE) {

                                Element itemElement = (Element) itemNodeData;

                                switch (nodeType) {
                                    case "TEMP_PARAMS": {
                                        // num goes through Utils.String2Int, and its result is
                                        // compared as a quoted string against ParamNo. mod is
                                        // passed as a bound argument to the query.
                                        int p_numInt = Utils.String2Int(itemElement.getAttribute("num"));

                                        String p_fieldtype  = itemElement.getAttribute("fieldtype");
                                        String p_details    = itemElement.getAttribute("fielddetails");
                                        String p_IsSystem   = itemElement.getAttribute("issystem");
                                        String p_mod        = itemElement.getAttribute("mod");
                                        try {
                                        	String[] columns = {"RECID"};
                                        	
                                        	String where = new StringBuilder()
									   					.append(" CO= 'SYS' ")
									   					.append(" AND MODCODE= ?")
									   					.append(" AND ParamNo='" + p_numInt + "'")
									   					.toString();
                                        	// Only RECID is selected. When several rows match,
                                        	// ordering by ParamNo decides which one is read first,
                                        	// and only that one is updated.
                                        	Cursor cursor = db.query("APPParam",
                                        			                 columns, 
                                        			                 where, 
                                        			                 new String[]{p_mod}, 
                                        			                 null, 
                                        			                 null,
                                        			                 " ParamNo ASC");
                                        	try {
                                        	cursor.moveToFirst();
                                        	// When no row matches, nothing is written. The insert
                                        	// queued by onCreate has already covered a parameter
                                        	// that was missing.
                                        	if (!cursor.isAfterLast()) {
                                                //RECID for record to update
                                                int param_RecID = Utils.getCursorINT(cursor, "RECID");
                                                //Close cursor for next record
                                                cursor.close();
                                                // Only the type, details, system flag and audit
                                                // columns are overwritten. ParamName and ParamValue
                                                // are not put, so values already stored for a
                                                // parameter are kept.
                                                ContentValues values = new ContentValues();
                                                values.put("FieldType", p_fieldtype);
                                                values.put("FieldDetails", p_details);
                                                values.put("IsSystem", p_IsSystem);
                                                values.put("DTODate", GENESIS.dateFormat.format(new Date()));
                                                values.put("DTOTime", GENESIS.timeFormat.format(new Date()));
                                                // DTOUser comes from GENESIS.CURRENT_USERCODE at
                                                // upgrade time, unlike the inserts in onCreate,
                                                // which write "SYS".
                                                values.put("DTOUser", GENESIS.CURRENT_USERCODE);
                                                db.update("APPParam", values, "RECID=" + param_RecID, null);
                                            }
                                        	} finally {
                                        		// The finally closes the cursor on the no-match path
                                        		// and whenever an exception is thrown after the
                                        		// query.
                                        		cursor.close();
                                        	}
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        break;
                                    }
                                    case "TEMP_GROUP_ACCESS": {
                                        // Unlike the parameter query, every value here is written
                                        // into the WHERE text directly and no bound arguments are
                                        // passed.
                                        int num = Utils.String2Int(itemElement.getAttribute("num"));
                                        String p_desc = itemElement.getAttribute("name");
                                        String p_mod = itemElement.getAttribute("mod");
                                        try {
                                        	String[] columns = {"RECID"};
                                        	
                                        	String where = new StringBuilder()
									   					.append(" CO= 'SYS' ")
									   					.append(" AND  BRANCH= 'SYS' ")
									   					.append(" AND USERGROUP= 'SYS' ")
									   					.append(" AND MODCODE= '" + p_mod + "'")
									   					.append(" AND ACCESSNO='" + num + "'")
									   					.toString();
                                        	Cursor cursor = db.query("SysGroupAccess",
                                        			                 columns, 
                                        			                 where, 
                                        			                 null, 
                                        			                 null, 
                                        			                 null,
                                        			                 " ACCESSNO ASC");
                                        	try {
                                        	cursor.moveToFirst();
                                        	if (!cursor.isAfterLast()) {
                                                //RECID for record to update
                                                int param_RecID = Utils.getCursorINT(cursor, "RECID");
                                                //Close cursor for next record
                                                cursor.close();
                                                // Only ACCESSNAME and the DTO stamp are updated.
                                                // ACCESSVALUE is not put, so access options already
                                                // stored are kept.
                                                ContentValues values = new ContentValues();
                                                values.put("ACCESSNAME", p_desc);
                                                values.put("DTO", GENESIS.DTO.format(new Date()));
                                                db.update("SysGroupAccess", values, "RECID=" + param_RecID, null);
                                            }
                                        	} finally {
                                        		cursor.close();
                                        	}
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // A parse or read failure ends the refresh for all records still left, but the schema
            // work done by onCreate and the trigger cleanup above are kept.
            ex.fillInStackTrace();
        } finally {
            if (node_stream != null) {
                try {
                    node_stream.close();
                } catch (IOException ex) {
                    ex.fillInStackTrace();
                }
            }
        }
    }

    /**
     * Adds nothing to the superclass behaviour; a hook for connection settings that must be
     * applied before onCreate or onUpgrade runs.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

}
