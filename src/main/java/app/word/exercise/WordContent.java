/*
 * Holds one piece of word text in a public field, read through getText.
 */
package app.word.exercise;

public class WordContent {
    public String text;

    public String getText() {
        return text;
    }

}
