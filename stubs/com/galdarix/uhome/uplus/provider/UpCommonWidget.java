// Stand-in for the UpComponent library: the common widget style ("CommonWidget" config): dialog button text colours and the toast look.
package com.galdarix.uhome.uplus.provider;

public class UpCommonWidget {
    private ButtonBean button;
    private ToastBean toast;

    public ButtonBean getButton() {
        return button;
    }

    public void setButton(ButtonBean button) {
        this.button = button;
    }

    public ToastBean getToast() {
        return toast;
    }

    public void setToast(ToastBean toast) {
        this.toast = toast;
    }

    /** Text colours ("#RRGGBB") of the left, middle and right dialog buttons; null keeps the layout's. */
    public static class ButtonBean {
        private String leftTextColor;
        private String middleTextColor;
        private String rightTextColor;

        public String getLeftTextColor() {
            return leftTextColor;
        }

        public void setLeftTextColor(String leftTextColor) {
            this.leftTextColor = leftTextColor;
        }

        public String getMiddleTextColor() {
            return middleTextColor;
        }

        public void setMiddleTextColor(String middleTextColor) {
            this.middleTextColor = middleTextColor;
        }

        public String getRightTextColor() {
            return rightTextColor;
        }

        public void setRightTextColor(String rightTextColor) {
            this.rightTextColor = rightTextColor;
        }
    }

    /** Toast background drawable name, horizontal text padding (dp) and text width in characters (-1: default). */
    public static class ToastBean {
        private String background;
        private int textPaddingHorizontal;
        private int textWidth = -1;

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public int getTextPaddingHorizontal() {
            return textPaddingHorizontal;
        }

        public void setTextPaddingHorizontal(int textPaddingHorizontal) {
            this.textPaddingHorizontal = textPaddingHorizontal;
        }

        public int getTextWidth() {
            return textWidth;
        }

        public void setTextWidth(int textWidth) {
            this.textWidth = textWidth;
        }
    }
}
