/*
 * Shows a centred short toast as soon as an instance is built: either a single line of text, or an
 * icon with a title and a message. The text form takes its background and horizontal padding from
 * ComponentManager's ToastBean when one exists. It also fixes the text width to the measured width
 * of a run of full-width characters. Both forms call setContextCompat before showing, and on API
 * 25 that swaps the view's context for a SafeToastContext built from the context and the toast.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.upconfig.utils.ResUtil;
import com.galdarix.uhome.uplus.provider.ComponentManager;
import com.galdarix.uhome.uplus.provider.UpCommonWidget;
import com.galdarix.uhome.uplus.upcomponent.R;

import java.lang.reflect.Field;

/**
 * <p> toast图标 </p>
 */
public class MToast {


    private Toast toast;
    private Context context;

    public MToast(Context context, int stringRes) {
        this.context = context;
        // With a null context nothing is shown; the string lookup needs the context.
        if (context == null) {
            return;
        }
        show(context.getString(stringRes));
    }


    public MToast(Context context, String text) {
        this.context = context;
        if (context == null) {
            return;
        }
        show(text);
    }

    public MToast(Context context, int iconId, String title, String msg) {
        this.context = context;
        show(iconId, title, msg);
    }


    private void show(String text) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.phone_toast, null);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        TextView tv_message = (TextView) view.findViewById(R.id.message);
        TextPaint paint = tv_message.getPaint();
        // The default background. It is replaced below when the ToastBean names a drawable that
        // resolves to a positive id.
        int backgroundRes = R.drawable.default_common_widget_bg_toast;
        UpCommonWidget.ToastBean toastBean = ComponentManager.getToastBean();
        if (toastBean != null) {
            String background = toastBean.getBackground();
            if (!TextUtils.isEmpty(background)) {
                int id = ResUtil.getResId(context, background, ResUtil.ResType.Drawable);
                if (id > 0) {
                    backgroundRes = id;
                }
            }
            int textPaddingHorizontal = toastBean.getTextPaddingHorizontal();
            if (textPaddingHorizontal > 0) {
                // The horizontal padding comes from the bean in dp; the vertical padding stays at
                // 13 dp.
                tv_message.setPadding(dip2px(textPaddingHorizontal), dip2px(13), dip2px(textPaddingHorizontal), dip2px(13));
            }
        }
        ll.setBackgroundResource(backgroundRes);

        // A result of 0 leaves the width to the layout.
        int textWidth = getToastTextWidth(toastBean, paint);
        if (textWidth > 0) {
            tv_message.setWidth(textWidth);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        tv_message.setText(text);
        setContextCompat(view, new SafeToastContext(context, toast));
        toast.show();
    }


    private void show(int iconId, String title, String msg) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Without a title, no toast is built or shown.
        if (!TextUtils.isEmpty(title)) {
            toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.phone_toast_common, null);
            ImageView iv_imageview = (ImageView) view.findViewById(R.id.imageview_common);
            TextView message_title = (TextView) view.findViewById(R.id.message_title);
            message_title.setText(title);
            iv_imageview.setImageResource(iconId);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            TextView message_value = (TextView) view.findViewById(R.id.message_value);
            message_value.setText(msg);
            setContextCompat(view, new SafeToastContext(context, toast));
            toast.show();
        }
    }


    /**
     * 修复Android 7.1Toast弹框问题
     */
    private static void setContextCompat(View target, Context context) {
        // Acts only on API 25. Reflection writes the given context into View.mContext, and any
        // failure is printed and ignored, so the toast is still shown.
        if (Build.VERSION.SDK_INT != 25) {
            return;
        }

        try {
            Field mContext = View.class.getDeclaredField("mContext");
            mContext.setAccessible(true);
            mContext.set(target, context);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Rounds to the nearest pixel using the context's density. For example, 13 dp at density 2.0
     * gives 26.5, which truncates to 26 px.
     */
    private int dip2px(int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The width is measured for textWidth + 1 copies of a full-width character. With no bean, or a
     * value of -1 or less, the count falls back to 15, so 16 characters are measured. A value of 0
     * returns 0 and leaves the width unset.
     */
    private int getToastTextWidth(UpCommonWidget.ToastBean bean, TextPaint paint) {
        int textWidth;
        if (bean == null || (textWidth = bean.getTextWidth()) <= -1) {
            textWidth = 15;
        }
        if (textWidth > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("测");
            for (int i = 0; i < textWidth; i++) {
                sb.append("测");
            }
            return (int) paint.measureText(sb.toString());
        }
        return 0;
    }

}
