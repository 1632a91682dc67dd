/*
 * Holds a quaternion as four doubles and changes it in place. multiply composes it with another
 * quaternion and set copies one. writeMatrix turns it into a 4×4 rotation matrix, toEulerAngles
 * turns it into three angles, and toMatrix allocates the array that writeMatrix fills. In multiply
 * and writeMatrix the z field acts as the scalar part and w, x, y as the vector part, so (0, 0, 0,
 * 1) is the identity.
 */
package com.cydetec.common.vr.view.render;

public final class Quaternion
{
  private double w;
  private double x;
  private double y;
  private double z;

  Quaternion(double w, double x, double y, double z)
  {
    this.w = w;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Sets this to this times other. All eight inputs are copied before any field is written, so
   * other may be this. Example: other = (0, 0, 0, 1) gives w = w1, x = x1, y = y1, z = z1, leaving
   * this unchanged.
   */
  void multiply(Quaternion other)
  {
    double z1 = this.z;
    double w2 = other.w;
    double w1 = this.w;
    double z2 = other.z;
    double x1 = this.x;
    double y2 = other.y;
    double y1 = this.y;
    double x2 = other.x;
    this.w = (z1 * w2 + w1 * z2 + x1 * y2 - y1 * x2);
    this.x = (z1 * x2 - w1 * y2 + x1 * z2 + y1 * w2);
    this.y = (z1 * y2 + w1 * x2 - x1 * w2 + y1 * z2);
    this.z = (z1 * z2 - w1 * w2 - x1 * x2 - y1 * y2);
  }

  void set(Quaternion other)
  {
    this.w = other.w;
    this.x = other.x;
    this.y = other.y;
    this.z = other.z;
  }

  /**
   * Writes 16 floats in the column-major layout used by android.opengl.Matrix, so the array needs
   * at least 16 slots. The bottom row and the last column hold no translation or projection terms.
   */
  public void writeMatrix(float[] matrix)
  {
    double qw = this.w;
    double qx = this.x;
    double qy = this.y;
    double w2 = (float)(qw + qw);
    float ww = (float)(qw * w2);
    double x2 = (float)(qx + qx);
    float xx = (float)(qx * x2);
    double y2 = (float)(qy + qy);
    float yy = (float)(qy * y2);
    float wx = (float)(qw * x2);
    float wy = (float)(qw * y2);
    float xy = (float)(qx * y2);
    double qz = this.z;
    float zw = (float)(w2 * qz);
    float zx = (float)(x2 * qz);
    float zy = (float)(qz * y2);
    matrix[0] = (1.0F - xx - yy);
    matrix[1] = (wx + zy);
    matrix[2] = (wy - zx);
    matrix[3] = 0.0F;
    matrix[4] = (wx - zy);
    matrix[5] = (1.0F - ww - yy);
    matrix[6] = (xy + zw);
    matrix[7] = 0.0F;
    matrix[8] = (wy + zx);
    matrix[9] = (xy - zw);
    matrix[10] = (1.0F - ww - xx);
    matrix[11] = 0.0F;
    matrix[12] = 0.0F;
    matrix[13] = 0.0F;
    matrix[14] = 0.0F;
    matrix[15] = 1.0F;
  }

  /**
   * Fills angles[0..2]. The formulas assume unit length, and asin yields NaN when its argument
   * falls outside [-1, 1].
   */
  public void toEulerAngles(float[] angles)
  {
    double negW = -this.w;
    double qy = this.y;
    double qz = this.z;
    double qx = this.x;
    float angle0 = (float)Math.atan2(negW * qy - qz * qx, 0.5D - qx * qx - qy * qy);
    float angle1 = (float)Math.asin((this.x * this.y + this.z * this.w) * -2.0D);
    double qw = this.w;
    float angle2 = (float)Math.atan2(this.x * qw - this.z * this.y, 0.5D - qw * qw - this.y * this.y);
    angles[0] = angle0;
    angles[1] = angle1;
    angles[2] = angle2;
  }

  public float[] toMatrix()
  {
    float[] matrix = new float[16];
    writeMatrix(matrix);
    return matrix;
  }
}
