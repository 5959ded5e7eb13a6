/*
 * Builds and runs the daily reward window: a grid of gift boards for the earlier days plus a
 * larger board for day 7, with close, claim and double-reward buttons routed through the viewport
 * to a DailyGiftListener. updateClaimState grays the boards of passed days and highlights today's
 * board. It finds boards by the names buildGiftBoard gives them, and their parts by the child
 * names bgGray and bgClaim. showReward and showRewards7 each play a timed overlay animation, write
 * the granted items into the session profile or inventory, then ask the home UI to refresh money
 * and reload data. slideIn places overlay2 beneath the popup and pops the popup in with an elastic
 * scale.
 */
package app.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.core.exSprite.ExSprite;
import com.core.model.dto.CharacterDto;
import com.core.model.dto.DailyGiftDto;
import com.game.gamelogic.objects.items.Item;

import app.game.GameApp;
import app.game.audio.AssetRegistry;
import app.game.audio.SoundManager;
import app.game.audio.StageManager;
import app.handler.DailyGiftListener;

import app.widget.ButtonImage;
import app.widget.GridWidget;
import app.widget.Icon;

import app.builder.ButtonBuilder;
import app.builder.ExSpriteBuilder;
import app.builder.GridBuilder;
import app.builder.GroupBuilder;
import app.builder.ImageBuilder;
import app.builder.LabelBuilder;
import app.builder.ShaderBuilder;

public class DailyGiftPopup extends BasePopup {
    /**
     * Full-screen 90% black backdrop that is not one of the popup's children; slideIn adds it to
     * the viewport just below the popup, and registerHandlers passes it along with the hide
     * binding.
     */
    public Icon overlay2;

    public DailyGiftPopup() {
        setSize(803, 634);
        setOrigin(Align.center);
        AssetRegistry.useAtlas("ui");
        overlay2 = ImageBuilder.create().fill("000000", 0.9f).size(StageManager.getWorldWidth(), StageManager.getWorldHeight() * 3).align(Align.center).build();
        //Background
        ImageBuilder.create().image("windowpopup2").align(Align.center).addTo(this).build();

        // Named hide so the path dailyGift/hide bound in registerHandlers reaches it; the names
        // ads and claim on the buttons below are bound the same way.
        ImageBuilder.create().image("btn_close").offset(-5, 110, Align.topRight).addTo(this).name("hide").build();

        ButtonBuilder.create().background("btnL_blue").label("X2 Reward", "font_normal", 80f, 12, Align.center | Align.left).labelScale(0.9f).icon("ic_ads", 25, 7, Align.center | Align.left).offset(-150.0f, -10.0f, Align.center | Align.bottom).name("ads").addTo(this).build();
        ButtonBuilder.create().background("btnL_green").label("Claim", "font_normal", 0, 12, Align.center).offset(150.0f, -10.0f, Align.center | Align.bottom).name("claim").addTo(this).build();
        // Three-column grid that ignores touches; its name grid is the prefix updateClaimState
        // uses to find the boards for days other than 7.
        GridWidget top = GridBuilder.create().columns(3).spacing(5).expand(true, true).position(-140, -50).align(Align.center).size(getWidth(), getHeight()).addTo(this).touchable(false).name("grid").build();
        //Daily reward
        for (int i = 1; i < DailyGiftDto.gifts.size; i++) {
            DailyGiftDto g = DailyGiftDto.gifts.get(i);
            top.addItem(buildGiftBoard(g), "" + g.id);
        }

        // The day-7 board is built on its own at the big size, placed to the right of the grid and
        // registered under the name 7, which is how updateClaimState looks it up without the grid
        // prefix.
        ButtonImage b = buildGiftBoard(DailyGiftDto.gifts.get(7));
        place(b, 218, -50f, Align.center);
        putActor("7", b);

        LabelBuilder.create().text("Daily Rewards").font("font_title").position(0, 210).align(Align.center).name("title").addTo(this).build();
        registerHandlers();
    }

