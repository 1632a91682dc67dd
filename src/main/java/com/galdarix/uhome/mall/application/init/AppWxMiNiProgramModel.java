/*
 * Holds the data for a WeChat mini-program share and turns it into a JSONObject. RSSdkInit fills
 * it from the VR SDK's share model through convertToShareModel and logs it with toString. It then
 * passes the result of toJson to the Flutter share method. The inner ExtraDataBean carries the
 * location and plan fields, which are nested under "extraData".
 */
package com.galdarix.uhome.mall.application.init;

import org.json.JSONException;
import org.json.JSONObject;

public class AppWxMiNiProgramModel {

    private String thumImage;
    private String imageData;
    private ExtraDataBean extraData;
    private String targetPath;
    private String title;
    private String programId;
    private String desc;

    public String getThumImage() {
        return thumImage;
    }

    public void setThumImage(String thumImage) {
        this.thumImage = thumImage;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public ExtraDataBean getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraDataBean extraData) {
        this.extraData = extraData;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Builds a flat object with one key per field, plus a nested "extraData" object. On Android,
     * putting a null value removes the key, so fields that were never set are left out of the JSON
     * rather than written as null.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        JSONObject extraObj = new JSONObject();
        try {
            obj.put("thumImage", thumImage);
            obj.put("imageData", imageData);
            // The nested object is attached before it is filled. This still works because
            // JSONObject keeps a reference to it, so the puts below show up in obj.
            obj.put("extraData", extraObj);
            // With no ExtraDataBean, "extraData" is still written, as an empty object {}.
            // Consumers therefore always find the key.
            if (extraData != null) {
                extraObj.put("designerId", extraData.designerId);
                extraObj.put("shareManId", extraData.shareManId);
                extraObj.put("latitude", extraData.latitude);
                extraObj.put("planCode", extraData.planCode);
                extraObj.put("longitude", extraData.longitude);
            }
            obj.put("targetPath", targetPath);
            obj.put("title", title);
            obj.put("programId", programId);
            obj.put("desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        return "AppWxMiNiProgramModel{" +
                "thumImage='" + thumImage + '\'' +
                ", imageData='" + imageData + '\'' +
                ", extraData=" + extraData +
                ", targetPath='" + targetPath + '\'' +
                ", title='" + title + '\'' +
                ", programId='" + programId + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing AppWxMiNiProgramModel.
     * The outer toJson reads its private fields directly instead of through the getters.
     */
    public class ExtraDataBean {

        /**
         * Every value, including latitude and longitude, is kept as a String, so toJson emits them
         * as JSON strings, not numbers.
         */
        private String designerId;
        private String shareManId;
        private String latitude;
        private String planCode;
        private String longitude;

        public String getDesignerId() {
            return designerId;
        }

        public void setDesignerId(String designerId) {
            this.designerId = designerId;
        }

        public String getShareManId() {
            return shareManId;
        }

        public void setShareManId(String shareManId) {
            this.shareManId = shareManId;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getPlanCode() {
            return planCode;
        }

        public void setPlanCode(String planCode) {
            this.planCode = planCode;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            return "ExtraDataBean{" +
                    "designerId='" + designerId + '\'' +
                    ", shareManId='" + shareManId + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", planCode='" + planCode + '\'' +
                    ", longitude='" + longitude + '\'' +
                    '}';
        }
    }
}
