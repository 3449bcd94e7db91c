package com.anim.core;

import java.util.Vector;

/**
 * A group of animation sets: GameState.animSystem holds the sets attached to it.
 */
public final class AnimationSet {
    private final Vector sets = new Vector(1);

    public final void attach(AnimationSet set) {
        if (!sets.contains(set)) {
            sets.addElement(set);
        }
    }
}
