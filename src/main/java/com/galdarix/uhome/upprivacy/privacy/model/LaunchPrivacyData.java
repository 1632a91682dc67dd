/*
 * Plain holder for the texts, link URLs and colour strings of the first-launch privacy dialog;
 * LaunchPrivacyDialog reads it through the getters, so there is no parsing or checking here. The
 * two link texts only become clickable when they occur inside the content text, and each colour
 * string only takes effect when Color.parseColor accepts it.
 */
package com.galdarix.uhome.upprivacy.privacy.model;

/**
 * 首次启动弹窗数据
 */
public class LaunchPrivacyData {

    /**
     * 弹窗标题
     */
    private String title;
    /**
     * 弹窗内容
     */
    private String content;
    /**
     * 第一个超链接内容
     */
    private String firstLinkContent;
    /**
     * 第一个超链接点击跳转url
     */
    private String firstLinkUrl;
    /**
     * 第二个超链接内容
     */
    private String secondLinkContent;
    /**
     * 第二个超链接点击跳转url
     */
    private String secondLinkUrl;

    /**
     * 超链接内容颜色
     */
    private String linkContentColor;

    /**
     * 左侧btn内容 不同意
     */
    private String disagreeActionTitle;

    /**
     * 左侧btn文字颜色
     */
    private String disagreeActionTitleColor;

    /**
     * 右侧btn内容 同意
     */
    private String agreeActionTitle;
    /**
     * 右侧btn文字颜色
     */
    private String agreeActionTitleColor;

    /**
     * Title text that LaunchPrivacyDialog puts into its title view unchanged.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Body text; LaunchPrivacyDialog searches it for the two link texts, so a null content leaves
     * nothing to search.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Must match a substring of content exactly; only its first occurrence is made clickable.
     */
    public String getFirstLinkContent() {
        return firstLinkContent;
    }

    public void setFirstLinkContent(String firstLinkContent) {
        this.firstLinkContent = firstLinkContent;
    }

    /**
     * Passed as the "url" extra to the in-app web page when the first link is tapped.
     */
    public String getFirstLinkUrl() {
        return firstLinkUrl;
    }

    public void setFirstLinkUrl(String firstLinkUrl) {
        this.firstLinkUrl = firstLinkUrl;
    }

    /**
     * Looked up in content the same way as the first link text, independently of it.
     */
    public String getSecondLinkContent() {
        return secondLinkContent;
    }

    public void setSecondLinkContent(String secondLinkContent) {
        this.secondLinkContent = secondLinkContent;
    }

    public String getSecondLinkUrl() {
        return secondLinkUrl;
    }

    public void setSecondLinkUrl(String secondLinkUrl) {
        this.secondLinkUrl = secondLinkUrl;
    }

    /**
     * Shared by both links and parsed again on every redraw; an empty value keeps the TextView's
     * default link colour, and an unparsable one is caught and ignored.
     */
    public String getLinkContentColor() {
        return linkContentColor;
    }

    public void setLinkContentColor(String linkContentColor) {
        this.linkContentColor = linkContentColor;
    }

    /**
     * Shown on the left button, whose click ends in the disagree callback.
     */
    public String getDisagreeActionTitle() {
        return disagreeActionTitle;
    }

    public void setDisagreeActionTitle(String disagreeActionTitle) {
        this.disagreeActionTitle = disagreeActionTitle;
    }

    /**
     * Parsed with Color.parseColor, so a form such as "#333333" is expected; when empty the button
     * keeps its layout colour.
     */
    public String getDisagreeActionTitleColor() {
        return disagreeActionTitleColor;
    }

    public void setDisagreeActionTitleColor(String disagreeActionTitleColor) {
        this.disagreeActionTitleColor = disagreeActionTitleColor;
    }

    /**
     * Shown on the right button, whose click ends in the agree callback.
     */
    public String getAgreeActionTitle() {
        return agreeActionTitle;
    }

    public void setAgreeActionTitle(String agreeActionTitle) {
        this.agreeActionTitle = agreeActionTitle;
    }

    /**
     * If this fails to parse, the colour already applied to the left button stays in place.
     */
    public String getAgreeActionTitleColor() {
        return agreeActionTitleColor;
    }

    public void setAgreeActionTitleColor(String agreeActionTitleColor) {
        this.agreeActionTitleColor = agreeActionTitleColor;
    }

    /**
     * Used by the dialog's debug log; a null field prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "LaunchPrivacyData{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", firstLinkContent='" + firstLinkContent + '\'' +
                ", firstLinkUrl='" + firstLinkUrl + '\'' +
                ", secondLinkContent='" + secondLinkContent + '\'' +
                ", secondLinkUrl='" + secondLinkUrl + '\'' +
                ", linkContentColor='" + linkContentColor + '\'' +
                ", disagreeActionTitle='" + disagreeActionTitle + '\'' +
                ", disagreeActionTitleColor='" + disagreeActionTitleColor + '\'' +
                ", agreeActionTitle='" + agreeActionTitle + '\'' +
                ", agreeActionTitleColor='" + agreeActionTitleColor + '\'' +
                '}';
    }
}
