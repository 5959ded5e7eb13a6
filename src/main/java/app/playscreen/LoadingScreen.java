/*
 * Runs the loading screen as a per-frame state machine. update picks a step method by the stage
 * field, and each step method does one slice of work per frame and advances step when that slice
 * is finished. Assets are queued on the shared registry from GameApp and pumped with update until
 * isDone, while the static loaded flag is set by host load callbacks. Stage 0 chains into stage 1
 * through enterLoadStage, stage 1 ends in startGameFlow, which calls initLevel to begin stage 2,
 * and stages 2, 3 and 4 end by changing to the play screen or the stored main screen. The public
 * entry points restart, initStage, initLevel and switchScreen each overwrite step and stage, so
 * calling one replaces whatever sequence was running.
 */
package app.playscreen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.core.model.composite.Level;
import com.game.Logger;
import com.game.gamelogic.enums.GEnemySpine;

import app.game.audio.AssetRegistry;
import app.game.audio.Layer;
import app.game.audio.BaseScreen;
import app.game.audio.StageManager;

import app.popup.AdBanner;

import app.effect.EffectFactory;

import java.util.Iterator;

import app.ads.MediationHost;

import app.game.GameApp;

import app.level.GameConfig;
import app.level.LevelManager2;

/**
 * Loading Stages:
 * 0 - load the asset list for the loading screen
 * 1 - load fonts, particles, UI, sounds, then wait for ads
 * 2 - load assets and the map for a gameplay level
 * 3 - load assets for the infinity level, no map load
 * 4 - wait for a timeout, then switch to the queued screen
 */
public class LoadingScreen extends BaseScreen {

  /**
   * Holds the background image and the label; its transform is switched off in the constructor,
   * and createScene adds it to the UI layer.
   */
  Group root;

  /**
   * stage picks the method that update runs (0 to 4, or -1 to run none); step is the position
   * inside that method's switch, and each entry point sets both.
   */
  int stage, step;
  /**
   * Fraction recomputed each frame in updateLabel; in stages 2 and 3, asset progress fills the
   * first 0.3 and elapsed time fills the remaining 0.7.
   */
  float progress;
  /**
   * Static, so every LoadingScreen instance shares it; startLoad and startLoadWithListener set it
   * false, load callbacks set it true, and step 2 of stepFirstLoad polls it.
   */
  static boolean loaded;
  /**
   * Reset to 0 when a load starts and raised to 1 only by onComplete handlers.
   */
  static float loadProgress;

  /**
   * Callback that startLoad hands to the host; both outcomes set loaded, so a failed asset table
   * still lets stepFirstLoad move on to stage 1.
   */
  MediationHost.ResultCallback defaultListener = new MediationHost.ResultCallback() {
    @Override
    public void onComplete() {
      loaded = true;
      loadProgress = 1f;

    }

    @Override
    public void onError(final String error) {
      // loadProgress is not touched here, so it stays 0 after a failed load while the flow still
      // continues.
      loaded = true;
    }
  };

  //ad
  float delay = 2f, timeout = 5f;
  /**
   * Ad banner actor, recreated by enterLoadStage, initLevel and switchScreen; AdBanner.create may
   * return null, and every use checks for that before adding, positioning or removing it.
   */
  AdBanner transition;
  /**
   * adRequested allows only one showInterstitial call across stage 1; adDone is set by the ad
   * callbacks; started makes showAd run once per entry in stages 2 and 4, and ready lets those
   * stages skip the ad.
   */
  boolean adRequested, adDone, ready, started;
  /**
   * Level being loaded, -1 until initLevel stores one; stage 2 uses it to name the map, and stages
   * 2 and 3 copy it to LevelManager2.levelScale.
   */
  int level = -1;
  /**
   * Banner centre as a share of viewport width, e.g. 0.3 on a 1280-wide viewport gives x 384
   * before alignToCorner runs.
   */
  float positionRatio = 0.3f;

