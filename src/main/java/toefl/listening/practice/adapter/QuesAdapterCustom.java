/*
 * Renders each question as a title plus answer radio buttons built at bind time, and keeps the
 * chosen answer on the Questions object through setCheckId so it is checked again after the row is
 * rebound. Each answer sits in its own horizontal row with a hidden tick icon. When Constant.click
 * is true, the icon whose tag equals the question's getAnsId is shown. Text sizes add
 * Helper.getZoom() to Constant.nameVoc, and the title is passed to Helper.translate.
 */
package toefl.listening.practice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import toefl.listening.practice.R;
import toefl.listening.practice.model.Ans;
import toefl.listening.practice.model.Questions;
import toefl.listening.practice.until.Constant;
import toefl.listening.practice.until.Helper;

public class QuesAdapterCustom extends BaseAdapter {
    private Context context;
    private List<Questions> navDrawerItems;
    /**
     * Views of the row bound most recently; each getView overwrites them.
     */
    private TextView name;
    private RadioGroup group;

    public QuesAdapterCustom(Context _context, List<Questions> _navDrawerItems) {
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
            convertView = mInflater.inflate(R.layout.fragment_ques_content, null);
        }

        Helper helper = new Helper((Activity) context);

        // Answer buttons are black when disabled and colorPrimary when enabled; the tint is
        // applied only on Lollipop and later.
        ColorStateList myColorStateList = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}},
                new int[]{Color.BLACK, context.getResources().getColor(R.color.colorPrimary)}
        );

        this.name = convertView.findViewById(R.id.nameQues);
        this.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.getZoom() + Constant.nameVoc);
        // Tag format is "nameQues" followed by the question id.
        this.name.setTag("nameQues" + navDrawerItems.get(position).getId());
        this.group = convertView.findViewById(R.id.radioGroup);
        this.name.setText(navDrawerItems.get(position).getName());
        List<Ans> answers = navDrawerItems.get(position).getAns();
        // Answers from a recycled row are removed before this question's answers are added.
        group.removeAllViews();
        for (int i = 0; i < answers.size(); i++) {
            // The view id joins the question id and the answer index as decimal text: question 12,
            // answer 3 gives "123", then 123. Ids stay distinct while a question has at most ten
            // answers, and a joined value past the int range makes parseInt throw.
            final int id = Integer.parseInt(navDrawerItems.get(position).getId() + String.valueOf(i));
            RadioButton btn = new RadioButton(this.context);
            // The click handler relies on this structure: the icon is child 0, the button is child
            // 1, and the button's grandparent is the RadioGroup.
            LinearLayout.LayoutParams nameRadio = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout ll = new LinearLayout(this.context);
            ll.setLayoutParams(nameRadio);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            MaterialIconView icon = new MaterialIconView(this.context);
            icon.setIcon(MaterialDrawableBuilder.IconValue.CHECK);
            icon.setColor(context.getResources().getColor(R.color.colorPrimary));
            icon.setVisibility(View.GONE);

            btn.setText(answers.get(i).getName());
            btn.setId(id);
            // Tag format is "icon" + question id + index, for example "icon123"; the reveal below
            // looks up getAnsId against these tags.
            icon.setTag("icon" + navDrawerItems.get(position).getId() + String.valueOf(i));
            btn.setChecked(false);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.getZoom() + Constant.nameVoc);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btn.setButtonTintList(myColorStateList);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RadioGroup only coordinates RadioButtons that are its direct children, so
                    // exclusivity is done by hand: every wrapped button is cleared, then the
                    // tapped one is checked.
                    RadioGroup radio = (RadioGroup) v.getParent().getParent();
                    RadioButton btnChild;
                    for (int z = 0; z < radio.getChildCount(); z++) {
                        LinearLayout ll = (LinearLayout) radio.getChildAt(z);
                        btnChild = (RadioButton) ll.getChildAt(1);
                        btnChild.setChecked(false);
                    }
                    RadioButton radioButton = (RadioButton) v;
                    radioButton.setChecked(true);
                    // Storing the choice on the model lets it survive scrolling and rebinding.
                    navDrawerItems.get(position).setCheckId(id);
                }
            });
            ll.addView(icon);
            ll.addView(btn);
            this.group.addView(ll);
        }

        // Null when nothing has been chosen yet or the stored id belongs to no button in this
        // group.
        RadioButton rad = this.group.findViewById(navDrawerItems.get(position).getCheckId());
        if (rad != null) {
            rad.setChecked(true);
        }

        if (Constant.click) {
            // The tick stays hidden when no icon tag equals the answer id.
            MaterialIconView materialTick = this.group.findViewWithTag(navDrawerItems.get(position).getAnsId());
            if (materialTick != null) {
                materialTick.setVisibility(View.VISIBLE);
            }
        }

        List<TextView> bindTextview = new ArrayList<>();
        bindTextview.add(this.name);
        Helper.translate(context, helper, bindTextview);
        return convertView;
    }
}
