package app.expense.ui;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Page-change callback that ignores all events.
 */
public final class PageChangeCallback extends ViewPager2.e {

    @Override
    public void a(int state) {
    }

    @Override
    public void b(float positionOffset, int position, int positionOffsetPixels) {
    }

    @Override
    public void c(int position) {
    }

}
