/*
 * Listener for refresh requests sent over RxBus; each event names, by its title, the tab that
 * should refresh.
 */
package com.dramerex.lib_coremodel.events;

/**
 * Told on RxBus when the tab with the given title is to be refreshed.
 */
public interface FreshMessListener {

    void onFreshMessage(FreshMessageEvent event);

    class FreshMessageEvent {
        /**
         * Fixed at construction; the only way the event identifies its tab.
         */
        private final String title;

        public FreshMessageEvent(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
