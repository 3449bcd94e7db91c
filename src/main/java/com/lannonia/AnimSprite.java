/*
 * Wraps an AnimPlayer in a sprite that is built from a SpriteLayout entry or from a raw bounds
 * array, then painted at an anchor point of its bounds. Each paint saves the current EffectStack
 * and swaps in SpriteLayout.effects (mode 0) or GameData.items (mode 1), then restores the saved
 * stack. paint advances the player on every call, while paintCycling advances it once per 17
 * calls. When frame is negative, both draw param as a fixed frame instead.
 */
package com.lannonia;

import app.data2.GameData;
import com.engine.render.SpriteSheet;
import com.engine.anim.core.AnimPlayer;
import com.engine.anim.runtime.EffectStack;
import platform.ui.Graphics;

public final class AnimSprite extends BaseSprite {
	boolean cycleDone;
	int frameCounter;
	public boolean active;
    /**
     * 0 paints with SpriteLayout.effects and 1 with GameData.items; any other value paints
     * nothing. Only setAnimation sets 1.
     */
    public int mode;

    public AnimSprite() {
        // state is static in BaseSprite, so this overwrites the 0 the base constructor just set,
        // and the value is shared by every sprite.
        state = 1;
        active = false;
    }

    public AnimSprite(int index, int pivot) {
        // The empty Bounds made by the base constructor is replaced by the layout's bounds.
        short[] data = SpriteLayout.getBounds(index, pivot);
        bounds = new Bounds(data);

        this.index = SpriteLayout.getIndex(index, pivot);
        mode = 0;
        // A negative layout index leaves drawer null, so paint and the start, frame and delay
        // methods do nothing for this sprite.
        if (this.index >= 0) {
            frame = SpriteLayout.getFrame(index, pivot);
            param = SpriteLayout.getParam(index, pivot);
            extra = SpriteLayout.getExtra(index, pivot);
            this.pivot = pivot;
            drawer = new AnimPlayer(SpriteLayout.animations[this.index]);
        }
        // A negative frame selects nothing here; paint then draws param as a fixed frame instead.
        if (this.index >= 0 && frame >= 0) {
            drawer.selectFrame(frame);
            drawer.refresh();
        }
        state = 1;
        active = false;
    }

    public AnimSprite(short[] data) {
        bounds = new Bounds(data);
        state = 1;
        active = false;
    }

    /**
     * 启动动画
     */
    public final void start() {
        if (drawer != null) {
            drawer.start(1);
        }
    }

    /**
     * Starts the animation, one step every speed paints (MenuScene's decorations 8, NameInputScene's buttons 1).
     */
    public final void setPlayMode(int speed) {
        if (drawer != null) {
            drawer.start(speed);
        }
    }

    /**
     * 设置当前帧
     */
    public final void setFrame(int frame) {
        if (drawer != null) {
            drawer.setFlag(frame);
        }
    }

    /**
     * 设置动画类型和帧
     */
    public final void setAnimation(int type, int frame) {
        // frame and param keep their old values, so paint still uses them to choose between
        // advancing and drawing param.
        drawer = new AnimPlayer(GameData.scripts[type]);
        drawer.selectFrame(frame);
        mode = 1;
    }