  Label loadingLabel;
  /**
   * Dot animation clock: it grows by 4 per second and wraps at 3, so the label cycles through 0 to
   * 3 dots every 0.75 seconds.
   */
  float dotTimer;
  /**
   * Wall-clock milliseconds recorded by initLevel; stages 2 and 3 measure their minimum duration
   * from this value.
   */
  long startTime = 0;
  /**
   * Seconds left before stage 4 may change screens; switchScreen sets it, and it counts down on
   * every stage 4 frame, including time spent showing an ad.
   */
  float fadeTimer;
  /**
   * Compared against differences of System.currentTimeMillis, so it is used as milliseconds.
   */
  float minDuration;

  //===========================================================================
  // Constructor
  //===========================================================================

  public LoadingScreen() {
    GameApp.getHost().logEvent("new loading");
    root = new Group();
    // A stage of -1 matches no branch in update, so only the label updates until restart,
    // initLevel or switchScreen picks a stage.
    stage = -1;
    step = 0;
    minDuration = GameConfig.getTimeLoadingStage2();

    root.setTransform(false);
    buildUi();
    GameApp.loadSession();
  }

  //============================================================================
  // Private Methods
  //============================================================================

  private void queueParticles() {
    // The instances are not stored here, so each EffectFactory is constructed only for its side
    // effects; each call passes an effect name, the particle atlas name and two integers.
    new EffectFactory("SuperStar", "particle", 1, 1);
    new EffectFactory("FireBall", "particle", 10, 20);
    new EffectFactory("smokeCloud", "particle", 10, 20);
    new EffectFactory("Landing", "particle", 50, 100);
    new EffectFactory("bubble_underwater.p", "particle", 50, 100);
    new EffectFactory("musicsmoke", "particle", 50, 100);
    new EffectFactory("stardustsmoke", "particle", 50, 100);
    new EffectFactory("starsmoke", "particle", 50, 100);
    new EffectFactory("claimed", "particle", 10, 20);
    new EffectFactory("claim_star", "particle", 10, 20);
    new EffectFactory("star.p", "particle", 3, 20);
    new EffectFactory("claim_heart", "particle", 10, 20);
    new EffectFactory("fireWork2", "particle", 10, 20);
    new EffectFactory("bosslaze", "particle", 10, 20);
    new EffectFactory("meteorite", "particle", 20, 50);
    new EffectFactory("particle", "particle", 20, 50);
    new EffectFactory("magnet", "particle", 1, 1);
    new EffectFactory("eatItem", "particle", 50, 100);
    new EffectFactory("bomb_explode", "particle", 1, 10);
    new EffectFactory("hit_head", "particle", 1, 1);
    new EffectFactory("hit_head.p", "particle", 1, 1);
    new EffectFactory("rockhit", "particle", 10, 10);
    new EffectFactory("spikehit", "particle", 10, 10);
    new EffectFactory("fly", "particle", 1, 1);
    new EffectFactory("firejump", "particle", 10, 10);
    new EffectFactory("money_tick", "particle", 10, 20);
    new EffectFactory("invincible", "particle", 1, 2);
    new EffectFactory("poisonous", "particle", 10, 20);
    new EffectFactory("claim_golden_heart", "particle", 10, 20);
    new EffectFactory("smoke_frog_bullet", "particle", 10, 20);
    new EffectFactory("treadBig", "particle", 10, 20);
    new EffectFactory("snowball_break", "particle", 1, 3);
    new EffectFactory("snowball_break.p", "particle", 1, 3);
    new EffectFactory("EFF_FARM_EVENT.p", "particle", 1, 10);

    new EffectFactory("smashDust", "particle", 1, 10);
    new EffectFactory("smashdown_hit.p", "particle", 1, 10);
    new EffectFactory("smashdown_hitobject.p", "particle", 1, 10);
    new EffectFactory("smashdown_hitspring.p", "particle", 1, 10);
    new EffectFactory("potato_hit.p", "particle", 1, 10);
    new EffectFactory("stun", "particle", 1, 10);
    new EffectFactory("hit_on_head.p", "particle", 1, 10);
    new EffectFactory("start_smash.p", "particle", 1, 10);
    new EffectFactory("fireball_boom1.p", "particle", 1, 10);
    new EffectFactory("snow.p", "particle", 30, 100);
  }

  private void onAdReady() {
    // Callback for the interstitial shown in step 4 of stage 1; setting adDone ends that wait
    // before the timeout.
    adDone = true;
  }

