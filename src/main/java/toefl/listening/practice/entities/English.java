/*
 * A plain bean that EnglishDao reads from and writes to the ENGLISH table one field per column,
 * with like stored as 1 or 0. The other screens read its text fields and split them line by line.
 */
package toefl.listening.practice.entities;

/**
 * Entity mapped to table "ENGLISH" (see EnglishDao): one lesson as served by the lesson server; like
 * is kept on this device only.
 */
public class English {
    /**
     * Null until the row is inserted; EnglishDao.updateKeyAfterInsert then sets it to the new row
     * id.
     */
    private Long id;
    private String name;
    private String image;
    private String des;
    private String answer;
    /**
     * One number per line: the right answer's number for the question on the same line of
     * question.
     */
    private String question;
    /**
     * One "word|description" entry per line, split by VocaFragment.
     */
    private String voca;
    private String text;
    private String audio;
    private String level;
    /**
     * Stored in a NOT NULL INTEGER column as 1 for true and 0 for false.
     */
    private boolean like;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getVoca() {
        return voca;
    }

    public void setVoca(String voca) {
        this.voca = voca;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean getLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
