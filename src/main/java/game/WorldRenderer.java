/*
 * Draws the Box2D world every frame. renderBodies makes one pass over the world's bodies, files
 * each into a field list by the ObjectType in its BodyData, and then hands off to renderScene,
 * which calls one draw method per layer. Each draw method opens and closes the shared batch
 * itself. Body positions are multiplied by 100 to get pixels, and the sprite origin is subtracted
 * so the origin lands on the body. One sprite per kind is shared: it is moved, and sometimes
 * rotated, for each body just before it is drawn.
 */
package game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

/**This class will render the world i.e bodies.
 * The bodies are sorted into lists by type and drawn in a fixed order,
 * so that cars are drawn over surfaces and bridges are drawn over cars.
 *
 */
public class WorldRenderer extends Renderer{

	
	    /**
	     * Drawn for BRIDGE_2 bodies, with no vertical offset.
	     */
	    private Sprite  bridge1Sprite;
	    /**
	     * surfaceSprite is used for PLATEFORM_DOWN bodies and wheelSprite for WHEEL bodies.
	     */
	    private Sprite surfaceSprite,wheelSprite;
	    /**
	     * Used when the car body's variant is 0.
	     */
	    private Sprite carSprite;
	    /**
	     * Used for traffic signals that are neither green nor yellow and are not passable.
	     */
	    private Sprite redObstacleSprite;
	    /**
	     * Shared batch from RenderUtils. Every draw method wraps its own drawing in begin/end, so
	     * no draw method may be called while another holds the batch open.
	     */
	    private SpriteBatch  batch;
	    /**
	     * Per-type lists kept as fields and reused every frame. clearLists empties them before
	     * each sort.
	     */
	    private ArrayList<Body> platformDownBodies,wheelBodies,
	    trafficSignalBodies;

		/**
		 * Supplies the free-standing BodySprites drawn first and the runState that gates fan
		 * rotation.
		 */
		private RoadLevel roadLevel;


	   
		private Sprite yellowObstacleSprite;
		private Sprite greenObstacleSprite;
		/**
		 * bridge2Sprite is used for BRIDGE bodies with variant 0, and bridge3Sprite for any other
		 * BRIDGE variant.
		 */
		private Sprite bridge2Sprite,bridge3Sprite;
		/**
		 * Both are drawn once per FENCE body, with the cloud raised 250 px above the fence.
		 */
		private Sprite cloudSprite,fenceSprite;
		/**
		 * Trees pick one of these three sprites by variant 0, 1 or 2.
		 */
		private Sprite tree1Sprite;
		private Sprite tree2Sprite;
		private Sprite tree3Sprite;
		/**
		 * The wheel is drawn 50 px above the stand and turns while the game is running.
		 */
		private Sprite fanStandSprite,fanWheelSprite;
		private ArrayList<Body> bridgeBodies,treeBodies;
		private ArrayList<Body> fenceBodies;

		private ArrayList<Body> fanBodies;

		/**
		 * Placed relative to the single HOUSE body.
		 */
		private Sprite houseSprite;

		private Sprite cautionSprite;

		private Sprite alertSprite;

		/**
		 * carFrontSprite is used for car variant 1 and carBackSprite for variant 2.
		 */
		private Sprite carFrontSprite;

		private Sprite carBackSprite;

	 /**
	  * All lists and sprites exist before the first renderBodies call, so the playscreen atlas
	  * must already be loaded.
	  */
	 public WorldRenderer(RoadLevel gameLevel) {
		this.roadLevel = gameLevel;
		initialize();
	}

	private void initialize() {
		initLists();
		loadSprites();
	}
	/**
	 * initialize all the lists and the sprite batch
	 */
	private void initLists() {
		treeBodies = new ArrayList<Body>();
		 platformDownBodies= new ArrayList<Body>();
		 wheelBodies = new ArrayList<Body>();
		 trafficSignalBodies = new ArrayList<Body>();
		 batch  = RenderUtils.getSpriteBatch();
		 bridgeBodies = new ArrayList<Body>();
		fenceBodies = new ArrayList<Body>();
		fanBodies = new ArrayList<Body>();
		
	}

