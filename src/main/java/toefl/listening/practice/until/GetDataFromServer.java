/*
 * Fetches the lesson list and per-lesson user scores from the server with Ion and applies them.
 * getEnglish downloads the JSON and compares its length with the local EnglishDao count. When the
 * server has more, it runs Task to insert or update every lesson in the background. Task then
 * either shows a percent on the loading screen and moves to MainActivity through loadMain, or
 * shows a spinner and a count toast. getUsers parses score entries into Constant.users and binds
 * them to UserFragment's list. The static context set by the constructor is shared by Task, the
 * callbacks and loadMain, and must be an Activity because it is cast to one.
 */
package toefl.listening.practice.until;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toefl.listening.practice.R;
import toefl.listening.practice.activity.LoadingActivity;
import toefl.listening.practice.activity.MainActivity;
import toefl.listening.practice.adapter.UserAdapterCustom;
import toefl.listening.practice.entities.English;
import toefl.listening.practice.entities.EnglishDao;
import toefl.listening.practice.fragment.UserFragment;
import toefl.listening.practice.model.User;

public class GetDataFromServer {
    /**
     * Static, so each new instance overwrites the context that Task, the callbacks and loadMain
     * use.
     */
    public static Context context;
    Helper helper;
    EnglishDao english;

    public GetDataFromServer(Context context, EnglishDao english) {
        GetDataFromServer.context = context;
        this.english = english;
    }

