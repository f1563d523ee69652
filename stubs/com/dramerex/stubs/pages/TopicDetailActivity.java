/* Stand-in for the topic detail page of the larger app. */
package com.dramerex.stubs.pages;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/topic/deetail")
public class TopicDetailActivity extends StubPageActivity {
    @Override
    protected String path() {
        return "/topic/deetail";
    }
}
