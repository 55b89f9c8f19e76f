/*
 * Runs one game object whose behaviour is picked by its type code: a tile-bound object the hero
 * knocks through two stages before it sinks (0), short effect animations (1 and 5), a horizontal
 * enemy shot (2), a dropper that dips and releases a falling piece (3), that falling piece (4),
 * and the hero's shot (6). The canvas calls draw once per frame. draw renders the current step,
 * moves the object and advances its counters, marks most off-screen objects dead, then calls
 * checkCollision. checkCollision damages the hero, the enemies or the boss and spawns new sprites
 * through game.addSprite.
 */
import javax.microedition.lcdui.Graphics;

public final class GameSprite {   

   private GameCanvas				game;

   public int 						posX, 
                                    posY, 
                                    width,
                                    height;

   /**
    * Per-frame pixel deltas, added to posX or posY while the sprite moves.
    */
   private byte						speedX,
                                    speedY;
                                    
   /**
    * phase counts the sinking frames of type 0. For type 3 its sign picks the left or right offset
    * table when the falling piece is spawned.
    */
   private byte 					phase,
                                    anim;                                    
   
   public byte type;
   
   public boolean dead, collided;
   
   /**
    * Base index into GameCanvas.frameCoords, whose four values from there on are the source x, y,
    * width and height.
    */
   private int frame;
   
   /**
    * Flipped on every draw of type 6 so the shot alternates between two frames.
    */
   private boolean toggle;
   
   /**
    * Tile cell set to '.' once a type 0 object has finished sinking.
    */
   private int column, row;   
                                        
   /**
    * Frame counter for effect types 1 and 5, multiplied by the frame width to step across the
    * effect sheet.
    */
   private byte 					animFrame = 0; 
                     
   /**
    * Speeds are cast to byte, so they must fit in -128..127.
    */
   public GameSprite(int x, int y, int w, int h, int mx, int my, boolean sel, int type, int column, int row, GameCanvas game) {
   	this.game 			= game;
   	posX 				= x;
   	posY 				= y;
   	width 			    = w;
   	height 			    = h;
   	speedX 				= (byte)mx;
   	speedY 				= (byte)my;
   	dead                = false;
   	this.column         = column;
   	this.row            = row;
   	// anim, phase, animFrame and collided start at zero or false, so each type begins at its first
   	// step.
   	this.type 	        = (byte)type;
   }
   
