/*
 * Runs one level on screen. createScene does one-time setup on its first call, then on every entry
 * resets play data and the timer, starts the level, schedules a pause after 0.3 s and plays a
 * three-second countdown whose end clears that pause. Each render calls update, which steps level,
 * camera and map only while unpaused, drives the player from held-input flags, and spends the
 * level timer. Key handlers and public setters share those flags with the HUD. showVictory and
 * showGameOver both log a level_complete report, and hide and dispose clear HUD, music and level
 * state.
 */
package app.playscreen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.CharacterDto;
import com.game.gamelogic.enums.GTileLayer;
import com.game.gamelogic.objects.Creature;
import com.game.gamelogic.objects.Player;

import app.effect.EffectFactory;
import app.game.GameApp;
import app.game.PlayHud;
import app.game.audio.BaseScreen;
import app.game.audio.Layer;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;

import app.level.GameConfig;
import app.level.LevelManager2;

import app.popup.BonusVictoryPopup;
import app.popup.FailedPopup;
import app.popup.PausePopup;
import app.popup.RemoveAdsSuccessPopup;
import app.popup.ReviveDialog;
import app.popup.SettingPopup;
import app.popup.ShopPanel;
import app.popup.TransactionFailedPopup;
import app.popup.VictoryPopup;
import app.popup.VideoRewardPopup;

import app.widget.ButtonImage;

import app.builder.GroupBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;

public class PlayScreen extends BaseScreen {

  /**
   * Created once in createScene with this screen passed in.
   */
  public PlayHud playController;
  public final LevelEffects effects = new LevelEffects();
  /**
   * Gates level, camera and map stepping in update and the spending of timer seconds; pauseGame
   * sets it, and the countdown end and createScene clear it.
   */
  private boolean paused = false;

  /**
   * Seconds left on the level timer, loaded from totalTime by resetLevel and lowered by
   * updateCountdown.
   */
  private int countdownSeconds;
  /**
   * Frame time gathered toward the next one-second tick.
   */
  private float elapsed;
  /**
   * While true, updateCountdown spends no seconds; only setUiLocked changes it.
   */
  private boolean uiLocked = false;
  /**
   * Set on a tick that finds the counter already at zero, and cleared only by resetLevel.
   */
  private boolean timedOut;

  /**
   * Read only on desktop builds, where it turns on LevelManager2's debug drawing.
   */
  boolean showDebug = true;

  /**
   * Held-input flags are set on key down or by the setters and cleared on key up; update reads
   * them every frame.
   */
  boolean moveLeftHeld = false;
  boolean moveRightHeld = false;
  boolean jumpHeld = false;
  boolean skillHeld = false;

  /**
   * Multiplies the frame delta in update; number keys 1 to 5 set 0.1 to 0.5 while held.
   */
  float speedScale = 1;
  /**
   * Keeps the first-call block in createScene from running twice.
   */
  boolean initialized;



  /**
   * The first five popups are built on every call. The others are built only when no actor
   * with their name is on the viewport.
   */
  private void initHandlers() {
    // The created instances are not kept in any field; each result of new is discarded.
    new VictoryPopup();

    new BonusVictoryPopup();
    new FailedPopup();
    new ReviveDialog();
    new PausePopup();

    if (GameApp.getViewport().findActor("shop", Actor.class) == null) {
      new ShopPanel();
    }

    // The pause popup's settings button needs it before Home has ever been shown.
    if (GameApp.getViewport().findActor("setting", Actor.class) == null) {
      new SettingPopup();
    }

    if (GameApp.getViewport().findActor("removeAdsSuccess", Actor.class) == null) {
      new RemoveAdsSuccessPopup();
    }

    if (GameApp.getViewport().findActor("transactionFailed", Actor.class) == null) {
      new TransactionFailedPopup();

    }

    // A golden chest without a key asks through it.
    if (GameApp.getViewport().findActor("videoReward", Actor.class) == null) {
      new VideoRewardPopup();
    }
  }


