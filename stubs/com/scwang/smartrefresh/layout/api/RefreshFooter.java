// Stand-in for SmartRefreshLayout 1.x: marker for the view shown while loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
