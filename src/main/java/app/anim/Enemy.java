package app.anim;

import app.data.GameState;

/**
 * An enemy of the scene. Past the common header its record (and attrs) hold [16] life, [17] the
 * score for the kill, [18] the MapData.tileSets row set it fires (or -1), [19] the effect spawned
 * where it dies (or -1); record[20] is its track in GameState.animBlobs (or -1).
 *
 * Flag 4 marks it as up. With a track it waits parked out of the world until the track's first
 * key sets flag 4, and the track's positions are relative to the view, so a formation keeps its
 * shape while the map scrolls; when the track ends it stays where it is in the world. Without a
 * track it is up once the view reaches it. attrs[3] is 0 while it flies and 1 while it dies, the
 * state Hero and EffectAnim skip. Its GameState.eventStates entry is -1 while it waits and
 * attrs[3] while it is up; the battle sets -2 once it is gone.
 */
public final class Enemy extends Actor {
    /** Copies of its fire rows {effect id, period, remaining, counter}, or null. */
    private short[][] emitters;

    @Override
    public final void initFromTemplate(final short[] record) {
        initAttrs(record, 20);
        trackIndex = record.length > 20 ? record[20] : -1;
        keyIndex = 0;
        removeFlags(4);
        if (trackIndex >= 0) {
            attrs[9] = -20000;
        }
        emitters = null;
        if (attrs[18] >= 0) {
            final short[][] rows = MapData.tileSets[attrs[18]];
            emitters = new short[rows.length][4];
            for (int i = 0; i < rows.length; ++i) {
                System.arraycopy(rows[i], 0, emitters[i], 0, Math.min(4, rows[i].length));
            }
        }
    }

    /**
     * The action follows the state: 0 flying, 1 dying.
     */
    @Override
    public final void update() {
        setActionId(attrs[3]);
    }

    @Override
    public final boolean isDone() {
        if (attrs[3] == 1) {
            // Dying ends when the death action is back at its first frame.
            ++actionTime;
            return isIdle();
        }
        if (trackIndex >= 0) {
            attrs[8] -= GameState.scrollX;
            attrs[9] -= GameState.scrollY;
            updateTrack();
            attrs[8] += GameState.scrollX;
            attrs[9] += GameState.scrollY;
        } else if (!hasFlags(4) && attrs[9] - GameState.scrollY > -60) {
            addFlags(4);
        }
        final boolean up = hasFlags(4);
        GameState.setEventState(this, up ? attrs[3] : -1);
        if (!up) {
            return false;
        }
        final int screenX = attrs[8] - GameState.scrollX;
        final int screenY = attrs[9] - GameState.scrollY;
        final boolean onScreen = screenX > -40 && screenX < 520 && screenY > -40 && screenY < 840;
        // Off its track and out of view by more than 100 px, it has left the fight.
        if (trackIndex < 0 && !MathUtil.inRange(screenX, screenY, -100, -100, 580, 900)) {
            return true;
        }
        if (onScreen && emitters != null) {
            for (int i = 0; i < emitters.length; ++i) {
                final short[] row = emitters[i];
                ++row[3];
                // Same rule as the hero's slot effects: a non-zero count fires every period ticks.
                if (row[2] != 0 && row[1] > 0 && row[3] % row[1] == 0) {
                    GameState.spawnEffect(attrs[8], attrs[9], row[0], 0, index);
                    --row[2];
                    row[3] = 0;
                }
            }
        }
        return false;
    }

    /**
     * A hit: the amount comes off its life (Hero passes damage, EffectAnim's beam the small codes
     * 2 to 6 every tick it touches). Hits while it waits or dies are ignored. The hit that takes
     * the life to 0 starts the death action, spawns the death effect and scores the kill.
     */
    @Override
    public final void onEvent(final int damage) {
        if (attrs[3] == 1 || !hasFlags(4)) {
            return;
        }
        attrs[16] = (short) Math.max(attrs[16] - damage, -1);
        if (attrs[16] <= 0) {
            setAction((short) 1);
            GameState.setEventState(this, 1);
            if (attrs[19] >= 0) {
                GameState.spawnEffect(attrs[8], attrs[9], attrs[19], 0, index);
            }
            GameState.addKill(attrs[17]);
        }
    }
}