  /**
   * Runs from the delayed action that pauseAfter schedules.
   */
  private void pauseGame() {
    setPaused(true);
    System.out.println("start pause");
  }


  /**
   * Gathers session play data and profile values into one map and logs it as level_complete;
   * showVictory and showGameOver both call it.
   */
  private void reportLevelComplete() {
    ObjectMap<String, Object> params = new ObjectMap<>();
    params.put("map_id", LevelManager2.levelScale);
    params.put("map_name", LevelManager2.levelScale + "");

    // Time used is the total minus what playData.time holds, e.g. 120 minus 45 gives 75.
    params.put("time_completed",
        GameApp.getSession().playData.totalTime - GameApp.getSession().playData.time);
    params.put("heart_left", GameApp.getSession().playData.heart);
    params.put("bullet_left", GameApp.getSession().playData.bullet);
    params.put("bullet_used", GameApp.getSession().playData.bullet_used);
    params.put("star_collected", GameApp.getSession().playData.star);
    params.put("score", GameApp.getSession().playData.score);//score
    params.put("times_dead", GameApp.getSession().playData.times_dead);
    params.put("use_golden_heart", GameApp.getSession().playData.use_golden_heart);

    params.put("coin_collected", GameApp.getSession().playData.coin);
    params.put("total_coin", GameApp.getSession().profile.money);

    params.put("skin", GameApp.getSession().profile.characterId);
    //boosted items hero
    for (IntMap.Entry<Boolean> item : GameApp.getSession().playData.boosted) {
      if (item.value) {
        params.put("boost_item_" + item.key, true);
      }
    }

    GameApp.getHost().logEventWithParams("level_complete", params);

    // The trackTutorial flag is set before logging, so tutorial_completed is logged at most once
    // per profile, the first time this report runs on level 2.
    if (LevelManager2.levelScale == 2 && !GameApp.getSession().profile.trackTutorial) {
      GameApp.getSession().profile.trackTutorial = true;
      GameApp.getHost().logEvent("tutorial_completed");
    }
  }


  private void updateCountdown(float delta) {
    elapsed += delta;
    // With update capping frames at 1/30 s, a tick takes about 30 frames at full speed, or longer
    // while speedScale is below 1.
    if (elapsed >= 1f) {
      // A second is spent only while unpaused, with the UI unlocked and no boss in play. The HUD
      // is still sent the value every second, even when nothing was spent.
      if (!isPaused() && LevelManager2.isBossAbsent() && !isUiLocked()) {
        if (countdownSeconds > 0) {
          countdownSeconds--;
        } else {
          // The flag stays set, and the stop call repeats on every later tick, until resetLevel
          // clears it.
          timedOut = true;
          SoundManager.stopSound("sf_timeout.mp3");
        }
      }
      GameApp.getViewport().sendMessage("hudPlayHandler", "updateCountdown",
          countdownSeconds, null);
      // Reset to zero rather than reduced by one, so any time past the second is dropped, e.g.
      // 1.02 loses 0.02.
      elapsed = 0f;
    }
  }


  /**
   * Covers the world with a black image and a localized game_over label; a click anywhere restarts
   * from level 1.
   */
  public void showGameOver() {

    final I18NBundle bundle = GameApp.getAssetCache().getBundle(GameApp.getSession().setting.getI18nKey());
    final ButtonImage removeAdsGroup = GroupBuilder.create()
        .size(StageManager.getWorldWidth(), StageManager.getWorldHeight()).align(Align.center)
        .name("remove_ads").parent(GameApp.getViewport()).children(
            ImageBuilder.create().name("ov"),
            LabelBuilder.create().text(bundle.get("game_over")).font("font_normal")
                .setPosition(0, 0).align(Align.center).name("fps")
        ).build();

    // The builder only names the image, so its size, colour and position are set here after build.
    final Image ov = removeAdsGroup.findActor("ov", Image.class);
    ov.setSize(StageManager.getWorldWidth(), StageManager.getWorldHeight());
    ov.setColor(Color.BLACK);
    ov.setPosition(0, 0);

    // A click restarts from level 1. levelScale must be set before initStage reads it.
    removeAdsGroup.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);

