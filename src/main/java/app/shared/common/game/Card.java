package app.shared.common.game;

/**
 * One card of the matching game: the text it shows and, as subText, the text of the card it
 * pairs with. correct is null until a pair holding the card has been judged.
 */
public class Card {
    private String text;
    private String subText;
    private String type;
    private boolean visible;
    private boolean selected;
    /**
     * A Boolean rather than boolean, so null can mean not yet judged. Callers must check for null
     * before unboxing it.
     */
    private Boolean correct;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    // "0" for a word card, "1" for a meaning card
    public void setType(String type) {
        this.type = type;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Boolean getCorrect() {
        return correct;
    }

    /**
     * Passing null puts the card back into the not-yet-judged state.
     */
    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }
}
