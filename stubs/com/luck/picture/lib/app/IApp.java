// Stand-in for PictureSelector's host hook: what the picture library asks the app for.
package com.luck.picture.lib.app;

import android.content.Context;

public interface IApp {
    Context getAppContext();
}
