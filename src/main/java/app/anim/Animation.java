/*
 * Draws one frame of a script animation from GameData.scripts on the tick equal to startTick, and
 * counts finished loops down in loopsLeft.
 */
package app.anim;

import app.data.GameState;
import app.data2.GameData;
import platform.ui.Graphics;
import com.engine.anim.core.AnimData;
import com.engine.anim.core.AnimPlayer;

public final class Animation {
	public short[] frameIndices;
	short layerIndex;
	short frameSlot;
	int baseX;
	int baseY;
	boolean centered;
	int startTick;
	int offsetX;
	int offsetY;

	public int loopsLeft;

	/**
	 * Returns true only on the call where loopsLeft drops to exactly 0; on other ticks it draws
	 * nothing. A loopsLeft starting at 0 or below never reaches 0 here.
	 */
	public final boolean update(Graphics graphics, int x, int y, int tick) {
		if (this.startTick == tick) {
			AnimData scriptData = GameData.scripts[this.layerIndex];
			AnimPlayer animPlayer = new AnimPlayer(scriptData);
			animPlayer.setAction(this.frameSlot, this.frameIndices);
			try {
				animPlayer = new AnimPlayer(GameData.scripts[this.layerIndex]);
				if (this.centered) {
					// Centered animations sit at a world position, so the scroll is subtracted;
					// the others follow the caller's point plus the offset.
					animPlayer.draw(graphics, this.frameSlot, this.frameIndices[0], this.baseX - GameState.scrollX, this.baseY - GameState.scrollY, false);
				} else {
					animPlayer.draw(graphics, this.frameSlot, this.frameIndices[0], x + this.offsetX, y + this.offsetY, false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// one loop is finished when the player is back at the first frame
			boolean done = frameIndices[0] == 0 && frameIndices[1] == 0;
			if (done) {
				--this.loopsLeft;
				if (this.loopsLeft == 0) {
					return true;
				}
			}
		}
		return false;
	}
}
