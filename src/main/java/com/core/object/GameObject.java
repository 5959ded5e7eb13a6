/*
 * Base scene2d actor for level objects, optionally backed by a Box2D body and drawn from a
 * per-type pool. createGameObject obtains an instance and tags it with its type. setWorld then
 * reads the Tiled map object's properties into trigger lists. Each frame act() switches the body
 * on or off by distance from the camera and copies the body's velocity and transform into the
 * actor. Physics contact callbacks fan out to registered IActionContact handlers. Removal fires
 * the queued triggers, destroys the body in a postRunnable, and returns the object to its pool.
 */
package com.core.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Null;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.game.gamelogic.actions.IActionContact;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.model.CheckpointObject;
import com.game.gamelogic.objects.Ostrich;
import com.game.gamelogic.objects.Player;
import com.game.gamelogic.objects.RicoGameObjectType;
import com.game.gamelogic.objects.items.Item;
import com.game.gamelogic.objects.items.ItemDef;

import app.game.GameApp;
import app.game.audio.GameObjectPool;
import app.game.audio.LabelFactory;
import app.level.LevelManager;
import app.level.LevelManager2;

import java.util.ArrayList;

public abstract class GameObject extends Actor implements Pool.Poolable {
    public static Vector2 impulseTmp = new Vector2();
    public static Vector2 centerWorld = new Vector2();
    protected Body body;
    /**
     * When a flag is true, updateVelocity overwrites that axis of the body's linear velocity with
     * velocity + additionVelocity every frame; when false the physics result is kept.
     */
    protected boolean controlVelocityX, controlVelocityY;
    int idEnemy;
    private boolean isLock;
    protected MapObject mapObject;
    GameObjectType objectType;
    float oldScl;
    private boolean pause;
    protected Pool pool;
    /**
     * Set by the first setPhysicsPosition call, which records srcPos and runs initPosition;
     * reset() clears it so a pooled object records its position again.
     */
    boolean posInitialized;
    /**
     * Read from the "Respawn" map property; when true, removeGameObject registers a checkpoint
     * copy of this object.
     */
    protected boolean respawn;
    protected TiledMap tiledMap;
    protected World world;
    /**
     * Position passed to the first setPhysicsPosition since the last reset.
     */
    private final Vector2 srcPos = new Vector2();
    /**
     * Trigger lists are filled by loadTriggers. checkTrigger fires them once and then empties
     * them, except hideLayerTrigger, which is kept and replayed on every contact.
     */
    private final Array<ItemDef> itemSpawn = new Array<>();
    private final Array<ItemDef> itemDestroy = new Array<>();
    private final Array<ObjectMap<String,Object>> moveTrigger = new Array<>();
    private final Array<ObjectMap<String,Object>> tutorialText = new Array<>();
    private final Array<ObjectMap<String,Object>> tutorialPopup = new Array<>();
    private final Array<ObjectMap<String,Object>> tutorialGuide = new Array<>();
    private final Array<ObjectMap<String,Object>> hideLayerTrigger = new Array<>();
    private boolean playerTransform = false;
    /**
     * Desired velocity; it only reaches the body on axes whose control flag is set.
     */
    private Vector2 velocity = new Vector2();
    protected Vector2 additionVelocity = new Vector2();
    /**
     * Hit box centred on the local origin; with the default 0 no point satisfies x >= 0 && x < 0,
     * so hit() never returns this.
     */
    protected float hitWidth = 0, hitHeight = 0;
    /**
     * Read from "AllowActive"; when false, act keeps the body active no matter how far it is from
     * the camera.
     */
    protected boolean allowActive = true;
    ArrayList<IActionContact> contactActions = new ArrayList<>();

    /**
     * Four axis-aligned unit directions used to test whether a velocity points against a side.
     */
    public enum Side {
        Top(new Vector2(0, 1)),
        Bottom(new Vector2(0, -1)),
        Left(new Vector2(-1, 0)),
        Right(new Vector2(1, 0));
        
        private Vector2 direction;
        
