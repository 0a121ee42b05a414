// Stand-in for ILoadingLayout of the pull-to-refresh library (com.handmark.pulltorefresh.library),
// written from the app's callers, not the library maker's code: the labels of a pull header/footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
