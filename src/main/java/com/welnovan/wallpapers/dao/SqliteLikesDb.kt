/*
 * Stores liked and downloaded wallpapers in one SQLite table, where the UNIQUE constraint on
 * (WallID, Type) lets a wallpaper hold at most one "Like" row and one "Download" row. onCreate
 * builds the table. onUpgrade drops and rebuilds it, so raising the schema version wipes every
 * stored row. The read methods return open cursors that the caller must close, while insert and
 * delete go through the writable database.
 */
package com.welnovan.wallpapers.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Liked and downloaded wallpapers, one row per wallpaper and type ("Like" or "Download").
 */
class SqliteLikesDb(context: Context) : SQLiteOpenHelper(context, "Wallpapers.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE Wallpapers (ID INTEGER PRIMARY KEY AUTOINCREMENT, WallID INTEGER, " +
                "Preview TEXT, Large TEXT, IsLiked TEXT, IsDownloaded TEXT, Type TEXT, UNIQUE (WallID, Type))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS Wallpapers")
        onCreate(db)
    }

    /**
     * The cursor holds at most one row, because of the UNIQUE constraint, so a count of 1 means
     * the wallpaper is liked and 0 means it is not; the caller closes it.
     */
    fun isLikeEntryExists(id: String): Cursor {
        return readableDatabase.rawQuery(
            "SELECT * FROM Wallpapers WHERE WallID = ? AND Type = ?", arrayOf(id, "Like")
        )
    }

    /**
     * A second row for the same wallpaper and type is ignored.
     */
    fun insertWallpaperEntry(
        id: String, preview: String, large: String, isLiked: String, isDownloaded: String, type: String
    ): Long {
        // Each value is stored as text as passed; WallID arrives as a String even though the
        // column is declared INTEGER.
        val values = ContentValues()
        values.put("WallID", id)
        values.put("Preview", preview)
        values.put("Large", large)
        values.put("IsLiked", isLiked)
        values.put("IsDownloaded", isDownloaded)
        values.put("Type", type)
        // With CONFLICT_IGNORE, a second insert for the same (WallID, Type) pair leaves the
        // existing row untouched and returns -1 instead of throwing; otherwise it returns the new
        // row ID.
        return writableDatabase.insertWithOnConflict("Wallpapers", null, values, SQLiteDatabase.CONFLICT_IGNORE)
    }

    // Returns the number of rows removed.
    fun deleteWallpaper(id: String, type: String): Int {
        // Matches on both WallID and Type, so removing a download leaves the like row for the same
        // wallpaper in place.
        return writableDatabase.delete("Wallpapers", "WallID = ? AND Type = ?", arrayOf(id, type))
    }

    fun readWallpapers(type: String): Cursor {
        // Ordering by the AUTOINCREMENT ID returns rows in insertion order, which
        // AutoWallpaperReceiver relies on to cycle downloads in the order they were saved.
        return readableDatabase.rawQuery("SELECT * FROM Wallpapers WHERE Type = ? ORDER BY ID", arrayOf(type))
    }
}
