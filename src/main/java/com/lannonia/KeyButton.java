package com.lannonia;

/**
 * One key of the name-entry keyboard: a box and the id of the character it types.
 */
public final class KeyButton {
    final Bounds bounds = new Bounds();
    int id;

    public KeyButton(int x, int y, int w, int h) {
        bounds.setBounds(x, y, w, h);
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public final boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }
}
