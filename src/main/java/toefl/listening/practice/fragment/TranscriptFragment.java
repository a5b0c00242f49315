/*
 * Shows the lesson's text at the base size Constant.transcript plus the stored zoom, and keeps the
 * TextView in the static trans.
 */
package toefl.listening.practice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import toefl.listening.practice.R;
import toefl.listening.practice.until.Constant;
import toefl.listening.practice.until.Helper;

/**
 * The lesson's text. trans is static so that the settings dialog can resize it.
 */
public class TranscriptFragment extends Fragment {
    /**
     * Assigned again on each view creation, so it points at the latest transcript view.
     */
    public static TextView trans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transcript, container, false);
        trans = view.findViewById(R.id.trans);
        trans.setText(Constant.data.getText());
        // With the default zoom of 0 the text keeps its base size. A zoom of 4 makes it base plus
        // 4 sp.
        trans.setTextSize(TypedValue.COMPLEX_UNIT_SP, new Helper(getActivity()).getZoom() + Constant.transcript);
        return view;
    }
}
