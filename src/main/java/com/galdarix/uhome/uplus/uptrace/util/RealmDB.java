/*
 * Deletes the up-trace.db database files under the app's files directory, with a cap on the number
 * of attempts. The public deleteRealm checks a counter in UpTraceCache and waits ten seconds on an
 * RxJava timer. Then, on the io scheduler, it raises the counter and calls the static helper that
 * removes the files.
 */
package com.galdarix.uhome.uplus.uptrace.util;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class RealmDB {
    private static String TAG = "RealmDB";

    private static String KEY_DEL_TIMES = "KEY_DEL_TIMES";

    /**
     * Caps the attempts: a stored count of 0, 1 or 2 lets deletion go ahead, and 3 or more stops
     * it.
     */
    private static int MAX_DEL_COUNT = 3;

    public static void deleteRealm(final Context context) {
        if(null == context){
            return;
        }
        final UpTraceCache cache = new UpTraceCache(context);
        final int delTimes = cache.getInt(KEY_DEL_TIMES);
        if(delTimes >= MAX_DEL_COUNT){
            return;
        }
        Observable.timer(10,TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        try {
                            // The count is raised before any file is touched, so an attempt that
                            // throws or fails still uses up one of the allowed runs.
                            cache.putInt(KEY_DEL_TIMES,delTimes+1);
                            File realmFile = new File(context.getFilesDir(), "up-trace.db");
                            File realmFolder = realmFile.getParentFile();
                            String realmFileName = realmFile.getName();
                            deleteRealm(realmFile.getAbsolutePath(), realmFolder, realmFileName);
                        }catch (Exception e){
                            Log.e(TAG,"delete error" + e);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Removes the .management folder's files, then the folder, then the main file and then its
     * .note file. Only a failure to delete the main file makes the result false; the other
     * failures are just logged.
     */
    static boolean deleteRealm(String canonicalPath, File realmFolder, String realmFileName) {
        File managementFolder = new File(realmFolder, realmFileName + ".management");
        File realmFile = new File(canonicalPath);
        File realmNoteFile = new File(canonicalPath + ".note");

        boolean isDeleted = true;
        // listFiles gives null when the folder is missing or is not a directory, which skips the
        // loop.
        File[] files = managementFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    Log.w(TAG,"Realm temporary file cannot be deleted: " + file.getAbsolutePath());
                }
            }
        }
        if (managementFolder.exists() && !managementFolder.delete()) {
            Log.w(TAG,"Realm temporary folder cannot be deleted: " + managementFolder.getAbsolutePath());
        }

        if (realmFile.exists() && !realmFile.delete()) {
            isDeleted = false;
            Log.w(TAG,"Realm file cannot be deleted: " + realmFile.getAbsolutePath());
        }
        if (realmNoteFile.exists() && !realmNoteFile.delete()) {
            Log.w(TAG,".note file at %s cannot be deleted: " + realmNoteFile.getAbsolutePath());
        }

        return isDeleted;
    }
}
