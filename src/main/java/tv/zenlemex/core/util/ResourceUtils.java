package tv.zenlemex.core.util;

/** Resource lookups; delegates to AppUtils. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return AppUtils.getString(resId);
    }
}