        private Side(Vector2 direction){
            this.direction = direction;
        }
        
        /**
         * True if either axis of velocity has the opposite sign to the direction: Top (0,1) with
         * velocity (3,-2) gives -2 < 0, so true; Bottom (0,-1) with (0,-5) gives 5, so false.
         */
        public boolean isOpposite(Vector2 velocity){
            return velocity.x * direction.x < 0 || velocity.y * direction.y < 0;
        }
        
    }

    /**
     * Pools are keyed by class type and max size. Remembering the pool lets free() return the
     * instance to the same pool, and clearActions drops actions left over from an earlier use.
     */
    public static GameObject createGameObject(GameObjectType type){
        GameObjectPool pool = GameObjectPool.getPool(type.getClassType(), type.getPoolMaxSize());
        GameObject obj = (GameObject) pool.obtain();
        obj.setPool(pool);
        obj.clearActions();
        obj.setObjectType(type);
        return obj;
    }

    /**
     * Each property is a semicolon-separated list, in tile units, with line breaks removed.
     * Parsing stops at the first empty entry, so in "a;;b" the entry b is ignored. A malformed
     * entry throws a NumberFormatException or ArrayIndexOutOfBoundsException. Absolute y values
     * are flipped as mapHeight - y.
     */
    private void loadTriggers() {
        itemSpawn.clear();
        itemDestroy.clear();
        moveTrigger.clear();
        tutorialText.clear();
        tutorialPopup.clear();
        tutorialGuide.clear();
        hideLayerTrigger.clear();

        playerTransform = mapObject.getProperties().get("Transform", false, Boolean.class);

        MapProperties prop = mapObject.getProperties();
        {
            //item spawn on this tile
            String spawn = prop.get("SpawnItems", "", String.class);
            // Entries look like "id:x,y". With map height 20, "105:3,4" gives (3,16); id >= 100
            // becomes (3.5,16) with an object type, and a lower id becomes (3.5,15.5) with a
            // kinematic body.
            spawn = spawn.replace("\n","").replace("\r","").trim();
            String[] spawnArr = spawn.split(";");
            for (String spawnItem : spawnArr) {
                if (spawnItem.isEmpty())
                    break;
                String[] def = spawnItem.split(":");
                String[] defPos = def[1].split(",");
                int id = Integer.parseInt(def[0]);
                int x = Integer.parseInt(defPos[0]);
                int y = LevelManager2.getMapHeight() - Integer.parseInt(defPos[1]);
                if(id>=100){
                    RicoGameObjectType gameObjectType = Item.getGameObjType(id);
                    itemSpawn.add(new ItemDef(id).srcPos(new Vector2(x, y).add(0.5f, 0)).spawnType(ItemDef.SpawnType.IDLE).objType(gameObjectType));
                }else
                    itemSpawn.add(new ItemDef(id).srcPos(new Vector2(x, y).add(0.5f, -0.5f)).spawnType(ItemDef.SpawnType.IDLE).bodyType(BodyDef.BodyType.KinematicBody));
            }
        }

        {
            //item spawn relative to this object's rectangle
            Rectangle rect = ((RectangleMapObject)mapObject).getRectangle();
            // Offsets are added to the object's rectangle converted from pixels to units, with no
            // y flip and an extra +1 on y. The cast requires mapObject to be a RectangleMapObject.
            // Truncation to int drops fractions, and ids >= 100 get no half-tile offset here.
            String spawn = prop.get("RelativeSpawn", "", String.class);
            spawn = spawn.replace("\n","").replace("\r","").trim();
            String[] spawnArr = spawn.split(";");
            for (String defString : spawnArr) {
                if (defString.isEmpty())
                    break;
                String[] def = defString.split(":");
                String[] defPos = def[1].split(",");
                int id = Integer.parseInt(def[0]);

                int x = (int)(rect.x/LevelManager.pixelsPerUnit+Integer.parseInt(defPos[0]));
                int y = (int)(rect.y/LevelManager.pixelsPerUnit+Integer.parseInt(defPos[1])+1);

                if(id>=100){
                    RicoGameObjectType gameObjectType = Item.getGameObjType(id);
                    itemSpawn.add(new ItemDef(id).srcPos(new Vector2(x, y)).spawnType(ItemDef.SpawnType.IDLE).objType(gameObjectType));
                }else
                    itemSpawn.add(new ItemDef(id).srcPos(new Vector2(x, y).add(0.5f, -0.5f)).spawnType(ItemDef.SpawnType.IDLE).bodyType(BodyDef.BodyType.KinematicBody));
            }
        }

        {
            //target for destroy items
            String destroyPos = prop.get("DestroyItems", "", String.class);
            // Entries are "x,y"; the ItemDef id 0 only carries the centred target position.
            destroyPos = destroyPos.replace("\n","").replace("\r","").trim();
            String[] destroyArr = destroyPos.split(";");
            for (String desStr : destroyArr) {
                if (desStr.isEmpty())
                    break;
                String[] destroy = desStr.split(",");
                int x = Integer.parseInt(destroy[0]);
                int y = LevelManager2.getMapHeight() - Integer.parseInt(destroy[1]);
                itemDestroy.add(new ItemDef(0).srcPos(new Vector2(x, y).add(0.5f, -0.5f)));
            }
        }

        {
            // Entries are "fromX,fromY:toX,toY"; both ends are flipped and centred and stored
            // under SourcePos and DestPos.
            String move = prop.get("MoveTrigger","",String.class);
            move = move.replace("\n","").replace("\r","").trim();
            String[] moveArr = move.split(";");
            for (String desStr : moveArr) {
                if(desStr.isEmpty())
                    break;
                String[] tke = desStr.split(":");
                String[] from = tke[0].split(",");
                String[] to = tke[1].split(",");
                int fromX = Integer.parseInt(from[0]);
                int fromY = LevelManager2.getMapHeight() - Integer.parseInt(from[1]);
                int toX = Integer.parseInt(to[0]);
                int toY = LevelManager2.getMapHeight() - Integer.parseInt(to[1]);
                ObjectMap<String,Object> move_trigger = new ObjectMap<>();
                move_trigger.put("SourcePos",new Vector2(fromX,fromY).add(0.5f, -0.5f));
                move_trigger.put("DestPos",new Vector2(toX,toY).add(0.5f, -0.5f));
                moveTrigger.add(move_trigger);
            }
        }

        {
            // Entries are "x,y:title,description"; content is split on commas, so neither text can
            // contain a comma and any extra parts are dropped.
            String tutorial = prop.get("ShowTutorialText","",String.class);
            tutorial = tutorial.replace("\n","").replace("\r","").trim();
            String[] tutorialArr = tutorial.split(";");
            for (String desStr : tutorialArr) {
                if(desStr.isEmpty())
                    break;
                String[] tke = desStr.split(":");
                String[] from = tke[0].split(",");
                String[] content = tke[1].split(",");

                int fromX = Integer.parseInt(from[0]);
                int fromY = LevelManager2.getMapHeight() - Integer.parseInt(from[1]);

                ObjectMap<String,Object> move_trigger = new ObjectMap<>();
                move_trigger.put("SourcePos",new Vector2(fromX,fromY).add(0.5f, -0.5f));
                move_trigger.put("Title",content[0]);
                move_trigger.put("Description",content[1]);
                tutorialText.add(move_trigger);
            }
        }

        {
            // Entries are "layerName,showAgain"; Boolean.parseBoolean yields true only for "true"
            // in any case, anything else is false.
            String hideLayer = prop.get("HideLayer", "",String.class);
            hideLayer = hideLayer.replace("\n","").replace("\r","").trim();
            String[] hide_arr = hideLayer.split(";");
            for (String hide_obj : hide_arr) {
                if(hide_obj.isEmpty())
                    break;
                String[] arr = hide_obj.split(",");
                ObjectMap<String,Object> layer_object = new ObjectMap<>();
                layer_object.put("LayerName",arr[0]);
                layer_object.put("ShowAgain",Boolean.parseBoolean(arr[1]));
                hideLayerTrigger.add(layer_object);
            }
        }

    }

