package com.anim.core;

/**
 * A group of animation sets. Loading attaches the game's set to GameState.animSystem; nothing
 * reads the attached sets, so attach keeps none.
 */
public final class AnimationSet {
    public final void attach(AnimationSet set) {
    }
}
