package ui;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Page tabs drawn as dots: a tab gets no text or icon of its own.
 */
public final class TabConfigurationStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Left empty, so a tab gets no text or icon and only its dot shows.
     */
    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
    }
}
