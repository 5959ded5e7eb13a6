/*
 * Builds the lose-screen revive popup and runs its countdown, coin revive and video revive. The
 * constructor lays out the backdrop, window, buttons and labels, then registers the popup with the
 * viewport so clicks on the two buttons come back to handleEvent as "continue" and "vic_ads". The
 * "show" action resets the countdown state, which act then consumes frame by frame. The coin path,
 * the video callback and the timeout share that state, and each one clears countingDown before
 * hiding so the timer cannot fire after a revive. Both revive paths hide the popup, reset the
 * level and respawn the player.
 */
package app.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.game.gamelogic.enums.GTileLayer;

import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.level.GameConfig;
import app.level.LevelManager2;
import app.playscreen.PlayScreen;

import app.widget.Button;

import app.builder.ButtonBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;

import app.event.ActionListener;

/**
 * Revive popup shown when the level is lost.
 * <p>The player can continue either by paying coins
 * ({@code GameConfig.getCoinRevive}) or by watching a rewarded video. A
 * five second countdown runs meanwhile; when it reaches zero the popup hides
 * and the failed popup is shown.</p>
 */
public class ReviveDialog extends BasePopup implements ActionListener {

	/**
	 * Captured from GameConfig on each "show", so "continue" charges the same amount that
	 * coinLabel displays.
	 */
	int reviveCost;
	/**
	 * Seconds left, set to 5 on "show"; act subtracts each frame's delta while countingDown is
	 * set.
	 */
	float countdownSeconds;
	/**
	 * Gates act. It is cleared by a revive or by the timeout, and set again when a video is closed
	 * early.
	 */
	boolean countingDown;
	Label levelLabel;

	public ReviveDialog () {
		setTransform(false);
		setOrigin(Align.center);
		setSize(541f, 634f);

		AssetRegistry.load("play");
		// Twice the world size and centred on the popup, this touchable backdrop covers the whole
		// stage and catches touches aimed at the game behind it.
		ImageBuilder.create()
			.colorFill("000000", 0.8f)
			.size(StageManager.getWorldWidth() * 2, StageManager.getWorldHeight() * 2)
			.align(Align.center)
			.touchable(true)
			.addTo(this)
			.build();

		ImageBuilder.create()
			.image("windowpopup1")
			.position(0, 0)
			.align(Align.center)
			.addTo(this)
			.build();

		ImageBuilder.create()
			.ninePatch("board", 31, 31, 31, 31)
			.size(350f, 150f)
			.position(0, 0)
			.align(Align.center)
			.addTo(this)
			.build();

		ButtonBuilder.create()
			.background("btnL_green")
			.text(bundle.get("revive"), "font_normal", 0, 35, Align.center)
			.icon("coin", 60, -10, Align.center | Align.left)
			.place(20, 90, Align.bottomLeft)
			.name("revive_coin")
			.addTo(this)
			.build();

		ButtonBuilder.create()
			.background("btnL_blue")
			.text(bundle.get("watch_ads"), "font_normal", 7, 12, Align.center)
			.icon("ic_ads", 35, 7, Align.center | Align.left)
			.place(20, 90, Align.bottomRight)
			.name("revive_ads")
			.addTo(this)
			.build();

		LabelBuilder.create()
			.text(bundle.get("continue") + "?")
			.font("font_title")
			.position(0, 210f)
			.align(Align.center)
			.name("title")
			.addTo(this)
			.build();

		// The " 100" text is a placeholder; "show" replaces it with LevelManager2.levelScale.
		levelLabel = LabelBuilder.create()
			.text(bundle.get("level")+" 100")
			.color("8c3501")
			.fontScale(0.7f)
			.font("font_big")
			.position(0, 120)
			.align(Align.center)
			.name("lv")
			.addTo(this)
			.build();

		countdownLabel = LabelBuilder.create()
			.text("5")
			.font("font_title")
			.fontScale(1.5f)
			.position(0, 10)
			.align(Align.center)
			.name("countdown")
			.addTo(this)
			.build();

		// Stays hidden until updateReviveButtons offers the coin button; "show" replaces "-200"
		// with the real cost.
		coinLabel = LabelBuilder.create()
			.text("-200")
			.font("font_normal")
			.color("FFFF67")
			.position(130, -180)
			.align(Align.center | Align.left)
			.name("coin")
			.visible(false)
			.touchable(false)
			.addTo(this)
			.build();

		registerHandlers();
		findChild("revive_coin", Button.class).setTransform(false);
		findChild("revive_ads", Button.class).setTransform(false);
	}

