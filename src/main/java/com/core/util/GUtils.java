/*
 * Static helpers that build solid-color textures and overlay icons, render text into a texture and
 * format millisecond durations as clock strings.
 */
package com.core.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;

import app.widget.Icon;

public class GUtils {

	public static int dayDiff(long now, long dueTime) {
		return 0;
	}

	public static String capitalize(final String string) {
		// Throws StringIndexOutOfBoundsException on an empty string.
		return Character.toUpperCase(string.charAt(0)) + string.substring(1);
	}

	public static Icon createOverlay(float width, float height, float opacity) {
		return createOverlay(width, height, opacity, Color.BLACK);
	}

	/**
	 * The overlay is a 1x1 texture of the given color with alpha replaced by opacity; the returned
	 * icon is then sized to width and height.
	 */
	public static Icon createOverlay(float width, float height, float opacity, Color color) {
		// work on a copy so shared colors such as Color.BLACK are not modified
		Color overlayColor = new Color(color);
		overlayColor.a = opacity;
		Texture texture = createSolid(overlayColor);
		Icon icon = new Icon(texture);
		icon.setSize(width, height);
		return icon;
	}

	public static Texture createSolid(Color color) {
		return createSolid(1, 1, color);
	}

	public static Texture createSolid(int width, int height, Color color) {
		// The pixmap is disposed once its pixels are uploaded to the Texture; the caller must
		// dispose the returned texture.
		final Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.fillRectangle(0, 0, width, height);
		final Texture result = new Texture(pixmap);
		pixmap.dispose();
		return result;
	}

	/**
	 * Sizes a framebuffer to the text's layout, truncated to whole pixels, and draws the text with
	 * its top at layout.height. The returned texture belongs to the framebuffer.
	 */
	public static Texture createTextSprite(BitmapFont bitmapFont, String text) {
		final Matrix4 matrix4 = new Matrix4();
		final Batch mini = new SpriteBatch();

		final GlyphLayout layout = new GlyphLayout(bitmapFont, text);
		matrix4.setToOrtho2D(0, 0, layout.width, layout.height);
		mini.setProjectionMatrix(matrix4);
		final FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int) layout.width, (int) layout.height, false);
		fbo.begin();
		mini.begin();
		bitmapFont.draw(mini, text, 0, layout.height);
		mini.end();
		mini.dispose();
		fbo.end();
		return fbo.getColorBufferTexture();
	}

	public static String msToTime(long duration) {
		String res;// 00:00:00
		// Example: 3,723,000 ms gives 1 h, 2 min, 3 s, so the result is "01:02:03". Hours wrap at
		// 24.
		int seconds = (int) (duration / 1000) % 60;
		long minutes = (duration / (60 * 1000) % 60);
		long hours = (duration / (60 * 60 * 1000) % 24);

		res = ((hours < 10) ? "0" + hours : "" + hours) + ":" + (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
		return res;
	}

	public static String msToMinutes(long duration) {
		String res;// 00:00
		// Hours are dropped; for example, 3,723,000 ms gives "02:03".
		int seconds = (int) (duration / 1000) % 60;
		long minutes = duration / (60 * 1000) % 60;
		res = (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
		return res;
	}

	public static long strDate2Mills(String datetime) {
		return 0;
	}

	public static long startOfDay(long mills) {

		return System.currentTimeMillis();
	}
}
