/*
 * A sensor area that shows one tutorial step while the player is inside it. init reads the map's
 * Step property, builds a one-row Table of labels and button icons for that step, and fills
 * showBtn with the HUD elements left visible during it. The first contact, if the profile has not
 * finished the step, registers this object as the player's current tutorial, hides the rest of the
 * HUD and shows the table as an actor named "tutorial". Leaving the area, or finishStepTutorial,
 * marks the step finished, removes that actor, restores the HUD and logs a "tutorial" event
 * carrying the step number.
 */
package com.game.gamelogic.objects.mapobject;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.object.GameObject;

import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.StageManager;

import app.widget.ButtonImage;

import app.builder.ImageBuilder;
import app.builder.GroupBuilder;

import app.level.LevelManager;
import app.level.LevelManager2;

import app.playscreen.PlayScreen;

public class Tutorial extends GameObject {
    /**
     * One-row layout for the step's message; its width must be set before setContentTutorial runs,
     * because wrapped labels are sized from it.
     */
    Table tableStep;

    int step;
    Vector2 offsetTitle = new Vector2();
    Vector2 offsetContent = new Vector2();
    boolean isContact = false;
    I18NBundle i18n;
    Rectangle bounds;

    Label.LabelStyle labelStyle;
    /**
     * Keys 1 and 2 name the HUD elements kept visible during the step; the map is passed to
     * setHudVisible both when hiding and when restoring.
     */
    IntMap<String> showBtn;
    /**
     * When false, finishStepTutorial does nothing while the player is still inside the area, so
     * the step can end only by leaving it; only step 0 sets it false.
     */
    boolean isTouchBtn = true;

    private ButtonImage createBtnImg(String path){
        AssetRegistry.load("play");
        // Each button is a non-transforming 35 by 35 group with the ring image and the icon
        // stacked and centred; the "play" assets are loaded on every call.
        GroupBuilder builder = GroupBuilder.create().transform(false).size(35, 35);
        ImageBuilder ringImage = ImageBuilder.create().image("ring_btn").size(35, 35).align(Align.center);
        ImageBuilder iconImage = ImageBuilder.create().image(path).size(35, 35).align(Align.center);

        builder.addChildren(ringImage, iconImage);
        return builder.build();
    }

    private void setContentTutorial(int step){
        // Every case appends cells to the same row; a step outside 0 to 7, such as the default -1,
        // leaves both the table and showBtn empty.
        switch (step){
            case 0:
                tableStep.add(new Label("TOUCH LEFT", labelStyle)).padBottom(12);
                // Empty labels 10 wide act as spacers around each icon; the text cells get 12 of
                // bottom padding, the icons none.
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(createBtnImg("ic_arrowL"));
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(new Label("OR RIGHT", labelStyle)).padBottom(12);
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(createBtnImg("ic_arrowR"));
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(new Label("ARROW BUTTON TO MOVE CHARACTERS", labelStyle)).padBottom(12);
                showBtn.put(1, "btnLeft");
                showBtn.put(2, "btnRight");
                isTouchBtn = false;
                break;
            case 1:
                tableStep.add(new Label("TOUCH UP ARROW", labelStyle)).padBottom(12);
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(createBtnImg("ic_arrowU"));
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(new Label("BUTTON TO JUMP", labelStyle)).padBottom(12);
                showBtn.put(1, "btnJump");
                break;
            case 2:
                tableStep.add(new Label("TOUCH AND HOLD JUMP BUTTON", labelStyle)).padBottom(12);
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(createBtnImg("ic_arrowU"));
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(new Label("TO JUMP HIGHER", labelStyle)).padBottom(12);
                showBtn.put(1, "btnJump");
                break;
            case 3: {
                Label label = new Label("JUMP ON MONSTER'S HEAD TO KILL THEM \nBUT YOU CAN'T DO THAT WITH SOME SPECIAL MONSTERS", labelStyle);
                label.setAlignment(Align.center);
                label.setWrap(true);
                // The wrapped label is 100 narrower than the table, so with a world width of 800
                // it wraps at 700.
                tableStep.add(label).width(tableStep.getWidth() - 100).padBottom(12);
                showBtn.put(1, "btnJump");
            }
                break;
            case 4:
                tableStep.add(new Label("TOUCH ATTACK BUTTON", labelStyle)).padBottom(12);
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(createBtnImg("ic_bullet"));
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(new Label("TO FIRE BULLET", labelStyle)).padBottom(12);
                showBtn.put(1, "btnSkill");
                showBtn.put(2, "lbTutorial");
                break;
            case 5: {
                Label label = new Label("JUMP UP AND HIT THE HEAD INTO THE SPECIAL BRICK TO GET ITEM", labelStyle);
                label.setAlignment(Align.center);
                label.setWrap(true);
                // This message gets 200 less than the table width, which makes it narrower than
                // steps 3 and 7.
                tableStep.add(label).width(tableStep.getWidth() - 200).padBottom(12);
                showBtn.put(1, "btnJump");
            }
                break;
            case 6:
                tableStep.add(new Label("TOUCH DOWN ARROW", labelStyle)).padBottom(12);
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(createBtnImg("ic_arrowD"));
                tableStep.add(new Label("", labelStyle)).width(10);
                tableStep.add(new Label("BUTTON TO GO DOWN", labelStyle)).padBottom(12);
                showBtn.put(1, "btnDown");
                break;
            case 7: {
                Label label = new Label("Jump up and hit the head into the special brick to get the Shield of Immortality for 15 seconds", labelStyle);
                label.setAlignment(Align.center);
                label.setWrap(true);
                tableStep.add(label).width(tableStep.getWidth() - 100).padBottom(12);
                showBtn.put(1, "btnJump");
            }
                break;
        }
    }