  private void onAdFinished() {
    // Callback for the interstitial shown in step 6, which runs just before stage 1 hands over to
    // stage 2.
    adDone = true;
  }

  private void advanceStep() {
    // Passed as a callback to GameApp.showAd; when stage 2 was entered through initStage, this
    // increment moves it from step 0 to step 1.
    step++;
  }

  //===========================================================================
  // Loading Functions
  //===========================================================================

  private void loadUiAssets(AssetRegistry cache) {
    cache.addAtlas("ui");
    cache.addAtlas("particle");
    cache.addAtlas("spineAtlas");
  }

  private void loadPlayAssets(AssetRegistry cache) {
    cache.addAtlas("play");
  }

  private void loadBackgrounds(TiledMap map, AssetRegistry cache) {
    // Each property key starting with "area" holds a comma-separated string whose fifth field,
    // index 4, is the background name; a value with fewer than five fields throws
    // ArrayIndexOutOfBoundsException.
    IntMap<String> bgMap = new IntMap<String>();
    Iterator<String> iter = map.getProperties().getKeys();
    int i = 0;
    while (iter.hasNext()) {
      String key = iter.next();
      if (key.startsWith("area")) {
        String area = map.getProperties().get(key, String.class);
        bgMap.put(i, area.split(",")[4]);
        i++;
      }
    }

    // The map is keyed by a running counter, so two area keys naming the same background each
    // queue their textures.
    for (String area : bgMap.values()) {
      // Probes numbered files 1 to 9 and stops at the first gap, e.g. forest_1.png and
      // forest_2.png present with forest_3.png missing queues two textures and never checks
      // forest_4.png.
      for (int id = 1; id < 10; id++) {
        FileHandle fileHandle = Gdx.files.internal("background/" + area + "_" + id + ".png");
        if (fileHandle.exists()) {
          cache.addTexture("background/" + area + "_" + id + ".png");
        } else {
          break;
        }
      }
    }
  }

  private void loadFonts(AssetRegistry cache) {
    // All three fonts share one parameter object that points at the same font atlas.
    BitmapFontLoader.BitmapFontParameter param = new BitmapFontLoader.BitmapFontParameter();
    param.atlasName = "bitmapFont/font.atlas";
    cache.addFont("font_normal.fnt", param);
    cache.addFont("font_big.fnt", param);
    cache.addFont("font_title.fnt", param);
  }

  private void loadMusic(AssetRegistry cache) {
    // Queues seven tracks: bg_boss, bg_ham, and bg_1 to bg_5 from the loop.
    cache.addMusic("bg_boss.mp3");
    cache.addMusic("bg_ham.mp3");
    for (int i = 1; i <= 5; i++) {
      cache.addMusic("bg_" + i + ".mp3");
    }
  }

