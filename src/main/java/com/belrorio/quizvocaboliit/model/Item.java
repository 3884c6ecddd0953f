package com.belrorio.quizvocaboliit.model;

/**
 * One letter tile of a word; a suggestion is a tile revealed or chosen for the user.
 * Items compare by identity, so removeAll takes out only the very tiles passed.
 */
public class Item {
    private String value;
    private int index;
    private boolean suggestion;

    public Item(String value, int index, boolean suggestion) {
        this.value = value;
        this.index = index;
        this.suggestion = suggestion;
    }

    public String getValue() {
        return value;
    }

    /**
     * Changing the value leaves identity unchanged, so removeAll still matches the same tiles.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSuggestion() {
        return suggestion;
    }

    public void setSuggestion(boolean suggestion) {
        this.suggestion = suggestion;
    }
}
