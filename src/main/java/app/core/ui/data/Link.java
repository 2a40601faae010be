/*
 * Pairs a display label with an href, held in public, null-initialized strings behind plain
 * getters and setters.
 */
package app.core.ui.data;

public class Link {
    public String label;

    public String href;

    public void setHref(String href) {
        this.href = href;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHref() {
        return href;
    }

    public String getLabel() {
        return label;
    }
}
