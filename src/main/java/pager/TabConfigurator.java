/*
 * Sets each tab's text to the title of the adapter item at the same position, reading the
 * adapter's list each time a tab is configured; position must be below the list size, or get
 * throws.
 */
package pager;

import app.creditcard.CardListAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Names each tab of the card pager after the title of the page at its position.
 */
public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final CardListAdapter adapter;

    public TabConfigurator(int kind, CardListAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // Kind 6: the tab shows the title given to CardListAdapter.addItem.
        tab.setText(adapter.items.get(position).title);
    }
}
