/*
 * Builds a scene2d Label from a BitmapFont that GameApp's asset cache loads as the font name plus
 * ".fnt". Colour markup is switched on for that font. The builder's align also sets the text
 * alignment, and the label is sized to its preferred size or to the wrap width. ActorBuilder then
 * places it using that size.
 */
package app.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameApp;

/** Builds a Label in one of the game's fonts (font_normal unless told), with colour markup. */
public class LabelBuilder extends ActorBuilder<LabelBuilder> {
    String text = "";
    /**
     * Looked up as "font_normal.fnt" unless font() or style() changes it.
     */
    String font = "font_normal";
    float fontScale = 1;
    boolean wrap;
    float wrapWidth;

    public static LabelBuilder create() {
        return new LabelBuilder();
    }

    public LabelBuilder text(String text) {
        this.text = text;
        return this;
    }

    public LabelBuilder font(String font) {
        this.font = font;
        return this;
    }

    public LabelBuilder style(String font) {
        return font(font);
    }

    public LabelBuilder fontScale(float fontScale) {
        this.fontScale = fontScale;
        return this;
    }

    /**
     * Overrides the actor scale: scaleX and scaleY stay 1, and the value goes to the label's font
     * scale instead.
     */
    @Override
    public LabelBuilder scale(float fontScale) {
        return fontScale(fontScale);
    }

    public LabelBuilder wrap(boolean wrap, float width) {
        this.wrap = wrap;
        this.wrapWidth = width;
        return this;
    }

    public LabelBuilder clip(boolean clip) {
        return this;
    }

    public LabelBuilder outline(float width) {
        return this;
    }

    @Override
    public Label build() {
        return (Label) super.build();
    }

    @Override
    protected Actor newActor() {
        BitmapFont bitmapFont = GameApp.getAssetCache().getFont(font + ".fnt");
        // The flag is set on the font's data, so it holds for any other label drawn with the same
        // BitmapFont object.
        bitmapFont.getData().markupEnabled = true;
        Label label = new Label(text, new Label.LabelStyle(bitmapFont, Color.WHITE));
        label.setFontScale(fontScale);
        // The same align that places the label also aligns its text within its bounds.
        label.setAlignment(align);
        if (wrap) {
            label.setWrap(true);
            label.setWidth(wrapWidth);
        }
        // For example, wrap(true, 200) gives width 200 and the preferred height of the text
        // wrapped at 200. Without wrap, the width is the single-line preferred width.
        label.setSize(wrap ? wrapWidth : label.getPrefWidth(), label.getPrefHeight());
        return label;
    }
}
