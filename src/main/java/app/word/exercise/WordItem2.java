/*
 * Plain holder of three strings (images, answers and translation), each with its own getter and
 * setter and no further logic or checks on the values.
 */
package app.word.exercise;

/**
 * A plain data holder.
 */
public class WordItem2 {
    public String images;
    public String answers;
    public String translation;

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getTranslation() {
        return translation;
    }

    public String getImages() {
        return images;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getAnswers() {
        return answers;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
