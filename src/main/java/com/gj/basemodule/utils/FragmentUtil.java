package com.gj.basemodule.utils;

/** Older name of {@link FragmentUtils}. */
public final class FragmentUtil extends FragmentUtils {
    private FragmentUtil() {
    }
}
