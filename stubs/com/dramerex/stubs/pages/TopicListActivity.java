/* Stand-in for the topic list page of the larger app. */
package com.dramerex.stubs.pages;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/discovery/toppic")
public class TopicListActivity extends StubPageActivity {
    @Override
    protected String path() {
        return "/discovery/toppic";
    }
}
