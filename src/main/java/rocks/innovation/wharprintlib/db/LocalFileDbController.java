/*
 * Wraps one writable SQLite database holding four tables: downloaded files keyed by local path,
 * augmentations keyed by tracking target name, engines keyed by engine id, and a one-column key
 * table. Writes use insertWithOnConflict with CONFLICT_REPLACE, so saving an existing primary key
 * replaces the whole row. Reads open a raw cursor, walk it to the end and close it; where a single
 * value is wanted, the last row visited wins. getLocalAugmentation joins the augmentation and
 * engine tables by hand, turning a special-engine augmentation into its engine's local path
 * instead of its augmentation string.
 */
package rocks.innovation.wharprintlib.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

import rocks.innovation.wharprintlib.contentadmin.DownloadTask;
import rocks.innovation.wharprintlib.contentadmin.TriggerResponse;
import rocks.innovation.wharprintlib.contentadmin.parse.entity.analytics.AnalyticsParams;
import rocks.innovation.wharprintlib.util.Log;

public class LocalFileDbController {

    private static final String TAG = "LocalFileDbController";

    /**
     * Opened once in the constructor and used by every method for the life of this object.
     */
    private SQLiteDatabase mDatabase;

    /**
     * getWritableDatabase lets the helper create or upgrade the schema on first open. Constructing
     * this can therefore do disk I/O, and after a version bump it drops every stored row.
     */
    public LocalFileDbController(Application application) {
        LocalFilesDbHelper dbHelper = new LocalFilesDbHelper(application.getApplicationContext());
        this.mDatabase = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the URL of every file row in cursor order, or an empty list for an empty table.
     * select * is used because LocalFile.fromCursor reads both the path and URL columns by name.
     */
    public List<String> getLocalFilesUrl() {
        Cursor cursor = mDatabase.rawQuery(
                "select * from " + LocalFilesDbSchema.LocalFilesTable.NAME,
                null);

        List<String> urls = new ArrayList<>();

        // moveToFirst returns false on an empty result, so the loop is skipped, and the cursor is
        // still closed below.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()){
                urls.add(LocalFile.fromCursor(LocalFilesDbSchema.LocalFilesTable.NAME, cursor).getUrl());
                cursor.moveToNext();
            }
        }
        cursor.close();

