/*
 * Shared rendering helpers built around a fixed 800 by 480 virtual screen. The camera, sprite
 * batch and asset manager are static and created on first request, so every caller shares them;
 * applyViewport fits the virtual screen into the real window with bars on the spare sides.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Rectangle;

public class RenderUtils {

    private static OrthographicCamera camera;
    private static SpriteBatch spriteBatch;
    private static AssetManager assetManager;

    private static Color backgroundColor = Color.valueOf("02243f");

    /**
     * Created when the class is first loaded, so Gdx.files must be ready before anything touches
     * RenderUtils.
     */
    private static FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("font/font.ttf"));


    private static float aspectRatio = 800 / 480f;

    /**
     * Last rectangle set by applyViewport, in window pixels; it has zero size until applyViewport
     * first runs.
     */
    public static Rectangle viewport = new Rectangle();

    public static AssetManager getAssetManager() {
        if (assetManager == null) {
            assetManager = new AssetManager();
        }
        return assetManager;
    }

    public static SpriteBatch getSpriteBatch() {
        if (spriteBatch == null) {
            spriteBatch = new SpriteBatch();
        }
        return spriteBatch;
    }

    /**
     * Each call moves the shared camera back to the origin, so the view spans x from -400 to 400
     * and y from -240 to 240, and any move made by a caller is undone.
     */
    public static OrthographicCamera getCamera() {
        if (camera == null) {
            camera = new OrthographicCamera(800, 480);
            camera.update();
        }
        camera.position.x = 0;
        camera.position.y = 0;
        camera.position.z = 0;
        camera.update();
        return camera;
    }

    /**
     * Sets both the minifying and magnifying filters to linear on every page texture of the atlas.
     */
    public static void setLinearFilter(TextureAtlas tA) {
        for (Texture texture: tA.getTextures()) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    public static void applyViewport(float screenW, float screenH) {
        float screenAspectRatio = screenW / screenH;
        float scale = 1;

        float marginX = 0;
        float marginY = 0;

        // Example: a 1280 by 600 window is wider than 800/480, so scale is 600/480 = 1.25, the
        // view is 1000 by 600 and marginX is (1280 - 1000) / 2 = 140.
        if (screenAspectRatio > aspectRatio) {
            // screen is wider then aspect ratio
            scale = screenH / 480f;
            marginX = (screenW - (800 * scale)) / 2f;
        } else if (screenAspectRatio < aspectRatio) {
            // screen is narrower then aspect ratio
            scale = screenW / 800f;
            // For an 800 by 600 window scale is 1 and marginY is (600 - 480) / 2 = 60.
            marginY = (screenH - (480 * scale)) / 2;
        } else {
            // same aspect ratio as desired
            scale = screenW / 800f;
        }

        float virtWidth = 800;
        float virtHeight = 480;

        float viewWidth = virtWidth * scale;
        float viewHeight = virtHeight * scale;

        viewport.set(marginX, marginY, viewWidth, viewHeight);
        Gdx.gl.glViewport((int) marginX, (int) marginY, (int) viewWidth, (int) viewHeight);
    }

    public static void clearBlack() {
        Gdx.gl20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public static void clearBackground() {
        Gdx.gl20.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Each call builds a new BitmapFont from the shared generator; the caller owns it and must
     * dispose it.
     */
    public static BitmapFont createFont(int size) {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        return fontGenerator.generateFont(parameter);
    }


}
