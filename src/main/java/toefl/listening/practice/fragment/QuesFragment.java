/*
 * Builds the quiz from Constant.data when the view is created and keeps it in the static questions
 * list. The Check button scores the choices stored in each Questions, sets Constant.click, and
 * shows the score and the send form. The Send button posts the form and the score to
 * Constant.apiUserInsert. On success it hides the form and reloads the scoreboard through
 * GetDataFromServer.getUsers.
 */
package toefl.listening.practice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import toefl.listening.practice.R;
import toefl.listening.practice.adapter.QuesAdapterCustom;
import toefl.listening.practice.model.Ans;
import toefl.listening.practice.model.Questions;
import toefl.listening.practice.until.Constant;
import toefl.listening.practice.until.GetDataFromServer;
import toefl.listening.practice.until.Helper;

/**
 * The lesson's quiz. ques holds one question a line, the question and its answers separated by "|";
 * ans holds, one a line, the number (from 0) of each question's right answer. Check reveals the right
 * answers and counts Constant.score; the score can then be sent to the scoreboard.
 */
public class QuesFragment extends Fragment {
    /**
     * Static, and replaced by a new list each time the view is created, so it always holds the
     * latest lesson's questions.
     */
    public static List<Questions> questions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_quiz, container, false);
        final Activity activity = getActivity();
        questions = new ArrayList<>();
        String[] ques = Constant.data.getQuestion().split("\n");
        String[] ans = Constant.data.getAnswer().split("\n");
        // For example, the line "Q?|A|B|C" gives the question "Q?" with answers A, B and C
        // numbered 0 to 2, and an ans line of "1" makes B right. ans needs at least as many lines
        // as ques, each a whole number, or the index or parseInt throws.
        for (int i = 0; i < ques.length; i++) {
            String[] parts = ques[i].split("\\|");
            List<Ans> answers = new ArrayList<>();
            for (int k = 1; k < parts.length; k++) {
                answers.add(new Ans(parts[k].trim()));
            }
            // The line number i becomes the question's id, which Questions uses for the answer
            // tags and ids. For example, question 1 with right answer 2 is right when checkId is
            // 12.
            questions.add(new Questions(i, parts[0].trim(), answers, Integer.parseInt(ans[i].trim())));
        }
        final QuesAdapterCustom adapter = new QuesAdapterCustom(activity, questions);
        ((ListView) view.findViewById(R.id.quesList)).setAdapter(adapter);
        final TextView score = view.findViewById(R.id.scoreQuiz);
        final View sendForm = view.findViewById(R.id.sendForm);

        view.findViewById(R.id.check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constant.click is set before notifying the adapter, and the score is counted
                // from 0 on every press, so pressing Check again does not add up.
                Constant.click = true;
                Constant.score = 0;
                for (Questions question : questions) {
                    if (question.isRight()) {
                        Constant.score++;
                    }
                }
                adapter.notifyDataSetChanged();
                score.setText(getString(R.string.yourScore) + " " + Constant.score + "/" + questions.size());
                sendForm.setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is read when Send is pressed. The lesson id and score are sent as
                // text, next to what the user typed.
                Ion.with(activity)
                        .load(Constant.apiUserInsert)
                        .setBodyParameter("id", String.valueOf(Constant.data.getId()))
                        .setBodyParameter("name", text(view, R.id.sendName))
                        .setBodyParameter("country", text(view, R.id.sendCountry))
                        .setBodyParameter("score", String.valueOf(Constant.score))
                        .setBodyParameter("comment", text(view, R.id.sendComment))
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Helper helper = new Helper(activity);
                                // On failure, the form stays visible so the user can send again.
                                if (e != null) {
                                    helper.toast(activity.getString(R.string.sendFailed));
                                    return;
                                }
                                sendForm.setVisibility(View.GONE);
                                helper.toast(activity.getString(R.string.sent));
                                // Reloading the scoreboard makes the score just sent show up.
                                GetDataFromServer.getUsers(activity);
                            }
                        });
            }
        });
        return view;
    }

    private static String text(View view, int id) {
        // Returns the current text of the EditText with that id in the quiz view, possibly empty.
        return ((EditText) view.findViewById(id)).getText().toString();
    }
}
