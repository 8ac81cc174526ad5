/*
 * Creates and versions the SQLite file used by the controller. SQLiteOpenHelper calls onCreate on
 * first open and onUpgrade when the stored version is lower than VERSION. The upgrade drops all
 * four tables and recreates them, so every stored row is lost on a version change. getData runs an
 * arbitrary query and hands back its result cursor together with a status-message cursor.
 */
package rocks.innovation.wharprintlib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import rocks.innovation.wharprintlib.util.Log;

public class LocalFilesDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade on existing databases and wipes their data. Lowering it falls to
     * SQLiteOpenHelper's default onDowngrade, which throws.
     */
    private static final int VERSION = 10;
    private static final String DATABASE_NAME = "localFiles.db";
    /**
     * These literals must match the NAME values in LocalFilesDbSchema. Otherwise onUpgrade leaves
     * the real tables in place and onCreate's plain create table fails on them.
     */
    private static final String SQL_DELETE_ENTRIES1 = "DROP TABLE IF EXISTS localFiles";
    private static final String SQL_DELETE_ENTRIES2 = "DROP TABLE IF EXISTS localAugmentations";
    private static final String SQL_DELETE_ENTRIES3 = "DROP TABLE IF EXISTS wikitudeKey";
    private static final String SQL_DELETE_ENTRIES4 = "DROP TABLE IF EXISTS auEngines";

    public LocalFilesDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite gives the declared type "string" NUMERIC affinity, so text that looks like a
        // number may be stored as a number. Columns with no declared type accept any value
        // unchanged.
        db.execSQL("create table "
                +
                LocalFilesDbSchema.LocalFilesTable.NAME +
                "(" +
                LocalFilesDbSchema.LocalFilesTable.Cols.LOCAL_PATH +
                " string primary key, " +
                LocalFilesDbSchema.LocalFilesTable.Cols.URL + "," +
                LocalFilesDbSchema.LocalFilesTable.Cols.TARGET_NAME + "," +
                LocalFilesDbSchema.LocalFilesTable.Cols.CHANGED +
                ")"
        );
        db.execSQL("create table "
                +
                LocalFilesDbSchema.WikitudeKeyTable.NAME +
                "(" +
                LocalFilesDbSchema.WikitudeKeyTable.Cols.KEY +
                " string primary key )"
        );
        db.execSQL("create table "
                +
                LocalFilesDbSchema.AUEnginesTable.NAME +
                "(" +
                LocalFilesDbSchema.AUEnginesTable.Cols.ENGINE_ID +
                " string primary key, " +
                LocalFilesDbSchema.AUEnginesTable.Cols.LOCAL_PATH + "," +
                LocalFilesDbSchema.AUEnginesTable.Cols.URL + "," +
                LocalFilesDbSchema.AUEnginesTable.Cols.QUERY_STRING + "," +
                LocalFilesDbSchema.AUEnginesTable.Cols.CHANGED +
                ")"
        );

        db.execSQL("create table " +
                LocalFilesDbSchema.LocalAugmentationsTable.NAME +
                "(" +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.TARGET_NAME +
                " string primary key, " +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.AUGMENTATION + "," +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.PROJECT_NAME + "," +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.PAGE_NAME + "," +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.PAGE_ID + "," +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.PROJECT_ID + "," +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.CLIENT_ID + "," +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.LANGUAGE + "," +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.PACKAGE_VERSION + " integer," +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.IS_SPECIAL_ENGINE + " boolean," +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.SPECIAL_ENGINE_ID + ", " +
                "FOREIGN KEY(" +
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.SPECIAL_ENGINE_ID + ")" +
                " REFERENCES " +
                LocalFilesDbSchema.AUEnginesTable.NAME + "(" +
                LocalFilesDbSchema.AUEnginesTable.Cols.ENGINE_ID +
                ")"
                +
                ")"
        );
    }

    /**
     * Both version numbers are ignored: every upgrade drops the four tables, then calls onCreate.
     * The drops must come first because onCreate uses plain create table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES1);
        db.execSQL(SQL_DELETE_ENTRIES2);
        db.execSQL(SQL_DELETE_ENTRIES3);
        db.execSQL(SQL_DELETE_ENTRIES4);
        onCreate(db);
    }


    /**
     * Returns a two-slot list. Slot 0 holds the result cursor, moved to its first row, only when
     * the query returned rows; otherwise it stays null and the query cursor is closed. Slot 1
     * holds a one-column "message" cursor with "Success" or the exception message. The caller must
     * close the returned cursors.
     */
    public ArrayList<Cursor> getData(String query){
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        String[] columns = new String[] { "message" };
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor messageCursor= new MatrixCursor(columns);
        // Both slots are filled with null first, because ArrayList.set on an index that does not
        // exist yet throws.
        alc.add(null);
        alc.add(null);


        try{
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(query, null);


            //add value to cursor2
            messageCursor.addRow(new Object[] { "Success" });

            // Success is recorded before the row count is checked, so a query that returns no rows
            // still reports "Success".
            alc.set(1,messageCursor);
            if (null != c && c.getCount() > 0) {


                alc.set(0,c);
                c.moveToFirst();

                return alc ;
            }
            if (null != c) c.close();
            return alc;
        } catch(SQLException sqlEx){
            Log.d("printing exception", sqlEx.getMessage());
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            messageCursor.addRow(new Object[] { ""+sqlEx.getMessage() });
            alc.set(1,messageCursor);
            return alc;
        } catch(Exception ex){

            Log.d("printing exception", ex.getMessage());

            //if any exceptions are triggered save the error message to cursor an return the arraylist
            messageCursor.addRow(new Object[] { ""+ex.getMessage() });
            // Concatenating with "" turns a null exception message into the text "null" rather
            // than failing.
            alc.set(1,messageCursor);
            return alc;
        }


    }
}