        LevelManager2.levelScale = 1;
        final LoadingScreen gameScreen = GameApp.getLoadingScreen();
        gameScreen.initStage(LevelManager2.levelScale);
        // Reset after initStage and before the screen change.
        LevelManager2.areaIndex = 0;
        GameApp.getCurrentScreen().changeScreen(gameScreen);
        // The overlay removes itself only after the switch has been requested.
        removeAdsGroup.remove();
      }
    });

    // The report is logged as soon as the overlay appears, not on the click.
    reportLevelComplete();
  }


  public boolean isTimedOut() {
    return timedOut;
  }

  public boolean isUiLocked() {
    return uiLocked;
  }

  public boolean isPaused() {
    return paused;
  }

  /**
   * Resets the level count, asks victoryHandler to show star and score, then logs the report.
   */
  public void showVictory() {
    LevelManager2.resetCount(true);
    GameApp.getViewport().sendMessage("victoryHandler", "show",
        GameApp.getSession().playData.star, GameApp.getSession().playData.score);
    reportLevelComplete();
  }


  /**
   * Runs as a stage action, so the pause lands sec seconds later; it does not cancel delays set by
   * earlier calls.
   */
  public void pauseAfter(float sec) {
    StageManager.getStage()
        .addAction(delay(sec, run(this::pauseGame)));
  }


  /**
   * Restores HP and hearts to the start value, unlocks the camera and reloads this level's play
   * time into the counter; the player check covers calls made before a player exists.
   */
  public void resetLevel() {
    int maxHealth = GameConfig.getStartHp();
    if (LevelManager2.getPlayer() != null) {
      LevelManager2.getPlayer().setHp(maxHealth);
    }
    LevelManager2.setHeart(maxHealth);
    LevelManager2.setCameraLocked(false);
    GameApp.getSession().playData.totalTime = GameConfig.getPlayTimeLv(LevelManager2.levelScale);
    countdownSeconds = GameApp.getSession().playData.totalTime;
    elapsed = 0f;
    timedOut = false;
  }


  public void returnToMap() {

    final LoadingScreen gameScreen = GameApp.getLoadingScreen();
    // Only NORMAL camera mode re-prepares the loading screen; other modes switch screens without
    // initStage.
    if (LevelManager2.cameraMode == LevelManager2.CameraMode.NORMAL) {
      gameScreen.initStage(LevelManager2.levelScale);
    }

    LevelManager2.areaIndex = 0;
    GameApp.getCurrentScreen().changeScreen(gameScreen);
  }


  public void setMoveLeftHeld(boolean moving) {
    this.moveLeftHeld = moving;
  }


  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public void setMoveRightHeld(boolean moving) {
    this.moveRightHeld = moving;
  }

  public void setJumpHeld(boolean moving) {
    this.jumpHeld = moving;
  }

  public void setSkillHeld(boolean moving) {
    this.skillHeld = moving;
  }

  public void setUiLocked(boolean uiLocked) {
    this.uiLocked = uiLocked;
  }


  /**
   * Two 90% black bars, each a third of the viewport high, sit over a fully black layer while a
   * circle with a spinning light and a number label count down.
   */
  public void showCountdown() {

    final float w = GameApp.getViewport().getWidth();
    final float h = GameApp.getViewport().getHeight() / 3;

    final Image top = (Image) ImageBuilder.create().solid("000000", 0.9f).size(w, h)
        .placeAt(0, 0, Align.center | Align.top)
        .parent(GameApp.getViewport()).name("top").build();

    final Image bot = (Image) ImageBuilder.create().solid("000000", 0.9f).size(w, h)
        .placeAt(0, 0, Align.center | Align.bottom).parent(GameApp.getViewport())
        .name("bottom").build();

    final Image black = (Image) ImageBuilder.create().solid("000000", 1f)
        .size(w, GameApp.getViewport().getHeight()).placeAt(0, 0, Align.center)
        .parent(GameApp.getViewport())
        .name("center").build();

    final ButtonImage countdownGroup = GroupBuilder.create().size(198, 194)
        .parent(GameApp.getViewport()).setPosition(0, 0).align(Align.center).name("countdown")
        .children(
            ImageBuilder.create()
                .region("circle_countdown")
                .name("bg")
                .placeAt(0, 0, Align.center),

            ImageBuilder.create()
                .region("circle_countdown_light")
                .placeAt(-36, -6, Align.center)
                .rotation(180)
                .name("light")
        )
        .build();

    final Label lb = LabelBuilder.create().text("3").font("font_normal").scale(1.3f)
        .setPosition(0, 10).name("lb").align(Align.center)
        .parent(GameApp.getViewport()).build();

    final Image light = countdownGroup.findActor("light", Image.class);
    light.setOrigin(97, 96);

    // The action lasts three seconds, and each update gets the fraction of that time used so far.
    GameApp.getViewport().addAction(
        new TemporalAction(3) {
          // Starts at 3, the duration.
          int lastSecond = (int) getDuration();

          @Override
          protected void update(float percent) {
            // Truncates the time left, e.g. percent 0.5 gives 1.5 and so 1, and percent 1 gives 0.
            int sec = (int) (getDuration() - getDuration() * percent);
            // One full turn per second, starting from 180 degrees.
            light.setRotation(percent * 360 * getDuration() + 180);
            // When sec drops, the tick sound plays and the label is set to lastSecond, the value
            // before the drop, then fades over 0.9 s while the circle pulses to 1.1 and back.
            if (lastSecond != sec) {
              SoundManager.playSoundWithVolume("count.mp3", 1);
              lb.setText(lastSecond);
              lb.getColor().a = 1;
              lb.addAction(alpha(0, 0.9f));
              countdownGroup.setScale(1);
              countdownGroup.addAction(
                  sequence(scaleTo(1.1f, 1.1f, .1f), scaleTo(1, 1, .2f)));
              lastSecond = sec;
              // sec reaches 0 only on the last update, at percent 1.
              if (sec == 0) {
                GameApp.getViewport().addAction(delay(0.5f, run(this::onGoDelay)));
              }
            }

            // Bars slide off by their own height over 0.7 s and are removed, the black layer fades
            // and then ends the pause, and the label shows GO! before fading out.
            if (isComplete()) {
              top.addAction(sequence(moveBy(0, h, .7f), removeActor()));
              bot.addAction(sequence(moveBy(0, -h, .7f), removeActor()));
              black.addAction(sequence(alpha(0, 0.7f), run(()->onCountdownDone(black))));
              countdownGroup.remove();

              lb.setText("GO!");
              lb.getColor().a = 1;
              lb.addAction(sequence(alpha(0, 0.9f), removeActor()));
            }
          }

          // Ends the pause set by pauseAfter; setPaused here is the screen's own method.
          private void onCountdownDone(Image ri) {
            ri.remove();
            setPaused(false);
            LevelManager2.resetCount(false);;
          }


          private void onGoDelay() {
          }
        });
  }


  public int getCountdownSeconds() {
    return countdownSeconds;
  }


  @Override
  public void dispose() {
    System.out.println("play screen dispose");

    LevelManager2.disposeLevel();
  }


  /**
   * The DPAD keys, space and the number keys set flags or speed, and every key that gets past the
   * pause check is then passed to super.
   */
  @Override
  public boolean onKeyDown(int keycode) {
    // While the level is paused (a popup, or the level finished), key presses are ignored and not
    // passed to super. Key releases are still handled, so held flags can clear.
    if (LevelManager2.isPaused()) {
      return false;
    }

    if (keycode == Input.Keys.DPAD_RIGHT) {
      moveRightHeld = true;
    }
    if (keycode == Input.Keys.DPAD_LEFT) {
      moveLeftHeld = true;
    }
    if (keycode == Input.Keys.SPACE) {
      skillHeld = true;
    }


    if (keycode == Input.Keys.NUM_1) {
      speedScale = 0.1f;

    }
    if (keycode == Input.Keys.NUM_2) {
      speedScale = 0.2f;
    }
    if (keycode == Input.Keys.NUM_3) {
      speedScale = 0.3f;
    }
    if (keycode == Input.Keys.NUM_4) {
      speedScale = 0.4f;
    }

    if (keycode == Input.Keys.NUM_5) {
      speedScale = 0.5f;
    }


    if (keycode == Input.Keys.DPAD_UP) {
      jumpHeld = true;
    }

    // Entering a gate needs a current gate on the player, and also finishes the current tutorial
    // step if one is set.
    if (keycode == Input.Keys.DPAD_DOWN) {
      if (LevelManager2.getPlayer().getCurGate() != null) {
        System.out.println("keydown gate");
        LevelManager2.handleGateEntry();
        if (LevelManager2.getPlayer().getCurTutorial() != null) {
          LevelManager2.getPlayer().getCurTutorial().finishStepTutorial();
        }
      }
    }

    return super.onKeyDown(keycode);
  }


  /**
   * Clears the matching flag; releasing up also tells the player the jump has ended.
   */
  @Override
  public boolean onKeyUp(int keycode) {

    if (keycode == Input.Keys.DPAD_RIGHT) {
      moveRightHeld = false;
    }
    if (keycode == Input.Keys.DPAD_LEFT) {
      moveLeftHeld = false;
    }
    if (keycode == Input.Keys.SPACE) {
      skillHeld = false;
    }

    if (keycode == Input.Keys.DPAD_UP) {
      jumpHeld = false;
      LevelManager2.getPlayer().setPlayerJump(false);
    }

    // Releasing any of 1 to 5 restores full speed, even while another of them is still held.
    if (keycode == Input.Keys.NUM_1 || keycode == Input.Keys.NUM_2
        || keycode == Input.Keys.NUM_3 || keycode == Input.Keys.NUM_4
        || keycode == Input.Keys.NUM_5) {
      speedScale = 1f;
    }

    return super.onKeyUp(keycode);
  }

  /**
   * Hides the HUD and stops music, records the screen trail as a crash key, restores the in-game
   * skin from the chosen character and clears the skin-trial flag.
   */
  @Override
  public void hide() {
    super.hide();

    GameApp.getViewport().sendMessage("hudPlayHandler", "hide", 0, null);

    SoundManager.stopMusic();

    GameApp.debugText += "null;";
    GameApp.getSession().playData.id_skin_ingame = CharacterDto.characterMap.get(
        GameApp.getSession().profile.characterId).skin;

    GameApp.getSession().playData.isTrySkin = false;

    GameApp.getHost().setCrashKey("currentScreen", GameApp.debugText);

  }

  @Override
  public void render(float delta) {
    // Game state is advanced before the frame is drawn.
    update();

    resetProfiler();
    StageManager.clearScreen();
    LevelManager2.getGameStage().renderMap();

    // Debug drawing runs only on desktop and only while showDebug is true.
    if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
      if (showDebug) {
        LevelManager2.renderDebug();
      }
    }

    StageManager.advanceFrame();
    logProfilerStats();
  }


  @Override
  public void resize(int width, int height) {
    super.resize(width, height);

    // The level stage has its own viewport, so it is updated alongside the base screen's.
    LevelManager2.getGameStage().getViewport().update(width, height);

  }

  @Override
  public void createScene() {

    GameApp.getHost().setCrashKey("current_screen", "playScreen");

    if (!initialized) {
      initialized = true;
      initHandlers();
      playController = new PlayHud(this);

      if (!GameApp.getSession().profile.unlockAllSkin) {
        // every paid character from id 2 on must be unlocked
        boolean allUnlocked = true;
        // Checks ids 2 to size inclusive and skips free characters with zero watchAd and zero
        // price; e.g. if 3 is free and 2, 4 and 5 are unlocked, all count as unlocked and
        // unlockAllSkin is set.
        for (int i = 2; i <= CharacterDto.characterMap.size; i++) {
          CharacterDto dto = CharacterDto.characterMap.get(i);
          if (dto.watchAd == 0 && dto.price == 0) continue;
          if (!GameApp.getSession().inventory.charIsUnlock(i)) {
            allUnlocked = false;
            break;
          }
        }
        if (allUnlocked) {
          GameApp.getSession().profile.unlockAllSkin = true;
          GameApp.reloadData();
        }
      }

      //init iap
      if (GameApp.getPurchaseManager() != null) {
        GameApp.initPurchases();
      }
    }

    GameApp.getHost().setBannerPosition(false, false);
    setProfilingEnabled(false);
    StageManager.addActor(Layer.ui, GameApp.getViewport());


    // From here on, setup runs on every entry; play data is reset before resetLevel reads the
    // level scale.
    GameApp.getSession().playData.reset();


    resetLevel();

    setPaused(false);
    setUiLocked(false);
    // Sends the current pause state, false at this point, with the lockUI message.
    GameApp.getViewport()
        .sendMessage("hudPlayHandler", "lockUI", 0, isPaused());

    GameApp.getViewport().sendMessage("hudPlayHandler", "resetHud", 0,
        LevelManager2.cameraMode);

    GameApp.getHost().setCrashKey("level_play", LevelManager2.levelScale);

    ObjectMap<String, Object> params = new ObjectMap<>();

    params.put("map_id", LevelManager2.levelScale);
    params.put("map_name", LevelManager2.levelScale + "");
    params.put("total_coin", GameApp.getSession().profile.money);
    GameApp.getHost().logEventWithParams("level_start", params);

    // The level runs for 0.3 s before pausing, and the countdown end clears the pause about three
    // seconds after entry.
    LevelManager2.initLevel(LevelManager2.levelScale, this);
    pauseAfter(0.3f);
    showCountdown();
    System.gc();
  }


  @Override
  public void show() {
    super.show();

    // Adds a marker to the screen trail recorded as a crash key.
    GameApp.debugText += "playScreen;";
    GameApp.getHost().setCrashKey("currentScreen", GameApp.debugText);

    GameApp.getViewport().sendMessage("hudPlayHandler", "show", 0, null);

  }

  @Override
  public void update() {
    // A long frame is capped, e.g. 0.1 s becomes about 0.033 s, then scaled, so holding 5 gives
    // about 0.017 s.
    float dt = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f) * speedScale;
    if (!isPaused()) {
      LevelManager2.updateLevel(dt);
      LevelManager2.updateCamera();
      LevelManager2.getGameStage().updateMap(dt);
    }

    // Held inputs are applied to a living player even while the level is paused.
    Player player = LevelManager2.getPlayer();
    if (player != null && player.getCurState() != Creature.State.DEAD) {


      if (skillHeld) {
        player.useSkill();
      }

      if (jumpHeld) {
        player.jump();
      }
      if (moveRightHeld) {
        player.moveRight();
      } else if (moveLeftHeld) {
        player.moveLeft();
      } else {
        // With no direction held the player stops, except underwater while the skill key is held.
        if (!(player.isUnderWater() && skillHeld)) {
          player.moveStop();
        }
      }


    }

    // The timer runs only in NORMAL camera mode and only while the level is not paused.
    if (!LevelManager2.isPaused()
        && LevelManager2.cameraMode == LevelManager2.CameraMode.NORMAL) {
      updateCountdown(dt);
    }
  }

  /**
   * Effects played over the level.
   */
  public static class LevelEffects {
    /**
     * A puff of smoke where the player is lost, at x, y in world units.
     */
    public void playDeathEffect(float x, float y) {
      EffectFactory.get("smokeCloud").spawn(GTileLayer.player.getGroup(), x, y).setScale(2);
    }
  }
}
