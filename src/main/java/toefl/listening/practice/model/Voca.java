package toefl.listening.practice.model;

/**
 * One vocabulary entry: a word and its description (both may hold HTML).
 */
public class Voca {
    private String word;
    private String des;

    public Voca(String word, String des) {
        this.word = word;
        this.des = des;
    }

    public String getWord() {
        return word;
    }

    public String getDes() {
        return des;
    }
}
