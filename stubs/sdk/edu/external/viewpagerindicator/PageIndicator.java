// Stand-in for Jake Wharton's ViewPagerIndicator com.viewpagerindicator.PageIndicator (renamed
// copy edu.external.viewpagerindicator, served only as an apklib): the members the screens call.
package edu.external.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void notifyDataSetChanged();
}