    @Override
    public void OnBeginContact(GameObject target, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnBeginContact(target, otherFixture, contact, ownFixture);
        // isContact keeps repeated begin-contact events from showing the panel again while it is
        // up, and a step the profile reports as finished is not shown.
        if (!isContact && !GameApp.getSession().profile.isFinishTutorial(step) ){
            LevelManager2.getPlayer().setCurTutorial(this);
            // The current screen is cast to PlayScreen, so this works only during play; the
            // "tutorial" name given to showTutorial is the one removeActor uses later.
            isContact = true;
            ((PlayScreen)GameApp.getCurrentScreen()).playController.setHudVisible(false, showBtn);
            ((PlayScreen)GameApp.getCurrentScreen()).playController.showTutorial(tableStep, 0, 250, "tutorial");
        }
    }

    @Override
    public void OnEndContact(GameObject target, Fixture otherFixture, Contact contact, Fixture ownFixture) {
        super.OnEndContact(target, otherFixture, contact, ownFixture);
        // Only the contact that opened the panel closes it; after finishStepTutorial has run,
        // isContact is already false, so the event is not logged a second time.
        if (isContact){
            isContact = false;
            // showBtn is cleared before the buttons are re-enabled, so setHudVisible(true,
            // ...) receives an empty map. It is filled only in init, so the allowed buttons are
            // gone after this. That is consistent only because the step is also marked finished
            // just below.
            showBtn.clear();
            GameApp.getSession().profile.finishTutorial(step);
            ((PlayScreen)GameApp.getCurrentScreen()).playController.removeActor("tutorial");
            ((PlayScreen)GameApp.getCurrentScreen()).playController.setHudVisible(true, showBtn);

            ObjectMap<String, Object> data = new ObjectMap<>();
            // The step is sent as a string, so step 3 is logged as "3".
            data.put("step", ""+step);
            GameApp.getHost().logEventWithParams("tutorial", data);
        }
    }

    public void finishStepTutorial(){
        // Runs when the step accepts button completion or the flag says the player is no longer
        // inside; unlike OnEndContact, it also clears the player's current tutorial.
        if (isTouchBtn || !isContact){
            LevelManager2.getPlayer().setCurTutorial(null);
            isContact = false;
            showBtn.clear();
            GameApp.getSession().profile.finishTutorial(step);
            ((PlayScreen)GameApp.getCurrentScreen()).playController.removeActor("tutorial");
            ((PlayScreen)GameApp.getCurrentScreen()).playController.setHudVisible(true, showBtn);
            ObjectMap<String, Object> data = new ObjectMap<>();
            data.put("step", ""+step);
            GameApp.getHost().logEventWithParams("tutorial", data);
        }
    }

    @Override
    public void init(World world, MapObject obj) {
        super.init(world, obj);
        setWorld(world, obj);
        // The map object must be a RectangleMapObject. Its rectangle is stored before initPhysics
        // runs, because the sensor is sized from it.
        bounds = ((RectangleMapObject) obj).getRectangle();
        initPhysics(world);
        // A missing Step property yields -1, which matches no content case.
        step = obj.getProperties().get("Step", -1, Integer.class);
        i18n = GameApp.getAssetCache().getBundle(GameApp.getSession().setting.getI18nKey());
        offsetTitle.setZero();
        offsetContent.setZero();

        // A fresh map on each init, so buttons from an earlier use of this object do not carry
        // over.
        showBtn = new IntMap<>();
        // a pooled object may come from step 0, which cleared it
        isTouchBtn = true;

        tableStep = new Table();
        // The width comes from the stage world width; the height is fixed at 30.
        tableStep.setWidth(StageManager.getWorldWidth());
        tableStep.setHeight(30);

        labelStyle = new Label.LabelStyle();
        labelStyle.font = GameApp.getAssetCache().getFont("font_big.fnt");


        setContentTutorial(step);
    }

    @Override
    public void initPhysics(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;

        body = world.createBody(bodyDef);
        FixtureDef fixture = new FixtureDef();
        PolygonShape shape = new PolygonShape();

        // Half-extents in world units: a 64 by 32 pixel rectangle at 32 pixels per unit gives l =
        // 1 and h = 0.5.
        float l = bounds.width / LevelManager.pixelsPerUnit / 2;
        float h = bounds.height / LevelManager.pixelsPerUnit / 2;
        // The sensor reports overlaps with mask bit 2 only and never pushes anything.
        fixture.filter.maskBits = 2;
        fixture.isSensor = true;

        // Centring the box at (l, h) puts its bottom-left corner on the body origin, so the 64 by
        // 32 example covers 0 to 2 by 0 to 1.
        shape.setAsBox(l, h, centerWorld.set(l, h), 0);
        fixture.shape = shape;


        Fixture f = body.createFixture(fixture);
        f.setUserData(this);

        shape.dispose();
    }
}