  private void loadSounds(AssetRegistry cache) {
    cache.addSound("tick.mp3");
    cache.addSound("win.mp3");
    cache.addSound("popup_lose.mp3");

    cache.addSound("bonus.mp3");
    cache.addSound("flagging.mp3");
    cache.addSound("pause.mp3");

    cache.addSound("count.mp3");
    cache.addSound("rockhit.mp3");
    cache.addSound("warning.mp3");
    cache.addSound("spikedrop.mp3");
    cache.addSound("rockhit.mp3");
    cache.addSound("collectGems.mp3");
    cache.addSound("score.mp3");
    cache.addSound("firejumpmove.mp3");
    cache.addSound("reward_daily.mp3");

    cache.addSound("sf_player_jump.mp3");
    cache.addSound("sf_player_die.mp3");
    cache.addSound("p_step_b.mp3");
    cache.addSound("p_step_s.mp3");
    cache.addSound("p_hurt.mp3");
    cache.addSound("p_in_cannon.mp3");
    cache.addSound("p_spring.mp3");
    cache.addSound("p_pipe.mp3");
    cache.addSound("open_chest_gold.mp3");
    cache.addSound("u_click.mp3");
    cache.addSound("u_show.mp3");
    cache.addSound("u_hide.mp3");
    cache.addSound("u_switch.mp3");

    cache.addSound("sf_vine.mp3");
    cache.addSound("sf_gopipe.mp3");
    cache.addSound("sf_blockhit.mp3");
    cache.addSound("sf_brickex_1.mp3");
    cache.addSound("sf_timeout.mp3");
    cache.addSound("sf_take_coin.mp3");
    cache.addSound("it_collect.mp3");
    cache.addSound("sf_take_star.mp3");
    cache.addSound("sf_eggbreak.mp3");
    cache.addSound("sf_bombex.mp3");
    cache.addSound("sf_player_die.mp3");
    cache.addSound("sf_throw.mp3");
    cache.addSound("sf_footstep_1.mp3");
    cache.addSound("sf_footstep_2.mp3");
    cache.addSound("sf_player_swim_1.mp3");
    cache.addSound("sf_player_swim_2.mp3");
    cache.addSound("sf_player_swim_in.mp3");
    cache.addSound("sf_player_swim_out.mp3");
    cache.addSound("sf_player_swim_2.mp3");
    cache.addSound("sf_power_up.mp3");
    cache.addSound("sf_power_down.mp3");
    cache.addSound("p_shoot_cannon.mp3");
    cache.addSound("p_throw.mp3");
    cache.addSound("sf_enemy_die.mp3");
    cache.addSound("e_hurt.mp3");
    cache.addSound("e_attack.mp3");
    cache.addSound("sf_throw_1.mp3");

    cache.addSound("sf_big_footstep_1.mp3");
    cache.addSound("sf_big_footstep_2.mp3");
    cache.addSound("sf_stuned.mp3");
    cache.addSound("sf_bullyell.mp3");
    cache.addSound("b_roll.mp3");
    cache.addSound("b_fish_spawn.mp3");
    cache.addSound("b_roar.mp3");
    cache.addSound("b_spin.mp3");
    cache.addSound("b_die.mp3");
    cache.addSound("b_hurt.mp3");
    cache.addSound("b_clip.mp3");
    cache.addSound("b_hide.mp3");
    cache.addSound("b_pincer.mp3");
    cache.addSound("b_antic_pincer.mp3");
    cache.addSound("b_dig.mp3");
    cache.addSound("b_unbent.mp3");
    cache.addSound("sf_time_count.mp3");
    cache.addSound("sf_buy_bullet.mp3");
    cache.addSound("sf_buy_charact.mp3");
    cache.addSound("sf_buy_item.mp3");
    cache.addSound("sf_buy_power.mp3");
    cache.addSound("sf_unlock.mp3");

    // Adds numbered sounds 1.mp3 to 6.mp3 and then s1.mp3 to s3.mp3.
    for (int i = 1; i <= 6; i++) {
      cache.addSound(i + ".mp3");
    }
    for (int i = 1; i <= 3; i++) {
      cache.addSound("s" + i + ".mp3");
    }
    // The home screen track is queued here rather than in loadMusic, so it loads during stage 1
    // instead of stage 2.
    cache.addMusic("homescreen.mp3");
  }

  private void loadPlayerSprites(AssetRegistry cache) {
    cache.addSpine("PLAYER", "PLAYER");
  }

  private void loadObjects(AssetRegistry cache) {
    cache.addObject("object");
    cache.addObject("princess");
    cache.addObject("spring");
    cache.addObject("mountegg");
    cache.addSpine("fairy", "fairy");
    cache.addObject("ingameads");
    cache.addObject("ostrich");
    cache.addObject("bullet_poison");
    cache.addSpine("pincers", "pincers");
    cache.addSpine("fire_ball", "fire_ball");
    cache.addSpine("effect_shattered", "effect_shattered");
    cache.addSpine("moneybag", "moneybag");
  }

  Array<String> collectEnemyNames(TiledMap map) {
    // Returns each distinct spine name for enemies on the Enemies layer, in the order they are
    // first seen.
    Array<String> names = new Array<String>();
    MapLayer enemies = map.getLayers().get("Enemies");
    // A map without an Enemies layer yields an empty list, and no enemy assets are queued.
    if (enemies == null) {
      return names;
    }
    for (MapObject obj : enemies.getObjects()) {
      GEnemySpine type = GEnemySpine.getByName(obj.getName());
      // Objects for which getByName gives null are skipped; contains with true compares by
      // reference, so a name is dropped as a duplicate only when getSpineName returns the same
      // String instance.
      if (type != null && !names.contains(type.getSpineName(), true)) {
        names.add(type.getSpineName());
      }
    }
    return names;
  }

