/*
 * Serializable payload for the updated-privacy screen, passed between components as an Intent
 * extra and read back by NewestPrivacyActivity. Besides title and body it carries two optional
 * date strings that are appended under the body, a link list rendered one link per line, a link
 * alignment flag and a list of bottom buttons read by position. The two nested link and button
 * types are non-static inner classes, so each instance belongs to an enclosing NewestPrivacyData.
 * The two string helpers walk the lists directly, so they require the lists to be set.
 */
package com.galdarix.uhome.upprivacy.privacy.model;

import java.io.Serializable;
import java.util.List;

public class NewestPrivacyData implements Serializable {

    /**
     * 弹窗标题
     */
    private String popupTitle;
    /**
     * 弹窗内容
     */
    private String popupText;
    /**
     * 版本更新时间
     */
    private String versionUpdateTime;
    /**
     * 版本生效时间
     */
    private String versionEffectiveTime;
    /**
     * 超级链接位置
     */
    private String linkLocation;
    /**
     * 超链接内容颜色
     */
    private String linkColor;
    /**
     * 超链接列表
     */
    private List<AgreementLink> agreementList;
    /**
     * 底部button
     */
    private List<BottomButton> bottomButton;

    /**
     * Exposes popupTitle under the name the screen uses; there is no matching setTitle, the setter
     * is setPopupTitle.
     */
    public String getTitle() {
        return popupTitle;
    }

    /**
     * Returns popupText; dates are not included here, the activity appends them itself.
     */
    public String getContent() {
        return popupText;
    }

    /**
     * Shown on its own line after the body only when non-empty.
     */
    public String getVersionUpdateTime() {
        return versionUpdateTime;
    }

    public String getVersionEffectiveTime() {
        return versionEffectiveTime;
    }

    /**
     * Only an exact "left" (LINK_LOCATION_LEFT) left-aligns the link block; null or any other
     * value centres it.
     */
    public String getLinkLocation() {
        return linkLocation;
    }

    /**
     * Applied to every link in agreementList; empty means the default link colour is kept.
     */
    public String getLinkColor() {
        return linkColor;
    }

    /**
     * List order is display order: the first entry ends up on the top line of the link block.
     */
    public List<AgreementLink> getAgreementList() {
        return agreementList;
    }

    /***
     * 底部button list
     *
     * @return {@link BottomButton}
     */
    public List<BottomButton> getBottomButton() {
        return bottomButton;
    }

    public void setPopupTitle(String popupTitle) {
        this.popupTitle = popupTitle;
    }

    public void setPopupText(String popupText) {
        this.popupText = popupText;
    }

    public void setVersionUpdateTime(String versionUpdateTime) {
        this.versionUpdateTime = versionUpdateTime;
    }

    public void setVersionEffectiveTime(String versionEffectiveTime) {
        this.versionEffectiveTime = versionEffectiveTime;
    }

    public void setLinkLocation(String linkLocation) {
        this.linkLocation = linkLocation;
    }

    public void setLinkColor(String linkColor) {
        this.linkColor = linkColor;
    }

    /**
     * Null is allowed here; the link block then renders empty.
     */
    public void setAgreementList(List<AgreementLink> agreementList) {
        this.agreementList = agreementList;
    }

    /***
     * 底部button list
     *
     * @param bottomButton 实体
     */
    public void setBottomButton(List<BottomButton> bottomButton) {
        // Position 0 feeds the left (disagree) button and position 1 the right (agree) button.
        this.bottomButton = bottomButton;
    }

    /***
     * 底部button
     */
    public class BottomButton implements Serializable {

        /***
         * button 显示的文字
         */
        private String buttonStatus;

        /***
         * 十六进制颜色值，如：#000000（黑色）
         */
        private String buttonColor;

        /**
         * Despite its name this holds the button's label text, which is set directly on the
         * Button.
         */
        public String getButtonStatus() {
            return buttonStatus;
        }

        /**
         * Reads buttonColor; the activity passes it to Color.parseColor, so a malformed value
         * stops styling of later buttons.
         */
        public String getColor() {
            return buttonColor;
        }

        public void setButtonStatus(String buttonStatus) {
            this.buttonStatus = buttonStatus;
        }

        public void setColor(String buttonColor) {
            this.buttonColor = buttonColor;
        }

        @Override
        public String toString() {
            return "BottomButton{" +
                    "buttonStatus='" + buttonStatus + '\'' +
                    ", buttonColor='" + buttonColor + '\'' +
                    '}';
        }
    }

    /**
     * Compared case-sensitively with TextUtils.equals against linkLocation.
     */
    public static final String LINK_LOCATION_LEFT = "left";

    /***
     * 超级链接
     */
    public class AgreementLink implements Serializable {

        /***
         * 超链接显示的内容
         */
        private String agreementLinkName;
        /***
         * 超链接url地址
         */
        private String agreementLinkUrl;


        /**
         * Becomes the visible, clickable text of one line in the link block.
         */
        public String getAgreementLinkName() {
            return agreementLinkName;
        }

        public String getAgreementLinkUrl() {
            // Opened in the in-app web page when that line is tapped.
            return agreementLinkUrl;
        }

        public void setAgreementLinkName(String agreementLinkName) {
            this.agreementLinkName = agreementLinkName;
        }

        public void setAgreementLinkUrl(String agreementLinkUrl) {
            this.agreementLinkUrl = agreementLinkUrl;
        }

        @Override
        public String toString() {
            return "AgreementLink{" +
                    "agreementLinkName='" + agreementLinkName + '\'' +
                    ", agreementLinkUrl='" + agreementLinkUrl + '\'' +
                    '}';
        }
    }

    /**
     * Concatenates each link's toString with no separator; agreementList must be non-null, which
     * toString checks before calling.
     */
    public String getAgreementLinkStr() {
        StringBuilder stringBuilder = new StringBuilder();
        for (AgreementLink linkBean : agreementList) {
            stringBuilder.append(linkBean.toString());
        }
        return stringBuilder.toString();
    }

    /**
     * Same concatenation for the buttons; the loop variable shadows the field of the same name,
     * and the field must be non-null.
     */
    public String getBottomButtonStr() {
        StringBuilder stringBuilder = new StringBuilder();
        for (BottomButton bottomButton : bottomButton) {
            stringBuilder.append(bottomButton.toString());
        }
        return stringBuilder.toString();
    }

    /**
     * Builds through both list helpers when agreementList and bottomButton are set; a missing list
     * prints as null.
     */
    @Override
    public String toString() {
        return "NewestPrivacyData{" +
                "popupTitle='" + popupTitle + '\'' +
                ", popupText='" + popupText + '\'' +
                ", versionUpdateTime='" + versionUpdateTime + '\'' +
                ", versionEffectiveTime='" + versionEffectiveTime + '\'' +
                ", linkLocation='" + linkLocation + '\'' +
                ", linkColor='" + linkColor + '\'' +
                ", agreementList=" + (agreementList == null ? "null" : getAgreementLinkStr()) +
                ", bottomButton=" + (bottomButton == null ? "null" : getBottomButtonStr()) +
                '}';
    }
}
