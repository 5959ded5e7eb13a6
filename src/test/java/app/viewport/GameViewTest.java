/*
 * Builds a GameView on a real Stage in the headless app, registers a group by name, adds a named
 * handler and binds the group's child by path. It then checks that a click reaches the handler
 * with the bound values and that dispatching to an unknown handler does nothing. It also checks
 * that find does not resolve a nested child's name.
 */
package app.viewport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.game.Headless;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.event.ActionListener;

public class GameViewTest {
    /**
     * Fires touchDown and then touchUp straight at the actor, with its centre in stage
     * coordinates, skipping the stage's hit test.
     */
    private static void click(Actor actor) {
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStageX(at.x);
            event.setStageY(at.y);
            actor.fire(event);
        }
    }

    @Test
    public void clickCallsTheBoundActionAndUnknownHandlerIsIgnored() {
        // Sets up the headless app and its non-drawing GL so that the SpriteBatch can be built.
        Headless.start();
        GameView view = new GameView(1280, 720);
        new Stage(new ScreenViewport(), new SpriteBatch()).addActor(view);
        Group hud = new Group();
        view.addActor(hud);
        Actor shop = new Actor();
        shop.setName("shop");
        shop.setBounds(100, 50, 80, 40);
        hud.addActor(shop);
        List<Object[]> calls = new ArrayList<>();
        ActionListener handler = (actor, action, arg, ext) -> calls.add(new Object[]{actor, action, arg, ext});
        view.register("hudPlay", hud);
        view.addHandler("hudPlayHandler", handler);
        // The path is the registered name followed by the child's name.
        view.bind("hudPlay/shop", "hudPlayHandler", "shop", 5, "ext");

        click(shop);
        assertEquals(1, calls.size());
        // The handler receives the clicked actor along with the bound action, arg and ext.
        assertArrayEquals(new Object[]{shop, "shop", 5, "ext"}, calls.get(0));

        view.dispatch("nobodyHandler", "show", 0, null);
        assertEquals(1, calls.size());
        // a button deep in a group doesn't stand for the popup of its name, not built yet
        assertNull(view.find("shop", Actor.class));
    }
}
