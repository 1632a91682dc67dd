// Stand-in for the upconfig library: finds a resource id by its name.
package com.galdarix.uhome.upconfig.utils;

import android.content.Context;
import android.text.TextUtils;

public class ResUtil {

    public enum ResType {
        Drawable("drawable"), Mipmap("mipmap"), String("string"), Color("color"), Layout("layout"), Id("id"), Raw("raw");

        final java.lang.String typeName;

        ResType(java.lang.String typeName) {
            this.typeName = typeName;
        }
    }

    /** @return the id, or 0 when the name is empty or not found */
    public static int getResId(Context context, String name, ResType type) {
        if (context == null || TextUtils.isEmpty(name) || type == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type.typeName, context.getPackageName());
    }
}