	private void loadSprites() {
		// AssetManager.get throws if the atlas has not finished loading. createSprite returns null
		// for a region name the atlas lacks, so every name below must match the atlas exactly as
		// spelled.
		TextureAtlas atlas = RenderUtils.getAssetManager().get("graphics/playscreen_atlas.atlas", TextureAtlas.class);

	
		fanStandSprite = atlas.createSprite("fanStand");
		fanWheelSprite	= atlas.createSprite("fanWheel");
		carSprite = atlas.createSprite("car");
		fenceSprite = atlas.createSprite("fence1");
		wheelSprite= atlas.createSprite("wheel");
		
		surfaceSprite = atlas.createSprite("surface");
		redObstacleSprite = atlas.createSprite("obstacle_red");
		yellowObstacleSprite = atlas.createSprite("obstacle_yellow");
		greenObstacleSprite = atlas.createSprite("obstacle_green");
		bridge1Sprite  = atlas.createSprite("bridge1");
		bridge2Sprite = atlas.createSprite("brigde2");
		bridge3Sprite = atlas.createSprite("brigde3");
		cloudSprite = atlas.createSprite("cloud1");
		tree1Sprite = atlas.createSprite("tree1");
		tree2Sprite = atlas.createSprite("tree2");
		tree3Sprite = atlas.createSprite("tree3");
		carFrontSprite= atlas.createSprite("car_front");
		houseSprite = atlas.createSprite("house");
		cautionSprite = atlas.createSprite("caution");
		alertSprite  = atlas.createSprite("alert2");
		carBackSprite = atlas.createSprite("car_back");
	}
	
	
	
	/**
	 * A body with no user data is skipped. Only one car body and one house body are kept, so if
	 * several exist, the last one in the array is drawn.
	 */
	@Override
	public void renderBodies(Array<Body> bodies) {
		
		Body carBody = null;
		Body houseBody=null;
		// Without this, the lists would keep last frame's bodies and draw each body again every
		// frame.
		clearLists();
		
		for (int i = 0; i < bodies.size; i++) {
			
			Body currentBody = bodies.get(i);
			// get current body of a body added to box2d world and check what type of objects are added
			BodyData objectData = (BodyData) currentBody.getUserData();
			if (objectData != null) {
				switch (objectData.type) {
				case PLATEFORM_DOWN:
					platformDownBodies.add(currentBody);
					break;
				case TRAFFIC_SIGNAL:
					trafficSignalBodies.add(currentBody);
					break;
				// Both bridge types share one list; drawBridges tells them apart by type.
				case BRIDGE:
				case BRIDGE_2:
					bridgeBodies.add(currentBody);
					break;
				case FENCE:
					fenceBodies.add(currentBody);
					break;
				case FAN:
					fanBodies.add(currentBody);
					break;
				case TREE:
					treeBodies.add(currentBody);
				break;
				// Each later CAR_BODY overwrites the earlier one.
				case CAR_BODY:
					carBody = currentBody;
					break;
				case WHEEL:
				wheelBodies.add(currentBody);
				break;
				case HOUSE:
					// Control falls into default, which only breaks, so HOUSE ends the same way as
					// the other cases.
					houseBody = currentBody;
				default:
					break;
				}
			}

		}
		renderScene(carBody,houseBody);
	}

	
	/**
	 * Later calls paint over earlier ones, so the level's free sprites are the furthest back and
	 * bridges end up on top. Wheels are drawn after the car, so they cover its body.
	 */
	private void renderScene(Body carBody,Body houseBody) {
		
		drawSprites();
		drawTrees(treeBodies);
		drawFans(fanBodies);
		drawCloudsAndFences(fenceBodies);
		drawHouseSigns(houseBody);
		drawSurfaces(platformDownBodies);
		drawObstacles(trafficSignalBodies);
		drawCars(carBody);
		drawWheels(wheelBodies);
		drawBridges(bridgeBodies);
	}
	
	/**
	 * Does nothing when the level has no house. With the body at x = 5, each sign takes 500 px
	 * minus its origin as a base: the house adds 20 px, the caution sign 600 px and the alert 800
	 * px.
	 */
	private void drawHouseSigns(Body houseBody) {
		if(houseBody== null)
			return;
		batch.begin();
		
		houseSprite.setPosition(houseBody.getPosition().x * 100 - houseSprite.getOriginX()+ 20, 
				houseBody.getPosition().y * 100 - houseSprite.getOriginY());
		houseSprite.draw(batch);
		cautionSprite.setPosition(houseBody.getPosition().x * 100 - cautionSprite.getOriginX()+ 600,
				houseBody.getPosition().y * 100 - cautionSprite.getOriginY());
		cautionSprite.draw(batch);
		alertSprite.setPosition(houseBody.getPosition().x * 100 - alertSprite.getOriginX()+800,
				houseBody.getPosition().y * 100 - alertSprite.getOriginY());
		alertSprite.draw(batch);

		batch.end();
	}
	private void drawSprites() {
		batch.begin();
		for(int i=0;i<roadLevel.sprites.size();i++){
			BodySprite sprite=roadLevel.sprites.get(i);
			 Sprite spDrawable = sprite.getSprite();
			 // Converts the body position from world units to pixels, for example (3.2, 1.5)
			 // becomes (320, 150).
			 Vector2 spPosn= sprite.body.getPosition().scl(100);
			 spDrawable.setPosition(spPosn.x- spDrawable.getOriginX(), spPosn.y-spDrawable.getOriginY());
			 spDrawable.draw(batch);
		}
		
		batch.end();
	
	}