    /**
     * 绘制精灵
     */
    @Override
    public final void paint(Graphics g) {
        if (drawer != null) {
            switch (mode) {
                case 0:
                    short[] pos = this.bounds.anchorPoint(anchor);
                    if (drawer != null) {
                        drawer.setPosition(pos[0], pos[1]);
                    }
                    drawer.refresh();
                    // The saved stack is applied again at the end; without that, later drawing
                    // would keep SpriteLayout.effects.
                    SpriteSheet[] prevEffects = EffectStack.current();
                    drawer.refresh();
                    EffectStack.apply(SpriteLayout.effects);
                    // A non-negative frame advances one step and draws. Otherwise a non-negative
                    // param is drawn as a static frame, and with both negative nothing is drawn.
                    if (frame >= 0) {
                        drawer.advance();
                        drawer.draw(g);
                    } else if (param >= 0) {
                        drawer.drawFrame(g, param);
                    }
                    drawer.refresh();
                    EffectStack.apply(prevEffects);
                    break;
                case 1:
                    if (drawer != null) {
                        drawer.refresh();
                        prevEffects = EffectStack.current();
                        drawer.refresh();
                        EffectStack.apply(GameData.items);
                        // Unlike mode 0, the position is set after the effect stack is swapped,
                        // and the advanced frame is drawn by index.
                        pos = bounds.anchorPoint(anchor);
                        drawer.setPosition(pos[0], pos[1]);
                        if (frame >= 0) {
                            drawer.advance();
                            drawer.drawFrame(g, drawer.currentFrame());
                        } else if (param >= 0) {
                            drawer.drawFrame(g, param);
                        }
                        drawer.refresh();
                        EffectStack.apply(prevEffects);
                    }
                    break;
            }
        }
    }

    /**
     * 设置持续时间
     */
    public final void setDelay(int duration) {
        if (this.drawer != null) {
            // Flag 1 is what isRunning reports, so it is set if absent before duration goes to
            // setFlag.
            if (!drawer.hasFlag(1)) {
                drawer.setFlag(1);
            }
            drawer.setFlag(duration);
        }
    }

    /**
     * 循环绘制
     */
    public final void paintCycling(Graphics g) {
        // 每17次调用才推进一帧
        frameCounter++;
        cycleDone = false;
        // Calls 1 to 16 only count. The 17th call takes the counter to 17, resets it to 0 and
        // allows one advance, then the cycle repeats.
        if (frameCounter > 16) {
            frameCounter = 0;
            cycleDone = true;
        }
        if (this.drawer != null) {
            switch (mode) {
                case 0:
                    boolean lastFrame = cycleDone;
                    short[] pos = this.bounds.anchorPoint(anchor);
                    if (drawer != null) {
                        drawer.setPosition(pos[0], pos[1]);
                    }
                    drawer.refresh();
                    SpriteSheet[] prevEffects = EffectStack.current();
                    drawer.refresh();
                    EffectStack.apply(SpriteLayout.effects);
                    if (frame >= 0) {
                        // Between wraps the current frame is redrawn without advancing.
                        if (lastFrame) {
                            drawer.advance();
                        }
                        drawer.draw(g);
                    } else if (param >= 0) {
                        drawer.drawFrame(g, param);
                    }
                    drawer.refresh();
                    EffectStack.apply(prevEffects);
                    break;
                case 1:
                	lastFrame = cycleDone;
                    if (drawer != null) {
                        drawer.refresh();
                        prevEffects = EffectStack.current();
                        drawer.refresh();
                        EffectStack.apply(GameData.items);
                        pos = bounds.anchorPoint(anchor);
                        drawer.setPosition(pos[0], pos[1]);
                        if (frame >= 0) {
                            if (lastFrame) {
                                drawer.advance();
                            }
                            drawer.drawFrame(g, drawer.currentFrame());
                        } else if (param >= 0) {
                            drawer.drawFrame(g, param);
                        }
                        drawer.refresh();
                        EffectStack.apply(prevEffects);
                    }
                    break;
            }
        }
    }

    /**
     * 动画是否运行中
     */
    public final boolean isRunning() {
        return this.drawer != null ? this.drawer.hasFlag(1) : false;
    }

    /**
     * 释放资源
     */
    @Override
    public final void release() {
        super.release();
    }

    /**
     * 获取当前帧的延时
     */
    public final int getFrameDelay() {
        // Unlike the other methods, this reads drawer without a null check, so a drawer is
        // required. It asks about the stored frame index, not the player's current frame.
        return this.drawer.getDelay(this.frame);
    }
}
