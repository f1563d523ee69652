/*
 * Shows a featured-activity card: a title with an optional badge image, one or two banner images,
 * a list of notice rows, up to three action buttons and a close icon. Both constructors call
 * initView, which inflates the layout once and looks up every child. bindData then fills those
 * views from an ActivityInfoBean and a ContentsBean, and it can be called again on the same view
 * because it sets each part's visibility on every call. Every click path uses one JumpUrlBean that
 * bindData copies and tags, routes through ARouter or GeneralClickUtils, and logs through
 * trackClick. The close icon only forwards to the listener given to setOnCloseListener.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dramerex.arouter.ArouterKeys;
import com.dramerex.home.adapter.ActivityNoticeAdapter;
import com.dramerex.data.activity.response.ActivityInfoBean;
import com.dramerex.lib_common.base.adapter.BaseRecyclerAdapter;
import com.dramerex.lib_coremodel.bean.JumpUrlBean;
import com.dramerex.lib_coremodel.bean.SystemAdBean;
import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse;
import com.dramerex.lib_coremodel.tracker.EventTracker;
import com.dramerex.lib_coremodel.utils.JumpUrlUtils;
import com.dramerex.utils.GeneralClickUtils;
import com.example.cifnews.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ActivityAdvertView extends RelativeLayout{
    RecyclerView noticeList;
    LinearLayout buttonContainer;
    LinearLayout imageContainer;
    TextView moduleTitle;
    /**
     * button is the standalone button used when there is exactly one; button1 to button3 sit
     * inside buttonContainer and are used for two or more buttons.
     */
    TextView button,button1,button2,button3;
    /**
     * hotImage shows the title badge, bigImage shows a lone banner, and firstBigImage and
     * secondBigImage form the pair inside imageContainer.
     */
    ImageView hotImage,bigImage,firstBigImage,secondBigImage,closeImage;
    public ActivityAdvertView(Context context) {
        super(context);
        initView(context);
    }

    public ActivityAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Sends one button press to GeneralClickUtils with the button's type, its url (passed as both
     * url arguments) and the tagged jumpUrl, then logs a click. url is the activity's path and id
     * is its id, and both come from bindData's listeners.
     */
    private void handleButtonClick(AdvertisSystemResponse.ButtonBean button, JumpUrlBean jumpUrl,String url,int id) {
        // activity buttons are opened as a url pointing to the activity page
        if (button.getType().equals("ACTIVITY")){
            // This changes the bean itself, so the same button's type stays URL on every later
            // press.
            button.setType("URL");
            button.setUrl(url);
        }
        GeneralClickUtils.INSTANCE.buttonClick(getContext(),button.getType(),button.getUrl(),button.getUrl(),jumpUrl,null);
        trackClick(id,button.getTitle());
    }

    /**
     * Builds a SystemAdBean from fixed module, page and item-type codes plus the same fixed title
     * that bindData puts in the origin terms, and sends it through EventTracker. The id becomes
     * the item id as decimal text, so 42 gives "42"; title becomes the element name, which is
     * either a button title or the card label.
     */
    private void trackClick(int id,String title){
        SystemAdBean systemAdBean = new SystemAdBean();
        systemAdBean.setBusiness_module("b17");
        systemAdBean.set$title("重点活动运营位");
        systemAdBean.setPage_type("p1");
        systemAdBean.setItem_type("t19");
        systemAdBean.setItem_id(""+id);
        systemAdBean.set$element_position("重点活动运营位");
        systemAdBean.set$element_name(title);
        EventTracker.getInstance().trackClick(systemAdBean);
    }

    /**
     * Inflates the layout into this view and stores every child that bindData uses, so bindData
     * must not run before this. It also gives the card a margin of dp10 at the sides and dp20 at
     * the top, and pads the content by dp10 on the left, top and right.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_home_activity_advert, this, true);
        CardView cardView= findViewById(R.id.cardview);
        hotImage= findViewById(R.id.imgHot);
        LinearLayout contentLayout=findViewById(R.id.lyActivityContent);
        closeImage=findViewById(R.id.imgClose);
        bigImage = findViewById(R.id.imgBigContent);
        firstBigImage = findViewById(R.id.imgBigContent1);
        secondBigImage = findViewById(R.id.imgBigContent2);
        imageContainer = findViewById(R.id.lyContentImg);
        noticeList = findViewById(R.id.recyclerview);
        moduleTitle = findViewById(R.id.tvModuleTitle);
        buttonContainer = findViewById(R.id.lyButton);
        button = findViewById(R.id.tvButton);
        button1 = findViewById(R.id.tvButton1);
        button2 = findViewById(R.id.tvButton2);
        button3 = findViewById(R.id.tvButton3);
        // A RecyclerView without a layout manager lays out no rows, so the notice list needs this
        // before any adapter is set.
        noticeList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The cast works only while the card's parent in the inflated layout is a RelativeLayout,
        // because LayoutParams here resolves to RelativeLayout.LayoutParams.
        LayoutParams cardViewParams = (LayoutParams) cardView.getLayoutParams();
        int space=(int)context.getResources().getDimension(R.dimen.dp10);
        cardViewParams.setMargins(space, (int)context.getResources().getDimension(R.dimen.dp20), space, 0);
        contentLayout.setPadding(space,space,space,0);
    }

    /**
     * Fills the card for one activity. activityInfo supplies the id and path used by the clicks,
     * contentsBean supplies everything that is shown, and filterBean is the source of the copied
     * jump bean. Every listener is replaced on each call, so a rebound view acts only on its
     * latest data.
     */
    public void bindData(ActivityInfoBean activityInfo, AdvertisSystemResponse.AdvertisData.ContentsBean contentsBean, JumpUrlBean filterBean){
        // Only the result of JumpUrlUtils.copy is edited here, never filterBean itself.
        JumpUrlBean jumpUrl = JumpUrlUtils.copy(filterBean);
        // The origin terms are set before buildSpm so that the spm reflects them. Every listener
        // below captures this same tagged copy.
        jumpUrl.setOrigin_terms("重点活动运营位");
        jumpUrl.setOrigin_spm(JumpUrlUtils.buildSpm(jumpUrl));
        moduleTitle.setText(contentsBean.getTitle());
        final String titleBadge = contentsBean.getTitleBadge();
        if (TextUtils.isEmpty(titleBadge)){
            hotImage.setVisibility(View.GONE);
        }else {
            hotImage.setVisibility(View.VISIBLE);
            // The badge is cropped to fill the view and gets a 20 pixel corner radius.
            Glide.with(getContext()).load(titleBadge).transform(new CenterCrop(),new RoundedCorners(20)).into(hotImage);
        }
        final List<AdvertisSystemResponse.AdvertisData.ContentsBean.ImgUrlsBean> imgUrls = contentsBean.getImgUrls();
        // A null or empty list hides the image views, so a rebind shows none of the last images.
        if (imgUrls!=null&&imgUrls.size()>0){
            // Two or more images switch to the side-by-side pair and hide the single view. Only
            // entries 0 and 1 are loaded, so with three images the third is not shown.
            if (imgUrls.size()>1){
                imageContainer.setVisibility(View.VISIBLE);
                bigImage.setVisibility(View.GONE);
                final AdvertisSystemResponse.AdvertisData.ContentsBean.ImgUrlsBean imgUrlsBean = imgUrls.get(0);
                // The same default background appears while an image loads and stays if the load
                // fails.
                Glide.with(getContext()).load(imgUrlsBean.getImgUrl()).transform(new CenterCrop(),new RoundedCorners(10)).placeholder(R.mipmap.ic_defauct_bg).error(R.mipmap.ic_defauct_bg)
                        .into(firstBigImage);
                Glide.with(getContext()).load(imgUrls.get(1).getImgUrl()).transform(new CenterCrop(),new RoundedCorners(10)).placeholder(R.mipmap.ic_defauct_bg).error(R.mipmap.ic_defauct_bg)
                        .into(secondBigImage);
            }else {
                // Exactly one image uses the single wide view and hides the pair.
                final AdvertisSystemResponse.AdvertisData.ContentsBean.ImgUrlsBean imgUrlsBean = imgUrls.get(0);
                imageContainer.setVisibility(View.GONE);
                bigImage.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(imgUrlsBean.getImgUrl()).transform(new CenterCrop(),new RoundedCorners(10)).placeholder(R.mipmap.ic_defauct_bg).error(R.mipmap.ic_defauct_bg)
                        .into(bigImage);
            }
        }else {
            imageContainer.setVisibility(View.GONE);
            bigImage.setVisibility(View.GONE);
        }
        final List<AdvertisSystemResponse.ButtonBean> buttons = contentsBean.getButtons();
        List<String> notices = contentsBean.getNotices();
        if (notices!=null&&!notices.isEmpty()){
            noticeList.setVisibility(View.VISIBLE);
            // A new adapter is made on each bind. Every notice row opens the same activity link,
            // so the tapped position is not used.
            BaseRecyclerAdapter<String> noticeAdapter = new ActivityNoticeAdapter(getContext(), notices);
            noticeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    // Builds a deep link that carries the activity id, jumpUrl's origin and the
                    // spm set at the top of bindData. It is opened through the filter route with
                    // jumpUrl attached as the filter bean.
                    String miniProgramLinkUrl = "exampleapp://openwith?miniLink=pages%2Factive%2Factive%3FitemId%3D"+activityInfo.getId()+"&ghId=YOUR_MINI_PROGRAM_ID&origin="+jumpUrl.getOrigin()+"&spm="+jumpUrl.getOrigin_spm();
                    ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl",miniProgramLinkUrl).withSerializable(ArouterKeys.FILTER_BEAN, jumpUrl).navigation(getContext());
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    // Returning false leaves long presses unhandled.
                    return false;
                }
            });
            noticeList.setAdapter(noticeAdapter);
        }else {
            noticeList.setVisibility(View.GONE);
        }
        // The count picks the layout. One button uses the standalone view; two use button1 and
        // button2 with button3 hidden; three or more fill all three row buttons, and any button
        // past the third is dropped.
        if (buttons!=null&&buttons.size()>0){
            buttonContainer.setVisibility(View.VISIBLE);
            if (buttons.size()==1){
                button.setVisibility(View.VISIBLE);
                // The row is hidden right after the line above showed it, so with one button only
                // the standalone view is visible.
                buttonContainer.setVisibility(View.GONE);
                AdvertisSystemResponse.ButtonBean buttonBean = buttons.get(0);
                button.setText(buttonBean.getTitle());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The activity path is passed as the url that handleButtonClick uses when
                        // the button's type is ACTIVITY.
                        handleButtonClick(buttonBean,jumpUrl,activityInfo.getPath(),activityInfo.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else if (buttons.size()==2){
                button.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                button3.setVisibility(View.GONE);
                button1.setText(buttons.get(0).getTitle());
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The bean is read from the captured list at click time, and it is the
                        // same object that handleButtonClick may retype.
                        handleButtonClick(buttons.get(0),jumpUrl,activityInfo.getPath(),activityInfo.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                button2.setText(buttons.get(1).getTitle());
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        handleButtonClick(buttons.get(1),jumpUrl,activityInfo.getPath(),activityInfo.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else {
                button.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                button3.setVisibility(View.VISIBLE);
                button1.setText(buttons.get(0).getTitle());
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        handleButtonClick(buttons.get(0),jumpUrl,activityInfo.getPath(),activityInfo.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                button2.setText(buttons.get(1).getTitle());
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        handleButtonClick(buttons.get(1),jumpUrl,activityInfo.getPath(),activityInfo.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                button3.setText(buttons.get(2).getTitle());
                button3.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        handleButtonClick(buttons.get(2),jumpUrl,activityInfo.getPath(),activityInfo.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }else {
            // No buttons hides the row and the single wide button an earlier bind may have shown.
            buttonContainer.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }
        // The close icon does nothing except call the listener, so hiding or removing the card is
        // left to whoever sets it.
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (closeListener!=null){
                    closeListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A tap anywhere else on the card opens the same activity link as a notice row, and logs a
        // click with the fixed card label as the element name.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String miniProgramLinkUrl = "exampleapp://openwith?miniLink=pages%2Factive%2Factive%3FitemId%3D"+activityInfo.getId()+"&ghId=YOUR_MINI_PROGRAM_ID&origin="+jumpUrl.getOrigin()+"&spm="+jumpUrl.getOrigin_spm();
                ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl",miniProgramLinkUrl).withSerializable(ArouterKeys.FILTER_BEAN, jumpUrl).navigation(getContext());
                trackClick(activityInfo.getId(),"卡片");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * This is read at click time, so it can be set before or after bindData. While it is null,
     * tapping close only records the analytics event.
     */
    OnClickListener closeListener;
    public void setOnCloseListener(OnClickListener closeListener){
        this.closeListener = closeListener;
    }

}
