/*
 * Single-method callback: the implementer gets the tapped button, its list position and the
 * attribution bean, and does the follow work itself.
 */
package com.dramerex.discovery.listener;

import com.dramerex.lib_coremodel.bean.JumpUrlBean;
import com.dramerex.lib_coremodel.bean.discovery.DiscoveryCardBean;

/**
 * Handles a discovery card's subject button (follow an observer or a platform) for a signed-in
 * user; type is "observer" or "platform".
 */
public interface OnDiscoveryObserverListener {
    void onButtonClick(String key, DiscoveryCardBean.ButtonBean button, int position, String type, JumpUrlBean jumpUrl);
}
