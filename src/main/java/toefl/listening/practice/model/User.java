/*
 * A plain holder for one scoreboard entry with getters and setters only. Every field is a String,
 * score and date included, so values are shown as they arrive without parsing.
 */
package toefl.listening.practice.model;

/**
 * One score on the scoreboard, as the lesson server lists it.
 */
public class User {
    private String name;
    private String date;
    private String country;
    private String score;
    private String comment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