  //===========================================================================
  // Stage Logic
  //===========================================================================

  private void startGameFlow() {

    // Removes the stage 1 banner before initLevel creates a new one.
    if (transition != null) {
      transition.remove();
    }
    long timeCheck = System.currentTimeMillis();
    // If the day count is positive and the profile has been opened before, a new daily-gift day
    // starts and the watch timer is reset.
    int day = GameApp.getHost().daysBetween(GameApp.getSession().profile.lastOnline, timeCheck);
    if (day > 0 && GameApp.getSession().profile.firstOpen) {
      GameApp.getSession().dailyGift.newDay();
      GameApp.getSession().inventory.resetTimeWatch();
    }

    // First run: start at level 1 and mark the profile as opened; this runs after the daily check,
    // so the very first run never triggers the daily reset.
    if (!GameApp.getSession().profile.firstOpen) {
      GameApp.getSession().level.curLevel = 1;
      GameApp.getSession().profile.firstOpen = true;
    }

    // Passing autoOpen false makes started and ready true, so stage 2 skips the ad in its step 0.
    initLevel(GameApp.getSession().level.curLevel, false);
  }

  private void stepFirstLoad() {
    switch (step) {
      case 1:
        Logger.logMessage("firstload");
        // Registers the loading-screen asset table with the host; defaultListener sets the static
        // loaded flag when the host calls back.
        startLoad("assets-loadingScreen.txt");
        step++;
        break;
      case 2:
        if (loaded) {
          // enterLoadStage overwrites this increment by resetting step to 1 and moving to stage 1.
          ++step; //switch mode
          enterLoadStage();
        }
        break;
    }
  }

  private void stepAdsLoad() {
    // timeout starts at 5 seconds and runs down on every stage 1 frame, including the start delay
    // and asset loading, so the ad wait in step 4 gets only what remains, possibly nothing.
    timeout -= Gdx.graphics.getDeltaTime();
    AssetRegistry cache = GameApp.getAssetCache();
    switch (step) {
      case 1:
        // Waits out the 2-second start delay, then clears the ad flags for this pass.
        delay -= Gdx.graphics.getDeltaTime();
        if (delay <= 0) {
          adDone = false;
          adRequested = false;
          step++;
        }
        break;

      case 2:
        // All stage 1 assets are queued in one frame; step 3 then loads them.
        loadFonts(cache);
        queueParticles();
        loadUiAssets(cache);
        loadPlayerSprites(cache);
        loadSounds(cache);
        step++;
        break;

      case 3:
        // Advances the asset manager each frame; ad initialisation is requested only after every
        // queued asset has loaded.
        cache.update();
        if (cache.isDone()) {
          step++;
          GameApp.getHost().setCrashKey("adsStage", "stage1");
          GameApp.getHost().requestAdInit(GameApp::registerAdRevenue);
        }
        break;

      case 4:
        // Moves on when the ad callback fires or the timeout runs out; until then, it shows one
        // interstitial once the host reports one loaded.
        if (adDone || timeout <= 0) {
          step++;
        } else if (GameApp.getHost().isInterstitialLoaded() && !adRequested) {
          adRequested = true;
          GameApp.getHost().showInterstitial(this::onAdReady);
        }
        break;
      case 5:
        GameApp.getHost().setCrashKey("adsStage", "stage2");
        GameApp.getHost().loadRewarded();
        step++;
        // Reuses delay as a 1-second pause before the game starts.
        delay = 1f;
        break;
      case 6:
        delay -= Gdx.graphics.getDeltaTime();
        if (delay <= 0) {
          // adRequested stays true if step 4 showed an ad, so steps 4 and 6 show at most one
          // interstitial between them.
          if (GameApp.getHost().isInterstitialLoaded() && !adRequested) {
            adRequested = true;
            GameApp.getHost().showInterstitial(this::onAdFinished);
          }
          // startGameFlow switches to stage 2 and sets step to 0 through initLevel, so the
          // increment below makes stage 2 begin at step 1.
          startGameFlow();
          step++;
        }
        break;

    }
  }

