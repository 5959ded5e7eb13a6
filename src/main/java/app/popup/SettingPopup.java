/*
 * Builds the settings dialog: a dimmed backdrop, the window frame, a close button, music and sound
 * toggles, rate and restore buttons, and a localized title. The constructor registers the popup
 * with the viewport as actor "setting" and handler "settingHandler" and binds each child's click
 * path to an event name, so taps come back into handleEvent. Toggle events flip flags on the
 * session settings, update audio and swap the on/off icon. "show" re-syncs the icons, places and
 * slides the popup in, and resets the title-tap counter. Closing reloads game data and passes the
 * status text to the host as a crash key.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.model.composite.Level;

import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.level.GameConfig;

import app.builder.ButtonBuilder;
import app.builder.GroupBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;

import app.widget.Icon;

import app.event.ActionListener;

public class SettingPopup extends BasePopup implements ActionListener {
	/**
	 * Counts title taps toward the level unlock; it is reset to 0 on every show.
	 */
	int hackCount = 0;
	public SettingPopup() {
		// The size is set before the children so that their aligned placements fall inside a
		// 541x634 box.
		setSize(541, 634);
		AssetRegistry.useAtlas("ui");
		// The backdrop is twice the world size in each direction and centered, so it covers the
		// screen around the popup.
		ImageBuilder.create().fill("000000", .8f).size(StageManager.getWorldWidth()
				* 2, StageManager.getWorldHeight() * 2).align(Align.center).addTo(
				this).name("setting/ov").build();

		ImageBuilder.create().region("windowpopup1").pos(0, 0)
				.align(Align.center).addTo(this).name("setting/windowpopup1").build();

		ImageBuilder.create().region("btn_close").posAligned(-5, 110, Align.topRight)
				.addTo(this).name("hide").build();

		// Each toggle is a non-transformed group with an icon on the left and a state image named
		// "btn" on the right; handleEvent reaches that image as "music/btn" and "sound/btn".
		GroupBuilder.create().transform(false).size(130, 50).children(ImageBuilder.create().region("ic_music").align(Align.center | Align.left).name("ic_music"),
				ImageBuilder.create().region("btn_on").align(Align.center | Align.right).name("btn")).addTo(this).posAligned(-110, 50, Align.center).name("music").build();

		GroupBuilder.create().transform(false).size(145, 50).children(ImageBuilder.create().region("ic_sound").align(Align.center | Align.left).name("ic_sound"),
				ImageBuilder.create().region("btn_on").align(Align.center | Align.right).name("btn")).addTo(this).posAligned(110, 50, Align.center).name("sound").build();

		ButtonBuilder.create().background("btnL_blue").label("Rate", "font_normal", 90, 12, Align.center | Align.left).icon("ic_rate", 25, 7, Align.center | Align.left)
				.posAligned(0, 150, Align.center | Align.bottom).name("rate_us").addTo(this).build();

		ButtonBuilder.create().background("btnL_green").label("Restore","font_normal" , 0, 12, Align.center)
				.posAligned(0, 50, Align.center | Align.bottom).name("restore").addTo(this).build();

		// bundle is already filled by the BasePopup constructor, which runs before this one.
		LabelBuilder.create().text(bundle.get("setting")).font("font_title").pos(0, 210).align(Align.center).name("title").addTo(this)
				.build();
		registerListeners();
		this.setTransform(false);
	}

	void registerListeners() {
		// Click paths are "setting/" followed by a child name, so the names given above must match
		// these strings.
		GameApp.getViewport().registerActor("setting", this);
		GameApp.getViewport().registerHandler("settingHandler", this);
		GameApp.getViewport().bindClick("setting/hide", "settingHandler", "hide", 0,
				null);
		GameApp.getViewport().bindClick("setting/music", "settingHandler", "music", 0,
				null);
		GameApp.getViewport().bindClick("setting/sound", "settingHandler", "sound", 0,
				null);
		// The title also serves as a hidden tap target for the level unlock.
		GameApp.getViewport().bindClick("setting/title", "settingHandler", "hack_lv", 0,
				null);
		GameApp.getViewport()
				.bindClick("setting/rate_us", "settingHandler", "rate", 0, null);
		GameApp.getViewport().bindClick("setting/restore", "settingHandler", "restore", 0, null);
	}

	@Override
	public void handleEvent(Actor actor, String event, int arg, Object ext) {
		Drawable draw;
		String str;
		boolean ret;
		switch (event) {
			case "show":
				setX(0);
				// Icons are re-synced from the stored flags so they match each time the popup
				// opens.
				refreshToggles();
				GameApp.getViewport().addAligned(this,
						Align.center);
				slideIn();
				hackCount = 0;
				break;
			case "music":
				System.out.println("music click");

				SoundManager.playSoundId("u_click.mp3");
				// Flips the stored flag, pauses or resumes music to match, then shows the matching
				// icon region from the "ui" atlas.
				ret = GameApp.getSession().setting.musicOn;
				GameApp.getSession().setting.musicOn = !ret;
				SoundManager.setPaused(!GameApp.getSession().setting.musicOn);
				str = GameApp.getSession().setting.musicOn ? "btn_on"
						: "btn_off";
				draw = new TextureRegionDrawable(GameApp.getAssetCache().getRegion("ui",
						str));
				findChild("music/btn", Icon.class).setDrawable(draw);
				break;
			case "sound":
				System.out.println("sound click");
				SoundManager.playSoundId("u_click.mp3");
				ret = GameApp.getSession().setting.soundOn;
				GameApp.getSession().setting.soundOn = !ret;
				SoundManager.setSoundsDisabled(!GameApp.getSession().setting.soundOn);
				str = GameApp.getSession().setting.soundOn ? "btn_on"
						: "btn_off";
				draw = new TextureRegionDrawable(GameApp.getAssetCache().getRegion("ui",
						str));
				findChild("sound/btn", Icon.class).setDrawable(draw);
				break;
			case "hide":
				SoundManager.playSoundId("u_click.mp3");
				// Data is reloaded before removal; the status text gains "null;" and the whole
				// text goes to the host under the crash key "currentPopup".
				GameApp.reloadData();
				remove();
				GameApp.statusText += "null;";
				GameApp.getHost().setCrashKey("currentPopup",
						GameApp.statusText);
				break;
			case "hack_lv":
				// Tapping the title more than 10 times unlocks all levels when enabled.
				if (GameConfig.isHackEnabled())
					hackCount++;
				// The unlock fires on the eleventh counted tap: it jumps the current level to
				// Level.maxLevel, adds 10000 money and closes through the "hide" case with a null
				// actor.
				if (hackCount > 10) {
					GameApp.getSession().level.curLevel = Level.maxLevel;
					GameApp.getSession().profile.addMoney(10000);
					handleEvent(null, "hide", 0, null);
				}
				break;
			case "rate":
				SoundManager.playSoundId("u_click.mp3");
				GameApp.getHost().openStorePage();
				break;
			case "language":
				GameApp.getViewport().sendEvent("languageHandler",
						"show", 0, null);
				SoundManager.playSoundId("u_click.mp3");
				break;
			case "level":
				GameApp.getViewport().sendEvent("levelsHandler", "show",
						0, null);
				SoundManager.playSoundId("u_click.mp3");
				break;
			case "home":
				System.out.println("show question");
				SoundManager.playSoundId("u_click.mp3");
				GameApp.getViewport().sendEvent("rateHandler", "show",
						0, null);
				break;
			case "restore":
				System.out.println("purchaseRestore");
				// Starts a purchase restore and also switches on GameApp.debugMode.
				GameApp.getPurchaseManager().purchaseRestore();
				GameApp.debugMode = true;
				break;
		}
	}

	public void refreshToggles() {
		// Applies the current flags to both toggle icons without changing the audio state.
		String s = GameApp.getSession().setting.soundOn ? "btn_on" : "btn_off";
		findChild("sound/btn", Icon.class).setDrawable(new TextureRegionDrawable(
				GameApp.getAssetCache().getRegion("ui", s)));

		s = GameApp.getSession().setting.musicOn ? "btn_on" : "btn_off";
		findChild("music/btn", Icon.class).setDrawable(new TextureRegionDrawable(
				GameApp.getAssetCache().getRegion("ui", s)));
	}

	@Override
	public void refreshLocale() {
		// super reloads the bundle first so that the title reads the new language.
		super.refreshLocale();
		findChild("title", Label.class)
				.setText(bundle.get("setting"));
	}
}
