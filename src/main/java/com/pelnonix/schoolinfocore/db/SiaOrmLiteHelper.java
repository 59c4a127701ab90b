/*
 * Opens the app's SQLite database through OrmLite, using the table config in a raw resource. It
 * creates four tables on first run, and on any version change it drops and rebuilds them, which
 * discards all stored rows.
 */
package com.pelnonix.schoolinfocore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.local.MyAssignment;
import com.pelnonix.schoolinfocore.model.local.MyClass;
import com.pelnonix.schoolinfocore.model.local.OkaloosaStudent;
import com.pelnonix.schoolinfocore.model.local.OrganizationSettings;

import java.sql.SQLException;

/**
 * OrmLite Database tables helper.
 */
public class SiaOrmLiteHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising the schema version from 10 makes OrmLite call onUpgrade on existing installs.
     */
    public SiaOrmLiteHelper(Context context) {
        super(context, "SchoolInfoApp_DB", null, 10, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(SiaOrmLiteHelper.class.getName(), "onCreate");
            // If any table creation fails, the error is logged and rethrown unchecked, so opening
            // the database fails rather than leaving a partial schema unreported.
            TableUtils.createTable(connectionSource, MyClass.class);
            TableUtils.createTable(connectionSource, MyAssignment.class);
            TableUtils.createTable(connectionSource, OrganizationSettings.class);
            TableUtils.createTable(connectionSource, OkaloosaStudent.class);
        } catch (SQLException e) {
            Log.e(SiaOrmLiteHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(SiaOrmLiteHelper.class.getName(), "onUpgrade");
            // Tables are dropped in the reverse of creation order, and ignoreErrors is true so a
            // missing table does not stop the upgrade. oldVersion is not checked, so every upgrade
            // loses all data.
            TableUtils.dropTable(connectionSource, OkaloosaStudent.class, true);
            TableUtils.dropTable(connectionSource, OrganizationSettings.class, true);
            TableUtils.dropTable(connectionSource, MyAssignment.class, true);
            TableUtils.dropTable(connectionSource, MyClass.class, true);
            // Reuses onCreate to build fresh, empty tables.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(SQLiteDatabase.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }
}
