// Skybox vertex shader: the cube's corners are also the cube-map lookup directions.
uniform mat4 u_Matrix;
attribute vec3 a_Position;
varying vec3 v_Position;

void main() {
    v_Position = a_Position;
    // cube maps are looked up in a left-handed frame
    v_Position.z = -v_Position.z;
    gl_Position = u_Matrix * vec4(a_Position, 1.0);
}
