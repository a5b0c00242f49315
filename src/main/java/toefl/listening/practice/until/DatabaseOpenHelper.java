package toefl.listening.practice.until;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

import toefl.listening.practice.entities.DaoMaster;

/**
 * Opens the lesson database. Lessons come from the server again after a schema change, so an upgrade
 * drops and recreates the tables.
 */
public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

    public DatabaseOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
