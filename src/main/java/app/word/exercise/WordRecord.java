/*
 * Holds one word entry's title, question, answer, note, translation, hint and short name as public
 * fields, with getter and setter pairs for most of them.
 */
package app.word.exercise;

public class WordRecord {
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    /**
     * Fields are public, so callers may read or write them directly without the setters.
     */
    public String title;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setRemark(String remark) {
    }

    public void setComment(String remark) {
    }

    // a unit's name cut short (WordHomeFragment)
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String shortName;

    /**
     * These values start as null until a setter or direct assignment fills them, and nothing here
     * checks or trims them.
     */
    public String question;
    public String answer;
    public String note;
    public String translation;
    public String hint;

}
