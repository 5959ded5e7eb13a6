/*
 * Provides the base for popups and static UI helpers used across screens: a coin fly-to-target
 * animation, one reusable toast at the top of the screen, press-scale feedback and conversion to
 * stage coordinates. A popup starts at world size, loads the locale bundle when constructed and
 * slides in from the top. Subclasses add their children, register themselves with the viewport
 * under a name and a handler, and override refreshLocale to relabel after the bundle reloads.
 * Clicks on the toast button go through the viewport to the shared ToastHandler, which posts the
 * bound Runnable. runWithAd either queues both runnables at once or hands both callbacks to the
 * host's rewarded interstitial.
 */
package app.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;

import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.level.GameConfig;
import app.level.LevelManager2;

import app.effect.EffectFactory;

import app.widget.ButtonImage;

import app.builder.ButtonBuilder;
import app.builder.GroupBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;

import app.event.ActionListener;

import app.ads.AdCallback;

public abstract class BasePopup extends ButtonImage {
    /**
     * An 80% black image three world-heights tall, built in the constructor but not attached to
     * anything here.
     */
    Image overlay;
    /**
     * The one toast group shared by every popup; it is created on the first showToastAction call
     * and reused afterwards, so only one toast shows at a time.
     */
    static ButtonImage toastActor;
    /**
     * Locale strings for the session's current language key; refreshLocale replaces them.
     */
    I18NBundle bundle;

    /**
     * Bay số lượng {@code coin} từ điểm escape (escapeX, escapeY) đến
     * điểm đích (targetX, targetY) trong tọa độ local của viewport.
     *
     * Hiệu ứng ba giai đoạn:
     *   1. Tản ngẫu nhiên ~60 px (200 px/s)
     *   2. Dừng ngắn (bằng thời gian tản)
     *   3. Bay vào đích (1000 px/s)
     *
     * Mỗi coin tới nơi: nảy scale posActor → hiện hiệu ứng money_tick → tự remove.
     * Sau khi tất cả coin đã tới (thêm 0.5s): invoke {@code onDone} một lần.
     */
    public static void flyCoins(int coin, float escapeX, float escapeY, float targetX, float targetY, Runnable onDone) {
        // A null posActor skips the scale bounce when each coin lands.
        flyCoinsFrom(null, coin, escapeX, escapeY, targetX, targetY, onDone);
    }

    /**
     * Works like flyCoins, and posActor gets a short 1.1x bounce each time a coin lands; with a
     * coin count of zero or less no coins are built, yet the fly sound still plays and onDone
     * still runs after 0.5 s.
     */
    public static void flyCoinsFrom(Actor posActor, int coin, float escapeX, float escapeY, float targetX,
                                    float targetY, Runnable onDone) {
        Vector2 start = new Vector2(escapeX, escapeY);
        Vector2 target = new Vector2(targetX, targetY);
        // maxScatterDur collects the largest scatter distance in pixels, not seconds; the
        // total-duration step divides it by 200.
        float maxScatterDur = 0f;
        float maxFlyDur = 0f;

        for (int i = 0; i < coin; i++) {
            Image coinIcon = (Image) ImageBuilder.create().region("coin")
                    .scale(1f).origin(Align.center)
                    .posAligned(start.x, start.y, Align.bottomLeft)
                    .addTo(GameApp.getViewport())
                    .build();

            // Each coin gets its own random offset inside a 120x120 px square around the start.
            // Example: dx=30, dy=40 gives a 50 px scatter, 0.25 s to spread and 0.25 s of pause.
            float dx = MathUtils.random(-60f, 60f);
            float dy = MathUtils.random(-60f, 60f);
            Vector2 scatterPos = start.cpy().set(start.x + dx, start.y + dy);
            float scatterDist = start.dst(scatterPos);
            float scatterDur = scatterDist / 200f;
            // Flight time uses the start-to-target distance, so it is the same for every coin even
            // though each one leaves from its own scattered point; a target 500 px away gives 0.5
            // s.
            float flyDur = start.dst(target) / 1000f;
            if (scatterDist > maxScatterDur) maxScatterDur = scatterDist;
            if (flyDur > maxFlyDur) maxFlyDur = flyDur;

            final float finalTargetX = targetX;
            final float finalTargetY = targetY;
            final float finalFlyDuration = flyDur;
            // The coin spreads, holds for the same time, then flies with swingIn, which pulls back
            // slightly before it speeds toward the target; the run action fires when the coin
            // arrives.
            coinIcon.addAction(Actions.sequence(
                    Actions.moveTo(start.x + dx, start.y + dy, scatterDur),
                    Actions.delay(scatterDur),
                    Actions.moveTo(target.x, target.y, finalFlyDuration, Interpolation.swingIn),
                    Actions.run(() -> onCoinArrived(posActor, coinIcon, finalTargetX, finalTargetY))
            ));
        }

        SoundManager.playSoundId("flyCoin.mp3");
        // The longest time until the last coin lands is the shared flight time plus twice the
        // longest scatter time. With the example above, 0.5 + 2*0.25 = 1.0 s; the collect sound
        // plays then and onDone runs 0.5 s later.
        float totalDuration = maxFlyDur + 2f * (maxScatterDur / 200f);
        // Both timers sit on the viewport rather than on the coins, so they still fire after every
        // coin has removed itself.
        GameApp.getViewport().addAction(Actions.delay(totalDuration + 0.5f,
                Actions.run(() -> runCallback(onDone))));
        GameApp.getViewport().addAction(Actions.delay(totalDuration,
                Actions.run(BasePopup::playCollectSound)));
    }

