package com.cydetec.common.vr.bean;

import com.google.gson.Gson;

/**
 * Current view of the native panorama, handed to the page as JSON: angles in radians, fov in
 * degrees.
 */
public class RouteBackBean {

    private String yaw;
    private String pitch;
    private String fov;

    public RouteBackBean(String yaw, String pitch, String fov) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.fov = fov;
    }

    public String getYaw() {
        return yaw;
    }

    public String getPitch() {
        return pitch;
    }

    public String getFov() {
        return fov;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
