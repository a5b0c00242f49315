/*
 * Binds English lesson rows to the lesson layout: name, description, a level picture, a like heart
 * and a download icon. The adapter holds the caller's list, so toggling a like changes the same
 * entity objects MainActivity keeps in `data`. Each toggle also loads the stored row by id,
 * changes it the same way and updates it through the DAO. The download icon shows whether <id>.mp3
 * already exists in the folder MainActivity scans, and a tap on it asks Helper for storage
 * permission before downloading.
 */
package toefl.listening.practice.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import toefl.listening.practice.R;
import toefl.listening.practice.activity.App;
import toefl.listening.practice.entities.DaoSession;
import toefl.listening.practice.entities.English;
import toefl.listening.practice.entities.EnglishDao;
import toefl.listening.practice.until.Constant;
import toefl.listening.practice.until.Helper;

public class LessonAdapterCustom extends BaseAdapter {

    /**
     * Must be an Activity whose application is App: getView casts the application context to App,
     * and the download click casts this context to Activity.
     */
    private Context context;
    private List<English> navDrawerItems;
    private DaoSession daoSession;
    private EnglishDao english;
    private ImageView like;
    private ImageView download;

    public LessonAdapterCustom(Context _context, List<English> _navDrawerItems) {
        context = _context;
        navDrawerItems = _navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is, so each widget below must be set on every call.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.lesson, null);
        }
        TextView nameLesson = convertView.findViewById(R.id.name);
        TextView txtDes = convertView.findViewById(R.id.des);
        final MaterialIconView like = convertView.findViewById(R.id.like);
        final MaterialIconView download = convertView.findViewById(R.id.download);
        ImageView image = convertView.findViewById(R.id.image);

        // Level strings match the drawer filters in MainActivity; for example "expert" gets the c2
        // image. Switching on a null level throws a NullPointerException.
        switch (navDrawerItems.get(position).getLevel()) {
            case "beginner":
                image.setBackgroundResource(R.drawable.a1);
                break;
            case "highbeginner":
                image.setBackgroundResource(R.drawable.a2);
                break;
            case "lowintermediate":
                image.setBackgroundResource(R.drawable.b1);
                break;
            case "intermediate":
                image.setBackgroundResource(R.drawable.b2);
                break;
            case "highintermediate":
                image.setBackgroundResource(R.drawable.b3);
                break;
            case "lowadvanced":
                image.setBackgroundResource(R.drawable.c1);
                break;
            case "expert":
                image.setBackgroundResource(R.drawable.c2);
                break;
            case "highadvanced":
                image.setBackgroundResource(R.drawable.c3);
                break;
        }

        // The DAO is looked up again on every bind; the click listener below uses it.
        daoSession = ((App) context.getApplicationContext()).getDaoSession();
        english = daoSession.getEnglishDao();
        nameLesson.setText(navDrawerItems.get(position).getName());
        txtDes.setText(navDrawerItems.get(position).getDes());

        if (!navDrawerItems.get(position).getLike()) {
            like.setIcon(MaterialDrawableBuilder.IconValue.HEART_OUTLINE);
        } else {
            like.setIcon(MaterialDrawableBuilder.IconValue.HEART);
        }

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision reads the list item's flag. Both the in-memory item and a freshly
                // loaded copy are flipped, so the screen and the stored row stay the same.
                English language = english.loadByRowId(navDrawerItems.get(position).getId());
                if (navDrawerItems.get(position).getLike()) {
                    navDrawerItems.get(position).setLike(false);
                    language.setLike(false);
                    like.setIcon(MaterialDrawableBuilder.IconValue.HEART_OUTLINE);
                } else {
                    navDrawerItems.get(position).setLike(true);
                    language.setLike(true);
                    like.setIcon(MaterialDrawableBuilder.IconValue.HEART);
                }
                english.update(language);
            }
        });

        // For example, lesson id 7 maps to <external storage>/Download/<Constant.folder>/7.mp3,
        // the same layout getLocaFile parses back into ids.
        final String download_path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + Constant.folder + "/" + navDrawerItems.get(position).getId() + ".mp3";

        File file = new File(download_path);

        if (file.exists()) {
            download.setIcon(MaterialDrawableBuilder.IconValue.CLOUD_DOWNLOAD);
        } else {
            download.setIcon(MaterialDrawableBuilder.IconValue.DOWNLOAD);
        }

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper helper = new Helper((Activity) context);
                helper.requestStoragePermission();
                // Download starts only when pmtDownload is set right after the permission request
                // and the file is still absent; the icon changes as soon as downloadFile returns.
                if (helper.pmtDownload) {
                    File file = new File(download_path);
                    if (!file.exists()) {
                        helper.downloadFile(navDrawerItems.get(position));
                        download.setIcon(MaterialDrawableBuilder.IconValue.CLOUD_DOWNLOAD);
                    }
                }
            }
        });

        return convertView;
    }
}