	private void drawCloudsAndFences(ArrayList<Body> bodies) {
		batch.begin();
		for(int i=0;i<bodies.size();i++){
			Body fenceBody=bodies.get(i);
			// The cloud is drawn before the fence, so the fence covers it wherever they overlap.
			cloudSprite.setPosition(fenceBody.getPosition().x*100-cloudSprite.getOriginX(),fenceBody.getPosition().y*100-cloudSprite.getOriginY()+250);
			cloudSprite.draw(batch);
			fenceSprite.setPosition(fenceBody.getPosition().x*100-fenceSprite.getOriginX(), fenceBody.getPosition().y*100-fenceSprite.getOriginY());
			fenceSprite.draw(batch);
		}
		
		batch.end();
	}

	/**
	 * Stand and wheel share the body's x; the wheel sits 50 px higher so it turns above the stand.
	 */
	private void drawFans(ArrayList<Body> bodies) {
	    batch.begin();
	    for (int i=0; i< bodies.size(); i++) {
	        Body fanBody = bodies.get(i);
	        fanStandSprite.setPosition(fanBody.getPosition().x*100-fanStandSprite.getOriginX(), fanBody.getPosition().y*100-fanStandSprite.getOriginY());
	        fanStandSprite.draw(batch);
	        fanWheelSprite.setPosition(fanBody.getPosition().x*100- fanWheelSprite.getOriginX(), fanBody.getPosition().y*100- fanWheelSprite.getOriginY()+50);
	        // only rotate the fan wheel while the game is running
	        if (roadLevel.runState == GameState.RUNNING) {
	            // The rotation is stored on the shared sprite and adds up. Each fan adds one
	            // degree per frame while the game runs, and every fan shows the same angle.
	            fanWheelSprite.rotate(1.0f);
	        }
	        fanWheelSprite.draw(batch);
	    }
	    batch.end();
	}

	/**
	 * Clears the body lists before the bodies are sorted again
	 */
	private void clearLists() {
		wheelBodies.clear();
		platformDownBodies.clear();
		trafficSignalBodies.clear();
		bridgeBodies.clear();fenceBodies.clear();
		fanBodies.clear();treeBodies.clear();
	}

	private void drawTrees(ArrayList<Body> bodies) {
		batch.begin();
		for(int i =0;i<bodies.size();i++){
			Body currentBody = bodies.get(i);
			BodyData data = (BodyData) currentBody.getUserData();
			
			// BodyData can't be null here, because renderBodies only files bodies that have it. A
			// variant outside 0 to 2 draws nothing.
			switch (data.variant) {
			case 0:
				tree1Sprite.setPosition(currentBody.getPosition().x*100-tree1Sprite.getOriginX(), currentBody.getPosition().y*100-tree1Sprite.getOriginY());
				tree1Sprite.draw(batch);
				break;
			case 1:
				tree2Sprite.setPosition(currentBody.getPosition().x*100-tree2Sprite.getOriginX(), currentBody.getPosition().y*100-tree2Sprite.getOriginY());
				tree2Sprite.draw(batch);
				break;
			case 2:
				tree3Sprite.setPosition(currentBody.getPosition().x*100-tree3Sprite.getOriginX(), currentBody.getPosition().y*100-tree3Sprite.getOriginY());
				tree3Sprite.draw(batch);
				break;

			default:
				break;
			} 
			
		}
		
		batch.end();
	}
	
	/**
	 * Box2D angles are radians, so an angle of 0.5236 becomes 30 degrees of sprite rotation about
	 * the sprite origin.
	 */
	private void drawBridges(ArrayList<Body> bodies){
		batch.begin();
		// Draw all bridge Bodies
		for (int i = 0; i < bodies.size(); i++) {
			Body currentBody = bodies.get(i);
			// The list only ever holds BRIDGE and BRIDGE_2 bodies, so the else branch below
			// handles BRIDGE_2 alone.
			if((((BodyData)currentBody.getUserData()).type==GameStrings.ObjectType.BRIDGE)){
				
				if((((BodyData)currentBody.getUserData()).variant==0)){
					bridge2Sprite.setRotation((float) (Math.toDegrees(currentBody.getAngle())));
					bridge2Sprite.setPosition(currentBody.getPosition().x*100-bridge2Sprite.getOriginX(), currentBody.getPosition().y*100-bridge2Sprite.getOriginY()+15);
					bridge2Sprite.draw(batch);
				}
				else{
					bridge3Sprite.setRotation((float) (Math.toDegrees(currentBody.getAngle())));
					bridge3Sprite.setPosition(currentBody.getPosition().x*100-bridge3Sprite.getOriginX(), currentBody.getPosition().y*100-bridge3Sprite.getOriginY()+15);
					bridge3Sprite.draw(batch);
				}
				
			}
			else{
		        bridge1Sprite.setRotation((float) (Math.toDegrees(currentBody.getAngle())));
				bridge1Sprite.setPosition(currentBody.getPosition().x*100-bridge1Sprite.getOriginX(), currentBody.getPosition().y*100-bridge1Sprite.getOriginY());
				bridge1Sprite.draw(batch);
				
			}
		}
		
		
		batch.end();
	}
	