  private void stepStageLoad() {
    AssetRegistry cache = GameApp.getAssetCache();
    switch (step) {
      case 0:
        // When entered through initStage, showAd runs once and advanceStep moves on when the ad
        // flow calls back; when entered through startGameFlow, started and ready are already true,
        // so the step advances at once.
        if (!started) {
          started = true;
          GameApp.showAd(LoadingScreen::doNothing, this::advanceStep);
        } else if (ready) {
          step = step + 1;
        }
        break;
      case 1:
        loadPlayAssets(cache);
        loadObjects(cache);
        loadMusic(cache);
        cache.update();
        if (cache.isDone()) step++;
        break;
      case 2:
        // Splits the level into a map group and a position within it, e.g. with levelPerBg of 5,
        // level 7 gives mapIndex (6/5)+1 = 2 and bgIndex 7-(10-5) = 2, so Map_2_2, while level 5
        // gives Map_1_5.
        int mapIndex = ((level - 1) / Level.levelPerBg) + 1;
        int bgIndex = (level - ((mapIndex * Level.levelPerBg) - Level.levelPerBg));
        String mapName = "Map_" + mapIndex + "_" + bgIndex;
        System.out.println("get tmx Map: " + mapName);
        // loadTiledMap returns the map in this frame, so its enemy layer and properties can decide
        // which further assets to queue.
        TiledMap tmxMap = cache.loadTiledMap(mapName);
        Array<String> enemyNames = collectEnemyNames(tmxMap);
        for (String type : enemyNames) {
          // Spine names containing "boss" are queued as spines; all others are queued as objects.
          if (type.contains("boss")) {
            cache.addSpine(type, type);
          } else {
            cache.addObject(type);
          }
        }
        loadBackgrounds(tmxMap, cache);
        step++;
        break;
      case 3:
        cache.update();
        if (cache.isDone()) step++;
        break;
      case 4:
        // Holds the screen until minDuration milliseconds have passed since initLevel, e.g. with
        // 3000, a level loaded in 1.2 s waits about 1.8 s more.
        float perStep = minDuration;
        if (System.currentTimeMillis() - startTime >= perStep) {
          step++;
        }
        break;
      case 5:
        LevelManager2.levelScale = level;
        if (transition != null) {
          transition.remove();
        }
        GameApp.getHost().loadInterstitial();
        LevelManager2.cameraMode = LevelManager2.CameraMode.NORMAL;
        changeScreen(GameApp.getPlayScreen());
        break;
    }
  }

  private void stepInfinityLoad() {
    switch (step) {
      case 1:
      // Steps 1 and 3 both pump the registry, and step 2 only advances; this method queues no
      // assets and loads no map itself.
      case 3:
        GameApp.getAssetCache().update();
        if (GameApp.getAssetCache().isDone()) step++;
        break;
      case 2:
        step++;
        break;
      case 4:
        float perStep = minDuration;
        if (System.currentTimeMillis() - startTime >= perStep) {
          step++;
        }
        break;
      case 5:
        LevelManager2.levelScale = level;
        GameApp.getHost().loadInterstitial();
        // Same handover as stage 2, but with the INFINITY_H camera mode instead of NORMAL, and the
        // banner is not removed.
        LevelManager2.cameraMode = LevelManager2.CameraMode.INFINITY_H;
        changeScreen(GameApp.getPlayScreen());
        break;
    }
  }

  /**
   * Empty first callback passed to GameApp.showAd in stage 2.
   */
  private static void doNothing() {
  }

  private void stepTimedLoad() {
    // Counts down on every stage 4 frame, so the wait in step 2 ends fadeTimer seconds after
    // switchScreen, not after the ad.
    fadeTimer -= Gdx.graphics.getDeltaTime();
    switch (step) {
      case 1:
        if (!started) {
          started = true;
          GameApp.showAd(LoadingScreen::doNothingTimed, this::advanceStepTimed);
        } else if (ready) {
          step = step + 1;
        }
        break;

      case 2:
        if (fadeTimer < 0) {
          step++;
        }
        break;

      case 3:
        // The increment leaves step at 4, which no case handles, so the screen change runs once.
        step++;
        if (transition != null) {
          transition.remove();
        }
        GameApp.getHost().loadInterstitial();

        // Changes to the screen that switchScreen stored in GameApp.mainScreen.
        changeScreen(GameApp.mainScreen);
        break;
    }
  }

