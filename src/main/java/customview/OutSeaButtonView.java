/*
 * Renders one optional action row under a content card and sends taps on it to the filter route
 * with tracking data. The row is either a logo-and-description "spread" row or a single titled
 * button. initView inflates the layout once and caches its children. bind then picks one row,
 * fills it and attaches a click handler, or hides the whole view. Both click handlers pass the
 * same URL and tracking bean to the router, then report the tapped view to the analytics
 * auto-track helper.
 */
package customview;

import android.content.Context;
import android.graphics.Color;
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
import com.dramerex.common.enums.TemplateType;
import com.dramerex.lib_common.glide.GlideImageLoader;
import com.dramerex.lib_coremodel.bean.JumpUrlBean;
import com.dramerex.lib_coremodel.bean.thesea.OutSeaCardButtonBean;
import com.dramerex.lib_coremodel.bean.thesea.OutSeaCardDataBean;
import com.dramerex.lib_coremodel.utils.ColorUtils;
import com.dramerex.lib_coremodel.utils.JumpUrlUtils;
import com.example.cifnews.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OutSeaButtonView extends LinearLayout {

    View lineView;
    RelativeLayout spreadLayout;
    ImageView logoImage;
    TextView descriptionText;
    TextView spreadButton;
    RelativeLayout buttonLayout;
    TextView buttonText;

    public OutSeaButtonView(Context context) {
        super(context);
        initView(context);
    }

    public OutSeaButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OutSeaButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates straight into this LinearLayout (attachToRoot true), so the findViewById calls
        // below search the freshly inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_thesea_button, this, true);
        lineView = findViewById(R.id.line);
        spreadLayout = findViewById(R.id.rl_spread);
        logoImage = findViewById(R.id.imageview_logo);
        descriptionText = findViewById(R.id.tv_button_content);
        spreadButton = findViewById(R.id.tv_spreadbutton);
        buttonLayout = findViewById(R.id.rl_button);
        buttonText = findViewById(R.id.tv_single_link);
    }

    /**
     * Only hides the divider; passing false leaves the current visibility unchanged.
     */
    public void hideLine(boolean hideLine) {
        if (hideLine) {
            lineView.setVisibility(GONE);
        }
    }

    public void bind(OutSeaCardButtonBean cardButton, OutSeaCardDataBean dataBean, JumpUrlBean bean) {
        // A missing button or an empty type means there is nothing to draw, so the view collapses
        // and no listener is attached.
        if (cardButton == null || TextUtils.isEmpty(cardButton.getType())) {
            //无按钮数据 隐藏
            setVisibility(GONE);
            return;
        }
        // The tracking fields below are written to the bean returned by JumpUrlUtils.copy, not to
        // the passed-in bean.
        JumpUrlBean clickJumpUrl = JumpUrlUtils.copy(bean);
        clickJumpUrl.setOrigin_terms("卡片按钮");
        clickJumpUrl.setOrigin_id(dataBean.getId());
        clickJumpUrl.setOrigin_resource("rje_t42_i" + dataBean.getId());
        if (bean != null) {
            // Extends the incoming spm path. For example, with origin_spm "s" and data id 7 the
            // result is "s.i7.m" followed by the origin terms text, then ".rje_t42_i7". This only
            // runs when bean is non-null, because the prefix comes from it.
            clickJumpUrl.setOrigin_spm(bean.getOrigin_spm()
                    + ".i" + clickJumpUrl.getOrigin_id()
                    + ".m" + clickJumpUrl.getOrigin_terms()
                    + "." + clickJumpUrl.getOrigin_resource());
        }

        // 点击链接优先使用按钮数据里的跳转链接  按钮中的跳转链接也为空的时候退回用列表卡片的跳转地址
        String value;
        if (!TextUtils.isEmpty(cardButton.getLinkUrl())) {
            value = cardButton.getLinkUrl();
        } else {
            value = dataBean.getLinkUrl();
        }
        //卡片按钮配置
        if ("LINK".equals(cardButton.getType()) && cardButton.isShow()) {
            spreadLayout.setVisibility(VISIBLE);
            buttonLayout.setVisibility(GONE);
            GlideImageLoader.with(getContext()).load(cardButton.getLogo()).circleCrop().into(logoImage);
            spreadButton.setText(TextUtils.isEmpty(cardButton.getTitle()) ? "" : cardButton.getTitle());
            // An empty title removes the side button entirely instead of leaving an empty label.
            spreadButton.setVisibility(TextUtils.isEmpty(cardButton.getTitle()) ? GONE : VISIBLE);
            descriptionText.setText(cardButton.getDescription());

            // The lambda needs an effectively final copy, because value is assigned in two
            // branches above.
            String finalValue = value;
            spreadLayout.setOnClickListener(v -> onSpreadClick(finalValue, clickJumpUrl, v));
        } else if ("SINGLE_LINK".equals(cardButton.getType()) && !TextUtils.isEmpty(cardButton.getTitle())) {
            //自定义单链接样式
            spreadLayout.setVisibility(GONE);
            buttonLayout.setVisibility(VISIBLE);
            buttonText.setText(cardButton.getTitle());
            //样式由平台设置
            if (dataBean.getType().equals(TemplateType.TEMPLATES.getValue())) {
                String buttonBackground = dataBean.getButtonBackground();
                String buttonFontColor = dataBean.getButtonFontColor();
                if (ColorUtils.isValidColor(buttonBackground)) {
                    String formatColor = ColorUtils.withTransparency(buttonBackground, dataBean.getTransparency());
                    buttonText.setBackground(ColorUtils.createDrawable(formatColor));
                }
                if (ColorUtils.isValidColor(buttonFontColor)) {
                    buttonText.setTextColor(Color.parseColor(buttonFontColor));
                }
            } else if (dataBean.getType().equals(TemplateType.BOSSMEMBER.getValue())) {
                buttonText.setTextColor(Color.parseColor("#FFFFFF"));
                buttonText.setBackground(ColorUtils.createDrawable("#D69B76"));
            }

            String finalValue = value;
            buttonLayout.setOnClickListener(v -> onButtonLayoutClick(finalValue, clickJumpUrl, v));
        } else {
            //不在显示直接隐藏
            setVisibility(GONE);
        }
    }

    @SensorsDataInstrumented
    private void onSpreadClick(String url, JumpUrlBean bean, View v) {
        ARouter.getInstance()
                .build("/app/arouter/filter")
                .withString("linkUrl", url)
                .withSerializable("filterbean", bean)
                .navigation(getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onButtonLayoutClick(String url, JumpUrlBean bean, View v) {
        ARouter.getInstance()
                .build("/app/arouter/filter")
                .withString("linkUrl", url)
                .withSerializable("filterbean", bean)
                .navigation(getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
