/*
 * Listener for repeated taps on the selected tab; each event carries the tapped tab's index.
 */
package com.dramerex.lib_coremodel.events;

/**
 * Told on RxBus when the selected tab is tapped again.
 */
public interface TabClickForRefreshListener {

    void onTabClick(TabClickEvent event);

    class TabClickEvent {
        /**
         * MainActivity fills it from TabType.TAB_YUKE.getIndex().
         */
        private final int tabIndex;

        public TabClickEvent(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        public int getTabIndex() {
            return tabIndex;
        }
    }
}
