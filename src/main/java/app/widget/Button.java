package app.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A button: a face image, an optional caption and icon, and extra children. It carries one listener
 * of its own (its click state); the UI root binds its actions with further listeners.
 */
public class Button extends ButtonImage {
    Image face;
    Label label;
    Actor icon;

    public Button() {
        addListener(new ClickListener());
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        if (face != null) face.setSize(getWidth(), getHeight());
    }

    public Image getFace() {
        return face;
    }

    public Image getBackgroundImage() {
        return face;
    }

    public Image getBackground() {
        return face;
    }

    public Image getImage() {
        return face;
    }

    /** Replaces the face image, sized to the button. */
    public void setImage(Icon image) {
        if (face != null) face.remove();
        face = image;
        image.setSize(getWidth(), getHeight());
        image.setPosition(0, 0);
        addActorAt(0, image);
    }

    public void setFace(Image image) {
        face = image;
    }

    public Label getTextLabel() {
        return label;
    }

    public Label getLabel() {
        return label;
    }

    public void setTextLabel(Label label) {
        this.label = label;
    }

    public void setText(String text) {
        if (label != null) label.setText(text);
    }

    public Actor getIconImage() {
        return icon;
    }

    public void setIconImage(Actor icon) {
        this.icon = icon;
    }
}
