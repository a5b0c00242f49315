/*
 * An Application subclass that opens the database file through DatabaseOpenHelper when the process
 * starts and builds one DaoSession kept for the app's life. It also keeps a static reference to
 * itself and a static activity-visibility flag.
 */
package toefl.listening.practice.activity;

import android.app.Application;

import org.greenrobot.greendao.database.Database;

import toefl.listening.practice.entities.DaoMaster;
import toefl.listening.practice.entities.DaoSession;
import toefl.listening.practice.until.DatabaseOpenHelper;

public class App extends Application {

    private DaoSession daoSession;
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static App mInstance;
    /**
     * Changes only through activityResumed and activityPaused; callers must invoke them from their
     * own lifecycle methods.
     */
    private static boolean activityVisible;

    public static final boolean ENCRYPTED = false;
    private static final String DATABASE_NAME = "spainlistening.sqlite";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        DatabaseOpenHelper helper = new DatabaseOpenHelper(this, DATABASE_NAME);
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static App getInstance() {
        return mInstance;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }
    public static void activityResumed() {
        activityVisible = true;
    }
    public static void activityPaused() {
        activityVisible = false;
    }
}
