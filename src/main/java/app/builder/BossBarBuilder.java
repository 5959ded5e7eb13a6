/*
 * Builds a BossHealthBar out of two images made by ImageBuilder from region names, plus a maximum
 * value and inner padding. All four values are handed to the bar's constructor when build() calls
 * newActor(). ActorBuilder then applies size and placement on top.
 */
package app.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.widget.BossHealthBar;

/** Builds a BossHealthBar from a background and a fill region. */
public class BossBarBuilder extends ActorBuilder<BossBarBuilder> {
    String background, foreground;
    /**
     * The bar's maximum when maxHp is never called. maxHp and maxValue both take an int and store
     * it here.
     */
    float maxValue = 100;
    float padX, padY;

    public static BossBarBuilder create() {
        return new BossBarBuilder();
    }

    public BossBarBuilder background(String region) {
        this.background = region;
        return this;
    }

    public BossBarBuilder foreground(String region) {
        this.foreground = region;
        return this;
    }

    public BossBarBuilder maxHp(int max) {
        this.maxValue = max;
        return this;
    }

    public BossBarBuilder maxValue(int max) {
        return maxHp(max);
    }

    public BossBarBuilder padding(float x, float y) {
        padX = x;
        padY = y;
        return this;
    }

    @Override
    public BossHealthBar build() {
        return (BossHealthBar) super.build();
    }

    @Override
    protected Actor newActor() {
        // Both region names are looked up in the current atlas only now, during build(). A null
        // name gives the plain white image that ImageBuilder uses when no region is set.
        return new BossHealthBar(ImageBuilder.create().region(background).build(),
                ImageBuilder.create().region(foreground).build(), maxValue, padX, padY);
    }
}
