package app.game.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.utils.SkeletonDataLoader;

import java.util.Locale;

import app.asset.SpineLoader;
import app.game.GameApp;

/**
 * The game's assets, held by one AssetManager. The add* calls queue files, update/isDone drive
 * the loading screen, and every getter loads on the spot what was not queued.
 * Files: atlases atlas/NAME.atlas, fonts bitmapFont/NAME, sounds and music sound/NAME, maps
 * maps/NAME.tmx, skeletons spine/NAME.json (with the atlas they are given, "object" when none),
 * particles particle/NAME, shaders shader/NAME.vert and .frag, bundles i18n/strings for the
 * locale KEY; textures as the path says.
 * The static atlas calls pick the atlas whose regions the UI builders look up first.
 */
public class AssetRegistry {
    private static final String SPINE_DEFAULT_ATLAS = "object";

    private static AssetRegistry instance;
    private static String currentAtlas = "ui";

    private final AssetManager manager = new AssetManager();
    private final ObjectMap<String, SpineLoader.LoadResult> skeletons = new ObjectMap<>();
    private final ObjectMap<String, I18NBundle> bundles = new ObjectMap<>();

    public AssetRegistry() {
        manager.setLoader(TiledMap.class, new TmxMapLoader(manager.getFileHandleResolver()));
        manager.setLoader(SkeletonData.class, new SkeletonDataLoader(manager.getFileHandleResolver()));
        instance = this;
    }

    public static AssetRegistry getInstance() {
        return instance != null ? instance : GameApp.getAssetCache();
    }

    static String atlasFile(String name) {
        return "atlas/" + name + ".atlas";
    }

    private static String spineAtlasFile(String atlas) {
        return atlasFile(atlas == null || atlas.isEmpty() ? SPINE_DEFAULT_ATLAS : atlas);
    }

    /**
     * Loads the file now unless it is loaded already; files queued before it load first.
     */
    private <T> T get(String file, Class<T> type, AssetLoaderParameters<T> params) {
        if (!manager.isLoaded(file, type)) {
            manager.load(file, type, params);
            manager.finishLoadingAsset(file);
        }
        return manager.get(file, type);
    }

    //////////////////////////////////////////////////////////////////////////////
    // Queue and progress
    //////////////////////////////////////////////////////////////////////////////

    public void addAtlas(String name) {
        manager.load(atlasFile(name), TextureAtlas.class);
    }

    public void addTexture(String path) {
        manager.load(path, Texture.class);
    }

    public void addFont(String name, BitmapFontLoader.BitmapFontParameter param) {
        manager.load("bitmapFont/" + name, BitmapFont.class, param);
    }

    public void addMusic(String name) {
        manager.load("sound/" + name, Music.class);
    }

    public void addSound(String name) {
        manager.load("sound/" + name, Sound.class);
    }

    public void addSpine(String name, String atlas) {
        manager.load("spine/" + name + ".json", SkeletonData.class,
                new SkeletonDataLoader.SkeletonDataParameter(spineAtlasFile(atlas)));
    }

    public void addObject(String name) {
        addSpine(name, SPINE_DEFAULT_ATLAS);
    }

    public void addParticle(String name, String atlas) {
        manager.load("particle/" + name, ParticleEffect.class, particleParams(atlas));
    }

    public void loadStageMap(String name) {
        manager.load("maps/" + name + ".tmx", TiledMap.class);
    }

    public boolean update() {
        return manager.update();
    }

    public boolean isDone() {
        return manager.isFinished();
    }

    public AssetManager getAssetManager() {
        return manager;
    }

    //////////////////////////////////////////////////////////////////////////////
    // Loads
    //////////////////////////////////////////////////////////////////////////////

    public TiledMap loadTiledMap(String name) {
        return get("maps/" + name + ".tmx", TiledMap.class, null);
    }

    public Music loadMusic(String name) {
        return get("sound/" + name, Music.class, null);
    }

    public Sound loadSoundAsset(String name) {
        return get("sound/" + name, Sound.class, null);
    }

    public Texture loadTexture(String path) {
        return getTexture(path);
    }