    private void disableTransform() {
        setTransform(false);
    }

    /**
     * Uniform setter handed to the bgGray shader image in buildGiftBoard; it sets u_grayness to 1.
     */
    private static void setGrayscale(ShaderProgram s) {
        s.setUniformf("u_grayness", 1f);
    }

    /**
     * Grants one gift, its quantity multiplied by mul, and plays the reward animation.
     *
     * @param g
     * @param mul
     */
    public void showReward(DailyGiftDto.GiftData g, int mul) {
        SoundManager.playSoundId("bonus.mp3");
        // Switches to the wheel atlas before the overlay is built, so eff_light and effect are
        // looked up there.
        AssetRegistry.useAtlas("wheel");
        // Dims the screen at 30% behind two spinning light images; the label shows qty times mul
        // and is hidden for skins, whose qty holds a character id rather than an amount.
        ButtonImage grReward = GroupBuilder.create().size(getWidth(), getHeight()).position(0, 0).align(Align.center).
                children(
                        ImageBuilder.create().fill("000000", 0.3f).size(StageManager.getWorldWidth(), StageManager.getWorldHeight()).align(Align.center),
                        ImageBuilder.create().image("eff_light").position(0, 0).align(Align.center).name("eff_left"),
                        ImageBuilder.create().image("effect").position(0, 0).align(Align.center).name("eff_right"),
                        LabelBuilder.create().text("" + g.qty * mul).font("font_normal").fontScale(0.7f).color("ffff00").position(0, -80).align(Align.center).visible(g.itemId != Item.SKIN)
                ).addTo(this).name("grReward").build();
        //Reward Item
        Actor iRw;
        float h = 0;
        // For a skin, qty selects the sprite skin and the sprite ends 50 below center instead of
        // at center; any other item shows its resKey region from the ui atlas.
        if (g.itemId == Item.SKIN) {
            iRw = new ExSprite("PLAYER", "PLAYER", false);
            ((ExSprite) iRw).setSkin("" + g.qty);
            h = -50;
        } else {
            iRw = new Icon(GameApp.getAssetCache().getRegion("ui", g.resKey));
        }
        // The item starts 112 above the group's center at 0.6 scale; the parallel action below
        // grows it to 1.5 while moving it to center plus h over 0.7 s.
        iRw.setPosition(grReward.getX(Align.center), grReward.getY(Align.center) + 112, Align.center);
        iRw.setOrigin(Align.center);
        iRw.setScale(0.6f);
        grReward.addActor(iRw);
        iRw.setName("rwItem_" + g.resKey);

        // The whole overlay, spinning effects included, is removed 1.5 s after it appears, which
        // also ends the forever rotations.
        grReward.addAction(Actions.delay(1.5f, Actions.run(() -> grReward.remove())));
        iRw.addAction(Actions.parallel(
                Actions.scaleTo(1.5f, 1.5f, 0.7f),
                Actions.moveToAligned(grReward.getX(Align.center), grReward.getY(Align.center) + h, Align.center, 0.7f)
        ));

        grReward.find("eff_left", Icon.class).addAction(Actions.forever(Actions.rotateBy(10, 0.2f)));
        grReward.find("eff_right", Icon.class).addAction(Actions.forever(Actions.rotateBy(-8, 0.2f)));
        // Coins and ordinary items get qty times mul, e.g. qty 100 with mul 2 grants 200; a skin
        // ignores mul, unlocks character qty and asks the shop handler to select that skin.
        if (g.itemId == Item.COIN) { //money
            GameApp.getSession().profile.addMoney(g.qty * mul);
        } else if (g.itemId == Item.SKIN) {
            GameApp.getSession().inventory.unlockCharacter(g.qty);
            GameApp.getViewport().dispatch("shopHandler", "select_skin", g.qty, null);
        } else {
            GameApp.getSession().inventory.addItem(g.itemId, g.qty * mul);
        }
        // Runs after every grant, whatever the item type, so the home money display and loaded
        // data match the new session state.
        GameApp.getViewport().dispatch("homeUIHandler", "updateMoney", 0, null);
        GameApp.reloadData();
    }

