/*
 * Binds Voca items to fragment_voca rows. Each row shows the word and the description parsed as
 * HTML and hides the audio block.
 */
package toefl.listening.practice.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import toefl.listening.practice.R;
import toefl.listening.practice.model.Voca;
import toefl.listening.practice.until.Helper;
import toefl.listening.practice.until.Media;

public class VocaAdapterCustom extends BaseAdapter {

    private Context context;
    private List<Voca> navDrawerItems;
    private TextView nameAudio;
    private TextView curAudio;
    private TextView longAudio;
    private SeekBar seekbarAudio;
    private MaterialIconView prev;
    private MaterialIconView play;
    private MaterialIconView next;
    private MaterialIconView prevAudio3s;
    private MaterialIconView nextAudio3s;
    private ImageView download;
    ImageView like;
    private Media media;

    public VocaAdapterCustom(Context _context, List<Voca> _navDrawerItems) {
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
        // The list position serves as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing row is inflated; recycled rows are reused and rebound below.
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.fragment_voca, null);
        }

        new Helper((Activity) context);

        TextView name = convertView.findViewById(R.id.nameVoc);
        TextView des = convertView.findViewById(R.id.desVoc);
        RelativeLayout audio = convertView.findViewById(R.id.audio);
        // Html.fromHtml applies markup, so a word stored as "<b>run</b>" shows "run" in bold.
        name.setText(Html.fromHtml(navDrawerItems.get(position).getWord()));
        des.setText(Html.fromHtml(navDrawerItems.get(position).getDes()));
        // Hidden on every bind, so the layout's audio area never shows in this list.
        audio.setVisibility(View.GONE);

        return convertView;
    }
}
