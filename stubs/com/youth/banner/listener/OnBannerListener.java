// Stand-in for the Youth Banner 1.x library (not served): a tap on the banner's page at position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