	Label coinLabel;
	Label countdownLabel;

	/**
	 * Accumulates delta so act plays the tick sound about once per second.
	 */
	float tickElapsed;

	/**
	 * The group name "revive" makes the paths "revive/revive_coin" and "revive/revive_ads" resolve
	 * to the named children, and "reviveHandler" routes their clicks back into handleEvent.
	 */
	void registerHandlers () {
		GameApp.getViewport().registerGroup("revive", this);
		GameApp.getViewport().registerListener("reviveHandler", this);
		GameApp.getViewport().bindClick("revive/revive_coin", "reviveHandler", "continue", 0, null);
		GameApp.getViewport().bindClick("revive/revive_ads", "reviveHandler", "vic_ads", 0, null);
	}

	/**
	 * Passed as the flyCoins completion callback, so both money counters update when the coins
	 * land rather than when the money is credited.
	 */
	private static void refreshMoneyHud () {
		GameApp.getViewport().notifyHandler("homeUIHandler", "updateMoney", 0, null);
		GameApp.getViewport().notifyHandler("hudPlayHandler", "updateCoin", 0, null);
	}

	/**
	 * Receives the result of GameApp.requestAd; watched tells whether the video finished.
	 */
	private void onReviveAdResult (Actor source, int value, Object userData, boolean watched) {
		if (!watched) {
			// Video closed early: resume the countdown stopped when it started.
			countingDown = true;
			return;
		}
		// A player low on money gets bonus coins for the video, flown to the HUD coin counter.
		int flownCoins = 0;
		// The money is credited at once. The flight of 10 coins from screen centre to the HUD coin
		// actor is only visual.
		if (GameApp.getSession().profile.money <= GameConfig.getBulletBuy()
			&& GameConfig.isAddCoinRevive()) {
			flownCoins = GameConfig.getAddCoinRevive();
			GameApp.getSession().profile.addMoney(flownCoins);
			Vector2 hudCoins = BasePopup.toStageCoords(
				GameApp.getViewport().lookup("hud_play/coin", Actor.class), 0f, 0f, 12);
			final float tx = hudCoins.x + 15;
			final float ty = hudCoins.y + 10;
			final float cx = StageManager.getWorldWidth() / 2f;
			final float cy = StageManager.getWorldHeight() / 2f;
			BasePopup.flyCoins(10, cx, cy, tx, ty, () -> refreshMoneyHud());
		}
		// Hide the popup, resume play, then report the rewarded video.
		handleEvent(source, "hide", value, userData);
		LevelManager2.resetCount(false);
		((PlayScreen) GameApp.getCurrentScreen()).resetLevel();
		// The player was taken off the level when the last heart went.
		LevelManager2.respawnPlayer(false);
		// add_coin logs the bonus that was granted, or 0 when the player had enough money.
		ObjectMap<String, Object> extras = new ObjectMap<>();
		extras.put("type", "revive");
		extras.put("add_coin", flownCoins);
		GameApp.getHost().logEventWithParams("videoads", extras);
	}

	/**
	 * Called with true from slideIn. Example: with money 300, a GameConfig.getBulletBuy() of 200
	 * and no coin revive yet this level, the coin button shows and the ads button sits 126 px
	 * right of centre; otherwise the ads button is centred alone.
	 */
	private void updateReviveButtons (boolean visible) {
		Actor coinBtn = findChild("revive_coin", Actor.class);
		Button adsBtn = findChild("revive_ads", Button.class);
		// Paying with coins is offered only once per level and only if the player can afford it.
		boolean canReviveCoin = !GameApp.getSession().playData.use_money_revive
				&& GameApp.getSession().profile.money > GameConfig.getBulletBuy();
		coinBtn.setVisible(visible && canReviveCoin);
		coinLabel.setVisible(visible && canReviveCoin);
		adsBtn.setVisible(visible);
		if (visible) {
			float coinOffset = canReviveCoin ? 126f : 0f;
			// Show the coin bonus on the ads button when the player would receive it.
			int trickle = GameConfig.getAddCoinRevive();
			if (GameApp.getSession().profile.money <= GameConfig.getBulletBuy() && trickle > 0 && GameConfig.isAddCoinRevive()) {
				adsBtn.setText(bundle.get("watch_ads") + " \n+" + trickle + " gold");
				adsBtn.getTextLabel().setFontScale(0.7f);
			} else {
				adsBtn.setText(bundle.get("watch_ads"));
				adsBtn.getTextLabel().setFontScale(1f);
			}
			adsBtn.setPosition(getWidth() / 2f + coinOffset, 90f, Align.center | Align.bottom);

			// Both buttons restart from scale 0 and grow to full size over 0.3 s each time the
			// popup is shown.
			coinBtn.setScale(0f);
			adsBtn.setScale(0f);
			Interpolation interpolation = Interpolation.fastSlow;
			coinBtn.addAction(Actions.scaleTo(1, 1, 0.3f, interpolation));
			adsBtn.addAction(Actions.scaleTo(1, 1, 0.3f, interpolation));
		}
	}

