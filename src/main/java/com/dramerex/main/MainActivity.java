/*
 * The launch activity. It shows a single fragment, the activity home page, in the main container
 * and turns taps on that page's tab into RxBus events. The fragment itself decides how it handles
 * such an event.
 */
package com.dramerex.main;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dramerex.activityindex.ActivityIndexFragment;
import com.dramerex.lib_common.rxbus.RxBus;
import com.dramerex.lib_coremodel.events.TabClickForRefreshListener;
import com.example.cifnews.R;

/**
 * The launcher: the activity home page under its tab. Tapping the tab while its page shows asks
 * the page to refresh.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on first creation; after recreation, the FragmentManager restores the fragment it
        // had, and adding another one would stack a second copy.
        if (savedInstanceState == null) {
            // commitNow runs the transaction at once, so the fragment is attached before onCreate
            // returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new ActivityIndexFragment())
                    .commitNow();
        }
        // Every tap posts a TabClickEvent carrying TabType.TAB_YUKE's index, and every subscriber
        // to that event type receives it.
        findViewById(R.id.tab_yuke).setOnClickListener(v -> RxBus.getDefault()
                .post(new TabClickForRefreshListener.TabClickEvent(TabType.TAB_YUKE.getIndex())));
    }
}
