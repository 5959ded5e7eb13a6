/*
 * Holds the wheel's appearance and spin tuning in public, mutable fields. ArcText, StackedText and
 * WheelSpinAction read these values.
 */
package app.wheel;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

public class WheelStyle {
    /**
     * The default is 6 degrees per slot, which gives 60 slots.
     */
    public float slotAngle = 360.f / 60.f;
    public boolean vertical = false;
    public boolean clockwise = false;
    public boolean enabled = true;

    public float  centerRatio = .40f;
    public float  innerRatio  = .66f;
    public float  outerRatio  = .92f;

    public boolean fitToRegion = true;
    public boolean reversed    = false;
    /**
     * radiusScale sets the arc text circle and stackScale sets the start of the stacked text, both
     * as fractions of the wheel height taken as a diameter.
     */
    public float   radiusScale = .88f;
    public float   stackScale  = .44f;
    public float   labelRatio  = .4f;

    /**
     * spinSpeed divides elapsed in the sound threshold, and spinDuration is passed to setDuration
     * for the timed phase.
     */
    public int spinSpeed    = 15;
    public int spinDuration = 6;
    public int maxSpin      = 10000;
    public int minSpin      = 3000;

    public TextureRegion wheelTexture;
    public TextureRegion centerTexture;
    public TextureRegion pointerTexture;

    public Sound spinSound;
    public BitmapFont font;

    public List items;
}
