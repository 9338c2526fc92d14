/*
 * Lets the Universal Tween Engine read and write Sprite properties chosen by tween type: 1
 * position, 2 centre, 3 scale, 4 rotation, 5 alpha, 6 RGB and 7 horizontal offsets of the top
 * corners. getValues and setValues cast the target to Sprite and delegate to readValues and
 * writeValues, which must agree on how many values each type uses.
 */
package game;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteAccessor implements TweenAccessor {

    @Override
    public int getValues(Object target, int tweenType, float[] returnValues) {
        // The returned count tells the engine how many slots were filled; a target that is not a
        // Sprite throws ClassCastException.
        return readValues((Sprite) target, tweenType, returnValues);
    }

    @Override
    public void setValues(Object target, int tweenType, float[] newValues) {
        writeValues((Sprite) target, tweenType, newValues);
    }

    public int readValues(Sprite sprite, int type, float[] returnValues) {
        switch (type) {
            case 1: // position
                returnValues[0] = sprite.getX();
                returnValues[1] = sprite.getY();
                return 2;
            case 2: // center position
                returnValues[0] = sprite.getX() + sprite.getWidth() / 2.0F;
                returnValues[1] = sprite.getY() + sprite.getHeight() / 2.0F;
                return 2;
            case 3: // scale
                returnValues[0] = sprite.getScaleX();
                returnValues[1] = sprite.getScaleY();
                return 2;
            case 4: // rotation
                returnValues[0] = sprite.getRotation();
                return 1;

            // Each corner in a Sprite's vertex array takes five floats starting with x, so index 5
            // is the top-left x and index 10 the top-right x.
            case 7: {
                // Left is vertices[5], right is vertices[10]
                float vertices[] = sprite.getVertices();
                returnValues[0] = vertices[5] - sprite.getX();
                returnValues[1] = vertices[10] - sprite.getX() - sprite.getWidth();
                return 2;
            }
            case 5: // alpha
                returnValues[0] = sprite.getColor().a;
                return 1;
            case 6: // rgb
                returnValues[0] = sprite.getColor().r;
                returnValues[1] = sprite.getColor().g;
                returnValues[2] = sprite.getColor().b;
                return 3;
            // With assertions off an unknown type returns -1 instead of a count.
            default:
                assert false;
                return -1;
        }
    }

    public void writeValues(Sprite sprite, int type, float[] newValues) {

        switch (type) {
            case 1: // position
                sprite.setPosition(newValues[0], newValues[1]);
                break;
            case 2: // center position
                // Example: a 40 wide sprite given centre x 50 is placed at x 30.
                sprite.setPosition(newValues[0] - sprite.getWidth() / 2.0F, newValues[1] - sprite.getHeight() / 2.0F);
                break;
            case 3: // scale
                sprite.setScale(newValues[0], newValues[1]);
                break;
            case 4: // rotation
                sprite.setRotation(newValues[0]);
                break;
            case 7: {
                float left = sprite.getX();
                float right = left + sprite.getWidth();
                float vertices[] = sprite.getVertices();
                // These edits go straight into the vertex array, so a later change that makes the
                // sprite rebuild its vertices, such as setting scale or rotation, discards them.
                vertices[5] = newValues[0] + left;
                vertices[10] = newValues[1] + right;
                break;
            }
            case 5: {
                Color color = sprite.getColor();
                color.set(color.r, color.g, color.b, newValues[0]);
                // The changed color is passed back through setColor so the sprite applies it to
                // its vertices.
                sprite.setColor(color);
                break;
            }

            case 6: {
                Color color = sprite.getColor();
                color.set(newValues[0], newValues[1], newValues[2], color.a);
                sprite.setColor(color);
                break;
            }

            default:
                assert false;
                break;
        }
    }

}