    /**
     * Grants all gifts of the day, quantities multiplied by mul, and plays the reward animation.
     *
     * @param d
     * @param mul
     */
    public void showRewards7(DailyGiftDto d, int mul) {
        SoundManager.playSoundId("bonus.mp3");
        AssetRegistry.useAtlas("wheel");
        // Uses a darker 60% dim; the three quantity labels sit at fixed x positions for gifts 0 to
        // 2 and show qty times mul, so the day's gift list needs at least three entries.
        ButtonImage grReward = GroupBuilder.create().size(getWidth(), getHeight()).position(0, 0).align(Align.center).
                children(
                        ImageBuilder.create().fill("000000", 0.6f).size(StageManager.getWorldWidth(), StageManager.getWorldHeight()).align(Align.center),
                        ImageBuilder.create().image("eff_light").position(0, 0).align(Align.center).name("eff_left"),
                        ImageBuilder.create().image("effect").position(0, 0).align(Align.center).name("eff_right"),
                        //Qty
                        LabelBuilder.create().text("" + d.gift.get(0).qty * mul).font("font_normal").fontScale(0.9f).color("ffff00").position(-175, -70).align(Align.center),
                        LabelBuilder.create().text("" + d.gift.get(1).qty * mul).font("font_normal").fontScale(0.9f).color("ffff00").position(-75, -70).align(Align.center),
                        LabelBuilder.create().text("" + d.gift.get(2).qty * mul).font("font_normal").fontScale(0.9f).color("ffff00").position(26, -70).align(Align.center)
                ).addTo(this).name("grReward7").build();
        // Start x offsets indexed by gift position; with four entries, a day can hold at most four
        // gifts.
        int[] offsetsX = {-150, -50, 50, 120};
        for (int i = 0; i < d.gift.size; i++) {
            Actor iRw;
            if (d.gift.get(i).itemId == Item.SKIN) { //skin
                // A skin the player already owns is skipped outright: no sprite, no animation, no
                // grant, and its offsetsX slot stays empty.
                if (GameApp.getSession().inventory.charIsUnlock(d.gift.get(i).qty)) continue;
                iRw = new ExSprite("PLAYER", "PLAYER", false);
                ((ExSprite) iRw).setSkin("" + d.gift.get(i).qty);
            } else {
                // Gift 0 always shows the coin region from the play atlas, whatever its resKey;
                // the others use their own resKey.
                iRw = new Icon(GameApp.getAssetCache().getRegion("play", (i == 0) ? "coin" : d.gift.get(i).resKey));
            }
            iRw.setPosition(grReward.getX(Align.center) + offsetsX[i], grReward.getY(Align.center) + 112, Align.center);
            iRw.setOrigin(Align.center);
            iRw.setScale(0.6f);
            grReward.addActor(iRw);
            iRw.setName("rwItem7_" + i);

            // Queued once per drawn gift, all with the same 2 s delay, so the overlay leaves two
            // seconds after it appears.
            grReward.addAction(Actions.delay(2f, Actions.run(() -> grReward.remove())));
            // Target scale is 1 for gift 0, 0.8 for a skin and 1.5 otherwise; skins settle 20
            // below center, while other icons keep their x and drop to center height.
            float s = i == 0 ? 1 : (d.gift.get(i).itemId == Item.SKIN) ? 0.8f : 1.5f;
            float y = (d.gift.get(i).itemId == Item.SKIN) ? grReward.getY(Align.center) - 20 : grReward.getY(Align.center);
            iRw.addAction(Actions.parallel(
                    Actions.scaleTo(s, s, 0.7f),
                    Actions.moveToAligned(iRw.getX(Align.center), y, Align.center, 0.7f)
            ));
            // Same grant rules as showReward: mul scales coins and items but never a skin, which
            // unlocks character qty and selects it in the shop.
            if (d.gift.get(i).itemId == Item.COIN) { //money
                GameApp.getSession().profile.addMoney(d.gift.get(i).qty * mul);
            } else if (d.gift.get(i).itemId == Item.SKIN) {
                if (GameApp.getSession().inventory.charIsUnlock(d.gift.get(i).qty)) continue;
                GameApp.getSession().inventory.unlockCharacter(d.gift.get(i).qty);
                GameApp.getViewport().dispatch("shopHandler", "select_skin", d.gift.get(i).qty, null);
            } else {
                GameApp.getSession().inventory.addItem(d.gift.get(i).itemId, d.gift.get(i).qty * mul);
            }
        }


        grReward.find("eff_left", Icon.class).addAction(Actions.forever(Actions.rotateBy(10, 0.2f)));
        grReward.find("eff_right", Icon.class).addAction(Actions.forever(Actions.rotateBy(-8, 0.2f)));

        GameApp.getViewport().dispatch("homeUIHandler", "updateMoney", 0, null);
        GameApp.reloadData();
    }

