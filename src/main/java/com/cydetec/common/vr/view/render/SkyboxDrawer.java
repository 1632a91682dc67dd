/*
 * Renders a cube around the camera, textured with a cube map. The constructor builds the vertex
 * and index buffers and identity matrices. loadProgram then compiles the shaders, looks up their
 * locations and loads the textures from the given paths; it must run on the GL thread before draw.
 * Each draw rebuilds the view and projection from the volatile yaw, pitch and fov fields, which
 * other threads write, and multiplies in the model matrix that setRotation fills. setViewSize must
 * supply a nonzero height first, because the aspect ratio divides by it.
 */
package com.cydetec.common.vr.view.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cydetec.common.vr.bean.RouteBackBean;
import com.cydetec.common.vr.util.BufferUtils;
import com.cydetec.common.vr.util.MatrixUtils;
import com.cydetec.common.vr.util.RawResourceReader;
import com.cydetec.common.vr.util.TextureHelper;
import com.cydetec.common.vr.view.NativeVRView;
import com.calroto.vr.R;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.List;

public class SkyboxDrawer
{
  /**
   * Eight corners of a cube of side 2 centred on the origin, three floats each.
   */
  private static final float[] VERTICES = { -1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, -1.0F, 1.0F, -1.0F, 1.0F, -1.0F, 1.0F, 1.0F, -1.0F, -1.0F, -1.0F, -1.0F, 1.0F, -1.0F, -1.0F };
  private static final int COORDS_PER_VERTEX = 3;
  /**
   * Thirty-six byte indices forming twelve triangles, two per face. draw passes GL_UNSIGNED_BYTE
   * to match.
   */
  private static final byte[] INDICES = { 1, 3, 0, 0, 3, 2, 4, 6, 5, 5, 6, 7, 0, 2, 4, 4, 2, 6, 5, 7, 1, 1, 7, 3, 5, 1, 4, 4, 1, 0, 6, 2, 7, 7, 2, 3 };
  private final double DEG_TO_RAD = 0.017453292519943295D;
  private List<Double> position;
  private float ratio = 0.5F;
  private int viewWidth;
  private int viewHeight;
  private Context context;
  private FloatBuffer vertexBuffer;
  private ByteBuffer indexBuffer;
  private int program;
  private int uMatrixLocation;
  private int uTextureLocation;
  private int aPositionLocation;
  private float[] modelMatrix = new float[16];
  private float[] viewMatrix = new float[16];
  private float[] projectionMatrix = new float[16];
  private float[] mvpMatrix = new float[16];
  /**
   * Set once the first nonzero load status has been reported, so onTap fires at most once per
   * drawer.
   */
  private boolean loaded = false;

  private int shaderStatus;
  private NativeVRView.Listener listener;
  private static final int MIN_FOV = 40;
  private static final int DEFAULT_FOV = 100;
  private volatile float originX;
  private volatile float originY;
  private volatile float originZ;

  /**
   * Yaw and pitch are in degrees and are converted to radians when used. The offsets are added
   * after that conversion, so they are in radians.
   */
  public volatile float yaw;
  public volatile float pitch;
  public volatile float pitchOffset;
  public volatile float yawOffset;
  private volatile float fov = 80.0F;
  private volatile float zoom = 1.0F;

  public SkyboxDrawer(Context context)
  {
    this.context = context;
    this.vertexBuffer = BufferUtils.createFloatBuffer(VERTICES);
    this.indexBuffer = BufferUtils.createByteBuffer(INDICES);
    this.loaded = false;
    initMatrices();
    setZoom(1.0F);
  }

  private void initMatrices()
  {
    Matrix.setIdentityM(this.modelMatrix, 0);
    Matrix.setIdentityM(this.viewMatrix, 0);
    Matrix.setIdentityM(this.projectionMatrix, 0);
    Matrix.setIdentityM(this.mvpMatrix, 0);
  }


  /**
   * Needs a current GL context and a non-null context for reading the raw shader resources. A
   * status of 0 calls onReady on every load. Any other status calls onTap only the first time.
   * With no listener nothing is reported and loaded stays false.
   */
  public void loadProgram(String[] cubeMapPaths)
  {
    String vertexSource = RawResourceReader.readRawResource(this.context, R.raw.vertex_skybox);
    String fragmentSource = RawResourceReader.readRawResource(this.context, R.raw.fragment_skybox);
    this.program = BufferUtils.buildProgram(vertexSource, fragmentSource);
    this.uMatrixLocation = GLES20.glGetUniformLocation(this.program, "u_Matrix");
    this.uTextureLocation = GLES20.glGetUniformLocation(this.program, "u_TextureUnit");
    this.aPositionLocation = GLES20.glGetAttribLocation(this.program, "a_Position");
    GLES20.glUseProgram(this.program);
    this.shaderStatus = TextureHelper.loadCubeMapFromPaths(this.context, cubeMapPaths);
    if (this.shaderStatus == 0)
    {
      if (this.listener != null) {
        this.listener.onReady();
      }
    }
    else if ((this.listener != null) && (!this.loaded))
    {
      this.loaded = true;
      this.listener.onTap();
    }
  }

