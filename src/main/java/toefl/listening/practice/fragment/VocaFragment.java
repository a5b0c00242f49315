package toefl.listening.practice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import toefl.listening.practice.R;
import toefl.listening.practice.adapter.VocaAdapterCustom;
import toefl.listening.practice.model.Voca;
import toefl.listening.practice.until.Constant;
import toefl.listening.practice.until.Helper;

/**
 * The lesson's vocabulary: one row per line of voca ("word|description"). Row k (from 1) has its views
 * tagged "word" + k and "des" + k, which the settings dialog finds in vocaView to resize them.
 */
public class VocaFragment extends Fragment {
    /**
     * Replaced by each new view, so it points at the latest vocabulary view.
     */
    public static View vocaView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vocaView = inflater.inflate(R.layout.fragment_vocabulary, container, false);
        LinearLayout rows = vocaView.findViewById(R.id.vocaList);
        List<Voca> vocas = new ArrayList<>();
        // Cleared first so that creating the view again doesn't add the words twice.
        Constant.listVoca.clear();
        for (String line : Constant.data.getVoca().split("\n")) {
            // The limit of 2 keeps any later "|" in the description: "run|to move|fast" gives
            // "run" and "to move|fast". A line with no "|" gets an empty description.
            String[] parts = line.split("\\|", 2);
            vocas.add(new Voca(parts[0], parts.length > 1 ? parts[1] : ""));
            Constant.listVoca.add(parts[0]);
        }
        float size = new Helper(getActivity()).getZoom() + Constant.nameVoc;
        VocaAdapterCustom adapter = new VocaAdapterCustom(getActivity(), vocas);
        // Rows are drawn through the adapter's getView and added to a LinearLayout one by one, so
        // every row exists at once and its tags can be found later. The third row, for example,
        // gets "word3" and "des3".
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, rows);
            TextView word = row.findViewById(R.id.nameVoc);
            TextView des = row.findViewById(R.id.desVoc);
            word.setTag("word" + (i + 1));
            des.setTag("des" + (i + 1));
            word.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            // Word and description share one size, the base Constant.nameVoc plus the stored zoom.
            des.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            rows.addView(row);
        }
        return vocaView;
    }
}
