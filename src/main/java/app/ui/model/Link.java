/*
 * Label and href pair in public fields, readable and writable directly or through plain accessors;
 * both start as null.
 */
package app.ui.model;

public class Link {
    public String label;

    public String href;

    public void setHref(String value) {
        href = value;
    }

    public void setLabel(String value) {
        label = value;
    }

    public String getHref() {
        return href;
    }

    public String getLabel() {
        return label;
    }
}
