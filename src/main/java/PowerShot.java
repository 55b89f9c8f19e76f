/*
 * Represents one short-lived game element (a tile object, projectile or effect animation) whose
 * behaviour is chosen by type. Each draw call renders and advances the element for its type, sets
 * done for non-tile types once they leave the screen, then calls checkCollisions. checkCollisions
 * advances tile objects, damages the hero, boss or enemies, or sets hit. Elements spawn follow-up
 * elements through canvas.addElement, and done marks that an element has finished.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class PowerShot{

    private Game canvas;
    public int posX;
    public int posY;
    public int width;
    public int height;
    /**
     * These are stored as bytes, so constructor values outside -128 to 127 wrap; the 32 used for
     * the type 4 drop fits.
     */
    private byte velocityX;
    private byte velocityY;
    /**
     * Type selects both the branch in draw and the branch in checkCollisions. Types 1, 3 and 5
     * have no collision handling.
     */
    public byte type;
    public boolean done;
    /**
     * For type 4 this is set on the first hero overlap. It stops the damage from being applied
     * twice and makes the next draw show the burst.
     */
    public boolean hit;
    /**
     * Index into Game.frameTable, scaled by 4 because each frame takes four entries: source x, y,
     * width and height.
     */
    private int frameIndex;
    private boolean toggle;
    /**
     * These are tile coordinates, used only by type 0 to write '.' into canvas.tiles when it
     * finishes.
     */
    private int col;
    private int row;
    /**
     * Type 0 counts its falling frames here, and type 3 reads its sign to pick an offset table.
     */
    private byte tick;
    /**
     * This is a per-type stage. Type 0 moves from 0 to 2 through hero contact, and type 3 counts
     * its draw calls.
     */
    private byte state;
    /**
     * Current frame of the type 1 and type 5 effect strips.
     */
    private byte animationFrame = 0;

    public PowerShot(int x, int y, int width, int height,
                  int velocityX, int velocityY, boolean hit, int type, int col, int row,Game carDeckCanvas) {
        canvas = carDeckCanvas;
        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
        this.velocityX = (byte)velocityX;
        this.velocityY = (byte)velocityY;
       
        done = false;
        this.col = col;
        this.row = row;
        this.type = (byte)type;
    }

    /**
     * Runs once per frame and both draws and moves the element, so skipping a call freezes it. A
     * drawing exception is logged, and the off-screen check and collisions still run.
     */
    public final void draw(Graphics g) {
        try {
            switch (type) {
                case 0:
                    switch (state) {
                        case 0:
                            // Power level 5 draws from different sheet regions. Every state draws
                            // a left half and a mirrored copy 48 pixels to its right, so posX 100
                            // gives halves at x 68 and 116.
                            if (Game.powerLevel == 5) {
                                Game.drawPart(g, posX - 32, posY - 7, Game.spriteSheet, 64, 0, 48, 39);
                                g.drawRegion(Game.spriteSheet, 64, 0, 48, 39, Sprite.TRANS_MIRROR, posX + 16, posY - 7, 0);
                            } else {
                                Game.drawPart(g, posX - 32, posY - 7, Game.spriteSheet, 144, 75, 48, 39);
                                g.drawRegion(Game.spriteSheet, 144, 75, 48, 39, Sprite.TRANS_MIRROR, posX + 16, posY - 7, 0);
                            }
                            break;
                        case 1:
                            if (Game.powerLevel == 5) {
                                Game.drawPart(g, posX - 32, posY - 7, Game.spriteSheet, 112, 0, 48, 39);
                                g.drawRegion(Game.spriteSheet, 112, 0, 48, 39, Sprite.TRANS_MIRROR, posX + 16, posY - 7, 0);
                            } else {
                                Game.drawPart(g, posX - 32, posY - 7, Game.spriteSheet, 233, 0, 48, 35);
                                g.drawRegion(Game.spriteSheet, 233, 0, 48, 35, Sprite.TRANS_MIRROR, posX + 16, posY - 7, 0);
                            }
                            break;
                        case 2:
                            // State 2 moves 8 pixels down each frame. done becomes true on the
                            // sixth frame here (tick 6 > 5), and the tile at row and col is then
                            // set to '.'.
                            posY += 8;
                            if (Game.powerLevel == 5) {
                                Game.drawPart(g, posX - 32, posY - 7, Game.spriteSheet, 161, 0, 52, 43);
                                g.drawRegion(Game.spriteSheet, 161, 0, 52, 43, Sprite.TRANS_MIRROR, posX + 16, posY - 7, 0);
                            } else {
                                Game.drawPart(g, posX - 32, posY - 7, Game.spriteSheet, 208, 35, 48, 41);
                                g.drawRegion(Game.spriteSheet, 208, 35, 48, 41, Sprite.TRANS_MIRROR, posX + 16, posY - 7, 0);
                            }
                             done=++tick>5;
                             if(done)
                                canvas.tiles[row][col]='.';
                            break;
                    }
                    break;
                case 1:
                    // Frames sit 42 pixels apart in the top row of effectsImage, so frame 3 comes
                    // from x 126. Frames 0 to 4 are drawn, and the element ends after the fifth.
                    Game.drawPart(g, posX, posY, Game.effectsImage, animationFrame * 42, 0, 42, 38);

                    animationFrame++;

                    if (animationFrame > 4) {
                        done = true;
                    }
                    break;
                case 2:
                    // Frame 37 starts at frameTable entry 148. The image is mirrored when
                    // velocityX is zero or positive.
                    frameIndex = 37 * 4;
                    g.drawRegion(Enemy.images[5], Game.frameTable[frameIndex], Game.frameTable[frameIndex + 1], Game.frameTable[frameIndex + 2], Game.frameTable[frameIndex + 3], velocityX < 0 ? 0 : Sprite.TRANS_MIRROR, posX, posY, 0);
                    posX += velocityX;
                    break;
                case 3:
                    // state counts calls. The first two move down by velocityY, and the third
                    // moves back up and draws frame 54 with fixed offsets. The fourth spawns a
                    // falling type 4 element and ends.
                    state++;
                    if (state < 3) {
                        frameIndex = 53 * 4;
                        posY += velocityY;
                        g.drawRegion(Enemy.images[8], Game.frameTable[frameIndex], Game.frameTable[frameIndex + 1], Game.frameTable[frameIndex + 2], Game.frameTable[frameIndex + 3], Sprite.TRANS_NONE, posX, posY, 0);
                    } else if (state < 4) {
                        frameIndex = 54 * 4;
                        posY -= velocityY;
                        g.drawRegion(Enemy.images[8], Game.frameTable[frameIndex], Game.frameTable[frameIndex + 1], Game.frameTable[frameIndex + 2], Game.frameTable[frameIndex + 3], Sprite.TRANS_NONE,  posX+Game.offsetsLeft[108], posY+Game.offsetsLeft[109], 0);
                    } else {
                        // The new element's size comes from entries 222 and 223, the width and
                        // height of frame 55, which type 4 draws while falling. It falls 32 pixels
                        // per frame, and the sign of tick picks the offset pair.
                        canvas.addElement(new PowerShot(posX + (tick < 0 ? Game.offsetsLeft[110] : Game.offsetsRight[110]), posY + (tick < 0 ? Game.offsetsLeft[107] : Game.offsetsRight[107]), Game.frameTable[222], Game.frameTable[223], 0, 32, false, 4, 0, 0,canvas));
                        done = true;
                    }
                    break;
                case 4:
                    // Because checkCollisions sets hit after contact, the burst appears on the
                    // following draw. It shows eight copies of frame 56 at random positions around
                    // the element with random transforms 0 to 7, then the element ends.
                    if (hit) {
                        frameIndex = 56 * 4;
                        for (int i = 0; i < 8; i++) {
                            g.drawRegion(Enemy.images[8], Game.frameTable[frameIndex], Game.frameTable[frameIndex + 1], Game.frameTable[frameIndex + 2], Game.frameTable[frameIndex + 3], Game.randomBetween(0, 7), posX + Game.randomBetween(-width >> 1, width), posY + Game.randomBetween(-height >> 1, height >> 1), 0);
                        }
                        done = true;
                    } else {
                        posY += velocityY;
                        frameIndex = 55 * 4;
                        g.drawRegion(Enemy.images[8], Game.frameTable[frameIndex], Game.frameTable[frameIndex + 1], Game.frameTable[frameIndex + 2], Game.frameTable[frameIndex + 3], Sprite.TRANS_NONE, posX, posY, 0);
                    }
                    break;
                case 5:
                    // These are 49-pixel frames from y 38 of effectsImage, centred by drawing 24
                    // pixels up and left. Frames 0 to 5 are drawn, so the effect lasts six draws.
                    Game.drawPart(g, posX - 24, posY - 24, Game.effectsImage, animationFrame * 49, 38, 49, 49);
                    animationFrame++;
                    if (animationFrame > 5) {
                        done = true;
                    }
                    break;
                case 6:
                    // Alternates two regions each frame to flicker. The second is drawn 4 pixels
                    // right, or 1 pixel left when moving left, and both are mirrored unless moving
                    // right.
                    toggle = !toggle;
                    if (toggle) {
                        g.drawRegion(Game.effectsImage, 175, 87, 29, 24, velocityX > 0 ? 0 : Sprite.TRANS_MIRROR, posX, posY, 0);
                    } else {
                        g.drawRegion(Game.effectsImage, 204, 87, 26, 22, velocityX > 0 ? 0 : Sprite.TRANS_MIRROR, (velocityX < 0 ? posX - 1 : posX + 4), posY, 0);
                    }
                    posX += velocityX;
                    System.out.println("isEnd>>" + toggle);
            }
        } catch (Exception e) {
            System.out.println("err in Elements draw " + type + " type>>" + e);
        }

        // Type 0 is tied to a tile and never ends for being off screen. Every other type ends as
        // soon as isOnScreen returns false.
        if (type != 0) {
            if (!canvas.isOnScreen(posX, posY, width, height)) {
                done = true;
            }
        }

        checkCollisions();
    }

    /**
     * Applies the type's contact effects at the position draw just produced. Any exception is
     * logged and ignored.
     */
    private void checkCollisions() {
        try {
            switch (type) {
                case 0:
                    if (state < 2) {
                        // Until it starts falling, the element writes '¬' at its position through
                        // setTile every frame.
                        canvas.setTile(posX, posY, '¬');
                    }
                    // Only a hero moving at horizontal speed 5 in either direction counts, with
                    // its box extended 2 pixels down. Each qualifying frame raises state by one up
                    // to 2, where draw starts the fall.
                    if (Game.collisionEnabled && Math.abs(canvas.heroVelocityX) == 5 && !done && Game.rectsOverlap(posX, posY, width, height, canvas.hero.posX, canvas.hero.posY, canvas.hero.width, canvas.hero.height + 2)) {
                        if (state < 2) {
                            state++;
                        }
                    }
                    break;
                case 1:
                    break;
                case 2:
                    if (!done && !hit) {
                        // When hero.state is 4, only the lower half of the hero's box counts, so
                        // height 40 tests from posY+20 with height 20. A hit costs 5 health, sets
                        // the hero invulnerable and ends the shot.
                        if (Game.rectsOverlap(posX, posY, width, height, canvas.hero.posX, canvas.hero.posY + (canvas.hero.state == 4 ? canvas.hero.height / 2 : 0), canvas.hero.width, canvas.hero.height / (canvas.hero.state == 4 ? 2 : 1))) {
                            canvas.hero.invulnerable = true;
                            canvas.health-=5;
                            done = true;
                        }
                    }
                    break;
                case 4:
                    if (!done && !hit) {
                        // This uses the same hero box as type 2, but the shot stays alive with hit
                        // set so draw can show its burst.
                        if (Game.rectsOverlap(posX, posY, width, height, canvas.hero.posX, canvas.hero.posY + (canvas.hero.state == 4 ? canvas.hero.height / 2 : 0), canvas.hero.width, canvas.hero.height / (canvas.hero.state == 4 ? 2 : 1))) {
                            hit = true;
                            canvas.hero.invulnerable = true;
                            canvas.health-=5;
                        }
                    }
                    break;
                case 6:
                    if (!done) {
                        if (canvas.boss != null) {
                            if (Game.rectsOverlap(posX, posY, width, height, canvas.boss.posX, canvas.boss.posY, canvas.boss.width, canvas.boss.height)) {
                                // In boss states 1 and 2 the shot is absorbed without damage.
                                // Otherwise damageTaken grows by 10 plus boss.damage and defeated
                                // is set, and either way a type 1 effect spawns and the shot ends.
                                if (canvas.boss.state != 1 && canvas.boss.state != 2) {
                                    canvas.boss.damageTaken += 10;
                                    canvas.boss.damageTaken+=canvas.boss.damage;
                                    canvas.boss.defeated = true;
                                }
                                canvas.addElement(new PowerShot(posX, posY, 0, 0, 0, 0, false, 1, 0, 0,canvas));
                                done = true;
                                break;
                            }
                        }

                        // Only the first overlapping enemy that is not already exploding is hit.
                        // Damage grows by 10 per hit, and once it reaches health the enemy
                        // explodes, scores 100 and restarts its frame count, so health 30 takes
                        // three hits.
                        for (int i = 0; i < canvas.enemies.length; i++) {
                            if (canvas.enemies[i] != null && !canvas.enemies[i].exploding) {

                                if (Game.rectsOverlap(posX, posY, width, height, canvas.enemies[i].posX, canvas.enemies[i].posY, canvas.enemies[i].width, canvas.enemies[i].height)) {
                                    canvas.enemies[i].damage+=10;
                                    if ( canvas.enemies[i].damage>= canvas.enemies[i].health) {
                                        canvas.enemies[i].exploding = true;
                                        canvas.score+=100;
                                        animationFrame = 3;
                                        canvas.enemies[i].frameTick = 0;
                                    }
                                    // The impact effect is placed at the shot's horizontal centre.
                                    canvas.addElement(new PowerShot(posX + (width >> 1), posY, 0, 0, 0, 0, false, 1, 0, 0,canvas));
                                    done = true;
                                    break;
                                }
                            }
                        }
                    }
            }
        } catch (Exception e) {

            System.out.println("err in elements type " + type + " checkCollison>>" + e);
        }
    }

 }
