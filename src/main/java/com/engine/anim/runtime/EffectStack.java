package com.engine.anim.runtime;

import com.engine.render.SpriteSheet;

/**
 * The sheet table that AnimPlayer draws from. A sprite applies its own table and restores the
 * previous one after drawing.
 */
public final class EffectStack {
    private static SpriteSheet[] current;

    public static SpriteSheet[] current() {
        return current;
    }

    public static void apply(SpriteSheet[] sheets) {
        current = sheets;
    }
}
