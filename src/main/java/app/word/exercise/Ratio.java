/*
 * Holds a mutable double value that callers read through getValue.
 */
package app.word.exercise;

public class Ratio {
    public double getValue() {
        return value;
    }

    public double value;
}