   /**
    * Any exception while drawing is caught and printed, so the off-screen check and checkCollision
    * below still run.
    */
   public final void draw(Graphics g) {
   
   	try {
   	
   	   switch(type) {   	      
   	   			
   		case 0:
   	   		
   			switch(anim) {
   				
   			case 0:
   				
   				// Weapon type 5 shows different sheet regions for every stage of this object.
   				if(GameCanvas.weaponType == 5) {	
   					
   					// The region is drawn at posX - 24, then again with transform 2 (mirror) at
   					// posX + 12. For a 36-wide region, that is exactly one width further right, so
   					// the two copies meet edge to edge.
   					GameCanvas.drawSprite(g, posX - 24 , posY - 5, GameCanvas.heroSheet, 48, 0, 36, 29);
   					g.drawRegion(GameCanvas.heroSheet, 48, 0, 36, 29, 2, posX + 12, posY - 5 , 0);     
   					
   				}
   				else {
   					
   					GameCanvas.drawSprite(g, posX - 24 , posY - 5, GameCanvas.heroSheet, 105, 55, 36, 29);
   					g.drawRegion(GameCanvas.heroSheet, 105, 55, 36, 29, 2, posX + 12, posY - 5 , 0);
   					
   				}
                 
   				break;
   			
   			case 1:

                 if(GameCanvas.weaponType == 5) {
                     
                     GameCanvas.drawSprite(g, posX - 24 , posY - 5, GameCanvas.heroSheet, 84, 0, 36, 29);
                     g.drawRegion(GameCanvas.heroSheet, 84, 0, 36, 29, 2, posX + 12, posY - 5 , 0);     
                     
                 }
                 else {
                     
                     GameCanvas.drawSprite(g, posX - 24 , posY - 5, GameCanvas.heroSheet, 172, 0, 36, 26);
                     g.drawRegion(GameCanvas.heroSheet, 172, 0, 36, 26, 2, posX + 12, posY - 5 , 0);
                     
                 }

   				break;
   				
   			case 2:
   				
   				// Stage 2 moves 6 px down on each draw while phase counts the frames.
   				posY += 6;

   				if(GameCanvas.weaponType == 5) {
   				
   					GameCanvas.drawSprite(g, posX - 24 , posY - 5, GameCanvas.heroSheet, 120, 0, 38, 32);
   					g.drawRegion(GameCanvas.heroSheet, 120, 0, 38, 32, 2, posX + 12, posY - 5 , 0); 
   					
   				}
   				else {
   					
   					GameCanvas.drawSprite(g, posX - 24 , posY - 5, GameCanvas.heroSheet, 153, 26, 36, 30);
   					g.drawRegion(GameCanvas.heroSheet, 153, 26, 36, 30, 2, posX + 12, posY - 5 , 0); 
   					
   				}
   				
   				// phase goes 1, 2, … 6, so dead becomes true on the sixth draw, after 36 px of
   				// sinking.
   				dead = ++phase > 5;
   				
   				// Clears the object's tile cell so the map no longer holds it.
   				if(dead)
   				  game.tiles[row][column] = '.';  
   				  
   			
   			}
   			
   			break;
   			
		case 1:	
		    
			// Frames sit 30 px apart: draws 0 to 4 read source x 0 to 120, and the sprite dies
			// after the fifth draw.
			GameCanvas.drawSprite(g, posX, posY, GameCanvas.effectSheet, animFrame * 30, 0, 30, 28);
			animFrame++;
				
            if(animFrame > 4)
           	  dead = true;                        

			break;
   	        
   		case 2:
   			frame = 148;
   			// The shot is mirrored when speedX is zero or positive, so it faces the way it moves.
   			g.drawRegion(ImageStore.images[5], GameCanvas.frameCoords[frame], GameCanvas.frameCoords[frame + 1], GameCanvas.frameCoords[frame + 2],
   					GameCanvas.frameCoords[frame + 3], speedX < 0 ? 0 : 2, posX, posY, 0);
   			posX += speedX;
   			break;
            
   		case 3:
   			    
   			    // anim is raised before the test, so draws 1 and 2 move down by speedY, draw 3
   			    // moves back up, and draw 4 spawns the type 4 piece falling at speedY 24 and ends
   			    // this sprite.
   			    ++anim;
   				   					
                if(anim < 3) {
                	
                	frame = 212;   			
                	posY += speedY;
           			g.drawRegion(ImageStore.images[8], GameCanvas.frameCoords[frame], GameCanvas.frameCoords[frame + 1], GameCanvas.frameCoords[frame + 2],
           					GameCanvas.frameCoords[frame + 3], 0, posX, posY, 0);	
                			
                }
                else if(anim < 4) {
                	
                	frame = 216;   			
                	posY -= speedY;
                	
                	g.drawRegion(ImageStore.images[8], GameCanvas.frameCoords[frame], GameCanvas.frameCoords[frame + 1], GameCanvas.frameCoords[frame + 2],
           					GameCanvas.frameCoords[frame + 3],0 , posX + GameCanvas.leftOffsets[108], posY + GameCanvas.leftOffsets[109], 0	);
                	
                }   				
   				else {
       			    // spawns a falling sprite of type 4 and ends this one
   					game.addSprite(new GameSprite(posX + (phase < 0 ? GameCanvas.leftOffsets[110] : GameCanvas.rightOffsets[110]), posY + (phase < 0 ? GameCanvas.leftOffsets[107] : GameCanvas.rightOffsets[107]),
   							GameCanvas.frameCoords[222], GameCanvas.frameCoords[223], 0, 24, false, 4, 0, 0, game));  				  	
   					dead = true;
   				}  
   			   			
   			    break;
   			    
           case 4:
           	 
           	   // collided is set by checkCollision on hero contact, so the burst is drawn on the
           	   // next frame.
           	   if(collided) {
           		   
           		    frame = 224;        		    
                	int i = 0;
                	
                	// Draws eight copies of one fragment with random transforms, scattered around
                	// the sprite's bounds, then removes the sprite.
                	while(i < 8) {
                	  g.drawRegion(ImageStore.images[8], GameCanvas.frameCoords[frame], GameCanvas.frameCoords[frame + 1], GameCanvas.frameCoords[frame + 2],
                			 GameCanvas.frameCoords[frame + 3], GameCanvas.randomRange(0, 7),posX + GameCanvas.randomRange(-width >> 1, width), posY + GameCanvas.randomRange( -height >> 1, height >> 1), 0);	                	                	 
                	  i++;
                	} 
                	  dead = true;
           	   }
           	   else {
           		   // Falls by speedY per draw until it hits the hero or leaves the screen.
           		   posY += speedY; 		   
          		   frame = 220;        		    
                   g.drawRegion(ImageStore.images[8], GameCanvas.frameCoords[frame], GameCanvas.frameCoords[frame + 1], GameCanvas.frameCoords[frame + 2],
                			 GameCanvas.frameCoords[frame + 3], 0, posX, posY, 0);
           	   }
           	   
               break;
           
           case 5:
        	   
        	    // Offsets of -17 centre the 36 by 35 frame on posX, posY. Six frames (source x 0
        	    // to 175) play before death.
        	    GameCanvas.drawSprite(g, posX - 17, posY - 17, GameCanvas.effectSheet, animFrame * 35, 28, 36, 35);
    			animFrame++;
    				
                if(animFrame > 5)
               	  dead = true;
        	   
        	   break;
           	   
   			case 6:
   			   
   			    toggle = !toggle;
   			    // The second frame is mirrored the same way and nudged 4 px right, or 1 px left,
   			    // depending on direction.
   			    if(toggle)
   			      g.drawRegion(GameCanvas.effectSheet, 128, 64, 22, 18, speedX > 0 ? 0 : 2, posX, posY, 0);  
   			    else
   			      g.drawRegion(GameCanvas.effectSheet, 150, 64, 19, 17, speedX > 0 ? 0 : 2, posX + (speedX < 0 ? -1 : 4), posY, 0);	
   			    
   			    posX += speedX;   			    
   			    break;
   	
   	}
         			
   	} catch(Exception e) { System.out.println("err in Elements draw "+type+" type>>"+e);  }
   			
   // Type 0 is exempt because it is bound to a tile and must stay alive off screen.
   if(type != 0)	
   	if(!game.isOnScreen(posX, posY, width, height))
   	    dead = true;
   	    
   	// Runs even if dead was just set. The !dead guards in checkCollision keep a finished sprite
   	// from hitting again.
   	checkCollision();
   	    
   }

