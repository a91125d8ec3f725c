/*
 * Maps the text fields of an AppInfo onto enum constants by comparing trimmed lower-case text on
 * both sides, and falls back to a fixed default constant when nothing matches.
 */
package com.meldelin.app.ivyplug.task.version;

public class AppInfoParse {
    public static Erea parse2Erea(AppInfo appInfo) {
        // trim is called directly on each field, so every field read here must be non-null.
        String ereaStr = appInfo.getErea().trim().toLowerCase();
        for (Erea erea : Erea.values()) {
            if (erea.toString().trim().toLowerCase().equals(ereaStr)) {
                return erea;
            }
        }
        return Erea.ZH;
    }

    public static Standard parse2Standard(AppInfo appInfo) {
        String str = appInfo.getStandrad().trim().toLowerCase();
        for (Standard erea : Standard.values()) {
            // Standard is matched by its numeric id, not its name; e.g. the text "10" matches a
            // constant whose getId() is 10.
            if (String.valueOf(erea.getId()).toLowerCase().equals(str)) {
                return erea;
            }
        }
        return Standard.TEN;
    }

    public static Version parse2Version(AppInfo appInfo) {
        String ereaStr = appInfo.getVersion().trim().toLowerCase();
        for (Version erea : Version.values()) {
            if (erea.toString().trim().toLowerCase().equals(ereaStr)) {
                return erea;
            }
        }
        return Version.DEVELOP;
    }

    public static Function parse2Function(AppInfo appInfo) {
        String str = appInfo.getFunction().trim().toLowerCase();
        for (Function func : Function.values()) {
            if (func.toString().trim().toLowerCase().equals(str)) {
                return func;
            }
        }
        return Function.NORMAL;
    }
}
