/*
 * Stand-in for the host platform's localized texts: only zh_CN exists here, so the given text is
 * returned as it is.
 */
package kd.bos.dataentity.resource;

public final class ResManager {

    private ResManager() {
    }

    public static String loadKDString(String text, String key, String systemType) {
        return text;
    }
}