        return urls;
    }

    /**
     * Counts rows without loading them; true once at least one augmentation row exists.
     */
    public boolean doWeHaveAugmentations() {
        return DatabaseUtils.queryNumEntries(mDatabase, LocalFilesDbSchema.LocalAugmentationsTable.NAME) > 0;
    }

    /**
     * Each list entry is a tracking target name taken from the row, not the augmentation text.
     */
    public List<String> getLocalAugmentations() {
        Cursor cursor = mDatabase.rawQuery(
                "select * from " + LocalFilesDbSchema.LocalAugmentationsTable.NAME,
                null);
        List<String> augmentations = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()){
                augmentations.add(LocalFile.fromCursor(LocalFilesDbSchema.LocalAugmentationsTable.NAME, cursor).getTargetName());
                cursor.moveToNext();
            }
        }
        cursor.close();
        return augmentations;
    }

    /**
     * Looks up one target name, passed as a bound argument. Target name is the primary key, so at
     * most one row matches. If none matches, every field keeps its empty default: the result
     * carries analytics params built from empty strings and an empty augmentation string, never
     * null.
     */
    public TriggerResponse getLocalAugmentation(String trackingTargetName) throws SQLiteException {
        final String[] selArgs = new String[]{trackingTargetName};


        Cursor cursor = mDatabase.rawQuery(
                "select * from " +
                        LocalFilesDbSchema.LocalAugmentationsTable.NAME + " where " +
                        LocalFilesDbSchema.LocalAugmentationsTable.Cols.TARGET_NAME + " =?",
                selArgs
        );

        String projectName = "";
        String projectId = "";
        String clientId = "";
        String wonderPageName = "";
        String wonderPageId = "";
        String language = "";
        String augmentationString = "";
        String specialEngineId = "";
        // 0 means not special; upsertLocalAugmentation stores the boolean as 1 for true and 0 for
        // false.
        int isSpecialEngine = 0;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()){
                // fromCursor supplies the augmentation column. The remaining columns are read
                // directly with getColumnIndexOrThrow, which throws IllegalArgumentException if a
                // column is absent.
                LocalFile localFile = LocalFile.fromCursor(LocalFilesDbSchema.LocalAugmentationsTable.NAME, cursor);
                augmentationString = localFile.getAugmentation();

                projectName = cursor.getString(cursor.getColumnIndexOrThrow(
                        LocalFilesDbSchema.LocalAugmentationsTable.Cols.PROJECT_NAME
                ));

                projectId = cursor.getString(cursor.getColumnIndexOrThrow(
                        LocalFilesDbSchema.LocalAugmentationsTable.Cols.PROJECT_ID
                ));

                wonderPageName = cursor.getString(cursor.getColumnIndexOrThrow(
                        LocalFilesDbSchema.LocalAugmentationsTable.Cols.PAGE_NAME
                ));

                wonderPageId = cursor.getString(cursor.getColumnIndexOrThrow(
                        LocalFilesDbSchema.LocalAugmentationsTable.Cols.PAGE_ID
                ));

                clientId = cursor.getString(cursor.getColumnIndexOrThrow(
                        LocalFilesDbSchema.LocalAugmentationsTable.Cols.CLIENT_ID
                ));

                language = cursor.getString(cursor.getColumnIndexOrThrow(
                        LocalFilesDbSchema.LocalAugmentationsTable.Cols.LANGUAGE
                ));

                isSpecialEngine = cursor.getInt(cursor.getColumnIndexOrThrow(
                        LocalFilesDbSchema.LocalAugmentationsTable.Cols.IS_SPECIAL_ENGINE
                ));

                specialEngineId = cursor.getString(cursor.getColumnIndexOrThrow(
                        LocalFilesDbSchema.LocalAugmentationsTable.Cols.SPECIAL_ENGINE_ID
                ));
                cursor.moveToNext();
            }
        }

        cursor.close();

        TriggerResponse triggerResponse = new TriggerResponse();
        AnalyticsParams analyticsParams = new AnalyticsParams.Builder()
                .setProjectName(projectName)
                .setProjectId(projectId)
                .setWonderPageName(wonderPageName)
                .setWonderPageId(wonderPageId)
                .setClientId(clientId)
                .setLanguage(language)
                .build()
        ;
        triggerResponse.setAnalyticsParams(analyticsParams);
        String specialAuEnginePath = "";
        // Example: a row with isSpecialEngine 1 and specialEngineId "e1" yields the localPath of
        // the auEngines row whose engineId is "e1", and the augmentation string stays unset. With
        // 0, the augmentation string is set and the engine path is not.
        if (isSpecialEngine == 1) {
            Cursor engineCursor = mDatabase.rawQuery(
                    "select * from " +
                            LocalFilesDbSchema.AUEnginesTable.NAME + " where " +
                            LocalFilesDbSchema.AUEnginesTable.Cols.ENGINE_ID + " =?",
                    new String[]{specialEngineId}
            );

            // If no engine row has this id, the path stays empty and the empty path is still set
            // on the result.
            if (engineCursor.moveToFirst()) {
                while (!engineCursor.isAfterLast()){
                    specialAuEnginePath = engineCursor.getString(engineCursor.getColumnIndexOrThrow(
                            LocalFilesDbSchema.AUEnginesTable.Cols.LOCAL_PATH
                    ));
                    engineCursor.moveToNext();
                }
            }
            engineCursor.close();

            triggerResponse.setSpecialAUEnginePath(specialAuEnginePath);
        } else {
            triggerResponse.setAugmentationString(augmentationString);
        }

        return triggerResponse;
    }

    /**
     * Stamps the current time in epoch milliseconds on the file row with this exact local path and
     * returns the rows updated, which is 0 for an unknown path. The millisecond unit must match
     * deleteOldFiles, which compares against seconds times 1000.
     */
    public int updateTimeStamp(String localPath) {
        ContentValues cv = new ContentValues();
        cv.put(LocalFilesDbSchema.LocalFilesTable.Cols.CHANGED, (new Date()).getTime());

        return mDatabase.update(LocalFilesDbSchema.LocalFilesTable.NAME, cv,
                LocalFilesDbSchema.LocalFilesTable.Cols.LOCAL_PATH + "= ?",
                new String[] {localPath});
    }

    /**
     * Returns the number of rows removed, at most one since local path is the primary key. Only
     * the database row is removed here; no file is touched.
     */
    public int deleteLocalFile(String localPath) {
        return mDatabase.delete(LocalFilesDbSchema.LocalFilesTable.NAME,
                LocalFilesDbSchema.LocalFilesTable.Cols.LOCAL_PATH + "= ?",
                new String[] {localPath}
        );
    }

    /**
     * Lists, then deletes, every file row whose changed stamp is older than 60 days and returns
     * their local paths. Paths containing "trackings/" are left out of the returned list, but the
     * delete below uses the same where clause, so their rows are removed too.
     */
    public List<String> deleteOldFiles() {
        // strftime('%s', 'now', '-60 days') gives Unix seconds 60 days ago, and the factor 1000
        // matches the milliseconds stored in changed. Example: at now = 1,000,000,000 s the cutoff
        // is 1,000,000,000 − 5,184,000 = 994,816,000 s, so rows with changed below 994,816,000,000
        // match.
        String where = LocalFilesDbSchema.LocalFilesTable.Cols.CHANGED +
                "< CAST(strftime('%s', 'now', ?) AS INT) * 1000";

        Cursor cursor = mDatabase.rawQuery(
                "select * from " + LocalFilesDbSchema.LocalFilesTable.NAME +
                        " WHERE " + where,
                new String[]{"-60 days"});
        List<String> urls = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()){
                // contains matches the fragment anywhere in the path, so a path such as
                // "a/trackings/b.zip" is also kept out of the list.
                String localPath = LocalFile.fromCursor(LocalFilesDbSchema.LocalFilesTable.NAME, cursor).getLocalPath();
                // don't delete trackings files
                if (!localPath.contains("trackings/")) {
                    urls.add(localPath);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Reuses the same where clause and the same "-60 days" argument as the select, so the
        // delete targets the rows just listed.
        int numRows = mDatabase.delete(LocalFilesDbSchema.LocalFilesTable.NAME, where, new String[]{"-60 days"});
        if (numRows < 1) {
            Log.d(TAG, "no files were deleted");
        }
        return urls;
    }

    /**
     * Removes only the augmentation row; any auEngines row it points to stays.
     */
    public int deleteLocalAugmentation(String trackingTargetName) {
        return mDatabase.delete(LocalFilesDbSchema.LocalAugmentationsTable.NAME,
                LocalFilesDbSchema.LocalAugmentationsTable.Cols.TARGET_NAME + "= ?",
                new String[] {trackingTargetName}
        );
    }

    /**
     * The stored path is rebuilt from destination folder and file name and passed through
     * FilenameUtils.normalize. normalize collapses "." and ".." segments and doubled separators,
     * so "dir/./sub//a.zip" becomes "dir/sub/a.zip", and it returns null when ".." climbs above
     * the root. getChangeDate must not be null here.
     */
    private static ContentValues getLocalFileContentVals(DownloadTask downloadTask) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(
                LocalFilesDbSchema.LocalFilesTable.Cols.LOCAL_PATH,
                FilenameUtils.normalize(downloadTask.getDestinationFolder() + File.separator + downloadTask.getFileName()));
        contentValues.put(LocalFilesDbSchema.LocalFilesTable.Cols.URL, downloadTask.getUrl());
        contentValues.put(LocalFilesDbSchema.LocalFilesTable.Cols.CHANGED, downloadTask.getChangeDate().getTime());

        return contentValues;
    }

    /**
     * isSpecialEngine goes in as a Boolean, which SQLite stores as 1 or 0, matching the == 1 check
     * in getLocalAugmentation.
     */
    private static ContentValues getLocalAugmentationContentVals(
            String trackingTargetName,
            String augmentationString,
            String projectName,
            String projectId,
            String wonderPageName,
            String wonderPageId,
            String clientId,
            int packageVersion,
            boolean isSpecialEngine,
            String specialEngineId
    ) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(LocalFilesDbSchema.LocalAugmentationsTable.Cols.TARGET_NAME, trackingTargetName);
        contentValues.put(LocalFilesDbSchema.LocalAugmentationsTable.Cols.AUGMENTATION, augmentationString);
        contentValues.put(LocalFilesDbSchema.LocalAugmentationsTable.Cols.PROJECT_NAME, projectName);
        contentValues.put(LocalFilesDbSchema.LocalAugmentationsTable.Cols.PROJECT_ID, projectId);
        contentValues.put(LocalFilesDbSchema.LocalAugmentationsTable.Cols.PAGE_NAME, wonderPageName);
        contentValues.put(LocalFilesDbSchema.LocalAugmentationsTable.Cols.PAGE_ID, wonderPageId);
        contentValues.put(LocalFilesDbSchema.LocalAugmentationsTable.Cols.CLIENT_ID, clientId);
        contentValues.put(LocalFilesDbSchema.LocalAugmentationsTable.Cols.PACKAGE_VERSION, packageVersion);
        contentValues.put(LocalFilesDbSchema.LocalAugmentationsTable.Cols.IS_SPECIAL_ENGINE, isSpecialEngine);
        contentValues.put(LocalFilesDbSchema.LocalAugmentationsTable.Cols.SPECIAL_ENGINE_ID, specialEngineId);

        return contentValues;
    }

    /**
     * The engine's local path comes from the path argument, not from the task; the task supplies
     * only URL and change date.
     */
    private static ContentValues getLocalEngineContentVals(String engineId, String path, String queryString, DownloadTask downloadTask) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(LocalFilesDbSchema.AUEnginesTable.Cols.LOCAL_PATH, path);
        contentValues.put(LocalFilesDbSchema.AUEnginesTable.Cols.URL, downloadTask.getUrl());
        contentValues.put(LocalFilesDbSchema.AUEnginesTable.Cols.CHANGED, downloadTask.getChangeDate().getTime());
        contentValues.put(LocalFilesDbSchema.AUEnginesTable.Cols.QUERY_STRING, queryString);
        contentValues.put(LocalFilesDbSchema.AUEnginesTable.Cols.ENGINE_ID, engineId);
        return contentValues;
    }

    public void upsertSpecialAUEngine(String engineId, String path, String queryString, DownloadTask downloadTask) {
        ContentValues contentValues = getLocalEngineContentVals(engineId, path, queryString, downloadTask);
        // A repeated engineId replaces the old row, so a new download overwrites path, URL, query
        // string and timestamp.
        mDatabase.insertWithOnConflict(LocalFilesDbSchema.AUEnginesTable.NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

    }

    public void upsertLocalFile(DownloadTask downloadTask) {
        Log.i(TAG, "### upsertLocalFileThread Name: " + Thread.currentThread().getName());
        ContentValues contentValues = getLocalFileContentVals(downloadTask);
        // A repeated local path replaces the row, refreshing its URL and changed stamp.
        mDatabase.insertWithOnConflict(LocalFilesDbSchema.LocalFilesTable.NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void upsertLocalAugmentation(
            String trackingTargetName,
            String augmentationString,
            String projectName,
            String projectId,
            String wonderPageName,
            String wonderPageId,
            String clientId,
            int packageVersion,
            boolean isSpecialEngine,
            String specialEngineId
    ) {
        ContentValues contentValues = getLocalAugmentationContentVals(
                trackingTargetName,
                augmentationString,
                projectName,
                projectId,
                wonderPageName,
                wonderPageId,
                clientId,
                packageVersion,
                isSpecialEngine,
                specialEngineId
        );

        // REPLACE deletes the conflicting row and inserts a new one, so any column missing from
        // contentValues ends up NULL rather than keeping its earlier value.
        mDatabase.insertWithOnConflict(
                LocalFilesDbSchema.LocalAugmentationsTable.NAME,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * Empties the files, augmentations and engines tables but leaves the key table and every table
     * definition in place.
     */
    public void truncateTable() {
        int rowsDeleted = mDatabase.delete(LocalFilesDbSchema.LocalFilesTable.NAME, null, null);
        Log.d(TAG, "Rows affected " + rowsDeleted);

        rowsDeleted = mDatabase.delete(LocalFilesDbSchema.LocalAugmentationsTable.NAME, null, null);
        Log.d(TAG, "Augmenatitions Rows affected " + rowsDeleted);

        rowsDeleted = mDatabase.delete(LocalFilesDbSchema.AUEnginesTable.NAME, null, null);
        Log.d(TAG, "Engines Rows affected " + rowsDeleted);
    }

    /**
     * The key value is itself the primary key. Storing the same key again replaces its row, while
     * a different key adds a second row beside the first.
     */
    public void upsertWikitudeKey(String key) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(LocalFilesDbSchema.WikitudeKeyTable.Cols.KEY, key);
        mDatabase.insertWithOnConflict(LocalFilesDbSchema.WikitudeKeyTable.NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the key from the last row the cursor visits, or an empty string when the table has
     * no rows. With several stored keys, which one comes last depends on SQLite's order for an
     * unordered select.
     */
    public String getCurrentWikitudeKey() {
        Cursor cursor = mDatabase.rawQuery(
                "select * from " + LocalFilesDbSchema.WikitudeKeyTable.NAME,
                null);

        String currentKey = "";

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()){
                currentKey = cursor.getString(cursor.getColumnIndex(LocalFilesDbSchema.WikitudeKeyTable.Cols.KEY));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return currentKey;
    }

    /**
     * Returns url, localPath and queryParams for one engine id. When no row matches, the three
     * strings keep their empty defaults and a map of empty strings is returned.
     */
    public Map<String, String> getLocalSpecialAUEngine(String engineId) {
        Cursor cursor = mDatabase.rawQuery(
                "select * from " +
                        LocalFilesDbSchema.AUEnginesTable.NAME + " where " +
                        LocalFilesDbSchema.AUEnginesTable.Cols.ENGINE_ID + " =?",
                new String[]{engineId}
        );

        String url = "";
        String localPath = "";
        String queryString = "";

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()){
                url = cursor.getString(cursor.getColumnIndexOrThrow(
                        LocalFilesDbSchema.AUEnginesTable.Cols.URL
                ));
                localPath = cursor.getString(cursor.getColumnIndexOrThrow(
                        LocalFilesDbSchema.AUEnginesTable.Cols.LOCAL_PATH
                ));
                queryString = cursor.getString(cursor.getColumnIndexOrThrow(
                        LocalFilesDbSchema.AUEnginesTable.Cols.QUERY_STRING
                ));
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Only a matching row with a NULL url reaches this branch; a missing row leaves url as an
        // empty string and falls through.
        if (url == null) {
            return null;
        }

        Map<String,String> result = new HashMap<>();
        // The query string is stored under the key "queryParams", not under its column name.
        result.put("url", url);
        result.put("localPath", localPath);
        result.put("queryParams", queryString);
        return result;

    }
}
