/*
 * Collects device facts for analytics: the SIM operator name from the telephony service, and the
 * model and brand from Build. getSimOperatorName returns "UNKNOWN" for a null context, a missing
 * telephony permission, a SIM that is not ready, an empty operator code, an unmatched code or any
 * exception. Otherwise it looks the code up in the private Operator enum and returns that
 * constant's display name.
 */
package com.galdarix.uhome.analytics.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.haieranalytics.library.common.logger.uSDKLogger;
import com.haieranalytics.library.common.util.StringUtil;

public final class DeviceInfo {

    /**
     * 运营商
     * @return 运营商名称，如联通、移动、电信，如果是其他请返回UNKNOWN
     */
    public static String getSimOperatorName(Context context) {
        // Default returned on every early exit and whenever no Operator matches.
        String simOperatorName = "UNKNOWN";
        if (context == null) {
            return simOperatorName;
        }
        // Checked before TelephonyManager is touched; without the permission a warning is logged
        // and the default is returned.
        if (!PermissionHelper.hasTelephonyPermission(context)) {
            uSDKLogger.warn("missing permission so return unknown from getSimOperatorName");
            return simOperatorName;
        }
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a ready SIM is queried for its operator code; any other state keeps the
            // default.
            if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return simOperatorName;
            }
            String simOperator = telephonyManager.getSimOperator();
            if (StringUtil.isEmpty(simOperator)) {
                return simOperatorName;
            }
            // For example, "46003" is listed under TELECOM and yields its display name; a code
            // listed under no constant gives null, and the default stays.
            Operator operator = Operator.fromCode(simOperator);
            if (operator != null) {
                simOperatorName = operator.getDisplayName();
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, including one from a null TelephonyManager,
            // so callers always get a string.
            uSDKLogger.error("get sim operator error", e);
        }
        return simOperatorName;
    }


    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Each constant pairs a display name with the operator codes that map to it.
     */
    private enum Operator {
        MOBILE("中国移动", "46000", "46002", "46007", "46020"),
        TELECOM("中国电信", "46003", "46005", "46011"),
        UNICOM("中国联通", "46001", "46006", "46009");

        private final String displayName;
        private final String[] codes;

        Operator(String displayName, String... codes) {
            this.displayName = displayName;
            this.codes = codes;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Scans the constants in declaration order and returns the first one with a code that
         * StringUtil.isEqual accepts, or null.
         */
        public static Operator fromCode(String simOperator) {
            for (Operator operator : Operator.values()) {
                for (String code : operator.codes) {
                    if (StringUtil.isEqual(code, simOperator)) {
                        return operator;
                    }
                }
            }
            return null;
        }
    }

}
