/*
 * Shows a series-activity promotion card: module title with optional badge, logo, rotating
 * notices, a horizontal list of child activities, a tagged title and up to three action buttons.
 * initView inflates the layout, caches its children and sets the card margins. bind fills
 * everything from the activity bean and the ad contents and wires the clicks. All click routes
 * share one tracking bean copied from the caller's and given fixed terms, item and a built spm.
 * Card and button taps also send a module click event through trackModuleClick. The close icon
 * only forwards to the listener given to setOnCloseListener.
 */
package customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dramerex.arouter.ArouterKeys;
import com.dramerex.activity.adapter.SeriesChildAdapter;
import com.dramerex.data.activity.response.ActivityInfoBean;
import com.dramerex.lib_common.utils.DensityUtils;
import com.dramerex.lib_coremodel.bean.JumpUrlBean;
import com.dramerex.lib_coremodel.bean.SystemAdBean;
import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse;
import com.dramerex.lib_coremodel.customview.tag.TagBuilder;
import com.dramerex.lib_coremodel.customview.tag.TagStyle;
import com.dramerex.lib_coremodel.tracker.EventTracker;
import com.dramerex.lib_coremodel.utils.JumpUrlUtils;
import com.dramerex.utils.GeneralClickUtils;
import com.example.cifnews.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SeriesAdvertView extends RelativeLayout {
    ImageView hotImage;
    RecyclerView timeList;
    TextView moduleTitle;
    TextView button3;
    TextView button1;
    TextView button;
    RelativeLayout pointLayout;
    TextView button2;
    TextView titleText;
    ImageView closeImage;
    ViewFlipper noticeFlipper;
    ImageView contentImage;
    LinearLayout buttonLayout;
    /**
     * Optional. It is read when the close icon is tapped, so it can be set before or after bind.
     */
    View.OnClickListener closeListener;

    public SeriesAdvertView(Context context) {
        super(context);
        initView(context);
    }

    public SeriesAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    @SuppressLint("WrongViewCast")
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_home_series_advert, this, true);

        CardView cardView = findViewById(R.id.cardview);
        RelativeLayout relativeLayout = findViewById(R.id.ryActivityContent);
        hotImage = findViewById(R.id.imgHot);
        closeImage = findViewById(R.id.imgClose);
        contentImage = findViewById(R.id.imgContent);
        titleText = findViewById(R.id.tvTitle);
        noticeFlipper = findViewById(R.id.vfContent);
        pointLayout = findViewById(R.id.lyPoint);
        timeList = findViewById(R.id.recyTime);
        moduleTitle = findViewById(R.id.tvModuleTitle);
        buttonLayout = findViewById(R.id.lyButton);
        button = findViewById(R.id.tvButton);
        button1 = findViewById(R.id.tvButton1);
        button2 = findViewById(R.id.tvButton2);
        button3 = findViewById(R.id.tvButton3);

        // The list scrolls horizontally; its adapter is replaced on every bind.
        timeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // The cast requires the card's parent in the inflated layout to be a RelativeLayout. The
        // card gets dp10 side margins, a dp20 top margin and no bottom margin. The content area
        // gets dp10 padding on left, top and right, and none at the bottom.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        int space = (int) context.getResources().getDimension(R.dimen.dp10);
        layoutParams.setMargins(space, (int) context.getResources().getDimension(R.dimen.dp20), space, 0);
        relativeLayout.setPadding(space, space, space, 0);
    }


    public void bind(final ActivityInfoBean activityInfoBean, AdvertisSystemResponse.AdvertisData.ContentsBean contents, JumpUrlBean bean) {
        JumpUrlBean clickJumpUrl = JumpUrlUtils.copy(bean);
        clickJumpUrl.setOrigin_terms("重点活动运营位");
        clickJumpUrl.setOrigin_item("t50");
        // The spm is built only after terms and item are set on the copy, so buildSpm sees both.
        String spmValue = JumpUrlUtils.buildSpm(clickJumpUrl);
        clickJumpUrl.setOrigin_spm(spmValue);

        moduleTitle.setText(contents.getTitle());

        String imgUrl = contents.getTitleBadge();
        // With no badge URL the badge is hidden. Otherwise it is center-cropped with a corner
        // radius of 20 pixels, since RoundedCorners takes pixels.
        if (TextUtils.isEmpty(imgUrl)) {
            this.hotImage.setVisibility(GONE);
        } else {
            this.hotImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(imgUrl)
                    .transform(new CenterCrop(), new RoundedCorners(20))
                    .into(this.hotImage);
        }

        // The default background bitmap covers both the loading state and a failed load.
        Glide.with(getContext()).load(activityInfoBean.getLogo())
                .transform(new CenterCrop(), new RoundedCorners((10)))
                .placeholder(R.mipmap.ic_defauct_bg)
                .error(R.mipmap.ic_defauct_bg)
                .into(contentImage);


        List<AdvertisSystemResponse.ButtonBean> buttons = contents.getButtons();
        List<String> notices = contents.getNotices();

        if (notices != null && notices.size() > 0) {
            pointLayout.setVisibility(VISIBLE);
            // Old notice views are removed first, so rebinding does not append to the previous
            // set. Each notice is then inflated as its own flipper child.
            noticeFlipper.removeAllViews();

            for (String notice : notices) {
                View noticeView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_viewfillper, null);
                TextView tvContent = noticeView.findViewById(R.id.tv_content);
                tvContent.setText(notice);
                noticeFlipper.addView(noticeView);
            }

            // One notice is shown statically; the flipper only cycles when there are two or more.
            if (notices.size() < 2) {
                noticeFlipper.stopFlipping();
            } else {
                noticeFlipper.startFlipping();
            }
        } else {
            pointLayout.setVisibility(GONE);
        }


        List<ActivityInfoBean> infoBeans = activityInfoBean.getChildren();

        // 只有一个子活动时补一个只带父活动 id 的项
        if (infoBeans.size() == 1) {
            ActivityInfoBean infoBean = new ActivityInfoBean();
            infoBean.setId(activityInfoBean.getId());
            infoBeans.add(infoBean);
        }
        timeList.setAdapter(new SeriesChildAdapter(getContext(), infoBeans, clickJumpUrl, activityInfoBean.getId(), 1));


        // The tag is 55x16 dp with 10 dp side margins and white, normal, size-10 text on a rounded
        // background. The tag text is appended and styled first, then the activity title is
        // appended after it.
        TagStyle tagStyle = new TagStyle(getContext(), DensityUtils.dp2px(getContext(), 55), DensityUtils.dp2px(getContext(), 16));
        tagStyle.setBackgroundRes(R.drawable.c1_conner20_bg);
        tagStyle.setLeftMargin(DensityUtils.dp2px(getContext(), 10));
        tagStyle.setRightMargin(DensityUtils.dp2px(getContext(), 10));
        tagStyle.setTextColor(Color.parseColor("#ffffff"));
        tagStyle.setTextStyle(Typeface.NORMAL);
        tagStyle.setTextSize(10);
        TagBuilder tagBuilder = new TagBuilder();
        tagBuilder.setStyle(tagStyle).append("系列活动").applyStyle().append(activityInfoBean.getTitle());
        titleText.setText(tagBuilder.build());

        // Button layout by count. One button uses the standalone button and hides the row. Two
        // buttons use button1 and button2 and hide button3. Three or more fill all three slots,
        // and any entries past the third are ignored.
        if (buttons != null && buttons.size() > 0) {
            buttonLayout.setVisibility(VISIBLE);
            if (buttons.size() == 1) {
                button.setVisibility(VISIBLE);
                // The row was made visible just above; this line makes its final state GONE for
                // the single-button case.
                buttonLayout.setVisibility(GONE);

                AdvertisSystemResponse.ButtonBean buttonBean = buttons.get(0);
                button.setText(buttonBean.getTitle());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The activity path and id are passed so that ACTIVITY-type buttons can be
                        // redirected to the activity page and tracked under its id.
                        onButtonClick(buttonBean, clickJumpUrl, activityInfoBean.getPath(), activityInfoBean.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (buttons.size() == 2) {
                button.setVisibility(GONE);
                buttonLayout.setVisibility(VISIBLE);
                button3.setVisibility(GONE);

                button1.setText(buttons.get(0).getTitle());
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onButtonClick(buttons.get(0), clickJumpUrl, activityInfoBean.getPath(), activityInfoBean.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                button2.setText(buttons.get(1).getTitle());
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onButtonClick(buttons.get(1), clickJumpUrl, activityInfoBean.getPath(), activityInfoBean.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                // This branch handles three or more buttons, and only indexes 0 to 2 are read.
                button.setVisibility(GONE);
                buttonLayout.setVisibility(VISIBLE);
                button3.setVisibility(VISIBLE);

                button1.setText(buttons.get(0).getTitle());
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onButtonClick(buttons.get(0), clickJumpUrl, activityInfoBean.getPath(), activityInfoBean.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                button2.setText(buttons.get(1).getTitle());
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onButtonClick(buttons.get(1), clickJumpUrl, activityInfoBean.getPath(), activityInfoBean.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }
                });
                button3.setText(buttons.get(2).getTitle());
                button3.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onButtonClick(buttons.get(2), clickJumpUrl, activityInfoBean.getPath(), activityInfoBean.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        } else {
            // With no buttons, both the row and the standalone button are hidden.
            buttonLayout.setVisibility(GONE);
            button.setVisibility(GONE);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tap link embeds a URL-encoded series page path with the activity id,
                // followed by the tracking bean's origin and spm. It is then routed through the
                // same filter route used by the other clicks.
                String linkUrl = "exampleapp://openwith?miniLink=" + "pages%2Factive%2Fseries%3Fid%3D" + activityInfoBean.getId() +
                        "&ghId=YOUR_MINI_PROGRAM_ID" +
                        "&origin=" + clickJumpUrl.getOrigin() +
                        "&spm=" + clickJumpUrl.getOrigin_spm();
                ARouter.getInstance().build("/app/arouter/filter")
                        .withString("linkUrl", linkUrl)
                        .withSerializable(ArouterKeys.FILTER_BEAN, clickJumpUrl)
                        .navigation(getContext());
                // The whole-card tap is tracked with the card label as its element name, which
                // sets it apart from button taps that use the button title.
                trackModuleClick(activityInfoBean.getId(), "卡片");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener set, tapping close only reports the click and the card stays.
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * ACTIVITY buttons are turned into URL buttons pointing at the activity path. The button bean
     * itself is changed, so later taps on the same button take the URL route directly.
     */
    private void onButtonClick(final AdvertisSystemResponse.ButtonBean buttonBean, JumpUrlBean clickJumpUrl, String path, int id) {
        if (buttonBean.getType().equals("ACTIVITY")) {
            buttonBean.setType("URL");
            buttonBean.setUrl(path);
        }

        // The button URL is passed for both URL parameters of buttonClick, and the last argument
        // is null.
        GeneralClickUtils.INSTANCE.buttonClick(getContext(), buttonBean.getType(), buttonBean.getUrl(), buttonBean.getUrl(), clickJumpUrl, null);
        trackModuleClick(id, buttonBean.getTitle());
    }

    /**
     * Sends a click event with fixed module, page and item codes. The id becomes the item id
     * through string concatenation (42 becomes "42"), and the title becomes the element name.
     */
    private void trackModuleClick(int id, String title) {
        SystemAdBean systemAdBean = new SystemAdBean();
        systemAdBean.setBusiness_module("b17");
        systemAdBean.set$title("重点活动运营位");
        systemAdBean.setPage_type("p1");
        systemAdBean.setItem_type("t50");
        systemAdBean.setItem_id(id + "");
        systemAdBean.set$element_position("重点活动运营位");
        systemAdBean.set$element_name(title);
        EventTracker.getInstance().trackClick(systemAdBean);
    }

}
