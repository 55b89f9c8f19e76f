/*
 * Runs one boss enemy of three kinds, updating its behaviour against the level's hero and drawing
 * it in a single call each tick. draw first runs updateState, which may draw overlay or body parts
 * and may return early, and then, except for kind 2, draws the current frame. The frames table
 * loaded for each kind drives both drawing and collision boxes through each frame's source
 * rectangle and offsets. The boss reads and writes shared level state directly: hero position,
 * state and hurt flag, heroHealth, score, screenState, sounds and spawned elements. checkAttackHit
 * sets damage for the caller to add to hits; when hits reaches hurtPower the boss starts dying,
 * and dead is set when dying ends.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Boss {

    /**
     * offsetX and offsetY hold the boss-to-hero distance, recomputed each tick; posX and posY are
     * the anchor to which frame offsets are added.
     */
    public int posX, posY, width, height, offsetX, offsetY;
    /**
     * draw picks the left offsets (columns 4 and 5) when facing is negative and the right ones (6
     * and 7) otherwise; trigger is kind 2's active part, counted from 1, and stays 0 until the
     * first cooldown ends.
     */
    public byte facing, kind, trigger;
    /**
     * hit is set on the tick a blow lands and consumed later: kind 0 handles it on the next tick,
     * kind 2 when a retract ends; resting marks kind 1's pause after a hold and kind 2's retract
     * phase.
     */
    public boolean dead, dying, resting, hit;
    /**
     * damage is written by checkAttackHit and added to hits by the caller.
     */
    public byte damage, hurtPower = 1, hits;
    public Image sheet;
    /**
     * frame indexes the 8-short record drawn by draw; frame2 is the extra record updateState draws
     * for kinds 0 and 1.
     */
    public byte frame, frame2, speed;
    // 8 shorts per frame: source x, y, w, h, then draw offsets when facing left and when facing right
    public short[] frames = new short[0];
    private GameWorld level;
    /**
     * Kind 2's cap frame index, 7, 8 or 9.
     */
    private int cap;
    /**
     * frameTick throttles animation in kinds 0 and 1 and is kind 2's extension step 0 to 3;
     * cooldown counts up from 1 to a limit and then resets to 0, and attacks start only at 0;
     * accuLevel is how many of kind 2's parts are gone.
     */
    private byte frameTick, cooldown, count, accuLevel;
    /**
     * Transform passed to drawRegion.
     */
    private byte flip;

    /** Creates a new instance of Boss */
    public Boss(int x, int y, int w, int h, int dir, int pwr, int type, GameWorld asmGame) {
        level = asmGame;
        posX = x;
        posY = y;
        width = w;
        height = h;
        facing = (byte) dir;
        kind = (byte) type;
        hurtPower = (byte) pwr;
        // If loading fails the error is only printed: sheet stays null and frames stays empty, so
        // every later draw throws and is caught and printed there.
        try {
            sheet = Image.createImage("/b" + type + ".png");
            frames = GameWorld.parseFrames(GameWorld.readBytes("/b" + type));
        } catch (Exception e) {
            System.out.println("err in boss image " + e);
        }
    }

    /**
     * Runs inside draw with the same Graphics, so anything drawn here lies under the body frame
     * draw adds next. An early return ends only this tick's logic, and draw still draws the
     * current frame. An exception is printed and skips the rest of the tick.
     */
    private void updateState(Graphics g) {
        try {
            switch (kind) {
                case 0:
                    // Signed distance between centres, negative when the hero is right of the
                    // boss.
                    offsetX = posX + (width >> 1) - (level.hero.posX + (level.hero.width >> 1));
                    // Dying shows frames 6 and 7, advancing on every fifth tick and returning
                    // early in between; when frame would reach 8, dead is set and frame stays at
                    // 7.
                    if (dying) {
                        frame = frame < 6 ? 6 : frame;
                        frameTick++;
                        if (frameTick > 4) {
                            frameTick = 0;
                            frame++;
                            dead = (frame >= 8);
                            frame = dead ? 7 : frame;
                        } else {
                            return;
                        }

                    } else {
                        // A hit recorded on the previous tick is handled here and shows hurt frame
                        // 6; death starts once hits reaches hurtPower.
                        if (hit) {
                            if (hits >= hurtPower) {
                                dying = true;
                                level.playSound(GameWorld.randomRange(4, 7));
                                level.score += 100;
                                frameTick = 0;
                            }
                            hit = false;
                            frame = 6;
                        } else {
                            // Attacks only while the centres are closer than the two widths
                            // combined and no cooldown runs; frame alternates between 1 and a
                            // random 2 or 3, and frame 3 starts the cooldown.
                            if (Math.abs(offsetX) < level.hero.width + width && cooldown == 0) {
                                frame2 = 4;
                                g.drawRegion(sheet, frames[frame2 * 8], frames[frame2 * 8 + 1], frames[frame2 * 8 + 2], frames[frame2 * 8 + 3], flip, posX + frames[frame2 * 8 + 4], posY + frames[frame2 * 8 + 5], 0);
                                frame = (byte) (frame != 1 ? 1 : GameWorld.randomRange(2, 3));
                                if (frame == 3) {
                                    cooldown++;
                                }
                                // Only frames 2 and 3 can hurt: the hero's left half is tested
                                // against the attack frame's rectangle, placed with the
                                // left-facing offsets, for 10 health, and only while the hero is
                                // not already hurt.
                                if ((frame == 2 || frame == 3) && !level.hero.hurt && GameWorld.overlaps(level.hero.posX, level.hero.posY, level.hero.width >> 1, level.hero.height, posX + frames[frame * 8 + 4], posY + frames[frame * 8 + 5], frames[frame * 8 + 2], frames[frame * 8 + 3])) {
                                    level.heroHealth -= 10;
                                    level.hero.hurt = true;
                                }
                            } else {
                                frame2 = 5;
                                g.drawRegion(sheet, frames[frame2 * 8], frames[frame2 * 8 + 1], frames[frame2 * 8 + 2], frames[frame2 * 8 + 3], flip, posX + frames[frame2 * 8 + 4], posY + frames[frame2 * 8 + 5], 0);
                                frame = 0;
                                // Once started, the cooldown rises each tick and resets after
                                // passing 15: set to 1 by frame 3, it blocks attacks for the next
                                // 15 ticks.
                                if (cooldown != 0) {
                                    cooldown++;
                                }
                                if (cooldown > 15) {
                                    cooldown = 0;
                                }
                            }
                            // This runs only on ticks with no pending hit, so no new blow is
                            // counted on the tick a hit is processed.
                            if (checkAttackHit(posX, posY, width, height)) {
                                hits += damage;
                                hit = true;
                                level.addElement(new GameElement(posX, posY, 0, 0, 0, 0, false, 1, 0, 0, level));
                            }
                        }
                        // Keeps the hero out of the body, a box extended 36 upward: a hero left of
                        // posX is placed flush against the left edge, otherwise at posX + 18.
                        if (GameWorld.overlaps(level.hero.posX, level.hero.posY, level.hero.width, level.hero.height, posX, posY - 36, width, height + 36)) {
                            if (level.hero.posX < posX) {
                                level.hero.posX = posX - level.hero.width;
                            } else {
                                level.hero.posX = posX + 18;
                            }
                        }
                    }
                    break;
                case 1:
                    offsetX = posX + (width >> 1) - (level.hero.posX + (level.hero.width >> 1));
                    // Positive when the boss's top is below the hero's top.
                    offsetY = posY - level.hero.posY;
                    if (dying) {
                        frame2 = 5;
                        // Sinks frame 5: its source height shrinks and its draw point drops by
                        // frameTick, which grows by 2 each tick. With height 20, the ninth tick
                        // reaches frameTick 18, leaving 2 rows, so dead is set and screenState
                        // becomes 10.
                        g.drawRegion(sheet, frames[frame2 * 8], frames[frame2 * 8 + 1], frames[frame2 * 8 + 2], frames[frame2 * 8 + 3] - frameTick,
                                flip, posX + frames[frame2 * 8 + (facing < 0?4:6)], posY + frames[frame2 * 8 + (facing < 0?5:7)] + frameTick, 0);
                        frameTick += 2;
                        if (frames[frame2 * 8 + 3] - frameTick <= 2) {
                            dead = true;
                            level.screenState = 10;
                        }
                        frame = 6;
                    } else {
                        // While the hero holds state 19, frames 3 and 4 alternate every third tick
                        // and facing reverses every third step. After 11 steps the boss rests,
                        // sets hero state 6 and adds one to hits, so each episode costs one point
                        // toward hurtPower.
                        if (level.hero.state == 19 && !resting) {
                            frameTick++;
                            if (frameTick <= 2) {
                                return;
                            }
                            frameTick = 0;
                            frame = (byte) (frame == 3 ? 4 : 3);
                            count++;
                            if (count % 3 == 0) {
                                facing *= -1;
                            }
                            if (count > 10) {
                                resting = true;
                                count = 0;
                                level.hero.state = 6;
                                hits++;
                            }
                            if (hits >= hurtPower) {
                                dying = true;
                                level.playSound(GameWorld.randomRange(4, 7));
                                level.score += 100;
                                frameTick = 0;
                            }
                        } else {
                            // When the hero is within half the boss width of its centre and no
                            // cooldown runs, the hero's left half is tested against the half of
                            // the frame on the facing side; a touch here only sets hurt and takes
                            // no health.
                            if (Math.abs(offsetX) < (width >> 1) && cooldown == 0) {
                                if (!level.hero.hurt && GameWorld.overlaps(level.hero.posX, level.hero.posY, level.hero.width >> 1, level.hero.height, posX + frames[frame * 8 + 4] + (facing < 0 ? 0 : frames[frame * 8 + 2] >> 1), posY + frames[frame * 8 + 5], frames[frame * 8 + 2] >> 1, frames[frame * 8 + 3])) {
                                    level.hero.hurt = true;
                                }
                                // Frames 1 and 2 alternate every third tick; after six steps the
                                // cooldown starts.
                                frameTick++;
                                if (frameTick <= 2) {
                                    return;
                                }
                                frameTick = 0;
                                frame = (byte) (frame == 1 ? 2 : 1);
                                count++;
                                if (count > 5) {
                                    count = 0;
                                    cooldown++;
                                }
                            } else {
                                // Otherwise the boss idles on frame 0 and sometimes turns to the
                                // hero: offsetX > 0 means the hero's centre is to the left, so
                                // facing becomes -1.
                                if (GameWorld.randomRange(0, 10) < 3) {
                                    facing = (byte) (offsetX > 0 ? -1 : 1);
                                }
                                frame = 0;
                                if (!resting) {
                                    // The hero is caught into state 19 only from states 2, 3, 6 or
                                    // 7, with its top above the boss's top by more than half and
                                    // less than three quarters of its height. With hero height 40,
                                    // offsetY must be 21 to 29.
                                    if (level.hero.state == 2 || level.hero.state == 3 || level.hero.state == 6 || level.hero.state == 7) {
                                        if (offsetY > (level.hero.height >> 1) && offsetY < (level.hero.height * 3 / 4)) {
                                            if (Math.abs(offsetX) < (level.hero.width >> 1)) {
                                                level.hero.state = 19;
                                            }
                                        }
                                    }
                                }
                                // This cooldown resets after passing 20.
                                if (cooldown != 0) {
                                    cooldown++;
                                }
                                if (cooldown > 20) {
                                    cooldown = 0;
                                }
                            }
                        }
                        // Resting ends once the hero is in state 0 or 1, allowing another hold.
                        // Ticks that returned early skip this and the flip update.
                        if (level.hero.state == 0 || level.hero.state == 1) {
                            resting = false;
                        }
                        // flip keeps its last value while dying, since this runs only when not
                        // dying.
                        if (facing == 1) {
                            flip = Sprite.TRANS_MIRROR;
                        } else {
                            flip = Sprite.TRANS_NONE;
                        }
                    }
                    break;
                case 2:
                    // Kind 2 draws everything itself: the base frame here, then the parts in the
                    // loop below, so draw adds nothing.
                    frame = 0;
                    g.drawRegion(sheet, frames[frame * 8], frames[frame * 8 + 1], frames[frame * 8 + 2], frames[frame * 8 + 3], Sprite.TRANS_NONE, posX + frames[frame * 8 + (facing < 0?4:6)], posY + frames[frame * 8 + (facing < 0?5:7)], 0);
                    // With no cooldown, the step changes every third tick: frameTick rises 0 to 3,
                    // setting resting at 3, then falls back to 0 while resting.
                    if (cooldown == 0) {
                        count++;
                        if (count > 2) {
                            count = 0;
                            if (!resting) {
                                if (frameTick > 3) {
                                    frameTick = 0;
                                } else {
                                    frameTick++;
                                }
                                resting = (frameTick == 3);
                            } else {
                                if (frameTick < 1) {
                                    frameTick = 3;
                                } else {
                                    frameTick--;
                                }
                                resting = (frameTick != 0);
                                // At the end of a retract a pending hit is consumed: once hits
                                // exceeds hurtPower - 3, each such hit removes one part. The
                                // cooldown then starts, and a dying boss is marked dead with
                                // screenState 10, the break skipping the drawing below.
                                if (!resting) {
                                    if (hit) {
                                        if (hits > (hurtPower - 3)) {
                                            accuLevel++;
                                        }
                                        hit = false;
                                    }                                    
                                    cooldown++;
                                    if (dying) {
                                        dead = true;
                                        level.screenState = 10;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (cooldown != 0) {
                        // The cooldown ends once it passes a random limit from 6 to 12, drawn anew
                        // each tick; a new trigger is then chosen among the remaining 3 -
                        // accuLevel parts.
                        cooldown++;
                        if (cooldown > GameWorld.randomRange(6, 12)) {
                            cooldown = 0;
                            trigger = (byte) GameWorld.randomRange(1, 3 - accuLevel);
                        }
                    }
                    int end = 3;
                    // Draws one part per remaining slot; the triggered part uses frame frameTick +
                    // 3 (3 to 6) and the others use frame i. With accuLevel 1 and trigger 2, it
                    // draws frame 1 and frame 3 + frameTick.
                    for (int i = 1; i <= end - accuLevel; i++) {
                        int index = (trigger != 0 && i == trigger) ? frameTick + 3 : i;
                        g.drawRegion(sheet, frames[index * 8], frames[index * 8 + 1], frames[index * 8 + 2], frames[index * 8 + 3], Sprite.TRANS_NONE, posX + frames[index * 8 + 4], posY + frames[index * 8 + 5], 0);
                        // Each part gets a cap at its right-facing offsets, usually frame 7 and
                        // sometimes 8. A hit triggered part gets frame 9 instead, shifted by the
                        // cap's width and half its height, with flip toggling between 0 and 1 on
                        // each draw.
                        cap = GameWorld.randomRange(0, 10) < 2 ? 8 : 7;
                        if (hit && trigger != 0 && i == trigger) {
                            cap = 9;
                            flip = (byte) (flip == 0 ? 1 : 0);
                            g.drawRegion(sheet, frames[cap * 8], frames[cap * 8 + 1], frames[cap * 8 + 2], frames[cap * 8 + 3], flip, posX + frames[index * 8 + 6] + frames[cap * 8 + 2], posY + frames[index * 8 + 7] + (frames[cap * 8 + 3] >> 1), 0);
                        } else {
                            g.drawRegion(sheet, frames[cap * 8], frames[cap * 8 + 1], frames[cap * 8 + 2], frames[cap * 8 + 3], Sprite.TRANS_NONE, posX + frames[index * 8 + 6], posY + frames[index * 8 + 7], 0);
                        }
                    }
                    // Push-out box shifted 36 left and 18 up from the anchor.
                    if (GameWorld.overlaps(level.hero.posX, level.hero.posY, level.hero.width, level.hero.height, posX - 36, posY - 18, width, height + 18)) {
                        if (level.hero.posX < posX) {
                            level.hero.posX = posX - 36 - level.hero.width;
                        } else {
                            level.hero.posX = posX + 18;
                        }
                    }
                    // The target exists only while frameTick is 3. Its position comes from frame
                    // 6's right-facing offsets (54 = 6*8+6, 55 = 6*8+7) and its size from frame 8
                    // (66 = 8*8+2, 67 = 8*8+3). Each blow landed scores 100. Otherwise, if no hit
                    // is pending, the same box costs the hero 15. The test repeats on every tick
                    // frameTick stays 3.
                    if (frameTick == 3 && checkAttackHit(posX + frames[54], posY + frames[55], frames[66], frames[67])) {
                        hits += damage;
                        level.playSound(GameWorld.randomRange(4, 7));
                        level.score += 100;
                        hit = true;
                        if (hits >= hurtPower) {
                            dying = true;
                        }
                        level.addElement(new GameElement(posX + frames[54], posY + frames[55], 0, 0, 0, 0, false, 1, 0, 0, level));
                    } else if (!level.hero.hurt && !hit && frameTick == 3 && GameWorld.overlaps(level.hero.posX, level.hero.posY, level.hero.width, level.hero.height, posX + frames[54], posY + frames[55], frames[66], frames[67])) {
                        level.heroHealth -= 15;
                        level.hero.hurt = true;
                    }
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            System.out.println("err in boss update " + e);
        }
    }

    public final void draw(Graphics g) {
        try {
            updateState(g);            
            if (kind != 2) {
                // Offsets come from columns 4 and 5 when facing is negative, else from 6 and 7.
                g.drawRegion(sheet, frames[frame * 8], frames[frame * 8 + 1], frames[frame * 8 + 2], frames[frame * 8 + 3], flip, posX + frames[frame * 8 + (facing < 0?4:6)], posY + frames[frame * 8 + (facing < 0?5:7)], 0);
            }
        } catch (Exception e) {
            System.out.println("err in boss draw>>" + e);
        }
    }

    /**
     * Tests whether the hero's attack pose reaches the given box, and on success sets damage as a
     * side effect. Only hero states 11, 12 and 13 in specific frames count; anything else returns
     * false.
     */
    private boolean checkAttackHit(int targetX, int targetY, int targetW, int targetH) {
        switch (level.hero.state) {
            case 11:
                if (level.hero.frame == 2 || level.hero.frame == 3) {
                    // The strike box is half the hero wide: against the right edge when facing >
                    // 0, otherwise starting half a width left of posX.
                    if (GameWorld.overlaps(level.hero.facing > 0 ? level.hero.posX + level.hero.width : level.hero.posX - (level.hero.width / 2), level.hero.posY, level.hero.width >> 1, level.hero.height, targetX, targetY, targetW, targetH)) {
                        damage = 1;
                        return true;
                    }
                }
                break;
            case 12:
                if (level.hero.frame == 6) {
                    // Only the tick with frameTick 2 counts; damage is 10 when comboCount is
                    // exactly 10, else 1.
                    if (level.hero.frameTick == 2 && GameWorld.overlaps(level.hero.facing > 0 ? level.hero.posX + level.hero.width : level.hero.posX - (level.hero.width / 2), level.hero.posY, level.hero.width >> 1, level.hero.height, targetX, targetY, targetW, targetH)) {
                        if (level.hero.comboCount == 10) {
                            damage = 10;
                        } else {
                            damage = 1;
                        }
                        return true;
                    }
                }
                break;
            case 13:
                if (level.hero.frame == 1) {
                    // This pose strikes with a full-width box in front of the hero, raised by 9.
                    if (GameWorld.overlaps(level.hero.facing > 0 ? level.hero.posX + level.hero.width : level.hero.posX - level.hero.width, level.hero.posY - 9, level.hero.width, level.hero.height, targetX, targetY, targetW, targetH)) {
                        damage = 1;
                        return true;
                    }
                }
                break;
        }
        return false;
    }
}