    /**
     * Builds one day's board, 278 by 381 for day 7 and 132 by 179 otherwise, named by day id. Its
     * children bg, bgClaim, bgGray, skin, icon, qty and day are named so that updateClaimState can
     * find them.
     */
    ButtonImage buildGiftBoard(DailyGiftDto d) {
        float w = (d.id == 7) ? 278 : 132f;
        float h = (d.id == 7) ? 381 : 179f;
        boolean isUnlock = false;
        boolean isBigReward = false;
        // These flags pick which children start visible: the qty label, the skin sprite, the day-7
        // preview sprite and the + Power label; g is the index of the gift the board shows.
        boolean qty = true;
        boolean skin = false;
        String resBoard = "boardreward_big";
        int g = 0;
        if (d.id == 7) { //Big reward
            isBigReward = true;
            // Day 7 shows a preview sprite for the skin in gift 3 only while that character is
            // still locked.
            isUnlock = !GameApp.getSession().inventory.charIsUnlock(d.gift.get(3).qty);
        } else { //if skin
            resBoard = "board_reward1";
            // When a normal day's first gift is a skin that is already unlocked, the board shows
            // gift 1 instead (g becomes 1, with its icon and +qty). If the skin is still locked,
            // the board shows the skin sprite and hides the quantity.
            if (d.gift.get(0).itemId == Item.SKIN) {
                if (GameApp.getSession().inventory.charIsUnlock(d.gift.get(0).qty)) {
                    g = 1;
                } else {
                    qty = false;
                    skin = true;
                }
            }
        }
        // bgClaim and bgGray start hidden and are toggled later by updateClaimState; skin ids are
        // capped at the size of CharacterDto.characterMap before reaching the sprite.
        ButtonImage b = GroupBuilder.create().size(w, h).align(Align.center).name("" + d.id).
                children(
                        ImageBuilder.create().image(resBoard).position(0, 0).align(Align.center).name("bg"),
                        ImageBuilder.create().image("board_reward2").position(0, 0).align(Align.center).name("bgClaim").visible(false),
                        ShaderBuilder.create().shaderEnabled(true).image(resBoard).shader("grayscale").uniforms(p -> setGrayscale(p)).position(0, 0).align(Align.center).name("bgGray").visible(false),
                        GroupBuilder.create().transform(false).size(w, h).children(
                                ExSpriteBuilder.create().sprite("PLAYER").skin("" + Math.min(d.gift.get(g).qty, CharacterDto.characterMap.size)).scale(0.75f).position(0, 30).align(Align.center | Align.bottom).name("skin").visible(skin),
                                ImageBuilder.create().image(d.gift.get(g).resKey).scale((d.id == 7) ? 0.85f : 1f).position(0, (d.id == 7) ? -35 : -5).align(Align.center).name("icon").visible(!skin),
                                ExSpriteBuilder.create().sprite("PLAYER").skin("" + Math.min(d.gift.get(d.gift.size - 1).qty, CharacterDto.characterMap.size)).scale(1f).position(-60, -90).align(Align.center).visible(isUnlock),
                                LabelBuilder.create().text("+" + d.gift.get(g).qty).fontScale((d.id == 7) ? 1.0f : 0.8f).font("font_normal").color(Color.YELLOW.toString()).position(-8, (d.id == 7) ? 50 : 10).align(Align.center | Align.bottom).visible(qty).name("qty"),
                                LabelBuilder.create().text("+ Power").fontScale(1).font("font_normal").color(Color.YELLOW.toString()).position(-18, 25).align(Align.center | Align.bottom).visible(isBigReward)
                        ).align(Align.center),
                        LabelBuilder.create().text(bundle.get("day") + " " + d.id).fontScale((d.id == 7) ? 1.2f : 0.75f).font("font_normal").position(0, (d.id == 7) ? 46 : 14).align(Align.center | Align.top).touchable(false).name("day")
                ).build();
        return b;
    }

