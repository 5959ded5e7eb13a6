/*
 * Draws normally until activated; then it switches the batch to a shader looked up once by name at
 * construction, and lets the callback set uniforms. After drawing it restores the batch's previous
 * shader, so later actors are unaffected.
 */
package app.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.function.Consumer;

import app.game.GameApp;

/**
 * An image that, while active, draws through the named shader (AssetRegistry.getShader) after
 * the uniforms callback has set its values.
 */
public class ShaderActor extends Image {
    private final ShaderProgram shader;
    private final Consumer<ShaderProgram> uniforms;
    private boolean active;

    public ShaderActor(TextureRegion region, String shaderName, Consumer<ShaderProgram> uniforms) {
        super(region);
        this.shader = GameApp.getAssetCache().getShader(shaderName);
        this.uniforms = uniforms;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!active) {
            super.draw(batch, parentAlpha);
            return;
        }
        ShaderProgram previous = batch.getShader();
        // The shader is bound before the callback, so the uniforms the callback sets land on the
        // program this image is drawn with.
        batch.setShader(shader);
        if (uniforms != null) {
            uniforms.accept(shader);
        }
        super.draw(batch, parentAlpha);
        batch.setShader(previous);
    }
}
