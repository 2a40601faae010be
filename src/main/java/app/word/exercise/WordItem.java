/*
 * Plain holder for a word with its pronunciation and answer text; the fields are public and also
 * reachable through getters and setters, with no checks on any value.
 */
package app.word.exercise;

public class WordItem {

    public String word;

    public String pronunciation;

    public String answer;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public String getWord() {
        return word;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public String getAnswer() {
        return answer;
    }

    public void setWord(String word) {
        this.word = word;
    }

}