    void registerHandlers() {
        // Registers the popup as dailyGift and routes its hide, claim and ads children to the
        // listener's actions of the same names; only hide also carries overlay2.
        GameApp.getViewport().register("dailyGift", this);
        GameApp.getViewport().addHandler("dailyGiftHandler", new DailyGiftListener(this));
        GameApp.getViewport().bind("dailyGift/hide", "dailyGiftHandler", "hide", 0, overlay2);
        GameApp.getViewport().bind("dailyGift/claim", "dailyGiftHandler", "claim", 0, null);
        GameApp.getViewport().bind("dailyGift/ads", "dailyGiftHandler", "ads", 0, null);
    }

    /**
     * Grays out the boards up to the given day and marks that day as claimable
     * while today's gift has not been received.
     *
     * @param day
     */
    public void updateClaimState(int day) {
        String groupName;
        // Boards for days 1 to 6 live in the grid while day 7 sits directly on the popup, so the
        // lookup prefix depends on the day being updated.
        if (day != 7) { groupName = "grid/"; } else groupName = "";
        System.out.println("update gift: " + day);
        // Walks days 1 up to day; each found board loses its actions and listeners and turns gray.
        // While today's gift is unclaimed, the board for day itself shows bgClaim (except on day
        // 7) and no gray, and the loop stops. Example: day 3 unclaimed leaves boards 1 and 2 gray
        // and highlights board 3; once claimed, all three are gray.
        for (int d = 0; d < day; d++) {
            ButtonImage b = find(groupName + (d + 1), ButtonImage.class);
            if (b == null) continue;
            b.clearActions();
            b.clearListeners();
            b.find("bgGray", Actor.class).setVisible(true);
            if (!GameApp.getSession().dailyGift.getIsReceiveGift()) {
                if (d + 1 == day) {
                    b.find("bgClaim", Actor.class).setVisible(day != 7);
                    b.find("bgGray", Actor.class).setVisible(false);
                    break;
                }
            }
        }

    }


    @Override
    public void slideIn() {
        // Removing the popup and re-adding it after overlay2 puts the backdrop directly behind it
        // in draw order.
        GameApp.getViewport().removeActor(this);
        GameApp.getViewport().addActor(overlay2);
        GameApp.getViewport().addActor(this);

        // Transform is needed only for the scale pop; disableTransform turns it off once the 0.3 s
        // elastic scale finishes.
        setTransform(true);
        setPosition(StageManager.getWorldWidth() / 2, StageManager.getWorldHeight() / 2, Align.center);
        setOrigin(Align.center);
        setScale(0, 0);
        addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.3f, Interpolation.elasticOut),
                Actions.run(this::disableTransform)
        ));
    }
}