  /**
   * Relies on the program made current by loadProgram, since no glUseProgram happens here. Binds
   * texture unit 0 and draws the 36 indices as GL_TRIANGLES from client-side buffers.
   */
  public void draw()
  {
    updateMvp();
    GLES20.glUniformMatrix4fv(this.uMatrixLocation, 1, false, this.mvpMatrix, 0);
    GLES20.glUniform1i(this.uTextureLocation, 0);
    GLES20.glEnableVertexAttribArray(this.aPositionLocation);
    GLES20.glVertexAttribPointer(this.aPositionLocation, 3, 5126, false, 0, this.vertexBuffer);
    GLES20.glDrawElements(4, 36, 5121, this.indexBuffer);
  }

  /**
   * Example: yaw 180 with a zero offset gives the text 3.141592653589793. fov is passed through as
   * stored, without conversion.
   */
  public String getPositionJson()
  {
    double yawValue = this.yaw * 0.017453292519943295D + this.yawOffset;
    double pitchValue = this.pitch * 0.017453292519943295D + this.pitchOffset;
    String yawText = String.valueOf(yawValue);
    String pitchText = String.valueOf(pitchValue);
    String fovText = String.valueOf(this.fov);
    RouteBackBean routeBackBean = new RouteBackBean(yawText, pitchText, fovText);
    return routeBackBean.toString();
  }

  public float getFov()
  {
    return this.fov;
  }

  public float getZoom()
  {
    return this.zoom;
  }

  public void releaseContext()
  {
    this.context = null;
  }

  public void notifyListener()
  {
    if (this.listener != null)
    {
      String json = getPositionJson();
      this.listener.onError(json);
    }
  }

  public void setViewSize(int width, int height)
  {
    this.viewWidth = width;
    this.viewHeight = height;
  }

  /**
   * Builds mvp = projection × view × model from scratch on every frame. With yaw and pitch both 0
   * the direction is (0, 0, -1). A pitch of 90 with yaw 0 turns it to (-1, 0, about 0), so pitch
   * turns the view about the vertical axis and yaw tilts it up or down.
   */
  private void updateMvp()
  {
    Matrix.setIdentityM(this.viewMatrix, 0);
    Matrix.setIdentityM(this.mvpMatrix, 0);
    Matrix.setIdentityM(this.projectionMatrix, 0);
    double yawValue = this.yaw * 0.017453292519943295D + this.yawOffset;
    double pitchValue = this.pitch * 0.017453292519943295D + this.pitchOffset;
    // look direction derived from the two angles
    double abs = Math.abs(Math.cos(yawValue));
    double dirX = -Math.sin(pitchValue) * abs;
    double dirY = -Math.sin(yawValue);
    double dirZ = -Math.cos(pitchValue) * abs;
    float centerX = (float)(this.originX + dirX);
    float centerY = (float)(this.originY + dirY);
    float centerZ = (float)(this.originZ + dirZ);
    Matrix.setLookAtM(this.viewMatrix, 0, this.originX, this.originY, this.originZ, centerX, centerY, centerZ, 0.0F, 1.0F, 0.0F);
    Matrix.multiplyMM(this.mvpMatrix, 0, this.viewMatrix, 0, this.modelMatrix, 0);
    // A zero height gives infinity or NaN here, because this is float division.
    float aspect = (float)this.viewWidth / this.viewHeight;
    float fovValue = this.fov;
    // Near 0.1 and far 1000 enclose the cube, whose faces lie at distance 1 from the eye at the
    // origin.
    MatrixUtils.perspective(this.projectionMatrix, fovValue, aspect, 0.1F, 1000.0F);
    Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.mvpMatrix, 0);
  }

  public void setFov(int fov)
  {
    this.fov = fov;
  }

  /**
   * A three-element list resets the eye to the origin without reading its values. Null or any
   * other size leaves the eye where it was.
   */
  public void setPosition(List<Double> position)
  {
    this.position = position;
    if ((this.position != null) && (this.position.size() == 3))
    {
      this.originX = 0.0F;
      this.originY = 0.0F;
      this.originZ = 0.0F;
    }
  }

  /**
   * Multiplying by (0, 0, 0, 1), the identity in this quaternion's layout, leaves the input
   * rotation as it is before it becomes the model matrix.
   */
  public void setRotation(double w, double x, double y, double z)
  {
    Quaternion rotation = new Quaternion(w, x, y, z);
    Quaternion identity = new Quaternion(0.0D, 0.0D, 0.0D, 1.0D);
    rotation.multiply(identity);
    rotation.writeMatrix(this.modelMatrix);
  }

  public void setListener(NativeVRView.Listener listener)
  {
    this.listener = listener;
  }

  // the field of view shrinks as the zoom grows, kept within 40..100 degrees
  public void setZoom(float zoom)
  {
    this.zoom = zoom;
    // Divides the current fov, so repeated calls compound. Example: fov 80 with zoom 2 gives 40.
    // Zoom 0.5 gives 160, clamped to 100. Zoom 0 gives infinity, also clamped to 100. Any negative
    // zoom lands on 40.
    float scaledFov = this.fov / this.zoom;
    float lowerBounded = Math.max(40.0F, scaledFov);
    this.fov = Math.min(100.0F, lowerBounded);
  }
}
