/*
 * Stand-in for the sign-in page (sign-in services are not rebuilt): its button signs a demo
 * user in through AppPrefs and tells the app on RxBus.
 */
package com.dramerex.stubs.pages;

import android.os.Bundle;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dramerex.lib_common.rxbus.RxBus;
import com.dramerex.lib_common.utils.storage.AppPrefs;
import com.dramerex.lib_coremodel.events.LoginStateChangeListener;

@Route(path = "/user/login")
public class LoginActivity extends StubPageActivity {
    public static final String DEMO_USER = "demo_user";

    @Override
    protected String path() {
        return "/user/login";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> {
            AppPrefs.getInstance().setUserId(DEMO_USER);
            RxBus.getDefault().post(new LoginStateChangeListener.LoginStateEvent());
            finish();
        });
        content.addView(login);
    }
}
