/*
 * Binds user result entries to user_main rows with name, date, score, country and comment. The
 * score is shown over the size of the static QuesFragment.questions list; for example 7 and ten
 * questions give "7/10". The country is wrapped in parentheses only when it is non-empty. An empty
 * comment hides both the comment text and its icon.
 */
package toefl.listening.practice.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import toefl.listening.practice.R;
import toefl.listening.practice.fragment.QuesFragment;
import toefl.listening.practice.model.User;
import toefl.listening.practice.until.Helper;

public class UserAdapterCustom extends BaseAdapter {

    private Context context;
    private List<User> navDrawerItems;
    private TextView name;
    private RadioGroup group;

    public UserAdapterCustom(Context _context, List<User> _navDrawerItems) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.user_main, null);
        }

        new Helper((Activity) context);

        TextView nameUser = convertView.findViewById(R.id.nameUser);
        TextView date = convertView.findViewById(R.id.date);
        TextView score = convertView.findViewById(R.id.score);
        TextView country = convertView.findViewById(R.id.country);
        TextView comment = convertView.findViewById(R.id.comment);
        MaterialIconView notecomment = convertView.findViewById(R.id.notecomment);
        nameUser.setText(navDrawerItems.get(position).getName());
        date.setText(navDrawerItems.get(position).getDate());
        // Reads the static QuesFragment.questions, so it must be non-null whenever a row is bound.
        score.setText(navDrawerItems.get(position).getScore() + "/" + QuesFragment.questions.size());
        // An empty country clears the text, so a recycled row does not keep an earlier value; a
        // null country would throw here.
        if (!navDrawerItems.get(position).getCountry().equals("")) {
            country.setText("( " + navDrawerItems.get(position).getCountry() + " )");
        } else {
            country.setText("");
        }
        // Visibility is set in both branches, so a recycled row does not carry over a hidden or
        // shown comment.
        if (navDrawerItems.get(position).getComment().equals("")) {
            comment.setVisibility(View.GONE);
            notecomment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
            notecomment.setVisibility(View.VISIBLE);
            comment.setText(navDrawerItems.get(position).getComment());
        }

        return convertView;
    }
}
