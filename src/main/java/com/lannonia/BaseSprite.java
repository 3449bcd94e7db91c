/*
 * Base for the sprite kinds: it holds the bounds, an optional AnimPlayer and layout values, with a
 * paint that draws nothing and a release that frees the player.
 */
package com.lannonia;

import com.engine.anim.core.AnimPlayer;
import platform.ui.Graphics;

public class BaseSprite {
	/**
	 * Static, so one value is shared by all sprites and holds whatever the last constructor wrote.
	 */
	public static int state;
	public Bounds bounds;
	public AnimPlayer drawer;
	public int index;
	public int frame;
	public int param;
	public int extra;
	public int pivot;
	public int style = 0;
	public int anchor = 3;
	public boolean enabled;
	
    public BaseSprite() {
        bounds = new Bounds();
        state = 0;
        enabled = true;
    }

    public void paint(Graphics g) {
        return;
    }

    public void release() {
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        if (bounds != null) {
            bounds = null;
        }
    }

}
