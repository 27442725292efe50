/*
 * Defines and opens a SQLite database holding one image table, whose rows have an autoincrement
 * id, a name, a path and a BLOB of image data. SQLiteOpenHelper calls onCreate the first time the
 * database is opened and onUpgrade when the stored version is below 2. The upgrade drops the table
 * and rebuilds it, so every saved image is lost.
 */
package za.co.melsania.standalonetill.control;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseImgHelper  extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "db_images";

    // table name
    public static final String DB_TABLE = "table_image";

    // Table columns
    public static final String KEY_ID = "image_id";
    public static final String KEY_NAME = "image_name";
    public static final String KEY_PATH = "image_path";
    public static final String KEY_IMAGE = "image_data";

    // Database creation sql statement
    private static final String CREATE_TABLE_IMAGE = "CREATE TABLE "
            + DB_TABLE + "(" + KEY_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_NAME + " TEXT,"
            + KEY_PATH  + " TEXT,"
            + KEY_IMAGE + " BLOB" + ");";

    public DatabaseImgHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_IMAGE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
        onCreate(db);
    }

}
