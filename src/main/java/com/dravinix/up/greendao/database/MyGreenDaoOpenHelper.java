package com.dravinix.up.greendao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database. Unlike DaoMaster.DevOpenHelper, an upgrade keeps the stored rows: tables
 * that are missing are created and existing ones are left as they are.
 */
public class MyGreenDaoOpenHelper extends DaoMaster.OpenHelper {

    public MyGreenDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        DaoMaster.createAllTables(db, true);
    }
}
