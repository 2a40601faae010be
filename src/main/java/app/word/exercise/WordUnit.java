/*
 * Groups a titled, described list of FileEntry words. The fields are public and set directly, and
 * the class has getters only.
 */
package app.word.exercise;

import java.util.List;

public class WordUnit {
    public String title;


    public String description;

    public List<FileEntry> words;


    public List<FileEntry> getWords() {
        return words;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