    /**
     * These wrappers only queue work on LevelManager2; nothing is spawned, destroyed, moved or
     * shown at call time.
     */
    private static void destroyItem(ItemDef def){
        LevelManager2.queueDestroyItem(def);
    }

    private static void spawnItem(ItemDef def){
        LevelManager2.queueSpawnItem(def);
    }

    private static void runMoveTrigger(ObjectMap<String,Object> def){
        LevelManager2.queueMove(def);
    }

    private static void showTutorialText(ObjectMap<String,Object> data){
        LevelManager2.queueTutorial(data);
    }

    /**
     * Same sequence as dispose(); it is run through postRunnable so the body is not destroyed from
     * inside a physics callback.
     */
    private void removeCompletely(){
        remove();
        removeBody();
        free();
        clearActions();
    }

    private void setPool(Pool pool){this.pool=pool;}

    /**
     * Handlers are called in registration order by index. Layer hiding is queued on every begin
     * contact, not only the first.
     */
    public void OnBeginContact(GameObject other, Fixture otherFixture, Contact contact,Fixture ownFixture){
        for (int i = 0; i < contactActions.size(); i++) {
            contactActions.get(i).OnBeginContact(other,otherFixture,contact,ownFixture);
        }
        //hide the layers this object triggers
        checkTriggerLayer();
    }

