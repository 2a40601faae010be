/*
 * Mutable holder for a title plus two ints, count and size, each a public field with a plain
 * getter and setter; the ints start at zero.
 */
package app.ui.model;

public class Item {
    public int count;
    public String title;
    public int size;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
