/*
 * Hands out one shared read-write connection to the local database file, reopening it when none
 * exists, when it is closed, or when it points at a different path than FILE_DB now resolves to.
 */
package cn.com.pelrara.publicinspect_chengde.util.dbaccess;

import android.database.sqlite.SQLiteDatabase;

import cn.com.pelrara.publicinspect_chengde.util.constance.Directory;

/**
 * 本地数据库（由assets/database.db复制到Directory.FILE_DB）
 */
public class DBOpenHelper
{
    private static SQLiteDatabase database;

    public static synchronized SQLiteDatabase getWritableDatabase()
    {
        String path = Directory.FILE_DB.toString();
        if (database == null || !database.isOpen() || !path.equals(database.getPath()))
            database = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.OPEN_READWRITE);
        return database;
    }
}
