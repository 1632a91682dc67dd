/*
 * Keeps the privacy-agreement records that still need uploading as one JSON array string under
 * "key_privacy" in the private "PrivacyPolicy" preferences. Records can be added or replaced one
 * user at a time, the whole list can be overwritten with the records still left to send, or the
 * key can be removed. Each method reopens the preferences and builds its own Gson, so the class
 * holds no state. Writes use apply(), and the next read in the same process sees the change at
 * once.
 */
package com.galdarix.uhome.upprivacy.privacy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;

import java.util.ArrayList;
import java.util.List;

public class PrivacyCacheUtil {

    /**
     * 获取缓存的 AgreePrivacyData，需要上传
     */
    public static List<AgreePrivacyData> getAgreePrivacyCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("key_privacy", "");
        Log.d("UpPrivacy", "getAgreePrivacyCache json is " + json);
        Gson gson = new Gson();
        // Gson returns null for the empty default, so callers get null, not an empty list, when
        // nothing is cached or after clearing.
        List<AgreePrivacyData> list = gson.fromJson(json, new TypeToken<List<AgreePrivacyData>>() {
        }.getType());
        return list;

    }

    /**
     * 缓存需要上传的 AgreePrivacyData
     */
    public static void cacheAgreePrivacyData(Context context, AgreePrivacyData agreePrivacyData) {
        Log.d("UpPrivacy", "cacheAgreePrivacyData " + agreePrivacyData.toString());
        SharedPreferences sharedPreferences = context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("key_privacy", "");
        Log.d("UpPrivacy", "cacheAgreePrivacyData cache json = " + json);
        List<AgreePrivacyData> list;
        // Empty means the key was never written or was removed; a stored "[]" is not empty and
        // goes through the parse path.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            list = gson.fromJson(json, new TypeToken<List<AgreePrivacyData>>() {

            }.getType());

            boolean update = false;
            for (int i = 0; i < list.size(); i++) {
                AgreePrivacyData item = list.get(i);
                // Replaces the first record with the same user id, so a user who agrees again
                // overwrites the older entry. For example, [A(user "0"), B(user "42")] plus C(user
                // "42") becomes [A, C]. TextUtils.equals also matches two null ids.
                if (TextUtils.equals(item.getUserId(), agreePrivacyData.getUserId())) {
                    list.set(i, agreePrivacyData);
                    update = true;
                    break;
                }
            }

            if (!update) {
                list.add(agreePrivacyData);
            }
        } else {
            list = new ArrayList<>();
            list.add(agreePrivacyData);
        }
        Log.d("UpPrivacy", "cacheAgreePrivacyData list = " + list.toString());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String data = gson.toJson(list);
        editor.putString("key_privacy", data);
        editor.apply();
    }

    /**
     * 缓存没有上传成功的 AgreePrivacyData
     */
    public static void cacheNonUploadAgreePrivacyData(Context context, List<AgreePrivacyData> list) {
        Log.d("UpPrivacy", "cacheNonUploadAgreePrivacyData " + list.toString());
        SharedPreferences sharedPreferences = context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String data = gson.toJson(list);
        editor.putString("key_privacy", data);
        editor.apply();
    }

    /**
     * 清除已缓存的 AgreePrivacyData
     */
    public static void clearAgreePrivacyData(Context context) {
        Log.d("UpPrivacy", "clear saved agree data");
        SharedPreferences sharedPreferences = context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // After removal, getAgreePrivacyCache returns null and the next cacheAgreePrivacyData
        // starts a fresh list.
        editor.remove("key_privacy");
        editor.apply();
    }
}
