/*
 * A startup screen that checks the local English table. When the table is empty, it shows a
 * spinner and starts a server fetch through GetDataFromServer; otherwise it hides the spinner and
 * moves on to MainActivity through loadMain.
 */
package toefl.listening.practice.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;

import toefl.listening.practice.R;
import toefl.listening.practice.entities.DaoSession;
import toefl.listening.practice.entities.EnglishDao;
import toefl.listening.practice.until.GetDataFromServer;

public class LoadingActivity extends AppCompatActivity {
    private DaoSession dao;
    /**
     * Public and static so code outside this activity can write download progress into it; null
     * once the activity is destroyed.
     */
    public static TextView percent;
    private EnglishDao english;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        SpinKitView spinKitView = findViewById(R.id.spin_kit);

        // The application object must be an App, since the context is cast to it to reach the
        // shared DaoSession.
        dao = ((App) getApplicationContext()).getDaoSession();
        english = dao.getEnglishDao();

        percent = findViewById(R.id.percent);

        // loadAll reads every row only to test whether the table is empty.
        if(english.loadAll().size() == 0) {
            spinKitView.setVisibility(View.VISIBLE);
            new GetDataFromServer(this, english).getEnglish(true);
        }else {
            spinKitView.setVisibility(View.GONE);
            GetDataFromServer.loadMain(LoadingActivity.this, MainActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep the destroyed view; code that writes to it
        // must check for null.
        percent = null;
    }
}
