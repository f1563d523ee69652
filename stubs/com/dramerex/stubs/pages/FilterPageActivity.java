/* Stand-in for the link filter page, which opens mini-program and web links in the larger app. */
package com.dramerex.stubs.pages;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/app/arouter/filter")
public class FilterPageActivity extends StubPageActivity {
    @Override
    protected String path() {
        return "/app/arouter/filter";
    }
}
