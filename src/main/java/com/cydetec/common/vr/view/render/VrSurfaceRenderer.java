/*
 * Connects a GLSurfaceView to SkyboxDrawer. Settings given before the surface exists are held in
 * fields and applied when onSurfaceCreated creates the drawer. Until then, forwarding setters such
 * as setPitch, setFov and setZoom do nothing. Default fov, position, offsets and listener are
 * applied only when the drawer is first created. The skybox paths and rotation are reapplied on
 * every surface creation, which calls loadProgram again for the new context. Each frame clears the
 * color buffer and draws the cube.
 */
package com.cydetec.common.vr.view.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.cydetec.common.vr.view.NativeVRView;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VrSurfaceRenderer
  implements GLSurfaceView.Renderer
{
  private final Context context;
  private SkyboxDrawer drawer;
  private String[] skyboxUrls = new String[6];
  private List<Double> initialPosition;
  private double rotW;
  private double rotX;
  private double rotY;
  private double rotZ;
  private float pitchOffset;
  private float yawOffset;
  private NativeVRView.Listener listener;
  private int viewWidth;
  private int viewHeight;
  private int defaultFov = 80;

  public VrSurfaceRenderer(Context context)
  {
    this.context = context;
  }

  private void drawSkybox()
  {
    if (this.drawer != null) {
      this.drawer.draw();
    }
  }

  // the last two faces are stored in swapped order
  public void setSkyboxUrls(String url0, String url1, String url2, String url3, String url4, String url5)
  {
    // Written into the same array the drawer loads from on the next onSurfaceCreated, so changes
    // made after that point take effect only when the surface is created again.
    String[] urls = this.skyboxUrls;
    urls[0] = url0;
    urls[1] = url1;
    urls[2] = url2;
    urls[3] = url3;
    urls[4] = url5;
    urls[5] = url4;
  }

  /**
   * Values are in degrees; the drawer converts them on each frame.
   */
  public void setPitch(float pitch)
  {
    if (this.drawer != null) {
      this.drawer.pitch = pitch;
    }
  }

  public void setYaw(float yaw)
  {
    if (this.drawer != null) {
      this.drawer.yaw = yaw;
    }
  }

  public float getFov()
  {
    if (this.drawer != null) {
      return this.drawer.getFov();
    }
    // Fallback used before the drawer exists; it is not the 80 default that is applied later.
    return 20.0F;
  }

  public float getZoom()
  {
    if (this.drawer != null) {
      return this.drawer.getZoom();
    }
    return 1.0F;
  }

  public int getViewWidth()
  {
    return this.viewWidth;
  }

  public void reportState()
  {
    if (this.drawer != null) {
      this.drawer.notifyListener();
    }
  }

  @Override
  public void onDrawFrame(GL10 gl)
  {
    // 16384 is GL_COLOR_BUFFER_BIT; no depth buffer is cleared.
    GLES20.glClear(16384);
    drawSkybox();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    // GLSurfaceView calls this after onSurfaceCreated, so the drawer exists here and receives the
    // size its aspect ratio needs.
    GLES20.glViewport(0, 0, width, height);
    this.viewWidth = width;
    this.viewHeight = height;
    if (this.drawer != null) {
      this.drawer.setViewSize(width, height);
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
    // An existing drawer is kept when the surface is recreated, so its yaw, pitch, fov and zoom
    // carry over.
    if (this.drawer == null)
    {
      this.drawer = new SkyboxDrawer(this.context);
      this.drawer.setListener(this.listener);
      this.drawer.setFov(this.defaultFov);
      this.drawer.setPosition(this.initialPosition);
      this.drawer.pitchOffset = this.pitchOffset;
      this.drawer.yawOffset = this.yawOffset;
    }
    this.drawer.loadProgram(this.skyboxUrls);
    this.drawer.setRotation(this.rotW, this.rotX, this.rotY, this.rotZ);
  }

  public void setFov(int fov)
  {
    if (this.drawer != null) {
      this.drawer.setFov(fov);
    }
  }

  public int getViewHeight()
  {
    return this.viewHeight;
  }

  public String getPositionJson()
  {
    if (this.drawer != null) {
      return this.drawer.getPositionJson();
    }
    // Null until the surface has been created.
    return null;
  }

  public void setZoom(float zoom)
  {
    if (this.drawer != null) {
      this.drawer.setZoom(zoom);
    }
  }

  public void setPosition(List<Double> position)
  {
    if (this.drawer != null) {
      this.drawer.setPosition(position);
    }
  }

  public void setDefaultFov(int defaultFov)
  {
    this.defaultFov = defaultFov;
  }

  public void setPitchOffset(float pitchOffset)
  {
    this.pitchOffset = pitchOffset;
  }

  public void setInitialPosition(List<Double> initialPosition)
  {
    this.initialPosition = initialPosition;
  }

  public void setYawOffset(float yawOffset)
  {
    this.yawOffset = yawOffset;
  }

  public void setInitialRotation(double w, double x, double y, double z)
  {
    this.rotW = w;
    this.rotX = x;
    this.rotY = y;
    this.rotZ = z;
  }

  public void setListener(NativeVRView.Listener listener)
  {
    this.listener = listener;
  }

  /**
   * Only clears the drawer's context. The drawer stays, and a later onSurfaceCreated would call
   * loadProgram with that null context.
   */
  public void release()
  {
    if (this.drawer != null) {
      this.drawer.releaseContext();
    }
  }
}
