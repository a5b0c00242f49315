/*
 * Robolectric tests for the start-up and lesson list screens. The loading screen fetches and
 * stores the lessons from the local server, then the main screen lists them. The tests cover
 * drawer items that filter the list and set the title, likes kept in the app's DAO through an
 * update, downloads into external storage, sharing, and the back key. Constant.listData follows
 * whatever the list currently shows, so tests compare adapter items with it by identity.
 */
package toefl.listening.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import toefl.listening.practice.activity.App;
import toefl.listening.practice.activity.DetailActivity;
import toefl.listening.practice.activity.LoadingActivity;
import toefl.listening.practice.activity.MainActivity;
import toefl.listening.practice.entities.EnglishDao;
import toefl.listening.practice.until.Constant;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    private static ListView list(MainActivity main) {
        // Idling first lets queued adapter work finish, so the returned list has its rows.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(android.R.id.list);
    }

    private static ListView drawerItem(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return list(main);
    }

    @Test
    public void firstRunStoresEveryLessonThenASecondStartSkipsTheFetch() throws Exception {
        // The server must be running before the loading screen starts fetching.
        Support.startServer();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // On an empty database the loading screen shows its spinner while it stores the lessons.
        assertEquals(View.VISIBLE, loading.findViewById(R.id.spin_kit).getVisibility());
        assertSame(loading.getApplication(), App.getInstance());
        Intent next = Support.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The static percent view reads 100% once every lesson is stored.
        assertEquals("100%", LoadingActivity.percent.getText().toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(8, list(main).getAdapter().getCount());

        // The database is now filled, so the second start skips the fetch: the spinner is gone and
        // MainActivity has already been started during setup, with no wait needed.
        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(View.GONE, loading.findViewById(R.id.spin_kit).getVisibility());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowShowsTheLessonAndATapOpensIt() throws Exception {
        ListView list = list(Support.startApp());
        View row = list.getChildAt(0);
        assertEquals("At the bakery", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // A new lesson row shows an empty heart and the download icon, since nothing is liked or
        // downloaded yet.
        assertEquals("HEART_OUTLINE", row.findViewById(R.id.like).getContentDescription());
        assertEquals("DOWNLOAD", row.findViewById(R.id.download).getContentDescription());
        shadowOf(list).performItemClick(1);
        assertEquals(DetailActivity.class.getName(), Support.nextStarted().getComponent().getClassName());
        assertEquals(2L, (long) Constant.data.getId());
        // The tapped lesson becomes Constant.data as the same object held in listData.
        assertSame(Constant.listData.get(1), Constant.data);
    }

    @Test
    public void levelItemListsThatLevelAndSetsTheTitle() throws Exception {
        MainActivity main = Support.startApp();
        ListView list = drawerItem(main, R.id.midadvance);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Memory and sleep", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Advanced", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        // The level filter replaces Constant.listData, so its first entry is the adapter's only
        // item.
        assertSame(Constant.listData.get(0), list.getAdapter().getItem(0));
    }

    @Test
    public void likeIsStoredAndSurvivesAnUpdate() throws Exception {
        MainActivity main = Support.startApp();
        View like = list(main).getChildAt(0).findViewById(R.id.like);
        like.performClick();
        assertEquals("HEART", like.getContentDescription());
        EnglishDao dao = ((App) main.getApplication()).getDaoSession().getEnglishDao();
        // Deleting the lesson with id 8 leaves exactly one lesson missing, so the update reports
        // "1" followed by the lessonUpdate text and restores the count to 8.
        dao.deleteByKey(8L);

        shadowOf(main).clickMenuItem(R.id.update);
        Support.waitFor(() -> (1 + main.getString(R.string.lessonUpdate)).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, dao.count());
        ListView liked = drawerItem(main, R.id.like);
        // The like set before the update is still stored, so the liked list shows lesson 1 only.
        assertEquals(1, liked.getAdapter().getCount());
        assertEquals(1L, (long) Constant.listData.get(0).getId());

        // Clearing earlier toasts means only a toast from the second update can satisfy the wait.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.update);
        Support.waitFor(() -> main.getString(R.string.updateNothing).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadSavesTheAudioAndTheDownloadItemListsIt() throws Exception {
        MainActivity main = Support.startApp();
        View download = list(main).getChildAt(0).findViewById(R.id.download);
        download.performClick();
        // Without storage permission the first tap only asks for it and leaves the icon unchanged.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("DOWNLOAD", download.getContentDescription());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/" + Constant.folder);
        File file = new File(folder, "1.mp3");
        long served = new File("stubs/server/audio/1.mp3").length();
        // The download runs in the background, so the test polls until the saved file is as long
        // as the served one.
        Support.waitFor(() -> file.length() == served);
        assertEquals("CLOUD_DOWNLOAD", download.getContentDescription());
        // A file that matches no lesson is added to the folder; the download list below still
        // shows one entry, so it is not listed.
        assertTrue(new File(folder, "notes.mp3").createNewFile());

        ListView downloaded = drawerItem(main, R.id.download);
        assertEquals(1, downloaded.getAdapter().getCount());
        assertEquals("CLOUD_DOWNLOAD", downloaded.getChildAt(0).findViewById(R.id.download).getContentDescription());
    }

    @Test
    public void shareSendsTheAppsText() throws Exception {
        MainActivity main = Support.startApp();
        drawerItem(main, R.id.share);
        // The share action starts a chooser that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=toefl.listening.practice"));
    }

    @Test
    public void backClosesTheDrawerThenOffersToRateOrLeave() throws Exception {
        MainActivity main = Support.startApp();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer closes by animation, so the loop steps it by hand with 16 ms clock steps and
        // computeScroll, giving up after 60 steps.
        for (int i = 0; i < 60 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // A first back with the drawer open only closes it; no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((AlertDialog) rate).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=toefl.listening.practice", shadowOf(main).getNextStartedActivity().getDataString());
        // The positive button opens the store page and leaves the app running.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button of the same dialog finishes the activity.
        assertTrue(main.isFinishing());
    }
}