   /**
    * Applies the effects of this frame's contacts for types 0, 2, 4 and 6. The other types never
    * collide.
    */
   private void checkCollision() {
   	
   	try {
   		
   		switch(type) {
   			
   		case 0:   			
   			// Marks the tile under the object on every frame while it is still standing.
   			if(anim < 2)
   			  game.setTile(posX, posY, '\u00ac');
   	    	// Only when hit checks are on and the hero moves at speed 5 either way. The hero box
   	    	// is 2 px taller, and each contact raises anim by one up to 2.
   	    	if(GameCanvas.checkHits && Math.abs(game.heroSpeedX) == 5)
   	    	  if(!dead && GameCanvas.rectsOverlap(posX, posY, width, height, game.hero.posX, game.hero.posY, game.hero.width, game.hero.height + 2) && anim < 2)  
   	    	      anim++;   	    			      	    	    
   	    	   
   	    	    break;
   	    	
   			case 2:   				
   				// In hero state 4, only the lower half of the hero counts. With height 40, the box
   				// starts 20 px down and is 20 px tall.
   				if(!dead && !collided && GameCanvas.rectsOverlap(posX, posY, width, height,  game.hero.posX, game.hero.posY + (game.hero.state == 4 ? (game.hero.height / 2) : 0), game.hero.width, (game.hero.height / (game.hero.state == 4 ? 2 : 1)) ))  {
   								game.hero.recoiling = true;
   								game.energy -= 5;
   								dead = true;
   				}
   				break;

   			case 4:   				
   				// The piece is not killed here, so draw can show its burst first.
   				if(!dead && !collided && GameCanvas.rectsOverlap(posX, posY, width, height,  game.hero.posX, game.hero.posY + (game.hero.state == 4 ? (game.hero.height / 2) : 0), game.hero.width, (game.hero.height / (game.hero.state == 4 ? 2 : 1)) ))  {
                    collided = true;
   					game.hero.recoiling = true;
   					game.energy -= 5;
   					
   				}
   				break;
   				
   			case 6:   		
   			    if(!dead) 
   			       {   			       
   			       
   			         // The boss is tested first. A shot that touches it never reaches the enemy
   			         // loop.
   			         if(game.boss != null && GameCanvas.rectsOverlap(posX, posY, width, height, game.boss.posX, game.boss.posY,  game.boss.width, game.boss.height) ) {
   			         	    // Boss types 1 and 2 take no damage, but the shot still stops and
   			         	    // shows its effect.
   			         	    if(game.boss.type != 1 && game.boss.type != 2) {
   			         	        game.boss.hits += 10;    		
   						        // As with the enemies below, it dies once hits reach maxHits.
   						        if(game.boss.hits >= game.boss.maxHits)
   						            game.boss.dead = true;
   			         	    }			         	           			     				     
   			         	
   			         	game.addSprite(new GameSprite(posX, posY, 0, 0, 0, 0, false, 1, 0, 0, game));
                   		dead = true;
   									
   			         }
   			         else {
   			         	 
   	   			         // break ends the loop after the first live enemy hit, so one shot damages
   	   			         // at most one enemy.
   	   			         for(int i = 0; i < game.enemies.length; i++)
   		   			          if(game.enemies[i] != null && !game.enemies[i].dead)
   		   			            if(GameCanvas.rectsOverlap(posX, posY, width, height, game.enemies[i].posX, game.enemies[i].posY,  game.enemies[i].width, game.enemies[i].height) ) {
   		   			    	  
                                        // Each shot adds 10. An enemy with maxHits 30 dies on the
                                        // third shot and gives 100 points.
                                        game.enemies[i].hits += 10;
   							
   							            if(game.enemies[i].hits >= game.enemies[i].maxHits) {
   							                game.enemies[i].dead = true;
   							                game.score += 100;
   							                animFrame = 3;
   							                game.enemies[i].phase = 0;
   							            }
   							
   							        // The effect is spawned at the shot's horizontal centre.
   							        game.addSprite(new GameSprite(posX + (width >> 1), posY, 0, 0, 0, 0, false, 1, 0, 0, game));
   							        dead = true;  														
   							        break;
   		   			    	  
   		   			             }
   			         }
   			     }
   			    	    				
   				break;   				
   		}
      }
   	  catch(Exception e) { System.out.println("err in elements type "+type+" checkCollison>>"+e); }
   }
       
}
