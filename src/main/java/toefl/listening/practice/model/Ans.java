package toefl.listening.practice.model;

/**
 * One answer of a quiz question.
 */
public class Ans {
    private String name;

    public Ans(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
