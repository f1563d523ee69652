/*
 * Listener for row-removal requests sent over RxBus; each event carries the position of the row to
 * remove.
 */
package com.dramerex.lib_coremodel.events;

/**
 * Told on RxBus when a home-feed row asks to be removed.
 */
public interface IndexInformationRemoveListener {

    void onInformationRemove(RemoveEvent event);

    class RemoveEvent {
        /**
         * The index of the row in the feed; it is fixed when the event is created.
         */
        private final int position;

        public RemoveEvent(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