	@Override
	public void handleEvent(Actor source, String action, int value, Object userData) {
		// Any action not listed here is ignored.
		switch (action) {
		case "show":
			LevelManager2.resetCount(true);
			GameApp.getViewport().showPopup(this, 0, 0, Align.center);
			slideIn();
			SoundManager.stopMusic();
			SoundManager.playSound("popup_lose.mp3");

			reviveCost = GameConfig.getCoinRevive();
			levelLabel.setText(bundle.get("level") + " " + LevelManager2.levelScale);
			coinLabel.setText("-" + reviveCost);

			// Resetting here lets a popup that is shown again start its countdown from 5.
			countdownSeconds = 5f;
			countingDown = true;
			tickElapsed = 0;
			break;
		case "hide":
			LevelManager2.resetCount(false);
			GTileLayer.TopObject.getGroup().clearChildren();
			remove();
			break;
		case "continue":
			SoundManager.playSound("u_click.mp3");
			{
				// Buttons are gated on GameConfig.getBulletBuy(), not on the cost, so this check
				// can still refuse. Example: cost 200 and money 150 show a toast, and the
				// countdown keeps running.
				int cost = reviveCost;
				if (GameApp.getSession().profile.money < cost) {
					BasePopup.showToast("Not enough money");
					return;
				}
				// Setting this flag makes updateReviveButtons hide the coin option on later
				// showings; countingDown is cleared before "hide" so act cannot time out.
				GameApp.getSession().playData.use_money_revive = true;
				countingDown = false;
				GameApp.getSession().profile.addMoney(-cost);
				handleEvent(source, "hide", value, userData);
				LevelManager2.resetCount(false);
				((PlayScreen) GameApp.getCurrentScreen()).resetLevel();
				LevelManager2.respawnPlayer(false);
				GameApp.getViewport().notifyHandler("hudPlayHandler", "updateCoin", 0, null);
			}
			break;
		case "vic_ads":
			// Rewarded video; the result arrives through the callback.
			SoundManager.playSound("u_click.mp3");
			// When no video is available the toast appears and the countdown is left running;
			// otherwise the countdown pauses until the callback arrives.
			if (!GameApp.getHost().showForcedAd(true)) {
				BasePopup.showToast(getBundle().get("video_not_ready"));
				return;
			}
			countingDown = false;
			GameApp.requestAd(watched -> onReviveAdResult(source, value, userData, watched));
			break;
		case "locale_change":
			// levelLabel and coinLabel are not touched here; they are rewritten on the next
			// "show".
			refreshLocale();
			findChild("title", Label.class).setText(bundle.get("continue") + "?");
			findChild("revive_ads", Button.class).setText(bundle.get("watch_ads"));
			break;
		}
	}

	@Override
	public void act (float delta) {
		// super.act runs first so the button scale actions keep playing even when the countdown is
		// stopped.
		super.act(delta);
		if (!countingDown) return;
		countdownSeconds -= delta;
		tickElapsed += delta;
		// Resetting to 0 drops the overshoot past 1, so ticks drift slightly later than whole
		// seconds.
		if (tickElapsed >= 1) {
			tickElapsed = 0f;
			SoundManager.playSound("sf_time_count.mp3");
		}
		if (countdownSeconds <= 0) {
			countingDown = false;
			// Time is up: dismiss this popup and show the failed popup.
			handleEvent(null, "hide", 0, null);
			GameApp.getViewport().notifyHandler("failedHandler", "show", 0, null);
			return;
		}
		// The cast truncates, so 4.99 shows as 4 and the label reads 0 during the final second.
		countdownLabel.setText((int)countdownSeconds);
	}

	@Override
	public void slideIn () {
		updateReviveButtons(true);
	}
}
