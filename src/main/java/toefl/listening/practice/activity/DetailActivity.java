/*
 * Shows one item, Constant.data. It sets up a Media with the item's download path and stream
 * address, starts it at the saved speed, and hosts a pager of fragments beneath the player
 * controls. Constant.listMedia is shared static state: this screen clears it on entry and puts its
 * own Media at index 0, and the play, next, previous and back handlers pause entries in it. Next
 * and previous find the current item in Constant.listData by equals, move Constant.data one step
 * and call helper.reloadPage. The settings dialog saves zoom, speed and the goback switch through
 * helper and applies them at once to the open views and the player.
 */
package toefl.listening.practice.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackParameters;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import sunny.coder.record.rec.Record;

import toefl.listening.practice.R;
import toefl.listening.practice.entities.English;
import toefl.listening.practice.fragment.DetailPagerAdapter;
import toefl.listening.practice.fragment.TranscriptFragment;
import toefl.listening.practice.fragment.VocaFragment;
import toefl.listening.practice.until.Constant;
import toefl.listening.practice.until.Helper;
import toefl.listening.practice.until.Media;

public class DetailActivity extends FragmentActivity {
    private MaterialIconView next, prev, play;
    private ImageView prevAudio3s, nextAudio3s;
    private FloatingActionButton setting,record;
    private Media media;
    private TextView nameAudio, curAudio, longAudio;
    private ViewPager mPager;
    private PagerAdapter pagerAdapter;
    private SeekBar seekbarAudio;
    private Helper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.detail);

        // Collects the text views handed to Helper.translate at the end of onCreate; only
        // nameAudio is added.
        List<TextView> list = new ArrayList<>();
        helper = new Helper(this);
        mPager = findViewById(R.id.viewPaper);
        nameAudio = findViewById(R.id.nameAudio);
        next = findViewById(R.id.nextAudio);
        prev = findViewById(R.id.prevAudio);
        play = findViewById(R.id.playAudio);
        seekbarAudio = findViewById(R.id.seekbarAudio);
        curAudio = findViewById(R.id.curAudio);
        longAudio = findViewById(R.id.longAudio);
        prevAudio3s = findViewById(R.id.prevAudio3s);
        nextAudio3s = findViewById(R.id.nextAudio3s);
        setting = findViewById(R.id.setting);
        record = findViewById(R.id.record);

        // Releases the players from an earlier item and clears both lists, so they do not stay in
        // them. The main media then takes index 0 of listMedia.
        for (Media m : Constant.listMedia) {
            // Each listed entry must hold a player, since release is called without a null check.
            m.exoPlayer.release();
        }
        Constant.listMedia.clear();
        Constant.listVoca.clear();

        media = new Media(this);
        media.setPlay(play);
        // The stream address is host plus the item id plus ".mp3"; the local copy is looked for at
        // <external storage>/Download/<folder>/<id>.mp3.
        media.setAudio(Constant.host + Constant.data.getId() + ".mp3");
        media.setSeekBar(seekbarAudio);
        media.setFilename(Environment.getExternalStorageDirectory() + "/" +
                Environment.DIRECTORY_DOWNLOADS + "/"
                + Constant.folder + "/" + Constant.data.getId() + ".mp3");
        // Looping and playing both start off, and the saved next setting and network state are
        // copied in from helper.
        media.setLoop(false);
        media.setPlaying(false);
        media.setNext(helper.getNext());
        media.setTxtCurrentTime(curAudio);
        media.setTxtEndTime(longAudio);
        media.setNetworkConnected(helper.isInternetConnected());
        media.playMedia();
        // The saved speed is applied with pitch fixed at 1, so a stored speed of 1.25 plays a
        // quarter faster at normal pitch.
        media.exoPlayer.setPlaybackParameters(new PlaybackParameters(helper.getSpeed(),1f));
        Constant.listMedia.add(0, media);

        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(0);
        // Every callback is empty, so changing pages triggers nothing here.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A linear search for the current item; if it is the last one, nothing changes.
                // The break matters: once Constant.data moves from index 2 to 3, iteration 3 would
                // otherwise match the new item and move forward again.
                for (int i = 0; i < Constant.listData.size(); i++) {
                    if (Constant.listData.get(i).equals(Constant.data)) {
                        if (i < (Constant.listData.size() - 1)) {
                            // media is paused first, and then every entry of listMedia, which also
                            // holds media at index 0.
                            media.setPlayPause(false);
                            for (int k = 0; k < Constant.listMedia.size(); k++) {
                                Constant.listMedia.get(k).setPlayPause(false);
                            }
                            Constant.data = Constant.listData.get(i + 1);
                            helper.reloadPage();
                            break;
                        }
                    }
                }
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < Constant.listData.size(); i++) {
                    if (Constant.listData.get(i).equals(Constant.data)) {
                        // The first item has no predecessor, so a click there leaves everything
                        // unchanged.
                        if (i > 0) {
                            media.setPlayPause(false);
                            for (int k = 0; k < Constant.listMedia.size(); k++) {
                                Constant.listMedia.get(k).setPlayPause(false);
                            }
                            Constant.data = Constant.listData.get(i - 1);
                            helper.reloadPage();
                            break;
                        }
                    }
                }
            }
        });

        prevAudio3s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                media.prev5s();
            }
        });

        nextAudio3s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                media.next5s();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 is media itself, so the loop starts at 1 and pauses only the other
                // players before media toggles.
                for (int i = 1; i < Constant.listMedia.size(); i++) {
                    Constant.listMedia.get(i).setPlayPause(false);
                }
                media.setPlayPause(!media.isPlaying);
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settup();
            }
        });

        // The name may carry HTML markup, rendered through Html.fromHtml; its text size is the
        // saved zoom plus Constant.nameTranSize.
        nameAudio.setText(Html.fromHtml(Constant.data.getName()));
        nameAudio.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.getZoom() + Constant.nameTranSize);
        list.add(nameAudio);
        Helper.translate(this, helper, list);

        // Opens the recording dialog for the current item, passing its id as text along with its
        // name and text.
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecord(String.valueOf(Constant.data.getId())
                        , Constant.data.getName(), Constant.data.getText());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; afterwards every player still set to play is paused.
        super.onBackPressed();
        if (Constant.listMedia.size() > 0) {
            for (Media m : Constant.listMedia) {
                if (m.exoPlayer.getPlayWhenReady()) {
                    m.setPlayPause(false);
                }
            }
        }
    }

    /**
     * Builds a new dialog on each call; every control starts from the value stored in helper.
     */
    public void settup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.setting);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final BubbleSeekBar speedBar = dialog.findViewById(R.id.seebar);
        final BubbleSeekBar zoomBar = dialog.findViewById(R.id.zoom);
        final Switch goback = dialog.findViewById(R.id.goback);
        goback.setChecked(helper.getNext());
        zoomBar.setProgress(helper.getZoom());
        speedBar.setProgress(helper.getSpeed());

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag and copies the new value into media, so playback picks it
                // up without the screen being reopened.
                helper.setNext(!helper.getNext());
                media.setNext(helper.getNext());
            }
        });
        zoomBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v) {
                // The raw bar value is converted by helper before it is saved; each text size then
                // adds the saved zoom to its own base constant.
                helper.setZoom(helper.getConvertedValue(i));
                nameAudio.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.getZoom() + Constant.nameTranSize);
                // TranscriptFragment.trans and VocaFragment.vocaView are static views read
                // directly, so those fragments' views must exist while the zoom bar is moved.
                TranscriptFragment.trans.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.getZoom() + Constant.transcript);
                // The vocabulary views are found by the tags "word1", "des1" and so on, up to size.
                // Any tag that is not found is skipped.
                for(int k = 1; k <= Constant.listVoca.size() ; k++){
                    TextView word = VocaFragment.vocaView.findViewWithTag("word" + k);
                    TextView des = VocaFragment.vocaView.findViewWithTag("des" + k);
                    if (word != null) word.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.getZoom() + Constant.nameVoc);
                    if (des != null) des.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.getZoom() + Constant.nameVoc);
                }
            }
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
            }
            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v) {
            }
        });

        speedBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v) {
                // v is the bar's float value; it is saved and applied at once as the speed with
                // pitch 1, so 0.75 plays at three quarters of normal pace.
                helper.setSpeed(v);
                media.exoPlayer.setPlaybackParameters(new PlaybackParameters(v, 1f));
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v) {
            }
        });

        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientations do the same thing: read the current position, narrowed to int
        // milliseconds, and seek back to it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int saveDuration = (int) media.exoPlayer.getCurrentPosition();
            media.exoPlayer.seekTo(saveDuration);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int saveDuration = (int) media.exoPlayer.getCurrentPosition();
            media.exoPlayer.seekTo(saveDuration);
        }

    }
    /**
     * Recordings for an item go under <external storage>/<app name>/listenAudio/record<id>/, so id
     * 7 gives a folder ending in record7/.
     */
    private void showRecord(String filename, String name, String text){
        String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)
                + "/listenAudio/"
                + "record" + filename + "/";
        // Record receives the folder, the item's name and text, and the primary color, and then
        // shows its dialog.
        Record record = new Record(this, path, name, text,
                getResources().getColor(R.color.colorPrimary));
        record.showTheDialog();
    }
}
