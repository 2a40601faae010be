package app.word.exercise;

/**
 * A plain data holder. The setter parameter names do not match the fields they assign, so go by
 * the field each setter writes.
 */
public class WordItem2 {
    public String images;
    public String answers;
    public String translation;

    public void setAnswers(String url) {
        this.answers = url;
    }

    public String getTranslation() {
        return translation;
    }

    public String getImages() {
        return images;
    }

    public void setTranslation(String trans) {
        this.translation = trans;
    }

    public String getAnswers() {
        return answers;
    }

    public void setImages(String answer) {
        this.images = answer;
    }
}
