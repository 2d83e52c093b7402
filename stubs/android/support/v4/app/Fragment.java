/*
 * Stand-in for the pre-AndroidX support Fragment type that ARouter 1.5.2 (api and compiler) names;
 * Android builds rewrite those names to AndroidX (jetifier). The compiler looks the type up when it
 * builds the route tables, the api tests instances against it; nothing extends it.
 */
package android.support.v4.app;

public class Fragment {
}