  /**
   * Empty first callback passed to GameApp.showAd in stage 4.
   */
  private static void doNothingTimed() {
  }

  private void advanceStepTimed() {
    // Moves stage 4 past step 1 when the ad flow calls back.
    step++;
  }

  private void startLoad(String str) {
    // Clears the shared flags before registering, so a true value left by an earlier load is not
    // taken for this one.
    loaded = false;
    loadProgress = 0;
    GameApp.getHost().registerHandler(str, defaultListener);
  }

  private void startLoadWithListener(String assetTable, MediationHost.ResultCallback listener) {
    // Same as startLoad, but with a callback supplied by the caller.
    loaded = false;
    loadProgress = 0;
    GameApp.getHost().registerHandler(assetTable, listener);

  }

  private void updateLabel() {
    dotTimer += Gdx.graphics.getDeltaTime() * 4f;
    if (dotTimer >= 3f) dotTimer = 0f;

    // Raw fraction from the libGDX AssetManager behind the registry.
    progress = GameApp.getAssetCache().getAssetManager().getProgress();
    if (stage == 2 || stage == 3) {
      // Time is added only once the scaled value reaches 0.3, meaning every asset has loaded; e.g.
      // with minDuration 3000 and 1500 ms since initLevel, progress is 0.3 + 0.5 × 0.7 = 0.65.
      progress = progress * 0.3f;
      if (progress >= 0.3f) {
        float perStep = (System.currentTimeMillis() - startTime);
        // Capping elapsed time at minDuration keeps the total at 1 or below.
        if (perStep > minDuration) perStep = (long) minDuration;
        float perPercent = perStep / (minDuration);
        progress += perPercent * (0.7f);
      }
    }

    StringBuilder dots = new StringBuilder();
    // Appends one dot for each whole unit of dotTimer started, e.g. 0 gives no dots, 0.5 gives one
    // and 2.5 gives three.
    for (int j = 0; j < dotTimer; j++) {
      dots.append(".");
    }
    loadingLabel.setText("Loading" + dots);
  }
  //===========================================================================
  // Public Methods
  //===========================================================================

  public void restart() {
    // Starts stage 0 at step 1, the first case stepFirstLoad handles.
    step = 1;
    stage = 0;
  }

  public void enterLoadStage() {
    step = 1;
    stage = 1;
    transition = AdBanner.create();
    if (transition != null) {
      StageManager.getStage().addActor(transition);
      transition.setPosition(GameApp.getViewport().getWidth() * positionRatio, GameApp.getViewport().getY(Align.center), Align.center);
      transition.alignToCorner();
      transition.setVisible(true);
    }
  }

  public void initStage(int level) {
    // Opens a level with the ad shown first, because autoOpen true leaves started and ready false.
    initLevel(level, true);
  }

  public void initLevel(int level, boolean autoOpen) {
    step = 0;
    stage = 2;
    started = !autoOpen;
    ready = !autoOpen;
    this.level = level;

    Logger.logMessage("initStage level " + level);
    // preAssets
    AssetRegistry.loadMapList("map" + level + ".txt");
    startTime = System.currentTimeMillis();
    // Only on WebGL: registers the level's asset table with the host; the error handler leaves
    // loaded unchanged.
    if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
      step = 0;
      startLoadWithListener("assets-map" + level + ".txt", new MediationHost.ResultCallback() {
        @Override
        public void onComplete() {
          loaded = true;
          loadProgress = 1f;
        }

        @Override
        public void onError(final String error) {
        }
      });
    }

    GameApp.getAssetCache().addAtlas("object");

    // Uses the same formula as step 2 of stepStageLoad, so both name the same map.
    int mapIndex = ((this.level - 1) / Level.levelPerBg) + 1;
    int bgIndex = (this.level - ((mapIndex * Level.levelPerBg) - Level.levelPerBg));
    String mapName = "Map_" + mapIndex + "_" + bgIndex;
    System.out.println("get tmx Map: " + mapName);
    GameApp.getAssetCache().loadStageMap(mapName);

