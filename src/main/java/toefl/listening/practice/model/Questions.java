package toefl.listening.practice.model;

import java.util.List;

/**
 * One quiz question, numbered from 0. ansId is the tag of the right answer's tick ("icon" + id + the
 * answer's number); checkId is the id of the chosen answer's button (id and answer number as digits),
 * -1 while nothing is chosen.
 */
public class Questions {
    private int id;
    private String name;
    private List<Ans> ans;
    private int rightAnswer;
    private int checkId = -1;

    public Questions(int id, String name, List<Ans> ans, int rightAnswer) {
        this.id = id;
        this.name = name;
        this.ans = ans;
        this.rightAnswer = rightAnswer;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Ans> getAns() {
        return ans;
    }

    public String getAnsId() {
        return "icon" + id + rightAnswer;
    }

    public int getCheckId() {
        return checkId;
    }

    public void setCheckId(int checkId) {
        this.checkId = checkId;
    }

    public boolean isRight() {
        return checkId == Integer.parseInt(String.valueOf(id) + rightAnswer);
    }
}