    /**
     * Returns true at once; the work happens in the Ion callback. With isMain set, MainActivity is
     * opened when the Task has stored the lessons, or at once when there is nothing to fetch.
     */
    public boolean getEnglish(final Boolean isMain) {
        // The cast throws ClassCastException unless the context given to the constructor is an
        // Activity.
        helper = new Helper((Activity) context);
        Ion.with(context)
                .load(Constant.apiUpdate)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // Only a present response with HTTP 200 is handled. Any other outcome does
                        // nothing: no toast, and with isMain set no move to MainActivity. An answer
                        // that is no lesson list shows readFailed.
                        if (result != null && result.getHeaders().code() == 200) {
                            String data = result.getResult();
                            try {
                                JSONObject jsonData = new JSONObject(data);
                                JSONArray dataEn = jsonData.getJSONArray("data");
                                int sizeNew = dataEn.length();
                                int sizeOld = english.loadAll().size();
                                // Only the count decides. For example, 10 stored and 12 on the
                                // server runs Task, while 12 and 12 stores nothing even if lesson
                                // content has changed.
                                if (sizeOld < sizeNew) {
                                    // Task is an inner class, so it writes through this instance's
                                    // english DAO.
                                    new Task(dataEn, isMain, helper).execute();
                                } else if(!isMain){
                                    helper.toast(context.getResources().getString(R.string.updateNothing));
                                } else {
                                    loadMain(context,MainActivity.class);
                                }
                            } catch (JSONException e1) {
                                helper.toast(context.getResources().getString(R.string.readFailed));
                            }
                        }
                    }
                });
        return true;
    }

    /**
     * Starts the given activity with a fade and finishes the caller, so Back does not return to
     * it; context must be an Activity.
     */
    public static void loadMain(Context context, Class activity){
        context.startActivity(new Intent(context, activity));
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        ((Activity) context).finish();
    }

    /**
     * Needs Constant.data set, since its id goes into the query, for example apiUser followed by
     * "&id=5"; the result replaces Constant.users and fills UserFragment.list.
     */
    public static void getUsers(final Context context){
        final List<User> users = new ArrayList<>();
        Ion.with(context)
                .load(Constant.apiUser + "&id=" + Constant.data.getId().toString())
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (result != null && result.getHeaders().code() == 200) {
                            String data = result.getResult();
                            try {
                                JSONObject jsonData = new JSONObject(data);
                                JSONArray dataEn = jsonData.getJSONArray("data");
                                int sizeNew = dataEn.length();
                                for(int i = 0; i< sizeNew; i++){
                                    JSONObject object = dataEn.getJSONObject(i);
                                    User user = new User();
                                    user.setName(object.getString("name"));
                                    user.setDate(object.getString("date"));
                                    user.setCountry(object.getString("country"));
                                    user.setScore(object.getString("score"));
                                    user.setComment(object.getString("comment"));
                                    users.add(user);
                                }
                                // Each call builds a fresh list and swaps it in, so entries from
                                // earlier calls are not kept.
                                Constant.users = users;
                                UserAdapterCustom adapter = new UserAdapterCustom(context, Constant.users);
                                // UserFragment.list is a static view and must already exist when
                                // the response arrives.
                                UserFragment.list.setAdapter(adapter);
                                // An empty score list still installs an empty adapter, then shows
                                // the review toast.
                                if(Constant.users.size() == 0){
                                    Helper helper = new Helper((Activity) context);
                                    helper.toast(context.getResources().getString(R.string.review));
                                }
                            } catch (JSONException e1) {
                                new Helper((Activity) context).toast(context.getResources().getString(R.string.readFailed));
                            }
                        }
                    }
                });
    }

    /**
     * Inserts or updates every lesson in the array by id. With isload set it reports percent on
     * LoadingActivity.percent and then opens MainActivity; otherwise it shows a spinner dialog and a
     * result toast.
     */
    public class Task extends AsyncTask<String, Integer, Integer> {

        private JSONArray jsonSubjects;
        /**
         * Created only when isload is false, and dismissed only on that same path in
         * onPostExecute.
         */
        private ProgressDialog progress;
        /**
         * Lesson count taken before any insert, compared with the count afterwards to report how
         * many lessons are new.
         */
        private int sizeOld;
        private Helper helper;
        private Boolean isload;

        protected Task(JSONArray jsonSubjects, Boolean isload, Helper helper) {
            this.jsonSubjects = jsonSubjects;
            this.isload = isload;
            this.helper = helper;
        }

        @Override
        protected void onPreExecute() {// display a progress dialog
            super.onPreExecute();
            if(!isload){
                progress = new ProgressDialog(context);
                progress.setMessage("Updating lessons, please wait...");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.show();
            }
        }

        @Override
        protected Integer doInBackground(String... args) {// begin execution of long - running task
            int length = jsonSubjects.length();
            // Counted on the background thread before the loop, so the result toast counts only
            // lessons this run added.
            sizeOld = english.loadAll().size();
            for (int i = 0; i < length; i++) {
                // A lesson that lacks a field is skipped; the others are still stored.
                try {
                    JSONObject jsonSubject = jsonSubjects.getJSONObject(i);
                    English data = new English();
                    long id = jsonSubject.getLong("id");
                    data.setId(id);
                    data.setName(jsonSubject.getString("name"));
                    // Image and description are not read from the server and are always stored as
                    // empty strings.
                    data.setImage("");
                    data.setDes("");
                    data.setAnswer(jsonSubject.getString("ans"));
                    data.setQuestion(jsonSubject.getString("ques"));
                    data.setVoca(jsonSubject.getString("voca"));
                    data.setText(jsonSubject.getString("text"));
                    data.setAudio(jsonSubject.getString("audio"));
                    data.setLevel(jsonSubject.getString("level"));
                    // Insert or update by id: a new id is inserted, and a known id is overwritten
                    // with the server fields.
                    if(english.loadByRowId(id) == null){
                        english.insert(data);
                    }else {
                        // The like is this device's own, so the stored one is kept.
                        data.setLike(english.loadByRowId(id).getLike());
                        english.update(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Publishes how many are done, so the last update reads 100%.
                publishProgress(i + 1);
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {// update loading percentage
            // percent is a static view on LoadingActivity; the null check skips updates while it
            // is not set.
            if(isload && LoadingActivity.percent != null) {
                // Multiplies before dividing so integer division keeps precision: 3 of 12 done
                // gives 300 / 12 = 25%, whereas 3 / 12 * 100 would give 0.
                LoadingActivity.percent.setText(values[0] * 100 / jsonSubjects.length() + "%");
            }
        }

        @Override
        protected void onPostExecute(Integer result) {// dismiss progress dialog and update ui
            // The loading path moves straight to MainActivity and shows no count.
            if (isload) {
                loadMain(context, MainActivity.class);
            } else {
                progress.dismiss();
                if(english.loadAll().size() > sizeOld){
                    // Example: 10 lessons before and 12 after gives the toast "2" followed by the
                    // lessonUpdate text; updates to existing ids do not raise the count.
                    helper.toast((english.loadAll().size() - sizeOld) + context.getResources().getString(R.string.lessonUpdate));
                }else{
                    helper.toast(context.getResources().getString(R.string.updateNothing));
                }
            }
        }
    }

}
