/*
 * Stores and reads image rows through DatabaseImgHelper, compressing each bitmap with
 * Utils.reduceBitmapSize at the quality held in system setting 52 before writing it as a BLOB.
 * Every method that touches the database opens the writable handle lazily when it is null or
 * closed, so callers need not call open first. updateImage checks whether the id exists and falls
 * back to createImage when it does not. Reads first list ids and names, then fetch and decode each
 * image's bytes with a separate query per row.
 */
package za.co.melsania.standalonetill.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.BitmapDesc;

public class LocalIMGDB {

    private SQLiteDatabase database;
    private DatabaseImgHelper dbHelper;
    /**
     * Only the id and name are selected in getImages; the image bytes are fetched separately for
     * each row by getImageData.
     */
    private final String[] allImages = {DatabaseImgHelper.KEY_ID,
            DatabaseImgHelper.KEY_NAME };
    Context context;
    public LocalIMGDB(Context context) {
        // A failure here is swallowed and leaves dbHelper null, in which case open leaves database
        // null too.
        try {
            dbHelper = new DatabaseImgHelper(context);
            this.context=context;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Reopens from scratch: it ends a transaction this thread holds, which rolls it back because
     * it was not marked successful, closes the helper, then asks for a fresh writable database.
     * Failures at either stage are swallowed and leave database null.
     */
    public void open() {
        try {
            if(database!=null) {
                if(database.isOpen() && database.isDbLockedByCurrentThread())
                    database.endTransaction();
            }
            if(dbHelper!=null)
                dbHelper.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        database = null;
        try {
            if(dbHelper!=null)
                database=dbHelper.getWritableDatabase();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
    /**
     * Closes the helper's databases; the database field keeps the closed handle, which later calls
     * detect through isOpen.
     */
    public void close() {
        try{
            dbHelper.close();
        }catch (Exception e){
        }
    }
    public void clearImages() {
        try {
            if(database==null || !database.isOpen())
                open();
            // A null where clause deletes every row.
            database.delete(DatabaseImgHelper.DB_TABLE, null, null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * Unlike most writers here, failures in this method propagate to the caller.
     */
    public void deleteImage(int id) {
        if(database==null || !database.isOpen())
            open();
        database.delete(DatabaseImgHelper.DB_TABLE, DatabaseImgHelper.KEY_ID
                + "='" + id+"'  ", null);
    }

    /**
     * Returns true only when a row was inserted, since insert gives -1 on failure; a null bitmap
     * or any exception gives false. An empty DESC is replaced by unknown on the caller's object as
     * well.
     */
    public boolean createImage(BitmapDesc bitmap) {
        try{
            int quality = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 52));
            if(database==null || !database.isOpen())open();
            boolean result = false;
            if (bitmap != null) {
                ContentValues cvImage = new ContentValues();
                if (bitmap.DESC.isEmpty())
                    bitmap.DESC = "unknown";
                cvImage.put(DatabaseImgHelper.KEY_NAME, bitmap.DESC);
                cvImage.put(DatabaseImgHelper.KEY_IMAGE,  Utils.reduceBitmapSize(
                        bitmap.DATA,
                        bitmap.DATA.getWidth(),
                        bitmap.DATA.getHeight(),quality));
                // insert into database
                if (database.insert(DatabaseImgHelper.DB_TABLE, null, cvImage) > 0)
                    result = true;
            }
            return result;
        }catch(Exception e){
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Inserts all bitmaps in one transaction; a row that throws is skipped while the others
     * commit, and true is returned whenever the loop completes. Unlike createImage, an empty DESC
     * is stored as it is.
     */
    public boolean createImages(List<BitmapDesc> bitmap) {
        int quality = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 52));
        if(database==null || !database.isOpen())
            open();
        database.beginTransaction();
        for (BitmapDesc bmp:bitmap){
            try{
                ContentValues cvImage = new ContentValues();
                cvImage.put(DatabaseImgHelper.KEY_NAME, bmp.DESC);
                cvImage.put(DatabaseImgHelper.KEY_IMAGE,  Utils.reduceBitmapSize(
                        bmp.DATA,
                        bmp.DATA.getWidth(),
                        bmp.DATA.getHeight(),quality));
                database.insert(DatabaseImgHelper.DB_TABLE, null, cvImage);
            }catch (Exception e){
                e.fillInStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        return true;
    }

    /**
     * Reports whether a row with bitmap.ID exists; a null bitmap or an id of 0 or less returns
     * false without a query, since autoincrement ids start at 1.
     */
    public boolean checkImage(BitmapDesc bitmap) {
        try {
            if(bitmap==null)return false;
            if(bitmap.ID<=0)return false;
            if(database==null || !database.isOpen())open();
            boolean result = false;
            Cursor cursor = database.query(DatabaseImgHelper.DB_TABLE,new String[] {DatabaseImgHelper.KEY_ID},
                    DatabaseImgHelper.KEY_ID + "='" + bitmap.ID+"'  ", null, null, null, null);
            if (cursor.getCount() > 0)
                result = true;
            cursor.close();
            return result;
        } catch (Exception e){
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Replaces the name and image of the row with bitmap.ID, or inserts a new row when checkImage
     * finds none; the inserted row gets a fresh id rather than bitmap.ID.
     */
    public void updateImage(BitmapDesc bitmap) {
        try {
            if(bitmap==null)return;
            int quality = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 52));
            if(database==null || !database.isOpen())open();
            if (checkImage(bitmap)) {
                ContentValues cvImage = new ContentValues();
                if (bitmap.DESC.isEmpty())
                    bitmap.DESC = "unknown";
                cvImage.put(DatabaseImgHelper.KEY_NAME, bitmap.DESC);
                cvImage.put(DatabaseImgHelper.KEY_IMAGE,
                        Utils.reduceBitmapSize(
                                bitmap.DATA,
                                bitmap.DATA.getWidth(),
                                bitmap.DATA.getHeight(),quality)
                        );
                // update the row
                database.update(DatabaseImgHelper.DB_TABLE, cvImage, DatabaseImgHelper.KEY_ID
                        + "='" + bitmap.ID+"'  ", null);
            } else
                createImage(bitmap);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * Reads the id and name from the current row and loads the picture with a second query, so
     * each listed image costs one extra lookup.
     */
    private BitmapDesc cursorToImage(Cursor cursor) {
        BitmapDesc image = new BitmapDesc();
        image.ID=Utils.getCursorINT(cursor,DatabaseImgHelper.KEY_ID);
        image.DESC=Utils.getCursorString(cursor,DatabaseImgHelper.KEY_NAME);
        image.DATA=getImageData(image.ID);
        return image;
    }
    /**
     * An empty table yields an empty list; after a failure, the images read so far are returned.
     */
    public List<BitmapDesc> getImages() {
        List<BitmapDesc> images = new ArrayList<>();
        try {
            if(database==null || !database.isOpen())open();
            Cursor cursor = database.query(DatabaseImgHelper.DB_TABLE, allImages, null, null, null, null, null);
            cursor.moveToFirst();
            //individual records
            while (!cursor.isAfterLast()) {
                BitmapDesc image = cursorToImage(cursor);
                images.add(image);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return images;
    }
    /**
     * Returns null when no row has the id, or when the stored bytes are missing or cannot be
     * decoded.
     */
    public Bitmap getImageData(int img_id) {
        Bitmap image = null;
        try {
            if(database==null || !database.isOpen())open();
            Cursor cursor = database.query(DatabaseImgHelper.DB_TABLE, new String[]{DatabaseImgHelper.KEY_IMAGE}, DatabaseImgHelper.KEY_ID + "='" + img_id+"'", null, null,
                    null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                image = getImage(Utils.getCursorBLOB(cursor, DatabaseImgHelper.KEY_IMAGE));
                cursor.moveToNext();
            }
            // close the cursor
            cursor.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return image;
    }
    // convert from byte array to bitmap
    public static Bitmap getImage(byte[] image) {
        // decodeByteArray returns null for bytes in an unsupported format; a null array throws
        // here instead.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
