/*
 * Short-lived world objects (a two-part trap, explosion effects, sliding and falling projectiles,
 * and the hero's bullet) whose draw method both renders and advances them by one step each frame.
 * The type field picks the behaviour in both draw and checkCollision, and the finished flag marks
 * an element as done. State is shared through the GameWorld instance (grid, hero, boss, enemies,
 * score, heroHealth) and GameWorld statics (sprites, frameRects, offset tables, level). Each draw
 * renders and moves first, then may finish the element if its box is blocked, and only then runs
 * checkCollision, so hits are tested at the new position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GameElement {
    private GameWorld game;
    public int x;
    public int y;
    public int width;
    public int height;
    public byte velocityX;
    public byte velocityY;
    /**
     * Frame counter for the type 0 falling stage; for type 3 its sign picks the left or right
     * spawn offsets.
     */
    public byte tick;
    /**
     * Stage of a type 0 trap (0 and 1 are idle looks, 2 is falling) or the frame counter of a type
     * 3 element.
     */
    public byte phase;
    public byte type;
    public boolean finished;
    /**
     * Set when a type 4 projectile touches the hero; the next draw then shows its burst and
     * finishes it.
     */
    public boolean hit;
    /**
     * Start index of the current frame in GameWorld.frameRects, which holds four entries per
     * frame.
     */
    private int frameOffset;
    private boolean flip;
    public int column;
    public int row;
    /**
     * Animation frame for the type 1 and 5 effects; the source x is frame * 26, so frame 3 reads
     * from x = 78.
     */
    private byte frame = 0;

    /**
     * Velocities and type are narrowed to byte, so values outside -128..127 wrap around.
     */
    public GameElement(int x, int y, int width, int height, int velocityX, int velocityY, boolean finished, int type, int column, int row, GameWorld game) {
        this.game = game;

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.velocityX = (byte) velocityX;
        this.velocityY = (byte) velocityY;
        this.finished = finished;
        this.column = column;
        this.row = row;
        this.type = (byte) type;
    }

    /**
     * Draws this element and advances its state for one frame. Any exception inside the type
     * switch is caught and logged, and the blocked-area test and collision check still run.
     */
    public final void draw(Graphics graphics) {
        try {

            switch (this.type) {
                case 0:
                    switch (this.phase) {
                        case 0:
                            // Level 5 uses a different sprite sheet region for every trap stage.
                            if (GameWorld.level == 5) {
                                // The left half is drawn as is at x - 18 and the same region is
                                // mirrored at x + 9, which builds one symmetric picture from a
                                // single half image.
                                GameWorld.drawSprite(graphics, this.x - 18, this.y - 4, GameWorld.sprites, 36, 0, 27, 22);
                                graphics.drawRegion(GameWorld.sprites, 36, 0, 27, 22, Sprite.TRANS_MIRROR, this.x + 9, this.y - 4, 0);
                            } else {
                                GameWorld.drawSprite(graphics, this.x - 18, this.y - 4, GameWorld.sprites, 78, 40, 27, 22);
                                graphics.drawRegion(GameWorld.sprites, 78, 40, 27, 22, Sprite.TRANS_MIRROR, this.x + 9, this.y - 4, 0);
                            }
                            break;
                        case 1:
                            if (GameWorld.level == 5) {
                                GameWorld.drawSprite(graphics, this.x - 18, this.y - 4, GameWorld.sprites, 63, 0, 27, 22);
                                graphics.drawRegion(GameWorld.sprites, 63, 0, 27, 22, Sprite.TRANS_MIRROR, this.x + 9, this.y - 4, 0);
                            } else {
                                GameWorld.drawSprite(graphics, this.x - 18, this.y - 4, GameWorld.sprites, 125, 0, 26, 19);
                                graphics.drawRegion(GameWorld.sprites, 125, 0, 26, 19, Sprite.TRANS_MIRROR, this.x + 9, this.y - 4, 0);
                            }
                            break;
                        case 2:
                            // The falling trap drops 4 pixels per frame. tick reaches 6 on the
                            // sixth falling frame, so it finishes after a 24-pixel drop and its
                            // grid cell is reset to '.'.
                            this.y += 4;
                            if (GameWorld.level == 5) {
                                GameWorld.drawSprite(graphics, this.x - 18, this.y - 4, GameWorld.sprites, 90, 0, 29, 23);
                                graphics.drawRegion(GameWorld.sprites, 90, 0, 29, 23, Sprite.TRANS_MIRROR, this.x + 9, this.y - 4, 0);
                            } else {
                                GameWorld.drawSprite(graphics, this.x - 18, this.y - 4, GameWorld.sprites, 114, 19, 26, 22);
                                graphics.drawRegion(GameWorld.sprites, 114, 19, 26, 22, Sprite.TRANS_MIRROR, this.x + 9, this.y - 4, 0);
                            }
                            this.finished = ++this.tick > 5;
                            if (this.finished) {
                                this.game.grid[this.row][this.column] = '.';
                            }
                            break;
                    }
                    break;
                case 1:
                    // The frame is drawn before it is incremented, so frames 0 through 4 show once
                    // each and the effect finishes after five draws.
                    GameWorld.drawSprite(graphics, this.x, this.y, GameWorld.effectsImage, this.frame * 26, 20, 26, 26);
                    this.frame++;
                    if (this.frame > 4) {
                        this.finished = true;
                    }
                    break;
                case 2:

                    // frameRects holds four values per frame (x, y, width, height), so 148 = 37 ×
                    // 4.
                    this.frameOffset = 148;//set frame 37
                    // Drawn unmirrored while moving left and mirrored otherwise.
                    graphics.drawRegion(Enemy.images[5], GameWorld.frameRects[frameOffset + 0], GameWorld.frameRects[frameOffset + 1], GameWorld.frameRects[frameOffset + 2], GameWorld.frameRects[frameOffset + 3], this.velocityX < 0 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, this.x, this.y, 0);

                    // The move happens after drawing, so the next frame shows the new position.
                    this.x += this.velocityX;
                    break;
                case 3:
                    // phase counts draws. Draws 1 and 2 move down by velocityY, draw 3 moves back
                    // up and uses the bullet frame, and draw 4 spawns the projectile and finishes
                    // this element.
                    this.phase++;
                    if (this.phase < 3) {// paint boll laser
                        this.frameOffset = 212;//set frame 53
                        this.y += this.velocityY;
                        graphics.drawRegion(Enemy.images[8], GameWorld.frameRects[frameOffset + 0], GameWorld.frameRects[frameOffset + 1], GameWorld.frameRects[frameOffset + 2], GameWorld.frameRects[frameOffset + 3], 0, this.x, this.y, 0);
                    } else if (this.phase < 4) {// paint bullet
                        this.frameOffset = 216;//set frame 54
                        this.y -= this.velocityY;
                        graphics.drawRegion(Enemy.images[8], GameWorld.frameRects[frameOffset + 0], GameWorld.frameRects[frameOffset + 1], GameWorld.frameRects[frameOffset + 2], GameWorld.frameRects[frameOffset + 3], 0, this.x + GameWorld.leftOffsets[108], this.y + GameWorld.leftOffsets[109], 0);
                    } else {// remove
                        // The sign of tick chooses leftOffsets or rightOffsets for the spawn point.
                        this.game.addElement(new GameElement(this.x + (this.tick < 0 ? GameWorld.leftOffsets[110] : GameWorld.rightOffsets[110]), this.y + (this.tick < 0 ? GameWorld.leftOffsets[107] : GameWorld.rightOffsets[107]), GameWorld.frameRects[222], GameWorld.frameRects[223], 0, 18, false, 4, 0, 0, this.game));
                        this.finished = true;
                        // add bullet action
                    }
                    break;
                case 4:
                    if (this.hit) {
                        this.frameOffset = 224;//set frame 56
                        // Eight copies of frame 56 are drawn with random transforms and jittered
                        // positions around the element to form a burst. It is finished in the same
                        // frame, so the burst shows only once.
                        for (int i = 0; i < 8; i++) {
                            graphics.drawRegion(Enemy.images[8], GameWorld.frameRects[frameOffset + 0], GameWorld.frameRects[frameOffset + 1], GameWorld.frameRects[frameOffset + 2], GameWorld.frameRects[frameOffset + 3], GameWorld.randomRange(0, 7), this.x + GameWorld.randomRange(-this.width >> 1, this.width), this.y + GameWorld.randomRange(-this.height >> 1, this.height >> 1), 0);
                        }
                        this.finished = true;
                        break;
                    }
                    // Until it hits the hero or is blocked, the projectile falls by velocityY
                    // every frame.
                    this.y += this.velocityY;
                    this.frameOffset = 220;//set frame 55
                    graphics.drawRegion(Enemy.images[8], GameWorld.frameRects[frameOffset + 0], GameWorld.frameRects[frameOffset + 1], GameWorld.frameRects[frameOffset + 2], GameWorld.frameRects[frameOffset + 3], 0, this.x, this.y, 0);
                    break;
                case 5:
                    // Offsetting by 13, half of the 26-pixel cell, centres the effect on x and y.
                    // Frames 0 through 5 are shown, six draws in all.
                    GameWorld.drawSprite(graphics, this.x - 13, this.y - 13, GameWorld.effectsImage, this.frame * 26, 20, 26, 26);
                    this.frame++;
                    if (this.frame > 5) {
                        this.finished = true;
                    }
                    break;
                case 6:// paint normal bullet
                    // alternate between two animation frames
                    this.flip = !this.flip;
                    if (this.flip) {
                        graphics.drawRegion(GameWorld.effectsImage, 94, 47, 15, 13, this.velocityX > 0 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, this.x, this.y, 0);
                    } else {
                        // The second frame is narrower, so it is shifted by -1 when moving left
                        // and by 4 otherwise.
                        graphics.drawRegion(GameWorld.effectsImage, 109, 47, 14, 12, this.velocityX > 0 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, this.x + (this.velocityX < 0 ? -1 : 4), this.y, 0);
                    }
                    this.x += this.velocityX;
                    System.out.println("isEnd>>" + this.flip);
                    break;
            }
        } catch (Exception e) {
            System.out.println("err in Elements draw " + this.type + " type>>" + e);
        }
        // Type 0 traps stay put and skip this test. Every other type is finished once game.isClear
        // reports its box as not clear.
        if (this.type != 0 && !this.game.isClear(this.x, this.y, this.width, this.height)) {
            this.finished = true;
        }
        // Each hit case for types 0, 2, 4 and 6 returns early when finished, so an element blocked
        // in this frame cannot also score a hit.
        this.checkCollision();
    }

    /**
     * Only types 0, 2, 4 and 6 react to contact; every other type returns at once.
     */
    private void checkCollision() {
        try {
            switch (this.type) {
                case 0:
                    if (this.phase < 2) {
                        this.game.setCell(this.x, this.y, '\u00ac');
                    }
                    // The phase advances one step per qualifying frame until it reaches 2. Hits
                    // must be enabled, deltaX must be ±5, and the element must overlap a hero
                    // box extended 2 pixels below his feet.
                    if (!GameWorld.checkHits || Math.abs(this.game.deltaX) != 5 || this.finished || !GameWorld.overlaps(this.x, this.y, this.width, this.height, this.game.hero.posX, this.game.hero.posY, this.game.hero.width, this.game.hero.height + 2) || this.phase >= 2) {
                        return;
                    }
                    this.phase++;
                    return;
                case 2:
                    if (this.finished || this.hit) {
                        return;
                    }
                    // While hero.state is 4, only the lower half of the hero counts. A
                    // 40-pixel-tall hero then gives a box starting at posY + 20 with height 20.
                    if (!GameWorld.overlaps(this.x, this.y, this.width, this.height, this.game.hero.posX, this.game.hero.posY + (this.game.hero.state == 4 ? this.game.hero.height / 2 : 0), this.game.hero.width, this.game.hero.height / (this.game.hero.state == 4 ? 2 : 1))) {
                        return;
                    }
                    // Contact costs 5 health and removes the projectile, so it can hurt only once.
                    this.game.hero.hurt = true;
                    this.game.heroHealth -= 5;
                    this.finished = true;
                    return;
                case 4:
                    if (this.finished || this.hit) {
                        return;
                    }
                    if (!GameWorld.overlaps(this.x, this.y, this.width, this.height, this.game.hero.posX, this.game.hero.posY + (this.game.hero.state == 4 ? this.game.hero.height / 2 : 0), this.game.hero.width, this.game.hero.height / (this.game.hero.state == 4 ? 2 : 1))) {
                        return;
                    }
                    // Unlike type 2, the element is not finished here: hit blocks further damage
                    // and makes the next draw show the burst.
                    this.hit = true;
                    this.game.hero.hurt = true;
                    this.game.heroHealth -= 5;
                    return;
                case 6:
                    if (!this.finished) {
                        // The boss is tested before the enemies, and every successful hit returns,
                        // so one bullet strikes at most one target.
                        if (this.game.boss != null && GameWorld.overlaps(this.x, this.y, this.width, this.height, this.game.boss.posX, this.game.boss.posY, this.game.boss.width, this.game.boss.height)) {
                            // Boss kinds 1 and 2 take no damage, but they still stop the bullet
                            // and show the impact effect.
                            if (!(this.game.boss.kind == 1 || this.game.boss.kind == 2)) {
                                // Each hit adds 10 plus boss.damage to hits, so damage 3 adds 13.
                                this.game.boss.hits += 10;
                                this.game.boss.hits += this.game.boss.damage;
                                this.game.boss.hit = true;
                            }
                            this.game.addElement(new GameElement(this.x, this.y, 0, 0, 0, 0, false, 1, 0, 0, this.game));
                            this.finished = true;
                            return;
                        }
                        int i = 0;
                        while (i < this.game.enemies.length) {
                            // Empty slots, enemies whose attacking flag is already set (it is set
                            // below when an enemy is defeated), and enemies that don't overlap are
                            // skipped.
                            if (this.game.enemies[i] == null || this.game.enemies[i].attacking || !GameWorld.overlaps(this.x, this.y, this.width, this.height, this.game.enemies[i].posX, this.game.enemies[i].posY, this.game.enemies[i].width, this.game.enemies[i].height)) {
                                i++;
                            } else {
                                // Each hit adds 10 damage. With health 30 the third hit brings
                                // damage to 30, which sets attacking, adds 100 to the score and
                                // resets the enemy's subFrame.
                                this.game.enemies[i].damage += 10;
                                if (this.game.enemies[i].damage >= this.game.enemies[i].health) {
                                    this.game.enemies[i].attacking = true;
                                    this.game.score += 100;
                                    this.frame = 3;
                                    this.game.enemies[i].subFrame = 0;
                                }
                                // The impact effect is placed at the bullet's horizontal centre.
                                this.game.addElement(new GameElement(this.x + (this.width >> 1), this.y, 0, 0, 0, 0, false, 1, 0, 0, this.game));
                                this.finished = true;
                                return;
                            }
                        }
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            System.out.println("err in elements type " + this.type + " checkCollison>>" + e);
        }
    }
}
