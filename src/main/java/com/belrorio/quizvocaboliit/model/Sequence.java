/*
 * Wraps a mutable list of Item tiles; setItems stores the given list reference as it is.
 */
package com.belrorio.quizvocaboliit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of letter tiles.
 */
public class Sequence {
    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
