/*
 * Holds a mutable integer count that callers read through getCount.
 */
package app.word.exercise;

public class Counter {
    public int getCount() {
        return count;
    }

    public int count;
}