    /**
     * Runs once per coin on arrival: an optional bounce on posActor, removal of the coin image,
     * and a non-looping money_tick effect offset 22 px right and up from the target.
     */
    private static void onCoinArrived(Actor posActor, Image coinIcon, float targetX, float targetY) {
        if (posActor != null) {
            posActor.addAction(Actions.sequence(
                    Actions.scaleTo(1.1f, 1.1f, 0.02f),
                    Actions.scaleTo(1f, 1f, 0.02f)
            ));
        }
        coinIcon.remove();
        EffectFactory.get("money_tick")
                .spawn(GameApp.getViewport(), (int) targetX + 22, (int) targetY + 22)
                .setLoop(false);
    }

    /**
     * A null onDone is allowed and ignored.
     */
    private static void runCallback(Runnable onDone) {
        if (onDone != null) onDone.run();
    }

    private static void playCollectSound() {
        SoundManager.playSoundId("collectGems.mp3");
    }

    /**
     * Hiện toast message ở viewport.
     */
    public static void showToast(String message) {
        showToastAction(message, "", null);
    }

    /**
     * Shows or restarts the single toast; buttonText must be non-null, and an empty string hides
     * the action button. Calling this again while a toast is up restarts its animation and
     * replaces its text and callback.
     */
    public static void showToastAction(String message, String buttonText, Runnable clickCallback) {
        // Recorded before creation so that the drag listener is attached only on the first build,
        // not on every call.
        boolean created = toastActor == null;
        if (toastActor == null) {
            AssetRegistry.useAtlas("play");
            toastActor = GroupBuilder.create().size(900, 90).pos(0, -90).align(Align.center | Align.top)
                    .addTo(GameApp.getViewport())
                    .children(ImageBuilder.create().ninePatch("board", 31, 31, 31, 31).size(900, 120).align(Align.center | Align.bottom),
                            LabelBuilder.create().text(message).font("font_normal").fontScale(1f).wrap(true, 700).pos(0, 5).name("lbContent").align(Align.center),
                            ButtonBuilder.create().background("btn_green").pos(30, 0).align(Align.center | Align.right).name("click")
                                    .child(LabelBuilder.create().text("Click").font("font_normal").fontScale(0.7f).pos(0, 10).align(Align.center).name("lb")))
                    .build();
            // Moves the content label to x=25 after the build, overriding its centered placement.
            toastActor.findChild("lbContent", Label.class).setX(25);
            // Registering the path and the handler lets bindClick below address "toast/click"
            // through "toastHandler".
            GameApp.getViewport().registerActor("toast", toastActor);
            GameApp.getViewport().registerHandler("toastHandler", ToastHandler.getInstance());
        }
        // Brought to the front so a toast raised after other popups stays on top; clearActions
        // cancels any slide still running from an earlier toast.
        toastActor.toFront();
        toastActor.clearActions();
        // The toast starts just above the visible area, slides down 90 px in 0.2 s, stays 2 s,
        // then slides back up.
        toastActor.setY(GameApp.getViewport().getHeight());
        toastActor.addAction(Actions.sequence(Actions.moveTo(toastActor.getX(), GameApp.getViewport().getHeight() - 90, 0.2f, Interpolation.swingOut),
                Actions.delay(2),
                Actions.moveTo(toastActor.getX(), GameApp.getViewport().getHeight(), 0.2f, Interpolation.swingIn)
        ));

        boolean hasButton = !buttonText.isEmpty();
        ButtonImage clickBtn = toastActor.findChild("click", ButtonImage.class);
        clickBtn.setVisible(hasButton);
        toastActor.findChild("lbContent", Label.class).setText(message);
        // The label narrows to 650 to leave room for the right-aligned button, and is 850
        // otherwise.
        toastActor.findChild("lbContent", Label.class).setWidth(hasButton ? 650 : 850);
        if (hasButton) {
            // When the button already has more than one listener, the newest is popped before
            // bindClick runs, which keeps repeated toasts from piling up click listeners.
            if (clickBtn.getListeners().size > 1) {
                clickBtn.getListeners().pop();
            }
            clickBtn.findChild("lb", Label.class).setText(buttonText);
            // The callback travels as the ext argument that ToastHandler receives and posts.
            GameApp.getViewport().bindClick("toast/click", "toastHandler", "click", 0, clickCallback);
        }
        if (created) toastActor.addListener(new DragListener() {
            // Touch y at drag start, in toast-local coordinates; scene2d y grows upward, so a
            // larger y at the stop means the drag went up.
            float dragStartY;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                dragStartY = y;
                super.dragStart(event, x, y, pointer);
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                float delta = Math.abs(y - dragStartY);
                // Drag up past 20px -> slide the toast away.
                if (y > dragStartY && delta > 20) {
                    // Clearing first stops the pending delay-and-return sequence so the two slides
                    // don't fight.
                    toastActor.clearActions();
                    toastActor.addAction(Actions.moveTo(toastActor.getX(), GameApp.getViewport().getHeight(), 0.2f, Interpolation.swingIn));
                }
                super.dragStop(event, x, y, pointer);
            }
        });
    }

    /**
     * Tọa độ điểm căn theo align của self (cộng thêm x, y), convert sang tọa độ stage.
     */
    public static Vector2 toStageCoords(Actor self, float x, float y, int align) {
        // getX(align) minus getX is the aligned point's offset inside the actor, so the vector
        // starts in self's local space before conversion. Example: width 100 at x=50 with
        // Align.center gives local x 50, plus the x argument.
        Vector2 vector = new Vector2(self.getX(align) + x - self.getX(), self.getY(align) + y - self.getY());
        vector = self.localToStageCoordinates(vector);
        return vector;
    }

    /**
     * Tọa độ điểm căn theo align của target, convert sang tọa độ stage.
     */
    public static Vector2 toStageCoordsOf(Actor target, int align) {
        // Same as toStageCoords with no extra offset.
        Vector2 vector = new Vector2(target.getX(align) - target.getX(), target.getY(align) - target.getY());
        vector = target.localToStageCoordinates(vector);
        return vector;
    }

    /** Phiên bản với scale full-size (1.0). */
    public static void addPressFeedback(Actor target) {
        addPressFeedbackScaled(target, 1f);
    }

    /**
     * Thêm press feedback (scale nhỏ khi nhấn, scale bật lại khi nhả) vào
     * Actor bất kỳ. {@code targetScale} is the "rest" scale the actor
     * returns to after the press.
     */
    public static void addPressFeedbackScaled(Actor target, float targetScale) {
        target.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Transform is switched on so that the scale takes effect when the button is
                // drawn.
                if (target instanceof ButtonImage) {
                    ((ButtonImage) target).setTransform(true);
                }
                // Cancels an unfinished release bounce from an earlier tap.
                target.clearActions();
                // Shrinks by 0.1 toward zero. A negative targetScale marks a horizontal mirror: x
                // stays negative while y stays positive, so -1 presses to (-0.9, 0.9).
                target.setScale(targetScale > 0 ? targetScale - .1f : targetScale + .1f, targetScale > 0 ? targetScale - .1f : Math.abs(targetScale + .1f));
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                target.clearActions();
                // The release overshoots 0.1 past the rest scale in 0.1 s, then settles in 0.2 s;
                // for targetScale 1 that is 1.1 then 1.0, and for -1 it is (-1.1, 1.1) then (-1,
                // 1).
                target.addAction(Actions.sequence(
                        Actions.scaleTo(targetScale > 0 ? targetScale + .1f : targetScale - .1f, Math.abs(targetScale) + .1f, .1f, Interpolation.swingOut),
                        Actions.scaleTo(targetScale, Math.abs(targetScale), .2f, Interpolation.swingOut)));
            }

        });
    }

    public BasePopup() {
        // The popup starts at world size and subclasses may call setSize afterwards; the bundle is
        // loaded here so subclass constructors can read labels from it.
        super(StageManager.getWorldWidth(), StageManager.getWorldHeight());
        bundle = GameApp.getAssetCache().getI18nBundle(GameApp.getSession().setting.getI18nKey());
        overlay = (Image) ImageBuilder.create().fill("000000", .8f).size(StageManager.getWorldWidth(),
                StageManager.getWorldHeight() * 3).build();
    }

    /**
     * action runs on the grant callback and action2 on the deny callback; neither reads the
     * boolean result, so each non-null runnable is posted whenever its callback fires.
     */
    public void runWithAd(Runnable action, Runnable action2) {
        AdCallback onGranted = res -> onAdGranted(action, res);
        AdCallback onDenied = res -> onAdDenied(action2, res);
        // The ad is skipped when ads are removed, no rewarded interstitial is loaded, or the level
        // is at or below the fullscreen threshold; both runnables are then queued at once, action
        // first.
        if (GameApp.getSession().profile.removeAd
                || !GameApp.getHost().isRewardedInterstitialLoaded()
                || LevelManager2.levelScale <= GameConfig.getLevelToShowFullscreen()) {
            onGranted.onResult(true);
            onDenied.onResult(true);
        } else {
            GameApp.getHost().showRewardedInterstitial(onGranted, onDenied);
        }
    }

    private static void onAdDenied(Runnable action2, boolean res) {
        if (action2 != null) Gdx.app.postRunnable(action2);
    }

    private static void onAdGranted(Runnable action, boolean res) {
        if (action != null) Gdx.app.postRunnable(action);
    }

    public void slideIn() {
        slideInOffset(0, 0);
    }

    /**
     * Slide the popup in from the top so that its center settles at
     * {@code worldWidth/2 + offsetX, worldHeight/2 + offsetY}.
     */
    public void slideInOffset(float offsetX, float offsetY) {
        // Y is set to the world height first so the popup begins above the screen; moveToAligned
        // then animates both axes to the center point over 0.6 s. Example: a 720x1280 world with
        // no offset settles the center at (360, 640).
        setY(StageManager.getWorldHeight());
        addAction(Actions.moveToAligned(
                StageManager.getWorldWidth() / 2f + offsetX,
                StageManager.getWorldHeight() / 2f + offsetY,
                Align.center, 0.6f, Interpolation.swingOut));
    }

    public I18NBundle getBundle() {
        return bundle;
    }

    public void refreshLocale() {
        // Only reloads the bundle; subclasses that override this call it first and then reset
        // their own label texts.
        String i18nKey = GameApp.getSession().setting.getI18nKey();
        bundle = GameApp.getAssetCache().getI18nBundle(i18nKey);
    }

    /**
     * Shared handler for the toast button. It runs the Runnable bound as ext with the click.
     */
    static class ToastHandler implements ActionListener {
        /**
         * A singleton created eagerly and registered under "toastHandler" by showToastAction.
         */
        static ToastHandler instance = new ToastHandler();

        public static ToastHandler getInstance() {
            return ToastHandler.instance;
        }

        @Override
        public void handleEvent(Actor actor, String event, int arg, Object ext) {
            switch (event) {
                case "click":
                    System.out.println("toast click");
                    // Touch is disabled for one second after a click, so taps within that second
                    // are ignored and the callback is not posted twice.
                    actor.setTouchable(Touchable.disabled);
                    actor.addAction(Actions.delay(1, Actions.touchable(Touchable.enabled)));
                    if (ext instanceof Runnable) {
                        Gdx.app.postRunnable(((Runnable) ext));
                    }
                    break;
            }
        }
    }
}
