/*
 * Holds app-wide state in public static fields that other classes read and overwrite directly.
 * These fields are text sizes, the current lesson and lesson list, server endpoints, fetched
 * users, vocabulary, score, a click flag, a folder name and media players. Values last for the
 * whole process and are shared by every caller.
 */
package toefl.listening.practice.until;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import toefl.listening.practice.entities.English;
import toefl.listening.practice.model.User;

public class Constant extends Activity {

    public static Float nameTranSize = 20f;
    public static Float nameVoc = 15f;
    public static Float transcript = 15f;
    public static English data;
    public static List<English> listData;
    // The system property lesson.host points the app at another lesson server (see README).
    public static String host = System.getProperty("lesson.host", "http://lessons.example/Spain/");
    /**
     * These three URLs are built once from host when the class loads, so changing host afterwards
     * leaves them unchanged.
     */
    public static String apiUpdate = host + "spain.json";
    public static String apiUser = host + "score.php?query=search";
    public static String apiUserInsert = host + "score.php?query=insert";
    public static List<User> users = new ArrayList<>();
    public static List<String> listVoca = new ArrayList<>();
    public static Integer score = 0;
    public static Boolean click = false;
    public static String folder = "SpainListening";
    public static List<Media> listMedia = new ArrayList<>();
}