    transition = AdBanner.create();
    if (transition != null) {
      StageManager.getStage().addActor(transition);
      transition.setPosition(GameApp.getViewport().getWidth() * positionRatio, GameApp.getViewport().getY(Align.center), Align.center);
      transition.alignToCorner();
      transition.setVisible(true);
    }
  }

  public void switchScreen(BaseScreen screen) {
    // The target screen is stored in GameApp.mainScreen, and step 3 of stepTimedLoad reads it from
    // there.
    GameApp.mainScreen = screen;
    started = false;
    ready = false;
    fadeTimer = GameConfig.getTimeWaitLoading();
    step = 1;
    stage = 4;
    transition = AdBanner.create();
    if (transition != null) {
      StageManager.getStage().addActor(transition);
      transition.setPosition(GameApp.getViewport().getWidth() * positionRatio, GameApp.getViewport().getY(Align.center), Align.center);
      transition.alignToCorner();
      transition.setVisible(true);
    }
  }

  //===========================================================================
  // Interface Methods
  //===========================================================================

  void buildUi() {
    // Runs from the constructor before any queued loading, so the background texture, font atlas
    // and font are created directly rather than through the asset registry.
    Image bg = new Image(new Texture("loading/bgload.jpg"));
    bg.setOrigin(Align.center);
    bg.setPosition(StageManager.getStageWidth() / 2f, StageManager.getWorldHeight() / 2f, Align.center);
    root.addActor(bg);

    TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("bitmapFont/font.atlas"));
    BitmapFont font = new BitmapFont(Gdx.files.internal("bitmapFont/font_big.fnt"),
      atlas.findRegion("font_big"));
    loadingLabel = new Label("Loading...", new Label.LabelStyle(font, Color.WHITE));
    loadingLabel.setScale(1.4f);
    // Centres the label horizontally, 90 units above the bottom of the stage.
    loadingLabel.setPosition(StageManager.getStageWidth() / 2f, 90, Align.center);
    loadingLabel.setAlignment(Align.center | Align.left);
    root.addActor(loadingLabel);
  }

  @Override
  public void createScene() {
    GameApp.getHost().setCrashKey("current_screen", "loadingScreen");
    GameApp.getHost().logEvent("loading init");
    StageManager.addActor(Layer.ui, root);
    // Copies the config flag into the session profile each time the scene is created.
    GameApp.getSession().profile.isCheckCustomKey = GameConfig.isCheckCustomKey();
  }

  @Override
  public void show() {
    super.show();
     // Appends to a running trail of screen names, so the crash key holds the whole sequence; hide
     // appends "null;" in the same way.
     GameApp.debugText += "loadingScreen;";
     GameApp.getHost().setCrashKey("currentScreen", GameApp.debugText);
  }

  @Override
  public void hide() {
    super.hide();
    GameApp.debugText += "null;";
    GameApp.getHost().setCrashKey("currentScreen",  GameApp.debugText);
  }

  @Override
  public void update() {
    // Stage 0 returns early, so the dots and progress do not update during it.
    if (stage == 0) {
      // Writes the current stage to a crash key on every frame.
      GameApp.getHost().setCrashKey("stage_loading", 0);
      stepFirstLoad();
      return;
    } else if (stage == 1) {
      GameApp.getHost().setCrashKey("stage_loading", 1);
      stepAdsLoad();
    } else if (stage == 2) {
      GameApp.getHost().setCrashKey("stage_loading", 2);
      stepStageLoad();
    } else if (stage == 3) {
      GameApp.getHost().setCrashKey("stage_loading", 3);
      stepInfinityLoad();
    } else if (stage == 4) {
      GameApp.getHost().setCrashKey("stage_loading", 4);
      stepTimedLoad();
    }
    updateLabel();
  }

  @Override
  public void dispose() {
  }

  @Override
  public void resize(int width, int height) {
    // Tells the host the game is ready on every resize, before the base class handles it.
    GameApp.getHost().onGameReady();
    super.resize(width, height);
  }
}
