/*
 * Shows a publisher row on a discovery card: an avatar, a name, a content line, an optional
 * observer badge and an optional action button. All three constructors inflate the layout once
 * through initView, and bindData fills the row and sets two click handlers. Tapping the row opens
 * the publisher's link. Tapping the button opens a link, or for the two subject types it calls the
 * OnDiscoveryObserverListener when the user is logged in and opens the login screen otherwise.
 * Both handlers tag the caller's JumpUrlBean in place before routing.
 */
package customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dramerex.arouter.ArouterKeys;
import com.dramerex.discovery.listener.OnDiscoveryObserverListener;
import com.dramerex.lib_common.glide.GlideUtils;
import com.dramerex.lib_common.utils.DensityUtils;
import com.dramerex.lib_common.utils.storage.AppPrefs;
import com.dramerex.lib_coremodel.bean.JumpUrlBean;
import com.dramerex.lib_coremodel.bean.discovery.DiscoveryCardBean;
import com.dramerex.lib_coremodel.utils.JumpUrlUtils;
import com.example.cifnews.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DiscoverCardObserver extends LinearLayout {
    private int defaultPadding =DensityUtils.dp2px(getContext(), 20.0F);
    TextView nameText;
    TextView contentText;
    ImageView headImage;
    TextView actionButton;
    ImageView observerIcon;
    View divider;
    RelativeLayout itemLayout;
    public DiscoverCardObserver(Context context) {
        super(context);
        initView(context);
    }

    public DiscoverCardObserver(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DiscoverCardObserver(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_discovery_observer, this, true);
        observerIcon=findViewById(R.id.img_observer);
        headImage=findViewById(R.id.img_head);
        actionButton=findViewById(R.id.tv_action);
        nameText=findViewById(R.id.tv_name);
        contentText=findViewById(R.id.tv_content);
        divider=findViewById(R.id.line);
        itemLayout=findViewById(R.id.rl_itemview);
    }


    /**
     * Binds one publisher row. content fills the content line only when publisher is non-null,
     * while position and filterBean pass through to the listener when the button is pressed.
     */
    public void bindData(final DiscoveryCardBean.PublisherBean publisher, final DiscoveryCardBean.ButtonBean button, final int position, final OnDiscoveryObserverListener onDiscoveryObserverListener, JumpUrlBean filterBean, String content) {
        // INVISIBLE keeps the button's space in the row. The button is hidden for a null button,
        // an empty title, or a type that isActionable rejects, and the null check comes first so
        // isActionable never sees null.
        if (button==null|| TextUtils.isEmpty(button.getTitle())||!isActionable(button)){
            actionButton.setVisibility(INVISIBLE);
        }else {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(button.getTitle());
        }
        // This stays empty when publisher is null, so the avatar load below still runs, with an
        // empty url.
        String imgUrl="";
        if (publisher!=null){
            nameText.setText(publisher.getName());
            contentText.setText(content);
            imgUrl=publisher.getHeadImg();
            // An empty name collapses the name view.
            nameText.setVisibility(TextUtils.isEmpty(publisher.getName())?GONE:VISIBLE);
            // The icon is hidden and the name's width limit lifted first, so that a reused view
            // only has them for OBSERVER publishers.
            observerIcon.setVisibility(GONE);
            nameText.setMaxWidth(Integer.MAX_VALUE);
            // For an OBSERVER publisher the name is capped at 8 ems and the badge is shown next to
            // it.
            if ("OBSERVER".equals(publisher.getType())&&observerEnabled){
                nameText.setMaxEms(8);
                observerIcon.setVisibility(VISIBLE);
            }
        }
        GlideUtils.loadImage(getContext(), imgUrl, headImage);
        itemLayout.setOnClickListener(
                  view -> {
                    // Nothing is routed without a link url, but the click is still reported to
                    // analytics.
                    if (getContext()!=null&&publisher!=null&& !TextUtils.isEmpty(publisher.getLinkUrl())){
                        // This edits the caller's filterBean in place. The terms are set before
                        // buildSpm so the spm is built from the updated bean.
                        filterBean.setOrigin_terms("卡片头像");
                        filterBean.setOrigin_spm(JumpUrlUtils.buildSpm(filterBean));
                        ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl",publisher.getLinkUrl()).withSerializable(ArouterKeys.FILTER_BEAN,filterBean).navigation(getContext());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
        );
        actionButton.setOnClickListener(
                view -> {
                    if (getContext()!=null&&button!=null&& !TextUtils.isEmpty(button.getType())){
                        filterBean.setOrigin_terms("卡片按钮");
                        filterBean.setOrigin_spm(JumpUrlUtils.buildSpm(filterBean));
                        // LINK opens the button's own link url through the same filter route the
                        // row uses.
                        if ("LINK".equals(button.getType())){
                            ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl",button.getLinkUrl()).withSerializable(ArouterKeys.FILTER_BEAN,filterBean).navigation(getContext());
                        }else  if ("SUBJECT_OBSERVER".equals(button.getType())||"SUBJECT_GUOYUAN".equals(button.getType())){
                            // When logged out the user is sent to login with filterBean, and the
                            // listener is not called.
                            if (AppPrefs.getInstance().isLogin()){
                                if (onDiscoveryObserverListener!=null&&publisher!=null){
                                    // The default already covers SUBJECT_OBSERVER, so only
                                    // SUBJECT_GUOYUAN changes the type, to platform.
                                    String type="observer";
                                    if ("SUBJECT_OBSERVER".equals(button.getType())){
                                        type="observer";
                                    }else if ("SUBJECT_GUOYUAN".equals(button.getType())){
                                        type="platform";
                                    }
                                    // The stored utm is copied onto filterBean just before the
                                    // bean is handed to the listener.
                                    filterBean.setUtm(AppPrefs.getInstance().getUtm());
                                    onDiscoveryObserverListener.onButtonClick(publisher.getKey(), button, position, type,filterBean);
                                }
                            }else {
                                ARouter.getInstance().build("/user/login").withSerializable("fliterBean", filterBean).navigation(getContext());
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

        );
    }


    /**
     * Accepts exactly the three types that the button's click handler acts on. button must be
     * non-null.
     */
    public boolean isActionable(final DiscoveryCardBean.ButtonBean button){
        return "LINK".equals(button.getType())||"SUBJECT_OBSERVER".equals(button.getType())||"SUBJECT_GUOYUAN".equals(button.getType());
    }

    private boolean observerEnabled=true;

    /**
     * bindData never touches the divider, so the caller sets it for each row.
     */
    public void setLineVisible(boolean lineVisible){
        this.divider.setVisibility(lineVisible?VISIBLE:GONE);
    }
}
