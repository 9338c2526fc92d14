/*
 * Builds a Mockito GL20 and installs it as both Gdx.gl and Gdx.gl20, so libGDX code can create and
 * link shaders without a real GL context. GameHost.start calls it after the activity is set up, so
 * it replaces the GL that the backend installed.
 */
package game;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import java.nio.IntBuffer;
import org.mockito.stubbing.Answer;

/** A GL20 that accepts everything: shaders compile and link, handles are 1, no extensions. */
final class GlMocks {
  static GL20 install() {
    GL20 gl = mock(GL20.class);
    // The same answer serves glGetShaderiv and glGetProgramiv, since both take the queried
    // parameter second and the output buffer third; it writes 1 only for compile and link status
    // and 0 for any other query.
    Answer<Void> status = inv -> {
      int pname = inv.getArgument(1);
      IntBuffer out = inv.getArgument(2);
      out.put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
      return null;
    };
    doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
    doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
    when(gl.glCreateShader(anyInt())).thenReturn(1);   // 0 means "create failed" to ShaderProgram
    when(gl.glCreateProgram()).thenReturn(1);
    when(gl.glGetString(GL20.GL_EXTENSIONS)).thenReturn(""); // AndroidGraphics.supportsExtension
    // Both statics are set because libGDX code may read either one.
    Gdx.gl = gl;
    Gdx.gl20 = gl;
    return gl;
  }

  private GlMocks() {}
}
