// Stand-in for the platform's ResManager: there are no resource bundles, so the given text is used.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
