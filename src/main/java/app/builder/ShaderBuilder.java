/*
 * Builds a ShaderActor from a region of the current atlas and a shader name, with an optional
 * callback that receives the ShaderProgram. The active flag is set on the actor right after it is
 * created. ActorBuilder then applies size and placement.
 */
package app.builder;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.function.Consumer;

import app.game.audio.AssetRegistry;
import app.widget.ShaderActor;

/** Builds a ShaderActor: a region of the current atlas drawn through a named shader while active. */
public class ShaderBuilder extends ActorBuilder<ShaderBuilder> {
    String region;
    String shader;
    Consumer<ShaderProgram> uniforms;
    /**
     * False by default, so the shader stays off until active(true) or shaderEnabled(true) is
     * called.
     */
    boolean active;

    public static ShaderBuilder create() {
        return new ShaderBuilder();
    }

    public ShaderBuilder region(String region) {
        this.region = region;
        return this;
    }

    public ShaderBuilder image(String region) {
        return region(region);
    }

    public ShaderBuilder shader(String shader) {
        this.shader = shader;
        return this;
    }

    public ShaderBuilder uniforms(Consumer<ShaderProgram> uniforms) {
        this.uniforms = uniforms;
        return this;
    }

    public ShaderBuilder active(boolean active) {
        this.active = active;
        return this;
    }

    public ShaderBuilder shaderEnabled(boolean active) {
        return active(active);
    }

    @Override
    public ShaderActor build() {
        return (ShaderActor) super.build();
    }

    @Override
    protected Actor newActor() {
        // The region is looked up in the current atlas when build() runs, not when region() is
        // called.
        ShaderActor actor = new ShaderActor(AssetRegistry.currentRegion(region), shader, uniforms);
        actor.setActive(active);
        return actor;
    }
}