    /**
     * Only entries flagged ShowAgain get opacity 1 back; a layer name the stage does not know is
     * skipped.
     */
    public void OnEndContact(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture){
        for (int i = 0; i < contactActions.size(); i++) {
            contactActions.get(i).OnEndContact(other,otherFixture,contact,ownFixture);
        }
        //show hidden layers again where requested
        for (ObjectMap<String, Object> layer : hideLayerTrigger) {
            if((Boolean) layer.get("ShowAgain", Boolean.FALSE)){
                // The "" + concatenation turns the stored Object into its string form.
                String strTileName = "" + layer.get("LayerName","");

                MapLayer mp = LevelManager2.getGameStage().getMapLayer(strTileName);
                if(mp != null) {
                    mp.setOpacity(1f);
                }
            }
        }
    }

    public void OnPostSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture){
        for (int i = 0; i < contactActions.size(); i++) {
            contactActions.get(i).OnPostSolve(other,otherFixture,contact,ownFixture);
        }
    }

    public void OnPreSolve(GameObject other, Fixture otherFixture, Contact contact, Fixture ownFixture){
        for (int i = 0; i < contactActions.size(); i++) {
            contactActions.get(i).OnPreSolve(other,otherFixture,contact,ownFixture);
        }
    }

    @Override
    public void act(float delta){
        if(body != null) {
            Vector3 pos =  LevelManager2.getGameStage().getCamera().position;
            float w = LevelManager2.getGameStage().getCamera().viewportWidth;
            float h = LevelManager2.getGameStage().getCamera().viewportHeight;

            // The window is 1.5 viewport widths horizontally and one viewport height vertically.
            // With a width of 20 the body turns on below |dx| 30 and off above it; at exactly 30
            // neither test passes and the state stays as it was.
            if (allowActive) {

                if (!body.isActive() && Math.abs(getX() - pos.x) < w * 1.5f && Math.abs(getY() - pos.y) < h) {
                    activeBody();
                } else if (body.isActive() && (Math.abs(getX() - pos.x) > w * 1.5f || Math.abs(getY() - pos.y) > h)) {
                    body.setActive(false);
                }

            }else if(!body.isActive()){
                body.setActive(true);
            }

            // Player and Ostrich keep syncing and acting even while their body is inactive.
            if (body.isActive() || this instanceof Player || this instanceof Ostrich) {
                updateVelocity();
                updateTransformToPhysics();
                actorAct(delta);
            }
        }else {
            actorAct(delta);
        }
    }

    protected void activeBody() {
        body.setActive(true);
    }

    /**
     * In a special level, an object whose freeze() returns true has its velocity zeroed and runs
     * no actions that frame.
     */
    public void actorAct(float delta){
        if(LevelManager2.isSpecialLevel()&&freeze()){
            setLinearVel(0,0);
            return;
        }
        super.act(delta);
    }

    public void addContactAction(IActionContact action){
        contactActions.add(action);
    }

    /**
     * Each entry is scheduled on the viewport actor with a 0.05 s stagger by its index in its own
     * list, so the i-th entry of every list fires at the same moment. The lists and
     * playerTransform are then cleared so these triggers fire only once per load.
     */
    public void checkTrigger() {
        //destroy item on this stage
        for (int i = 0; i < itemDestroy.size; i++) {
            final ItemDef def = itemDestroy.get(i);
            GameApp.getViewport().addAction(Actions.delay(i*0.05f, Actions.run(() -> destroyItem(def))));
        }
        //spawn item on this tile
        for (int i = 0; i < itemSpawn.size; i++) {
            final ItemDef spawn = itemSpawn.get(i);
            GameApp.getViewport().addAction(Actions.delay(i*0.05f, Actions.run(() -> spawnItem(spawn))));
        }
        for (int i = 0; i < moveTrigger.size; i++) {
            final ObjectMap<String,Object> moveOb = moveTrigger.get(i);
            GameApp.getViewport().addAction(Actions.delay(i*0.05f, Actions.run(() -> runMoveTrigger(moveOb))));
        }
        for (int i = 0; i <tutorialText.size; i++) {
            final ObjectMap<String,Object> item = tutorialText.get(i);
            GameApp.getViewport().addAction(Actions.delay(i*0.05f, Actions.run(() -> showTutorialText(item))));
        }
        if(playerTransform){
            LevelManager2.getPlayer().transformPlayer(false);
        }

        itemDestroy.clear();
        itemSpawn.clear();
        moveTrigger.clear();
        tutorialText.clear();
        playerTransform = false;
    }

    /**
     * Replayed on every begin contact, since hideLayerTrigger is never cleared outside
     * loadTriggers.
     */
    public void checkTriggerLayer() {
        for (ObjectMap<String, Object> layer : hideLayerTrigger) {
            LevelManager2.queueLayerHide(layer);
        }
    }

    public void clearContactAction(){
        contactActions.clear();
    }

    /**
     * Copies geometry, name, color, opacity, visibility and properties into a new object, giving
     * the checkpoint an object separate from this pooled instance's mapObject. A non-rectangle
     * yields an empty RectangleMapObject.
     */
    public MapObject cloneMapObject(MapObject obj){
        if( obj instanceof RectangleMapObject){
            Rectangle rect = ((RectangleMapObject) obj).getRectangle();
            MapObject cloneObj =  new RectangleMapObject(rect.x,rect.y,rect.width,rect.height);
            cloneObj.setName(obj.getName());
            cloneObj.setColor(obj.getColor());
            cloneObj.setOpacity(obj.getOpacity());
            cloneObj.setVisible(obj.isVisible());
            cloneObj.getProperties().putAll(obj.getProperties());
            return cloneObj;
        }
        return new RectangleMapObject();
    }



    /**
     * The body is destroyed before free() so the world is reached through the body while it still
     * exists.
     */
    public void dispose(){
        remove();// remove from stage
        removeBody(); // remove body
        free(); // return to pool
        clearActions();
    }

    /** Return it to its pool if it has one, otherwise reset it **/
    public void free(){
        // Clearing pool means a second free() calls reset() instead of putting the same instance
        // into the pool twice.
        if(pool!=null) {
            pool.free(this);
            pool = null;
        }else{
            reset();
        }
    }

    public Body getBody(){
        return body;
    }

    /**
     * The mapObject's "x" and "y" properties are in pixels and are converted to tile indices.
     * setWorld sets tiledMap to null, so setTiledMap must be called afterwards for this to return
     * a cell.
     */
    public TiledMapTileLayer.Cell getCell() {
        if(tiledMap==null){
            return  null;
        }
        MapProperties prop = mapObject.getProperties();
        return getCell((int)(prop.get("x", Float.class)/LevelManager.pixelsPerUnit),
                       (int)(prop.get("y", Float.class)/LevelManager.pixelsPerUnit));
    }

    public int getIdEnemy() {
        return idEnemy;
    }

    public MapObject getMapObject() {
        return mapObject;
    }

    public GameObjectType getObjectType() {
        return objectType;
    }


    /**
     * Without a body, a new vector is allocated on each call.
     */
    public Vector2 getPosition(){
        if(body != null)
            return body.getPosition();
        else
            return new Vector2(getX(),getY());
    }

    public Vector2 getSrcPos(){
        return srcPos;
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    /**
     * With a body, the actor's x and y follow the physics position even before
     * updateTransformToPhysics runs.
     */
    @Override
    public float getX() {
        if(body != null)
            return body.getPosition().x;
        else
            return super.getX();
    }

    @Override
    public float getY() {
        if(body != null)
            return body.getPosition().y;
        else
            return super.getY();
    }

    @Override
    @Null
    public Actor hit (float x, float y, boolean touchable) {
        // The box is centred on the local origin: with hitWidth 2, only x in [-1, 1) hits.
        if (touchable && getTouchable() != Touchable.enabled) return null;
        if (!isVisible()) return null;
        return x >= -hitWidth / 2 && x < hitWidth/2 && y >= -hitHeight / 2 && y < hitHeight/2 ? this : null;
    }

    /**
     * Scans the whole world's contact list for a touching contact that pairs this body with the
     * given fixture on either side. body must be non-null.
     */
    public boolean isContactWithFixture(Fixture fixture) {
        Array<Contact> contaxtLists = body.getWorld().getContactList();
        for(int i = 0; i < contaxtLists.size; i++)
        {
            Contact contact = contaxtLists.get(i);
            if(contact.isTouching() )
            {
                Fixture a = contact.getFixtureA();
                Fixture b = contact.getFixtureB();
                Body what = a.getBody();
                Body other  = b.getBody();
                if(what == body && b == fixture || other == body && a == fixture)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isPause() {
        return pause;
    }

    public void lbCoin(int coins){
        showTextLabel("+" + coins, Color.YELLOW, 0f, 0.7f);
    }

    public void lbHealth(String text,Color color){
        showTextLabel(text, color, 0f, 0.5f);
    }

    /**
     * The score is added before the label is shown. "font_big" is drawn at scale 0.3 because only
     * "font_title" gets 0.5.
     */
    public void lbScore(int score){
        LevelManager2.addScore(score);
        showTextLabel("+" + score, Color.WHITE, 0.5f, 0.5f, "font_big");
    }


    /**
     * Unlike Actor.moveBy, this does nothing when there is no body.
     */
    @Override
    public void moveBy(float x,float y){
        if(body != null)
            setPhysicsPosition(getPosition().add(x,y));
    }

    /**
     * Uses the same math as Actor's conversion, but getX and getY here come from the body.
     */
    @Override
    public Vector2 parentToLocalCoordinates(Vector2 parentCoords) {
        // Without a body, the standard actor conversion is used.
        if(body == null)
            return super.parentToLocalCoordinates(parentCoords);

        final float rotation = getRotation();
        final float scaleX = getScaleX();
        final float scaleY = getScaleY();
        final float x = getX();
        final float y = getY();

        if (rotation == 0) {
            parentCoords.x -= x;
            parentCoords.y -= y;
        } else {
            final float cos = (float) Math.cos(rotation * MathUtils.degreesToRadians);
            final float sin = (float) Math.sin(rotation * MathUtils.degreesToRadians);
            final float originX = getOriginX();
            final float originY = getOriginY();
            final float tox = parentCoords.x - x - originX;
            final float toy = parentCoords.y - y - originY;
            parentCoords.x = (tox * cos + toy * sin) / scaleX + originX;
            parentCoords.y = (tox * -sin + toy * cos) / scaleY + originY;
        }
        return parentCoords;


    }

    /**
     * body is always nulled afterwards, so getX and getY fall back to the actor's stored position.
     */
    public void removeBody(){
        if(body != null)
            body.getWorld().destroyBody(body);
        body = null;
    }

    public void removeContactAction(IActionContact action){
        contactActions.remove(action);
    }

    /**
     * The checkpoint type is looked up from the runtime class, and a cloned map object is passed
     * so later reuse of this instance does not change it. Triggers fire before removal is
     * deferred.
     */
    public void removeGameObject(){
        if(respawn) {
            LevelManager2.addCheckpointObjectWithParent(RicoGameObjectType.getByClassType(this.getClass()), cloneMapObject(getMapObject()),null);
        }

        checkTrigger();
        removeObjectWhenRespawn();
    }

    /**
     * The body is destroyed on the next frame via postRunnable. The actor then shrinks to zero
     * over 0.2 s before removeGameObject runs, keeping the last position set by
     * updateTransformToPhysics.
     */
    public void removeObjectByTrigger(){
        Gdx.app.postRunnable(this::removeBody);
        addAction(Actions.sequence(Actions.scaleTo(0,0,0.2f),
                Actions.run(this::removeGameObject)));
    }

    public void removeObjectWhenRespawn(){
        Gdx.app.postRunnable(this::removeCompletely);
    }

    /**
     * Restores pooled defaults: unlocks, drops contact handlers, zeroes the hit box, re-arms the
     * first-position capture and sets scale back to 1.
     */
    @Override
    public void reset() {
        setLock(false);
        clearContactAction();
        hitWidth = 0;
        hitHeight= 0;
        posInitialized = false;
        super.setScale(1);
    }

    /**
     * When the checkpoint still holds an earlier object, that object's removal is deferred to the
     * next frame.
     */
    public void respawn(CheckpointObject cp) {
        //if this object is checkpoint, remove old object when respawn
        if(cp.getOldObject()!= null ) {
            cp.getOldObject().removeObjectWhenRespawn(); //remove old object
        }
    }

    @Override
    protected void scaleChanged(){
        super.scaleChanged();
    }

    /**
     * Takes degrees and converts them to the radians Box2D uses, keeping the current position.
     */
    public void setBodyRotation(float angle) {
        if(body != null){
            body.setTransform(body.getPosition(), angle*MathUtils.degreesToRadians);
        }
    }

    public void setControlVelocityX(boolean controlVelocityX) {
        this.controlVelocityX = controlVelocityX;
    }

    public void setControlVelocityY(boolean controlVelocityY) {
        this.controlVelocityY = controlVelocityY;
    }

    /**
     * Only fills empty user data, so an existing value on the body is not replaced.
     */
    public void setGameObjectUserData(){
        if(body != null && body.getUserData() == null){
            body.setUserData(this);
        }
    }

    public void setHitSize (float hitWidth, float hitHeight) {
        this.hitWidth = hitWidth;
        this.hitHeight = hitHeight;
    }

    public void setLinearVel(Vector2 velo){
        if(getBody() != null) {
            getBody().setLinearVelocity(velo);
        }
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setObjectType(GameObjectType objectType) {
        this.objectType = objectType;
        setName(objectType.getName());
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }


    public void setPhysicsPosition(Vector2 pos){
        setPhysicsPosition(pos.x,pos.y);
    }


    public void setTiledMap(TiledMap tiledMap) {
        this.tiledMap = tiledMap;
    }

    public void setVelocity(Vector2 velo){
        velocity.set(velo);
    }

    public void setVelocityX(float velX){
        setVelocity(velX,getVelocity().y);
    }

    public void setVelocityY(float velY){
        setVelocity(getVelocity().x,velY);
    }

    /**
     * Property defaults are Respawn false, AllowActive true and id 0. tiledMap and idEnemy are
     * reset first so values from a previous pooled use do not carry over.
     */
    public void setWorld(World world, MapObject object) {
        this.world = world;
        this.mapObject = object;
        this.tiledMap = null;
        idEnemy = 0;
        if(object != null) {

            MapProperties prop = object.getProperties();
            respawn = prop.get("Respawn", false, Boolean.class);
            allowActive = prop.get("AllowActive", true, Boolean.class);
            idEnemy = prop.get("id", 0, Integer.class);
        }
        if(object != null){
            loadTriggers();
        }
    }

    public void showTextLabel(String text, Color color, float offsetX,float offsetY){
        showTextLabel(text,color,offsetX,offsetY,"font_title");
    }

    /**
     * Copies the body position and angle (radians to degrees) into the actor; positionChanged is
     * called explicitly after the update.
     */
    public void updateTransformToPhysics() {
        if(body != null) {
            setPosition(getX(), getY());
            setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            positionChanged();
        }
    }

    /**
     * With velocity (2,0), additionVelocity (1,0), only controlVelocityX set and body velocity
     * (0,-3), the body gets (3,-3).
     */
    public void updateVelocity(){
        if(body != null) {
            Vector2 vec = body.getLinearVelocity();
            float velX = vec.x;
            float velY = vec.y;
            velX = controlVelocityX ? (velocity.x + additionVelocity.x) : velX;
            velY = controlVelocityY ? (velocity.y + additionVelocity.y) : velY;
            setLinearVel(velX, velY);
        }
    }

    /**
     * Sets the physics position, keeping the body's current angle
     * **/
    public void setPhysicsPosition(float x,float y){
        setPhysicsPosition(x, y, body != null ? body.getAngle() : 0);
    }

    public void setVelocity(float velX,float velY){
        velocity.set(velX, velY);
    }

    /**
     * The label is placed in pixels (units times pixelsPerUnit), rises by one unit over 0.5 s with
     * pow2Out easing, then removes itself from the stage.
     */
    public void showTextLabel(String value, Color color, float offsetX, float offsetY,String fontName){
        Label label  = LabelFactory.createLabel(""+value, GameApp.getAssetCache().getFont(fontName+".fnt"),color);
        label.setFontScale(fontName.equals("font_title") ? 0.5f : 0.3f);
        label.setAlignment(Align.center);
        LevelManager2.getGameStage().addActor(GTileLayer.player,label);
        label.setPosition((getX()+offsetX)*LevelManager.pixelsPerUnit, (getY()+offsetY)*LevelManager.pixelsPerUnit,Align.center);
        label.addAction(Actions.sequence(Actions.moveBy(0,1* LevelManager.pixelsPerUnit,0.5f, Interpolation.pow2Out),
                        Actions.run(() -> label.remove())));
    }

    public void setGameObjectUserData(Body b){
        if(b != null && b.getUserData() == null){
            b.setUserData(this);
        }
    }

    public void setLinearVel(float x,float y){
        if(getBody() != null) {
            getBody().setLinearVelocity(x,y);
        }
    }

    /** It will call initPosition() the 1st time to init the object's position **/
    public void setPhysicsPosition(float x,float y,float angle){
        // Setting the transform also sets user data if it is empty and syncs the actor.
        if(body != null) {
            body.setTransform(x, y, angle);
            setGameObjectUserData();
            updateTransformToPhysics();
        }
        // Runs even without a body, so srcPos and initPosition are set on the first call after
        // creation or reset.
        if(!posInitialized){
            srcPos.set(x,y);
            posInitialized = true;
            initPosition();
        }
    }

    public TiledMapTileLayer.Cell getCell(int x,int y){
        // Requires a layer named "Graphics" that is a TiledMapTileLayer; any other layer type
        // throws ClassCastException.
        return ((TiledMapTileLayer)tiledMap.getLayers().get("Graphics")).getCell(x,y);
    }

    /**
     * Returns false here; actorAct only checks it in special levels.
     */
    public boolean freeze(){
        return false;
    }

    /**
     * Empty hooks here: init, initPhysics, initPosition and objectHit do nothing in this class.
     */
    public void init(World world, MapObject object) {
    }

    public void initPhysics(World world) {
    }

    public void initPosition(){}


    public void objectHit(){
    }


}
