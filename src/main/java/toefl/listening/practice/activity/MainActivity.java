/*
 * Shows lessons stored through the English DAO in a list, filtered by the level chosen in the
 * navigation drawer. Each filter swaps the list's adapter, replaces `data` with the new rows and
 * republishes them in Constant.listData. The "download" entry builds its list from mp3 files whose
 * names are row ids. Tapping a row resets the shared quiz state in Constant, stores the chosen row
 * in Constant.data and opens DetailActivity. The back key closes the drawer first, and the options
 * menu's update item hands the DAO to GetDataFromServer.
 */
package toefl.listening.practice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import toefl.listening.practice.R;
import toefl.listening.practice.adapter.LessonAdapterCustom;
import toefl.listening.practice.entities.DaoSession;
import toefl.listening.practice.entities.English;
import toefl.listening.practice.entities.EnglishDao;
import toefl.listening.practice.until.Constant;
import toefl.listening.practice.until.GetDataFromServer;
import toefl.listening.practice.until.Helper;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private Toolbar toolbar;
    private ListView list;
    /**
     * Rows currently bound to the list; loadData and loadDataLocal return the same list they give
     * the adapter, so a click position indexes straight into it.
     */
    List<English> data;
    private DaoSession dao;
    private EnglishDao english;
    private Helper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        helper = new Helper(this);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        MenuItem function = navigationView.getMenu().findItem(R.id.function);
        MenuItem level = navigationView.getMenu().findItem(R.id.level);

        // Both header items stay in the menu and only get restyled: colored, enlarged and italic
        // titles.
        List<MenuItem> disable = new ArrayList<>();
        disable.add(function);
        disable.add(level);
        setStyleItem(navigationView, disable);

        list = findViewById(android.R.id.list);
        // The cast requires the application object to be App, or a ClassCastException is thrown
        // here.
        dao = ((App) getApplication()).getDaoSession();
        english = dao.getEnglishDao();
        // The empty level is the special value that loads every row.
        data = loadData("");
        Constant.listData = data;

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Context context = getApplicationContext();
                // Clears the answer-reveal flag and score before each lesson; QuesAdapterCustom
                // shows the correct-answer ticks only while Constant.click is true.
                Constant.click = false;
                Constant.score = 0;
                Intent intent = new Intent(context, DetailActivity.class);
                // The selected entity is handed over through the static Constant.data rather than
                // as an Intent extra.
                Constant.data = data.get(position);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; rateUsFinish runs only once the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Helper helper = new Helper(MainActivity.this);
            helper.rateUsFinish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.update) {
            GetDataFromServer getDataFromServer = new GetDataFromServer(this, english);
            getDataFromServer.getEnglish(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each level item maps to the level string stored in the database; note that midadvance
        // queries "expert", which LessonAdapterCustom draws with the c2 image.
        if (id == R.id.begin) {
            data = loadData("beginner");
            toolbar.setTitle(getResources().getString(R.string.begin));
        } else if (id == R.id.highbegin) {
            data = loadData("highbeginner");
            toolbar.setTitle(getResources().getString(R.string.highbegin));
        } else if (id == R.id.lowInt) {
            data = loadData("lowintermediate");
            toolbar.setTitle(getResources().getString(R.string.lowInt));
        } else if (id == R.id.midInt) {
            toolbar.setTitle(getResources().getString(R.string.midInt));
            data = loadData("intermediate");
        } else if (id == R.id.highInt) {
            toolbar.setTitle(getResources().getString(R.string.highInt));
            data = loadData("highintermediate");
        } else if (id == R.id.lowadvance) {
            toolbar.setTitle(getResources().getString(R.string.lowadvance));
            data = loadData("lowadvanced");
        } else if (id == R.id.midadvance) {
            toolbar.setTitle(getResources().getString(R.string.midadvance));
            data = loadData("expert");
        } else if (id == R.id.highadvance) {
            toolbar.setTitle(getResources().getString(R.string.highadvance));
            data = loadData("highadvanced");
        }  else if (id == R.id.download) {
            toolbar.setTitle(getResources().getString(R.string.download));
            // Downloaded lessons come from the files on disk, not from a column in the database.
            data = loadDataLocal(getLocaFile());
        } else if (id == R.id.like) {
            toolbar.setTitle(getResources().getString(R.string.like));
            data = loadData("like");
        }  else if (id == R.id.share) {
            // Share leaves data and the title unchanged, but the lines below still run, so the
            // drawer closes and the same list is republished.
            helper.shareTextUrl();
        }

        // Runs for every item, including those that matched no branch.
        Constant.listData = data;
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Rows are first fetched by level; the two special values then replace that result, "" with
     * all rows and "like" with rows whose Like flag is true. The new adapter is set before
     * returning, so the returned list and the displayed list are the same object.
     */
    private List<English> loadData(String _level) {
        list.removeAllViewsInLayout();
        // This local `list` shadows the ListView field, which is why the adapter is set through
        // `this.list` below.
        List<English> list = english.queryBuilder().where(EnglishDao.Properties.Level.eq(_level)).list();
        if (_level == "") {
            list = english.loadAll();
        } else if (_level == "like") {
            list = english.queryBuilder().where(EnglishDao.Properties.Like.eq(true)).list();
        }
        LessonAdapterCustom adapter = new LessonAdapterCustom(this, list);
        this.list.setAdapter(adapter);
        return list;
    }

    /**
     * Shows a list the caller has already built and returns it unchanged, so it can be stored in
     * `data`.
     */
    private List<English> loadDataLocal(List<English> _dataLocal) {
        list.removeAllViewsInLayout();
        LessonAdapterCustom adapter = new LessonAdapterCustom(this, _dataLocal);
        this.list.setAdapter(adapter);
        return _dataLocal;
    }

    /**
     * Scans <external storage>/Download/<Constant.folder> and maps each file name to a row id:
     * "42.mp3" becomes "42", then 42, then the row with id 42. A missing folder, or a null result
     * from listFiles, gives an empty list.
     */
    private List<English> getLocaFile() {
        List<English> dataLocal = new ArrayList<>();
        String _FolderPath = Environment.getExternalStorageDirectory()
                + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + Constant.folder;
        File fileFolder = new File(_FolderPath);
        if (!fileFolder.exists()) {
            return dataLocal;
        }
        File[] files = fileFolder.listFiles();
        if (files == null) {
            return dataLocal;
        }
        for (int i = 0; i < files.length; i++) {
            // replace removes every ".mp3" in the name, not only a trailing one.
            String name = files[i].getName().replace(".mp3", "");
            try {
                int id = Integer.parseInt(name);
                English tmpEnglish = english.loadByRowId(id);
                // File names that parse but match no row are skipped without a message.
                if (tmpEnglish != null) {
                    dataLocal.add(tmpEnglish);
                }
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }
        }
        return dataLocal;
    }

    /**
     * Walks only the top-level items of the drawer menu. Each item found in _disable gets a title
     * colored colorPrimaryDark, 1.2 times the size and italic.
     */
    private void setStyleItem(NavigationView _v, List<MenuItem> _disable) {
        Menu menu = _v.getMenu();
        for (int j = 0; j < menu.size(); j++) {
            MenuItem mi = menu.getItem(j);
            if (_disable.contains(mi)) {
                SpannableString spanString = new SpannableString(mi.getTitle());
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), 0, spanString.length(), 0);
                spanString.setSpan(new RelativeSizeSpan(1.2f), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mi.setTitle(spanString);
            }
        }
    }
}
