/*
 * Draws one texture per layer over the actor's bounds and scrolls each layer by shifting the
 * source rectangle it samples. act adds velocity into a shared scroll position, and draw gives
 * layer i an offset of (i+1) times that position, so later layers move faster.
 */
package app.game.audio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class ScrollingBackground extends Actor {
    private final float baseScale = 1f;
    private Array textures;
    private Vector2 scrollPosition;
    private Vector2 scrollVelocity;

    float textureOffsetX;
    float textureOffsetY;

    boolean flipX;
    boolean flipY;

    public ScrollingBackground(Array textures) {
        this.textures = textures;

        // Outside WebGL, textures repeat horizontally and clamp vertically, so shifted source
        // rectangles tile sideways.
        if (Gdx.app.getType() != Application.ApplicationType.WebGL) {
            for (int i = 0; i < this.textures.size; i++) {
                ((Texture) this.textures .get(i)).setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
            }
        }
        scrollPosition = new Vector2();
        scrollVelocity = new Vector2();

        flipY = false;
        flipX =false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // x moves by velocity times 60 times delta, so at 60 fps a velocity of 4 moves about 4 per
        // frame; y adds the raw velocity once per act call.
        scrollPosition.add(scrollVelocity.x * 60.f * delta, scrollVelocity.y);
    }

    public void resetScroll() {
        scrollPosition.setZero();
    }

    public void setVelocity(float avx, float avy) {
        scrollVelocity.set(avx, avy);
        // The stored velocity is four times the arguments, so setVelocity(1, 0) gives 4 on x.
        scrollVelocity.scl(4.f);

    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        spriteBatch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);

        // 텍스쳐를 스크롤 하는 작업을 한다
        for (int i = 0; i < textures.size; i++) {
            // Example: with position x 100 and width 64, layer 0 gets 100 % 64 = 36 and layer 1
            // gets 200 % 64 = 8; y is not wrapped.
            textureOffsetX = (int) (scrollPosition.x + i * baseScale * scrollPosition.x) % ((Texture) textures.get(i)).getWidth();
            textureOffsetY = (int) (scrollPosition.y + i * baseScale * scrollPosition.y);

            float extraOffsetY = 0;
            if (i == textures.size - 1) {
                // 마지막 레이어
                extraOffsetY = 50.0f;
            }

            spriteBatch.draw(((Texture)textures.get(i)),
                    getX(), getY() - extraOffsetY
                    , getOriginX(), getOriginY()
                    , getWidth(), getHeight()
                    , getScaleX(), getScaleY()
                    , getRotation()
                    , (int)textureOffsetX, (int)textureOffsetY, ((Texture) textures.get(i)).getWidth(), ((Texture) textures.get(i)).getHeight()
                    , flipX, flipY);
        }
    }

}
