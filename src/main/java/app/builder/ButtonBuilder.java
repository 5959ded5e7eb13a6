/*
 * Builds a Button whose size comes from its face image. The caption label and the icon are built
 * as children only after the button itself is finished. Caption and icon settings are held as
 * inner LabelBuilder and ImageBuilder instances. build() gives them the button as parent, so their
 * offsets and alignment are measured within the button's final size.
 */
package app.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.widget.Button;
import app.widget.Icon;

/** Builds a Button: a face region, an optional caption and icon, and extra children. */
public class ButtonBuilder extends ActorBuilder<ButtonBuilder> {
    String background;
    /**
     * Null until label() or text() is called; labelScale and textColor then adjust this same
     * builder.
     */
    LabelBuilder caption;
    ImageBuilder icon;

    public static ButtonBuilder create() {
        return new ButtonBuilder();
    }

    public ButtonBuilder background(String region) {
        this.background = region;
        return this;
    }

    public ButtonBuilder image(String region) {
        return background(region);
    }

    /**
     * Each call replaces any earlier caption, including its scale and colour settings.
     */
    public ButtonBuilder label(String text, String font, float x, float y, int align) {
        caption = LabelBuilder.create().text(text).font(font).position(x, y, align);
        return this;
    }

    public ButtonBuilder text(String text, String font, float x, float y, int align) {
        return label(text, font, x, y, align);
    }

    public ButtonBuilder labelScale(float scale) {
        // Needs label() or text() first, because caption is null until then.
        caption.fontScale(scale);
        return this;
    }

    public ButtonBuilder textScale(float scale) {
        return labelScale(scale);
    }

    public ButtonBuilder textColor(String hex) {
        caption.color(hex);
        return this;
    }

    public ButtonBuilder icon(String region, float x, float y, int align) {
        icon = ImageBuilder.create().region(region).position(x, y, align);
        return this;
    }

    /**
     * The setting is accepted for chaining but not stored; the built button is the same either
     * way. The same holds for scalable and checkable.
     */
    public ButtonBuilder animated(boolean animated) {
        return this;
    }

    public ButtonBuilder scalable(boolean scalable) {
        return this;
    }

    public ButtonBuilder checkable(boolean checkable) {
        return this;
    }

    /**
     * Maps to touchable, so false leaves the button's children touchable but not the button
     * itself.
     */
    public ButtonBuilder enabled(boolean enabled) {
        return touchable(enabled);
    }

    @Override
    public Button build() {
        // The icon is built before the caption, so the caption is added later and drawn above the
        // icon.
        Button button = (Button) super.build();
        if (icon != null) button.setIconImage(icon.parent(button).build());
        if (caption != null) button.setTextLabel(caption.parent(button).build());
        return button;
    }

    @Override
    protected Actor newActor() {
        Button button = new Button();
        // Without a background, the button keeps its default size unless size() is given.
        if (background != null) {
            Icon face = ImageBuilder.create().region(background).build();
            // An explicit size() still wins, because ActorBuilder.build() applies it after
            // newActor() returns.
            button.setSize(face.getWidth(), face.getHeight());
            face.setPosition(0, 0);
            button.addActor(face);
            button.setFace(face);
        }
        return button;
    }
}
