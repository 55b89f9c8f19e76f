/*
 * Runs one step of each enemy's behaviour and draws it. `draw` calls `update`, which switches on
 * `type` (0 to 10) to move the enemy, pick `animFrame`, hurt or block the hero, spawn world
 * elements and react to hits. It then turns `animFrame` into a global `frameIndex` through
 * `GameWorld.frameStart[tableIndex]`. `draw` renders that frame from the static `images` array,
 * using `GameWorld.frameRects` (source x, y, width and height, four ints per frame) and
 * per-direction draw offsets in `leftOffsets` and `rightOffsets` (two ints per frame).
 * `loadImages` must fill `images` for the current `GameWorld.level` before enemies are drawn.
 * Every enemy shares the world's hero, score and element list.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Enemy {
    /**
     * Game whose hero, score, element list and sound calls each branch of update reads or changes.
     */
    private GameWorld world;
    /**
     * Top-left of the enemy's hit box; checkPlayerHit tests the hero's attack box against posX,
     * posY, width and height rather than against the drawn frame.
     */
    public int posX, posY;
    public int width, height;
    /**
     * distX is the enemy's horizontal centre minus the hero's, so it is positive when the hero is
     * to the left; distY is posY minus hero.posY. Each type that uses them refreshes them at the
     * start of its step.
     */
    public int distX, distY;
    /**
     * 1 faces right and selects rightOffsets and the mirrored sprite; any other value selects
     * leftOffsets. Type 2 also uses it as the sign of its 4 px horizontal move.
     */
    public byte direction;
    public byte type;
    /**
     * Phase of the type 7 charge cycle (0 to 3); no other type reads it.
     */
    public byte state;
    /**
     * attacking marks that the enemy has entered its closing animation, usually after being
     * defeated, and type 1 also sets it on touching the hero. finished is set once that animation
     * has played out. retreating is a per-type phase flag whose meaning differs in each branch.
     */
    public boolean finished, attacking, retreating;
    /**
     * travel is the net horizontal distance walked by the patrolling types and turns them round
     * past 36 px either way. climb is the type 3 height change, negative while risen. step is a
     * per-call speed, but type 6 uses it as a reversal count and type 9 as a frameRects base.
     */
    private int drawX, drawY, travel, climb, step;
    /**
     * An enemy is defeated once the hitPower added into damage reaches health. Both are bytes, so
     * the int health passed to the constructor is cast and values outside -128..127 wrap.
     */
    public byte health = 1, damage;
    private byte imageIndex, flipMode;
    /**
     * animFrame is an offset inside the enemy's own frame range. subFrame counts calls so that
     * some animations advance only every few steps.
     */
    public byte animFrame, subFrame;
    /**
     * Set at the end of update, so every overlap test inside update uses the frame chosen on the
     * previous call, which is 0 on the first call.
     */
    private byte frameIndex;
    /**
     * Per-call velocity chosen by moveToward; callers in this class only add stepY.
     */
    public byte stepX, stepY;
    public byte tableIndex;
    private byte hitPower;
    /**
     * General timer used for wind-ups, charge triggers and cooldowns between attacks; its meaning
     * depends on the type.
     */
    private byte counter;
    /**
     * Absolute distances to the target measured by the last moveToward call.
     */
    public int gapX, gapY;
    /**
     * Shared by all enemies and indexed by imageIndex. Slots that loadImages does not fill for the
     * current level stay null.
     */
    public static Image images[];

    /**
     * Copies position, size, direction, health, type, image slot and frame-table index; param6,
     * param7 and tag are not stored, and the remaining fields start at their defaults.
     */
    public Enemy(int x, int y, int w, int h, int dir,
            int health, int type, int image, int index, GameWorld game,
            int param6, int param7, char tag) {
        this.world = game;
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;
        this.direction = (byte) dir;
        this.type = (byte) type;
        this.imageIndex = (byte) image;
        this.tableIndex = (byte) index;
        this.health = (byte) health;
    }

    /**
     * Every call replaces the array with a new one of 10 slots, so only the images for the level
     * current at that call are available. An exception stops loading at that point and is printed,
     * and slots filled before it keep their images.
     */
    public static void loadImages() {
        try {
            images = new Image[10];
            // Slot 1 is the only image loaded for every level.
            images[1] = Image.createImage("/e_C_bird.png");
            if (GameWorld.level <= 2) {
                images[0] = Image.createImage("/e_A_B_bag.png");
                images[2] = Image.createImage("/e_D_fish.png");
                images[3] = Image.createImage("/e_E_top.png");
            }
            if (GameWorld.level >= 3) {
                images[4] = Image.createImage("/e_F_barbarian.png");
                images[5] = Image.createImage("/e_G_knife.png");
                // Slot 7 takes one of two images: the first on level 5, the second on levels 3 and
                // 4.
                images[7] = Image.createImage(GameWorld.level == 5 ? "/e_J_piller.png" : "/e_J_rock.png");
            }
            if (GameWorld.level == 3 || GameWorld.level == 4) {
                images[6] = Image.createImage("/e_I_wolf.png");
                images[8] = Image.createImage("/e_K_rockCent_.png");
            }
            if (GameWorld.level == 5) {
                images[9] = Image.createImage("/e_L_skeleton.png");
            }
        } catch (Exception error) {
            System.out.println("Error in Enemy Image Creation :" + error.toString());
        }
    }

    /**
     * Called only from draw, before the frame is rendered, so rope lines and extra sprites drawn
     * here appear beneath the enemy. An exception skips the rest of the step, including the
     * frameIndex update, and is printed.
     */
    private void update(Graphics g) {
        try {
            switch (this.type) {
                case 0:
                    /* hangs on a rope above its position */
                    if (this.attacking) {
                        // Closing animation: subFrame cycles 0, 1, 2, and animFrame advances only
                        // when it is 0. After a hit resets subFrame to 0, animFrame goes to 1 on
                        // the first call and to 2 on the fourth, which sets finished.
                        if (this.subFrame == 0) {
                            this.animFrame++;
                            if (this.animFrame > 1) {
                                this.finished = true;
                            }
                        }
                        this.subFrame = (byte) ((this.subFrame > 1) ? 0 : this.subFrame + 1);
                    } else {
                        // The rope runs from 18 px above posY down to posY at the enemy's
                        // horizontal centre. It is drawn as three solid one-pixel lines with a
                        // dotted line over the middle one.
                        drawX = posX + (width >> 1);
                        drawY = posY - 18;
                        g.setStrokeStyle(Graphics.SOLID);
                        g.setColor(0x000000);
                        g.drawLine(drawX - 1, drawY, drawX - 1, posY);
                        g.setColor(0x8C6529);
                        g.drawLine(drawX, drawY, drawX, posY);
                        g.setColor(0x3A2819);
                        g.drawLine(drawX + 1, drawY, drawX + 1, posY);
                        g.setStrokeStyle(Graphics.DOTTED);
                        g.setColor(0x4A2810);
                        g.drawLine(drawX, drawY, drawX, posY);
                        // A hit from the hero is checked first, so the enemy touching the hero on
                        // that same call does no harm.
                        if (this.checkPlayerHit()) {
                            this.attacking = true;
                            world.score += 100;
                            this.subFrame = 0;
                        } else {
                            // The overlap result is assigned directly, but only while the hero is
                            // not already hurt, so this branch can set hurt and never clears it.
                            if (!world.hero.hurt) {
                                world.hero.hurt = GameWorld.overlaps(world.hero.posX, world.hero.posY,
                                        world.hero.width, world.hero.height, (this.posX + ((this.direction == 1) ? GameWorld.rightOffsets[this.frameIndex * 2] : GameWorld.leftOffsets[this.frameIndex * 2])),
                                        (this.posY + ((this.direction == 1) ? GameWorld.rightOffsets[(this.frameIndex * 2) + 1] : GameWorld.leftOffsets[(this.frameIndex * 2) + 1])), GameWorld.frameRects[(this.frameIndex * 4) + 2],
                                        GameWorld.frameRects[(this.frameIndex * 4) + 3]);
                            }
                        }
                    }
                    break;
                case 1:
                    /* drops down on a rope from the top of the screen */
                    if (this.attacking) {
                        // Same three-call subFrame cycle as type 0, but a hit does not reset
                        // subFrame, so the first advance happens whenever subFrame next reaches 0.
                        if (this.subFrame == 0) {
                            this.animFrame++;
                            if (this.animFrame > 1) {
                                this.finished = true;
                            }
                        }
                        this.subFrame = (byte) ((this.subFrame > 1) ? 0 : this.subFrame + 1);
                    } else {
                        // Falls 12 px each call, with no limit in this class, and the rope is
                        // drawn from the top of the screen (y 0) down to the enemy.
                        this.posY += 12;
                        drawX = posX + (width >> 1);
                        drawY = 0;
                        g.setStrokeStyle(Graphics.SOLID);
                        g.setColor(0x000000);
                        g.drawLine(drawX - 1, drawY, drawX - 1, posY);
                        g.setColor(0x8C6529);
                        g.drawLine(drawX, drawY, drawX, posY);
                        g.setColor(0x3A2819);
                        g.drawLine(drawX + 1, drawY, drawX + 1, posY);
                        g.setStrokeStyle(Graphics.DOTTED);
                        g.setColor(0x4A2810);
                        g.drawLine(drawX, drawY, drawX, posY);

                        if (this.checkPlayerHit()) {
                            this.attacking = true;
                            world.score += 100;
                        } else {
                            world.checkEnemy(this);
                            // Touching the hero hurts them and also starts this enemy's closing
                            // animation, so each dropping enemy can hurt the hero once at most.
                            if (!world.hero.hurt && GameWorld.overlaps(world.hero.posX, world.hero.posY,
                                    world.hero.width, world.hero.height, (this.posX + ((this.direction == 1) ? GameWorld.rightOffsets[this.frameIndex * 2] : GameWorld.leftOffsets[this.frameIndex * 2])),
                                    (this.posY + ((this.direction == 1) ? GameWorld.rightOffsets[(this.frameIndex * 2) + 1] : GameWorld.leftOffsets[(this.frameIndex * 2) + 1])), GameWorld.frameRects[(this.frameIndex * 4) + 2],
                                    GameWorld.frameRects[(this.frameIndex * 4) + 3])) {
                                world.hero.hurt = true;
                                this.attacking = true;
                            }
                        }
                    }
                    break;
                case 2:
                    /* swims sideways and steers toward a nearby player */
                    if (this.attacking) {
                        // Closing animation holds frame 5 and sets finished when subFrame passes
                        // 1. From a subFrame of 0 that takes two calls.
                        this.animFrame = 5;
                        this.subFrame++;
                        if (this.subFrame > 1) {
                            this.finished = true;
                        }
                    } else {
                        this.distX = this.posX + (this.width >> 1) - (world.hero.posX + (world.hero.width >> 1));
                        this.distY = this.posY - world.hero.posY;
                        // Swimming frames cycle 0, 1, 2, 3, 0.
                        this.animFrame = (byte) ((this.animFrame < 3) ? this.animFrame + 1 : 0);

                        this.posX += 4 * this.direction;
                        // Steering happens only within two hero widths horizontally, for example
                        // within 40 px for a 20 px wide hero.
                        if (Math.abs(this.distX) <= world.hero.width * 2) {
                            // distX times minus direction is positive when the hero lies ahead.
                            // For example, moving left (direction -1) with distX 20 gives 20, so
                            // the hero is in front.
                            if (this.distX * -this.direction > 0) {
                                // Aims at the hero's centre x and an eighth of the way down the
                                // hero. While not reached, only stepY is applied, because the
                                // horizontal move stays the fixed 4 px, and the frame advances a
                                // second time this call.
                                if (!this.moveToward(this.posX, this.posY,
                                        world.hero.posX + (world.hero.width >> 1),
                                        world.hero.posY + (world.hero.height >> 3), 2)) {
                                    this.animFrame = (byte) ((this.animFrame < 3) ? this.animFrame + 1 : 0);
                                    this.posY += this.stepY;
                                }
                                // On contact the enemy shows frame 4, and it keeps swimming
                                // afterwards.
                                if (!world.hero.hurt && GameWorld.overlaps(world.hero.posX, world.hero.posY,
                                        world.hero.width, world.hero.height, (this.posX + ((this.direction == 1) ? GameWorld.rightOffsets[this.frameIndex * 2] : GameWorld.leftOffsets[this.frameIndex * 2])),
                                        (this.posY + ((this.direction == 1) ? GameWorld.rightOffsets[(this.frameIndex * 2) + 1] : GameWorld.leftOffsets[(this.frameIndex * 2) + 1])), GameWorld.frameRects[(this.frameIndex * 4) + 2],
                                        GameWorld.frameRects[(this.frameIndex * 4) + 3])) {
                                    this.animFrame = 4;
                                    world.hero.hurt = true;
                                }
                            } else {
                                // Once it has passed the hero, it steers toward a point a quarter
                                // of the hero's height above them, but only while its top is less
                                // than its own height below the hero's top.
                                if (this.distX * -this.direction < 0) {
                                    if (this.distY < this.height) {
                                        if (!this.moveToward(this.posX, this.posY,
                                                world.hero.posX + (world.hero.width >> 1),
                                                world.hero.posY - (world.hero.height >> 2), 2)) {
                                            this.posY += this.stepY;
                                        }
                                    }
                                }
                            }
                        }

                        if (this.checkPlayerHit()) {
                            // Hit effect: a GameElement of kind 1 with no size or speed, at the
                            // enemy's position.
                            world.addElement(new GameElement(this.posX, this.posY, 0, 0, 0, 0, false, 1, 0, 0, world));
                            this.attacking = true;
                            world.score += 100;
                        } else {
                            // It turns only when already past an edge and still moving outward, so
                            // it cannot flip back and forth while outside the screen.
                            if (this.posX < 0 && this.direction < 0
                                    || (this.posX + this.width) > GameWorld.screenWidth && this.direction > 0) {
                                this.direction *= -1;
                            }
                        }
                    }
                    break;
                case 3:
                    /* jumps up and falls back down */
                    this.distX = this.posX + (this.width >> 1) - (world.hero.posX + (world.hero.width >> 1));
                    this.direction = (byte) ((this.distX > 0) ? -1 : 1);
                    // Jump cycle: it rises 9 px per call for 10 calls until climb reaches -90,
                    // holds while animFrame steps up to 3, then falls 9 px per call on frame 4
                    // with retreating set until climb is back at 0. Landing clears retreating and
                    // restarts the cycle.
                    if (this.climb > -90 && !this.retreating) {
                        this.posY -= 9;
                        this.climb -= 9;
                        this.animFrame = 0;
                    } else if (this.animFrame < 3 && !this.retreating) {
                        this.animFrame++;
                    } else {
                        if (this.climb < 0) {
                            this.animFrame = 4;
                            this.retreating = true;
                            this.posY += 9;
                            this.climb += 9;
                        } else {
                            this.retreating = false;
                            // After being hit it finishes only when a jump cycle lands back at its
                            // start height.
                            if (this.attacking) {
                                this.finished = true;
                            }
                        }
                    }
                    // This touch test does not depend on attacking, so it runs on every call of
                    // this type.
                    if (!world.hero.hurt && GameWorld.overlaps(world.hero.posX, world.hero.posY,
                            world.hero.width, world.hero.height, (this.posX + ((this.direction == 1) ? GameWorld.rightOffsets[this.frameIndex * 2] : GameWorld.leftOffsets[this.frameIndex * 2])),
                            (this.posY + ((this.direction == 1) ? GameWorld.rightOffsets[(this.frameIndex * 2) + 1] : GameWorld.leftOffsets[(this.frameIndex * 2) + 1])), GameWorld.frameRects[(this.frameIndex * 4) + 2],
                            GameWorld.frameRects[(this.frameIndex * 4) + 3])) {
                        world.hero.hurt = true;
                    }
                    if (this.checkPlayerHit()) {
                        world.addElement(new GameElement(this.posX, this.posY, 0, 0, 0, 0, false, 1, 0, 0, world));
                        this.attacking = true;
                        world.score += 100;
                        // Sound id comes from GameWorld.randomRange(4, 7).
                        world.playSound(GameWorld.randomRange(4, 7));
                    }
                    break;
                case 4:
                    /* rolls back and forth */
                    if (this.attacking) {
                        // Closing animation holds frame 4 and finishes after subFrame passes 1, as
                        // for type 2.
                        this.animFrame = 4;
                        this.subFrame++;
                        if (this.subFrame > 1) {
                            this.finished = true;
                        }
                    } else {
                        this.distX = this.posX + (this.width >> 1) - (world.hero.posX + (world.hero.width >> 1));
                        this.animFrame = (byte) ((this.animFrame < 3) ? this.animFrame + 1 : 0);
                        // Past 36 px of travel in the current direction, it turns only when
                        // randomRange(0, 10) returns less than 5, so it can roll further before
                        // turning.
                        if (this.direction == -1 && this.travel < -36 && GameWorld.randomRange(0, 10) < 5) {
                            this.direction = 1;
                        } else if (this.direction == 1 && this.travel > 36 && GameWorld.randomRange(0, 10) < 5) {
                            this.direction = -1;
                        }

                        // Rolls 9 px per call and records the move in travel for the turn test
                        // above.
                        this.step = 9;
                        this.posX += this.step * direction;
                        this.travel += this.step * direction;
                        // The damaging box is the middle half of the frame. For a 40 px wide frame
                        // it starts 10 px in and is 20 px wide.
                        if (!world.hero.hurt && GameWorld.overlaps(world.hero.posX, world.hero.posY,
                                world.hero.width, world.hero.height, (this.posX + (GameWorld.frameRects[(this.frameIndex * 4) + 2] >> 2) + ((this.direction == 1) ? GameWorld.rightOffsets[this.frameIndex * 2] : GameWorld.leftOffsets[this.frameIndex * 2])),
                                (this.posY + ((this.direction == 1) ? GameWorld.rightOffsets[(this.frameIndex * 2) + 1] : GameWorld.leftOffsets[(this.frameIndex * 2) + 1])), GameWorld.frameRects[(this.frameIndex * 4) + 2] >> 1,
                                GameWorld.frameRects[(this.frameIndex * 4) + 3])) {
                            world.hero.hurt = true;
                        }
                        if (this.checkPlayerHit()) {
                            // Hit effect placed a quarter of the enemy's height below its top.
                            world.addElement(new GameElement(this.posX, this.posY + this.height / 4, 0, 0, 0, 0, false, 1, 0, 0, world));
                            this.attacking = true;
                            world.score += 100;
                        }
                    }
                    break;
                case 5:
                    /* patrols and strikes when the player is close */
                    this.distX = this.posX + (this.width >> 1) - (world.hero.posX + (world.hero.width >> 1));
                    this.distY = this.posY - world.hero.posY;
                    // Closing animation starts at frame 6, advances every fourth call and sets
                    // finished on reaching 8. The break leaves only the switch, so flipMode and
                    // frameIndex are still updated below.
                    if (this.attacking) {
                        this.animFrame = (byte) ((this.animFrame < 6) ? 6 : this.animFrame);
                        this.subFrame++;
                        if (this.subFrame > 3) {
                            this.subFrame = 0;
                            this.animFrame++;
                            this.finished = (this.animFrame >= 8);
                        }
                        break;
                    } else {
                        // Close range is less than half the hero's width plus a quarter of its
                        // own. For a 20 px hero and a 40 px enemy that is under 20 px between
                        // centres.
                        if (Math.abs(this.distX) < (world.hero.width >> 1) + (this.width >> 2)) {
                            this.direction = (byte) ((this.distX > 0) ? -1 : 1);
                            // Wind-up: while counter is 0 it moves one frame per call toward 5 and
                            // is clamped up to at least 3, so from frame 0 it goes 3, 4, 5. On
                            // frame 5, or with counter running, counter counts up and sends it
                            // back to frame 3 once it passes 10.
                            if (this.animFrame != 5 && this.counter == 0) {
                                this.animFrame = (byte) ((this.animFrame > 5) ? 3 : this.animFrame + 1);
                                this.animFrame = (byte) ((this.animFrame < 3) ? 3 : this.animFrame);
                            } else {
                                this.counter++;
                                if (this.counter > 10) {
                                    this.counter = 0;
                                    this.animFrame = 3;
                                }
                            }
                            // Only strike frame 5 can hurt the hero, and a successful strike also
                            // bumps counter.
                            if (this.animFrame == 5 && !world.hero.hurt && GameWorld.overlaps(world.hero.posX, world.hero.posY,
                                    world.hero.width, world.hero.height, (this.posX + ((this.direction == 1) ? GameWorld.rightOffsets[this.frameIndex * 2] : GameWorld.leftOffsets[this.frameIndex * 2])),
                                    (this.posY + ((this.direction == 1) ? GameWorld.rightOffsets[(this.frameIndex * 2) + 1] : GameWorld.leftOffsets[(this.frameIndex * 2) + 1])), GameWorld.frameRects[(this.frameIndex * 4) + 2],
                                    GameWorld.frameRects[(this.frameIndex * 4) + 3])) {
                                this.counter++;
                                world.hero.hurt = true;
                            }
                        } else {
                            // Walking frames cycle 0, 1, 2. It patrols 2 px per call and turns
                            // once travel passes 36 px either way.
                            this.animFrame = (byte) ((this.animFrame > 1) ? 0 : this.animFrame + 1);
                            if (this.direction == -1 && this.travel < -36) {
                                this.direction = 1;
                            } else if (this.direction == 1 && this.travel > 36) {
                                this.direction = -1;
                            }
                            this.step = 2;
                            this.posX += this.step * this.direction;
                            this.travel += this.step * this.direction;
                        }
                    }
                    // Each hit adds hitPower to damage and spawns an effect. The closing animation
                    // starts only when damage reaches health, and setting animFrame to 3 here is
                    // lifted to 6 on the next call.
                    if (this.checkPlayerHit()) {
                        this.damage += this.hitPower;
                        if (this.damage >= this.health) {
                            this.attacking = true;
                            world.playSound(GameWorld.randomRange(4, 7));
                            world.score += 100;
                            this.animFrame = 3;
                            this.subFrame = 0;
                        }
                        world.addElement(new GameElement(this.posX + (this.width >> 1), this.posY, 0, 0, 0, 0, false, 1, 0, 0, world));
                    }
                    break;
                case 6:
                    /* throws a projectile when the player comes near */
                    this.distX = this.posX + (this.width >> 1) - (world.hero.posX + (world.hero.width >> 1));
                    this.distY = this.posY - world.hero.posY;
                    // Every second call it switches between frames 4 and 5, reversing direction
                    // each time it leaves frame 5. step counts these reversals, and the third one
                    // sets retreating. From then on it turns once more, runs frames 5, 6, 7 and 8,
                    // and sets finished at 8.
                    if (this.attacking) {
                        this.subFrame++;
                        if (this.subFrame > 1) {
                            this.subFrame = 0;
                            if (!this.retreating) {
                                if (this.animFrame == 5) {
                                    this.direction *= -1;
                                    this.step++;
                                    if (this.step > 2) {
                                        this.retreating = true;
                                    }
                                }
                                this.animFrame = (byte) ((this.animFrame != 4) ? 4 : 5);
                            } else {
                                if (this.animFrame == 4) {
                                    this.direction *= -1;
                                    this.animFrame = 5;
                                }
                                this.animFrame++;
                            }
                            this.finished = (this.animFrame >= 8);
                        }
                        break;
                    } else {
                        // Within the hero's width plus twice its own, and with counter at 0, it
                        // faces the hero and winds up through frames 1 to 3; a frame above 3 drops
                        // back to 2.
                        if (Math.abs(this.distX) < (world.hero.width + (this.width << 1)) && this.counter == 0) {
                            this.direction = (byte) ((this.distX > 0) ? -1 : 1);
                            if (this.animFrame != 3) {
                                this.animFrame = (byte) ((this.animFrame > 3) ? 2 : this.animFrame + 1);
                            } else {
                                this.counter++;
                                // On frame 3 it starts the cooldown and throws a kind 2
                                // GameElement moving 4 px per call in its facing direction. The
                                // index 18 * 4 + 2 equals 37 * 2, so the spawn point is the offset
                                // pair of frame 37, whose size frameRects supplies.
                                world.addElement(new GameElement(this.posX + ((this.direction < 0) ? GameWorld.leftOffsets[(18 * 4) + 2] : GameWorld.rightOffsets[(18 * 4) + 2]),
                                        this.posY + ((this.direction < 0) ? GameWorld.leftOffsets[(18 * 4) + 3] : GameWorld.rightOffsets[(18 * 4) + 3]), GameWorld.frameRects[(37 * 4) + 2], GameWorld.frameRects[(37 * 4) + 3], 4 * this.direction, 0, false, 2, 0, 0, world));
                            }
                        } else {
                            // Idle: every third call it toggles frames 0 and 1 and turns around
                            // each time it lands on 0. On the other calls the break skips the hit
                            // check, so it can only be hit on these ticks or while the hero is
                            // near.
                            this.subFrame++;
                            if (this.subFrame > 2) {
                                this.subFrame = 0;
                                this.animFrame = (byte) ((this.animFrame == 0) ? 1 : 0);
                                this.direction = (byte) ((this.animFrame == 0) ? this.direction * -1 : this.direction);
                                // The cooldown advances once per idle tick after a throw and ends
                                // when counter passes 5, which makes frame 1 current again.
                                if (this.counter != 0) {
                                    this.counter++;
                                }
                                if (this.counter > 5) {
                                    this.counter = 0;
                                    this.animFrame = 1;
                                }
                            } else {
                                break;
                            }
                        }
                    }

                    if (this.checkPlayerHit()) {
                        this.damage += this.hitPower;
                        if (this.damage >= this.health) {
                            // When defeated it turns toward the hero before its closing animation
                            // starts.
                            this.direction = (byte) ((this.distX > 0) ? -1 : 1);
                            this.attacking = true;
                            world.playSound(GameWorld.randomRange(4, 7));
                            world.score += 100;
                            this.animFrame = 3;
                            this.subFrame = 0;
                        }
                        world.addElement(new GameElement(this.posX, this.posY, 0, 0, 0, 0, false, 1, 0, 0, world));
                    }
                    break;
                case 7:
                    /* waits, then charges left and back right */
                    this.distX = this.posX + (this.width >> 1) - (world.hero.posX + (world.hero.width >> 1));
                    this.distY = this.posY - world.hero.posY;
                    // The closing animation plays only while standing (state 0 or 2), so a hit
                    // during a charge lets the charge finish first. Frames start at 5, advance
                    // every fifth call, and finished is set on reaching 7 with frame 6 held.
                    if (this.attacking && (this.state == 0 || this.state == 2)) {
                        this.animFrame = (byte) ((this.animFrame < 5) ? 5 : this.animFrame);
                        this.subFrame++;
                        if (this.subFrame > 4) {
                            this.subFrame = 0;
                            this.animFrame++;
                            this.finished = (this.animFrame >= 7);
                            this.animFrame = (byte) ((this.finished ? 6 : this.animFrame));
                        }
                        break;
                    } else {
                        switch (this.state) {
                            case 0:
                                this.animFrame = 0;
                                this.direction = -1;
                                // A player less than 72 px from the centre on either side advances
                                // the count. After 11 such calls it charges.
                                if (Math.abs(this.distX) < 72) {
                                    this.counter++;
                                    if (this.counter > 10) {
                                        this.counter = 0;
                                        this.state = 1;
                                    }
                                }
                                break;
                            // Charge left: frames 1 to 4, moving 36 px left on frames 3 and 4, 72
                            // px in all. It then sets retreating, shows frame 2 and then frame 0,
                            // and moves on to state 2.
                            case 1:
                                if (this.animFrame < 4 && !this.retreating) {
                                    this.animFrame++;
                                    if (this.animFrame >= 3) {
                                        this.posX -= 36;
                                    }
                                } else {
                                    this.retreating = true;
                                    this.animFrame = (byte) ((this.animFrame != 2) ? 2 : 0);
                                    if (this.animFrame == 0) {
                                        this.retreating = false;
                                        this.state = 2;
                                    }
                                }
                                break;
                            // Pauses on frame 0 for six calls before charging back.
                            case 2:
                                this.animFrame = 0;
                                this.counter++;
                                if (this.counter > 5) {
                                    this.counter = 0;
                                    this.state = 3;
                                    this.direction = 1;
                                }
                                break;
                            // Mirror of state 1, moving 72 px right, so a full cycle brings it
                            // back to where it started before returning to state 0.
                            case 3:
                                this.direction = 1;
                                if (this.animFrame < 4 && !this.retreating) {
                                    this.animFrame++;
                                    if (this.animFrame >= 3) {
                                        this.posX += 36;
                                    }
                                } else {
                                    this.retreating = true;
                                    this.animFrame = (byte) ((this.animFrame != 2) ? 2 : 0);
                                    if (this.animFrame == 0) {
                                        this.retreating = false;
                                        this.state = 0;
                                    }
                                }
                                break;
                        }
                        // Touching the enemy hurts the hero in every state until it has been
                        // defeated.
                        if (!this.attacking && !world.hero.hurt && GameWorld.overlaps(world.hero.posX, world.hero.posY,
                                world.hero.width, world.hero.height, (this.posX + ((this.direction == 1) ? GameWorld.rightOffsets[this.frameIndex * 2] : GameWorld.leftOffsets[this.frameIndex * 2])),
                                (this.posY + ((this.direction == 1) ? GameWorld.rightOffsets[(this.frameIndex * 2) + 1] : GameWorld.leftOffsets[(this.frameIndex * 2) + 1])), GameWorld.frameRects[(this.frameIndex * 4) + 2],
                                GameWorld.frameRects[(this.frameIndex * 4) + 3])) {
                            world.hero.hurt = true;
                        }
                    }
                    if (this.checkPlayerHit()) {
                        this.damage += this.hitPower;
                        if (this.damage >= this.health) {
                            this.direction = (byte) ((this.distX > 0) ? -1 : 1);
                            this.attacking = true;
                            world.playSound(GameWorld.randomRange(4, 7));
                            world.score += 100;
                            this.subFrame = 0;
                        }
                        world.addElement(new GameElement(this.posX, this.posY, 0, 0, 0, 0, false, 1, 0, 0, world));
                    }
                    break;
                case 8:
                    /* stands still and blocks the player's way */
                    if (this.attacking) {
                        // Closing animation advances every third call and sets finished on
                        // reaching frame 4, holding frame 3.
                        this.subFrame++;
                        if (this.subFrame > 2) {
                            this.subFrame = 0;
                            this.animFrame++;
                            this.finished = (this.animFrame >= 4);
                            this.animFrame = (byte) ((this.finished ? 3 : this.animFrame));
                        }
                        break;
                    } else {
                        this.animFrame = 0;
                        // It never hurts the hero. On overlap it pushes the hero to the side they
                        // are on: a hero left of posX is moved so their right edge is at posX, and
                        // otherwise to the enemy's right edge.
                        if (GameWorld.overlaps(world.hero.posX, world.hero.posY,
                                world.hero.width, world.hero.height, (this.posX + ((this.direction == 1) ? GameWorld.rightOffsets[this.frameIndex * 2] : GameWorld.leftOffsets[this.frameIndex * 2])),
                                (this.posY + ((this.direction == 1) ? GameWorld.rightOffsets[(this.frameIndex * 2) + 1] : GameWorld.leftOffsets[(this.frameIndex * 2) + 1])), GameWorld.frameRects[(this.frameIndex * 4) + 2],
                                GameWorld.frameRects[(this.frameIndex * 4) + 3])) {
                            if (world.hero.posX < this.posX) {
                                world.hero.posX = this.posX - world.hero.width;
                            } else {
                                world.hero.posX = this.posX + this.width;
                            }
                        }
                    }
                    if (this.checkPlayerHit()) {
                        this.damage += this.hitPower;
                        if (this.damage >= this.health) {
                            this.direction = (byte) ((this.distX > 0) ? -1 : 1);
                            this.attacking = true;
                            world.score += 100;
                            this.subFrame = 0;
                        }
                        world.addElement(new GameElement(this.posX, this.posY, 0, 0, 0, 0, false, 1, 0, 0, world));
                    }
                    break;
                case 9:
                    /* fires an upward projectile when the player comes near */
                    this.distX = this.posX + (this.width >> 1) - (world.hero.posX + (world.hero.width >> 1));
                    // Fires when the centres are within the player's width plus its own, or while
                    // a shot is already under way, and only with counter at 0. This type never
                    // calls checkPlayerHit or sets hero.hurt, so the player cannot defeat it or
                    // be hurt by touching it here.
                    if ((Math.abs(this.distX) < (world.hero.width + this.width) || this.retreating) && this.counter == 0) {
                        // retreating keeps the firing sequence going until frame 3, even if the
                        // hero moves away during it.
                        this.retreating = true;
                        this.animFrame = (byte) ((this.animFrame < 3) ? this.animFrame + 1 : 0);
                        if (this.animFrame == 2) {
                            // step is reused as the frameRects base of frame 53, whose sprite is
                            // drawn at the muzzle on frame 2.
                            this.step = (53 * 4);
                            GameWorld.drawSprite(g, this.posX + ((this.direction < 0) ? 2 : 8), this.posY - 10, images[this.imageIndex],
                                    GameWorld.frameRects[this.step + 0], GameWorld.frameRects[this.step + 1], GameWorld.frameRects[this.step + 2], GameWorld.frameRects[this.step + 3]);
                            // Projectile is a kind 3 GameElement moving 4 px upward per call. The
                            // index 26 * 4 + 2 equals 53 * 2, so it spawns at the offset pair of
                            // the same frame 53.
                            world.addElement(new GameElement(this.posX + ((this.direction < 0) ? GameWorld.leftOffsets[(26 * 4) + 2] : GameWorld.rightOffsets[(26 * 4) + 2]),
                                    this.posY + ((this.direction < 0) ? GameWorld.leftOffsets[(26 * 4) + 3] : GameWorld.rightOffsets[(26 * 4) + 3]), 0, 0, 0, -4, false, 3, 0, 0, world));
                        }
                        // Frame 3 ends the shot and starts the cooldown at counter 1.
                        if (this.animFrame == 3) {
                            this.retreating = false;
                            this.counter++;
                        }
                    } else {
                        // Cooldown: counter goes up once per call from 2 to 16 and is reset at 16,
                        // so there are 15 idle calls before it can fire again.
                        this.animFrame = 0;
                        if (this.counter != 0) {
                            this.counter++;
                        }
                        if (this.counter > 15) {
                            this.counter = 0;
                        }
                    }
                    break;
                case 10:
                    /* turns toward the player and strikes at close range */
                    this.distX = this.posX + (this.width >> 1) - (world.hero.posX + (world.hero.width >> 1));
                    // It always faces the hero, even during its closing animation.
                    this.direction = (byte) ((this.distX > 0) ? -1 : 1);
                    if (this.attacking) {
                        // Closing animation: frames 6 and 7, advancing every fourth call, with
                        // finished set on reaching 8 and frame 7 held.
                        this.animFrame = (byte) ((this.animFrame < 6) ? 6 : this.animFrame);
                        this.subFrame++;
                        if (this.subFrame > 3) {
                            this.subFrame = 0;
                            this.animFrame++;
                            this.finished = (this.animFrame >= 8);
                            this.animFrame = (byte) ((this.finished ? 7 : this.animFrame));
                        }
                    } else {
                        // Within the hero's width plus half its own, and with counter at 0, it
                        // winds up one frame per call to 5. It strikes on 5, and starting the
                        // counter moves it to the other branch on the next call.
                        if (Math.abs(this.distX) < world.hero.width + (this.width >> 1) && this.counter == 0) {
                            this.animFrame = (byte) ((this.animFrame < 5) ? this.animFrame + 1 : 5);
                            if (this.animFrame == 5) {
                                if (!world.hero.hurt && GameWorld.overlaps(world.hero.posX, world.hero.posY,
                                        world.hero.width, world.hero.height, (this.posX + ((this.direction == 1) ? GameWorld.rightOffsets[this.frameIndex * 2] : GameWorld.leftOffsets[this.frameIndex * 2])),
                                        (this.posY + ((this.direction == 1) ? GameWorld.rightOffsets[(this.frameIndex * 2) + 1] : GameWorld.leftOffsets[(this.frameIndex * 2) + 1])), GameWorld.frameRects[(this.frameIndex * 4) + 2],
                                        GameWorld.frameRects[(this.frameIndex * 4) + 3])) {
                                    world.hero.hurt = true;
                                }
                                this.counter++;
                            }
                        } else {
                            // It can be hit only here, that is outside strike range, or during
                            // cooldown, while it is either already animating or within the hero's
                            // width plus its own width.
                            if (this.animFrame > 0 || Math.abs(this.distX) < world.hero.width + this.width) {
                                if (this.checkPlayerHit()) {
                                    this.damage += this.hitPower;
                                    if (this.damage >= this.health) {
                                        this.attacking = true;
                                        world.playSound(GameWorld.randomRange(4, 7));
                                        world.score += 100;
                                        this.subFrame = 0;
                                    }
                                    world.addElement(new GameElement(this.posX, this.posY, 0, 0, 0, 0, false, 1, 0, 0, world));
                                } else {
                                    // Every third call it rocks forward through frames 1 to 3 and
                                    // back to 1, and a frame above 3 restarts at 1. The cooldown
                                    // advances once per such tick and ends when counter passes 4.
                                    this.subFrame++;
                                    if (this.subFrame > 2) {
                                        this.subFrame = 0;
                                        if (!this.retreating) {
                                            this.animFrame = (byte) ((this.animFrame > 3) ? 1 : this.animFrame + 1);
                                            this.retreating = (this.animFrame == 3);
                                        } else {
                                            this.animFrame = (byte) ((this.animFrame < 1) ? 3 : this.animFrame - 1);
                                            this.retreating = (this.animFrame != 1);
                                        }
                                        if (this.counter != 0) {
                                            this.counter++;
                                        }
                                        if (this.counter > 4) {
                                            this.counter = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
            // Direction 1 draws the sprite mirrored, and any other direction draws it unflipped.
            this.flipMode = (byte) ((this.direction == 1) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
            // Converts the type's frame offset into the global frame used by frameRects and the
            // offset tables.
            this.frameIndex = (byte) (GameWorld.frameStart[this.tableIndex] + this.animFrame);
        } catch (Exception error) {
            System.out.println("err in Enemy update in " + this.type + " type>>" + error);
        }
    }

    /**
     * Steps the enemy and then draws it. If update fails, the previous frameIndex is drawn.
     */
    public final void draw(Graphics g) {
        try {
            this.update(g);
            // Draws the frame's source region at posX and posY plus that frame's offset for the
            // current direction, with anchor 0, which MIDP treats as top-left.
            g.drawRegion(images[this.imageIndex], GameWorld.frameRects[(this.frameIndex * 4) + 0], GameWorld.frameRects[(this.frameIndex * 4) + 1],
                    GameWorld.frameRects[(this.frameIndex * 4) + 2], GameWorld.frameRects[(this.frameIndex * 4) + 3],
                    this.flipMode, this.posX + ((this.direction == 1) ? GameWorld.rightOffsets[this.frameIndex * 2] : GameWorld.leftOffsets[this.frameIndex * 2]),
                    this.posY + ((this.direction == 1) ? GameWorld.rightOffsets[(this.frameIndex * 2) + 1] : GameWorld.leftOffsets[(this.frameIndex * 2) + 1])
                    , 0);
        } catch (Exception error) {
            System.out.println("err in Enemy in " + this.type + " type draw>>" + error);
        }
    }

    /**
     * Chooses stepX and stepY toward (dx, dy) and returns true when the point is already within
     * one step. When it returns true, the steps are left unchanged.
     */
    private boolean moveToward(int ox, int oy, int dx, int dy, int speed) {
        boolean reached = false;
        this.gapX = Math.abs(ox - dx);
        this.gapY = Math.abs(oy - dy);
        // The reach test uses the steps from the previous call multiplied by speed again. With
        // stepX 6 and speed 2, within 12 px counts as reached, and with zero steps only an exact
        // match does.
        if (this.gapX <= Math.abs(this.stepX * speed) && this.gapY <= Math.abs(this.stepY * speed)) {
            reached = true;
        } else {
            this.stepX = 0;
            this.stepY = 0;
            // Step sizes follow the gap ratio. Equal gaps use 3 per axis times speed. When the
            // minor gap is more than a tenth of the major one the ratio is 3:2, otherwise 4:1, or
            // 4:0 when the minor gap is 0. With speed 2, gaps of 50 and 10 give 6 and 4, and gaps
            // of 50 and 3 give 8 and 2.
            if (this.gapX == this.gapY) {
                this.stepX = this.stepY = (byte) (3 * speed);
            } else if (this.gapX > this.gapY) {
                if (this.gapY > this.gapX / 10) {
                    this.stepX = (byte) (3 * speed);
                    this.stepY = (byte) (2 * speed);
                } else {
                    if (this.gapY != 0) {
                        this.stepX = (byte) (4 * speed);
                        this.stepY = (byte) (1 * speed);
                    } else {
                        this.stepX = (byte) (4 * speed);
                        this.stepY = (byte) (0 * speed);
                    }
                }
            } else {
                if (this.gapX > this.gapY / 10) {
                    this.stepY = (byte) (3 * speed);
                    this.stepX = (byte) (2 * speed);
                } else {
                    if (this.gapX != 0) {
                        this.stepY = (byte) (4 * speed);
                        this.stepX = (byte) (1 * speed);
                    } else {
                        this.stepY = (byte) (4 * speed);
                        this.stepX = (byte) (0 * speed);
                    }
                }
            }
            // Signs point the steps toward the target, with negative y meaning up. The comparisons
            // are inclusive, so a target level on an axis takes the first branch that matches.
            if (dx >= ox && dy <= oy) {
                this.stepX *= 1;
                this.stepY *= -1;
            } else if (dx >= ox && dy >= oy) {
                this.stepX *= 1;
                this.stepY *= 1;
            } else if (dx <= ox && dy >= oy) {
                this.stepX *= -1;
                this.stepY *= 1;
            } else if (dx <= ox && dy <= oy) {
                this.stepX *= -1;
                this.stepY *= -1;
            }

        }
        return reached;
    }

    /**
     * Returns true when the hero is in an attack state (11, 12 or 13) on its damaging frame and
     * the attack box overlaps the enemy's hit box. It also sets hitPower for the caller to add to
     * damage. In any other state it returns false and leaves hitPower unchanged.
     */
    private boolean checkPlayerHit() {
        boolean isHit = false;
        switch (world.hero.state) {
            case 11:
                // The attack box is half the hero's width, placed just past the hero's right edge
                // when facing right and half a width to the left of the hero otherwise.
                if ((world.hero.frame == 2 || world.hero.frame == 3) && GameWorld.overlaps(world.hero.facing > 0 ? world.hero.posX + world.hero.width : world.hero.posX - world.hero.width / 2, world.hero.posY, world.hero.width >> 1, world.hero.height, this.posX, this.posY, this.width, this.height)) {
                    this.hitPower = 1;
                    isHit = true;
                }
                break;
            case 12:
                if (world.hero.frame == 6 && world.hero.frameTick == 2 && GameWorld.overlaps(world.hero.facing > 0 ? world.hero.posX + world.hero.width : world.hero.posX - world.hero.width / 2, world.hero.posY, world.hero.width >> 1, world.hero.height, this.posX, this.posY, this.width, this.height)) {
                    // Hits only on frame 6 at frameTick 2. A comboCount of exactly 10 makes this a
                    // 10-power hit, and anything else gives 1.
                    this.hitPower = (byte) ((world.hero.comboCount == 10) ? 10 : 1);
                    isHit = true;
                }
                break;
            case 13:
                // The box is the full hero width beside the hero and raised 9 px.
                if (world.hero.frame == 1 && GameWorld.overlaps(world.hero.facing > 0 ? world.hero.posX + world.hero.width : world.hero.posX - world.hero.width, world.hero.posY - 9, world.hero.width, world.hero.height, this.posX, this.posY, this.width, this.height)) {
                    this.hitPower = 1;
                    isHit = true;
                }
                break;
        }
        return isHit;
    }
}