    /**
     * One result per skeleton name; the atlas only counts on the first load.
     */
    public SpineLoader.LoadResult loadSkeleton(String name, String atlas) {
        SpineLoader.LoadResult result = skeletons.get(name);
        if (result == null) {
            SkeletonData data = get("spine/" + name + ".json", SkeletonData.class,
                    new SkeletonDataLoader.SkeletonDataParameter(spineAtlasFile(atlas)));
            result = new SpineLoader.LoadResult(data);
            skeletons.put(name, result);
        }
        return result;
    }

    public ParticleEffect getParticle(String name, String atlas) {
        return get("particle/" + name, ParticleEffect.class, particleParams(atlas));
    }

    private static ParticleEffectLoader.ParticleEffectParameter particleParams(String atlas) {
        ParticleEffectLoader.ParticleEffectParameter params = new ParticleEffectLoader.ParticleEffectParameter();
        params.atlasFile = atlasFile(atlas);
        return params;
    }

    //////////////////////////////////////////////////////////////////////////////
    // Lookups
    //////////////////////////////////////////////////////////////////////////////

    public BitmapFont getFont(String name) {
        return get("bitmapFont/" + name, BitmapFont.class, null);
    }

    public TextureAtlas getAtlas(String name) {
        return get(atlasFile(name), TextureAtlas.class, null);
    }

    public TextureAtlas.AtlasRegion getRegion(String atlas, String region) {
        return getAtlas(atlas).findRegion(region);
    }

    public TextureAtlas.AtlasRegion findRegion(String atlas, String region) {
        return getRegion(atlas, region);
    }

    public TextureAtlas.AtlasRegion getAsset(String atlas, String region) {
        return getRegion(atlas, region);
    }

    public TextureAtlas.AtlasRegion getTexture(String atlas, String region) {
        return getRegion(atlas, region);
    }

    public Sprite getSprite(String atlas, String region) {
        return getAtlas(atlas).createSprite(region);
    }

    public Array<TextureAtlas.AtlasRegion> getRegions(String atlas, String region) {
        return getAtlas(atlas).findRegions(region);
    }

    public Texture getTexture(String path) {
        return get(path, Texture.class, null);
    }

    public TextureRegion getRegion(String path) {
        return new TextureRegion(getTexture(path));
    }

    public ShaderProgram getShader(String name) {
        return get("shader/" + name + ".frag", ShaderProgram.class, null);
    }

    /**
     * The key is a locale tag such as "en"; the bundle falls back to i18n/strings.properties.
     */
    public I18NBundle getBundle(String key) {
        I18NBundle bundle = bundles.get(key);
        if (bundle == null) {
            bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), new Locale(key));
            bundles.put(key, bundle);
        }
        return bundle;
    }

    public I18NBundle getI18nBundle(String key) {
        return getBundle(key);
    }

    public I18NBundle getI18n(String key) {
        return getBundle(key);
    }

    //////////////////////////////////////////////////////////////////////////////
    // Current atlas of the UI builders
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Loads the atlas if needed and makes it the one the builders look in first.
     */
    public static void useAtlas(String name) {
        getInstance().getAtlas(name);
        currentAtlas = name;
    }

    public static void loadGroup(String name) {
        useAtlas(name);
    }

    public static void load(String name) {
        useAtlas(name);
    }

    public static void setAtlas(String name) {
        useAtlas(name);
    }

    public static void activate(String name) {
        useAtlas(name);
    }

    public static void ensureLoaded(String name) {
        useAtlas(name);
    }

    public static void loadAtlas(String name) {
        useAtlas(name);
    }

    public static void findRegion(String name) {
        useAtlas(name);
    }

    /**
     * A region of the current atlas, else of any loaded atlas; null when none has it.
     */
    public static TextureAtlas.AtlasRegion currentRegion(String name) {
        AssetRegistry registry = getInstance();
        TextureAtlas.AtlasRegion region = registry.getAtlas(currentAtlas).findRegion(name);
        if (region == null) {
            for (TextureAtlas atlas : registry.manager.getAll(TextureAtlas.class, new Array<TextureAtlas>())) {
                region = atlas.findRegion(name);
                if (region != null) break;
            }
        }
        return region;
    }

    /**
     * The per-level asset list is read only by the WebGL host (LoadingScreen's assets-map table);
     * the other platforms load what a level needs through the calls above.
     */
    public static void loadMapList(String file) {
    }
}
