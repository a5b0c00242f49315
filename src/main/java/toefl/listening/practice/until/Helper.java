/*
 * Each Helper wraps one Activity and the "setting" preferences file. The getters return defaults
 * until a setter stores a value. Zoom is added to each screen's base text size. reloadPage resets
 * the quiz state held in Constant before reopening the lesson. The permission, download, share,
 * rate and translate helpers each start their own system request, Ion transfer, intent or dialog
 * on the same activity.
 */
package toefl.listening.practice.until;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.List;

import toefl.listening.practice.R;
import toefl.listening.practice.activity.DetailActivity;
import toefl.listening.practice.entities.English;

/**
 * Screen helpers for one activity: the player and zoom settings kept in SharedPreferences, toasts,
 * dialogs, intents, the storage permission and downloads.
 */
public class Helper {
    /**
     * Request code for the storage request, so the activity's permission result can be told apart
     * from the microphone request in Record, which uses 2.
     */
    private static final int REQUEST_STORAGE = 1;
    private final Activity activity;
    private final SharedPreferences preferences;
    /**
     * Set by requestStoragePermission: true when the app may write the download folder.
     */
    public boolean pmtDownload = false;

    public Helper(Activity activity) {
        this.activity = activity;
        // Helpers built from any activity open the same private "setting" file, so a value stored
        // from one screen is read on another.
        preferences = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public Boolean getNext() {
        return preferences.getBoolean("next", false);
    }

    public void setNext(Boolean next) {
        preferences.edit().putBoolean("next", next).apply();
    }

    public Float getZoom() {
        // Defaults to 0, which leaves the base text sizes unchanged.
        return preferences.getFloat("zoom", 0f);
    }

    public void setZoom(Float zoom) {
        preferences.edit().putFloat("zoom", zoom).apply();
    }

    public Float getSpeed() {
        // Defaults to 1 until setSpeed stores a value.
        return preferences.getFloat("speed", 1f);
    }

    public void setSpeed(Float speed) {
        preferences.edit().putFloat("speed", speed).apply();
    }

    /**
     * A setting bar's whole progress as the stored value: the zoom bar's progress is the sp added to text.
     */
    public Float getConvertedValue(int progress) {
        // For example, progress 6 becomes 6.0, so a text of base size s is shown at s + 6 sp.
        return (float) progress;
    }

    public Boolean isInternetConnected() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, and the method returns false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the lesson screen again for Constant.data, with a fresh quiz.
     */
    public void reloadPage() {
        // Clearing click and score makes the reopened quiz show no answers and start from 0.
        Constant.click = false;
        Constant.score = 0;
        GetDataFromServer.loadMain(activity, DetailActivity.class);
    }

    public void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public void requestStoragePermission() {
        // pmtDownload reflects the grant only at the time of this call. While a request is shown
        // it stays false, and the answer goes to the activity's permission callback with
        // REQUEST_STORAGE.
        pmtDownload = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (!pmtDownload) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    /**
     * Saves the lesson's audio as <external>/Download/<Constant.folder>/<id>.mp3.
     */
    public void downloadFile(English english) {
        // For a lesson with id 12, the file comes from Constant.host + "12.mp3" and is written as
        // 12.mp3 in the folder.
        File folder = new File(Environment.getExternalStorageDirectory() + "/"
                + Environment.DIRECTORY_DOWNLOADS + "/" + Constant.folder);
        // The folder must exist before Ion writes into it; mkdirs also creates any missing
        // parents.
        folder.mkdirs();
        // The transfer runs asynchronously. The method returns at once and registers no callback,
        // so completion and failure are not reported here.
        Ion.with(activity)
                .load(Constant.host + english.getId() + ".mp3")
                .write(new File(folder, english.getId() + ".mp3"));
    }

    public void shareTextUrl() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The store page address is built from this app's package name, so it follows the
        // installed package.
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.shareText)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
    }

    /**
     * Asks before leaving: rate opens the app's page in the store, leave finishes the activity.
     */
    public void rateUsFinish() {
        // Only the leave button finishes the activity. Rate opens the store and leaves the
        // activity running, and so does dismissing the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rateMessage)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * A long press on one of the views hands its text to a translation app, or to a translation page
     * where no app takes it.
     */
    public static void translate(Context context, final Helper helper, List<TextView> views) {
        // Each view gets its own listener, and all of them share the helper's activity for
        // starting the intent.
        for (final TextView view : views) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The text is read at press time, so changes made after the listener was set
                    // are translated.
                    String text = view.getText().toString();
                    Intent intent = new Intent("android.intent.action.TRANSLATE").putExtra(Intent.EXTRA_TEXT, text);
                    // When no app handles the translate action, the text goes to a web page
                    // instead, escaped with Uri.encode so that, for example, "a b" is sent as
                    // "a%20b".
                    if (intent.resolveActivity(helper.activity.getPackageManager()) == null) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://translate.google.com/?sl=auto&op=translate&text=" + Uri.encode(text)));
                    }
                    helper.activity.startActivity(intent);
                    // Returning true consumes the long press, so no other long-press handling runs
                    // on the view.
                    return true;
                }
            });
        }
    }
}