	private void drawObstacles(ArrayList<Body> bodies) {
		batch.begin();

		for (int i = 0; i < bodies.size(); i++) {
			Body currentBody = bodies.get(i);
			// Green wins over yellow, and yellow wins over red. A passable signal that is neither
			// green nor yellow is not drawn at all. Every colour is raised 205 px above the body.
			if( ((BodyData)currentBody.getUserData()).isGreen==true){
				greenObstacleSprite.setPosition(currentBody.getPosition().x*100-greenObstacleSprite.getOriginX(),currentBody.getPosition().y*100-greenObstacleSprite.getOriginY()+205);
				greenObstacleSprite.draw(batch);
				
			}
			else if( ((BodyData)currentBody.getUserData()).isYellow==true){
				yellowObstacleSprite.setPosition(currentBody.getPosition().x*100-yellowObstacleSprite.getOriginX(),currentBody.getPosition().y*100-yellowObstacleSprite.getOriginY()+205);
				yellowObstacleSprite.draw(batch);
			}
		
			else if( ((BodyData)currentBody.getUserData()).isPassable==false){
		
				redObstacleSprite.setPosition(currentBody.getPosition().x*100-redObstacleSprite.getOriginX(),currentBody.getPosition().y*100-redObstacleSprite.getOriginY()+205);
				redObstacleSprite.draw(batch);
			}
		
		}

		batch.end();
	}


	private void drawSurfaces(ArrayList<Body> bodies) {
		batch.begin();
        for (int i = 0; i < bodies.size(); i++) {
            Body currentBody = bodies.get(i);
            surfaceSprite.setPosition(currentBody.getPosition().x*100-surfaceSprite.getOriginX(),
                    currentBody.getPosition().y*100-surfaceSprite.getOriginY()-122);
            surfaceSprite.draw(batch);
        }
        batch.end();
    }
	

	private void drawWheels(ArrayList<Body> bodies){
		batch.begin();
		
		for(int i=0;i<bodies.size();i++){
			Body body = bodies.get(i);
			wheelSprite.setPosition(body.getPosition().x*100-wheelSprite.getOriginX(), body.getPosition().y*100-wheelSprite.getOriginY());

			// The angle is set on each pass, so one wheel's rotation never carries over to the
			// next wheel.
			wheelSprite.setRotation((float) (Math.toDegrees(body.getAngle())));

			wheelSprite.draw(batch);
		}
		
		batch.end();
	}

	private void drawCars(Body carBody) {
		// Returning before begin keeps begin and end paired. A variant other than 0, 1 or 2 still
		// opens and closes the batch but draws nothing.
		if(carBody== null)
			return;
		
		batch.begin();
		if(((BodyData)carBody.getUserData()).variant==0){
			carSprite.setPosition(carBody.getPosition().x*100-carSprite.getOriginX(), carBody.getPosition().y*100-carSprite.getOriginY());
			carSprite.setRotation((float) (Math.toDegrees(carBody.getAngle())));
			carSprite.draw(batch);
		}
		else if(((BodyData)carBody.getUserData()).variant==1){
			carFrontSprite.setPosition(carBody.getPosition().x*100-carFrontSprite.getOriginX(), carBody.getPosition().y*100-carFrontSprite.getOriginY());
			carFrontSprite.setRotation((float) (Math.toDegrees(carBody.getAngle())));
			carFrontSprite.draw(batch);
		}
		else if(((BodyData)carBody.getUserData()).variant==2){
			carBackSprite.setPosition(carBody.getPosition().x*100-carBackSprite.getOriginX(), carBody.getPosition().y*100-carBackSprite.getOriginY());
			carBackSprite.setRotation((float) (Math.toDegrees(carBody.getAngle())));
			carBackSprite.draw(batch);
		}
		batch.end();
	}

}
