/*
 * Renders the home-feed card for a featured activity: an optional badge, one or two content
 * images, a notice list, up to three action buttons and a close icon, all filled from the item's
 * activityAdvertBean. isForItem picks items whose type is ACTIVITYADVERT and that carry that bean,
 * getLayoutId supplies the row layout, and bindItem wires the views. Card taps, notice taps and
 * button taps all navigate with originJumpUrl, the tagged copy built once per delegate.
 * createStatBean supplies the shared tracking fields for the exposure event sent on each bind and
 * for the click events.
 */
package com.dramerex.home.activityadvert

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dramerex.arouter.ArouterKeys
import com.dramerex.home.adapter.ActivityNoticeAdapter
import com.dramerex.data.activity.response.ActivityInfoBean
import com.dramerex.data.message.response.IndexInformationResponse
import com.dramerex.lib_common.base.adapter.BaseRecyclerAdapter
import com.dramerex.lib_common.base.adapter.recycler.ItemViewDelegate
import com.dramerex.lib_common.base.adapter.recycler.ViewHolder
import com.dramerex.lib_common.glide.GlideImageLoader
import com.dramerex.lib_common.rxbus.RxBus
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.bean.SystemAdBean
import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse
import com.dramerex.lib_coremodel.events.IndexInformationRemoveListener
import com.dramerex.lib_coremodel.tracker.EventTracker
import com.dramerex.lib_coremodel.utils.JumpUrlUtils
import com.dramerex.utils.GeneralClickUtils
import com.example.cifnews.R

/**
 * One instance holds a single originJumpUrl for every row it binds; mContext is used for image
 * loading, the notice adapter and navigation, and the nested click listener reads it too.
 */
class ActivityAdvertDelegate(val mContext: Context, private val jumpUrlBean: JumpUrlBean) : ItemViewDelegate<IndexInformationResponse.InformationBean> {

    companion object {
        // Mini program link to the activity page; the activity id is appended
        private const val ACTIVITY_URL_PREFIX = "cifnewsapp://openwith?miniLink=pages%2Factive%2Factive%3FitemId%3D"
    }

    //原始跳转地址
    private val originJumpUrl: JumpUrlBean? = JumpUrlUtils.copy(jumpUrlBean).apply {
        // buildSpm is called last, so it receives the copy after origin and origin_terms have been
        // set on it. The safe calls skip all three assignments if copy returns null.
        this?.origin = "activity_key_app"
        this?.origin_terms = "重点活动运营位"
        this?.origin_spm = JumpUrlUtils.buildSpm(this)
    }


    override fun bindItem(holder: ViewHolder?, bean: IndexInformationResponse.InformationBean?, position: Int) {
        // A null holder binds nothing. A null bean still gets a fresh layout manager below, but
        // every other view keeps whatever the previous bind of this recycled row set.
        if (holder == null) return

        val imgHot: ImageView = holder.getView(R.id.imgHot)
        val imgClose: ImageView = holder.getView(R.id.imgClose)
        val imgBigContent: ImageView = holder.getView(R.id.imgBigContent)
        val imgBigContent1: ImageView = holder.getView(R.id.imgBigContent1)
        val imgBigContent2: ImageView = holder.getView(R.id.imgBigContent2)
        val lyContentImg: LinearLayout = holder.getView(R.id.lyContentImg)
        val recyclerView: RecyclerView = holder.getView(R.id.recyclerview)
        val tvModuleTitle: TextView = holder.getView(R.id.tvModuleTitle)
        val lyButton: LinearLayout = holder.getView(R.id.lyButton)
        val tvButton: TextView = holder.getView(R.id.tvButton)
        val tvButton1: TextView = holder.getView(R.id.tvButton1)
        val tvButton2: TextView = holder.getView(R.id.tvButton2)
        val tvButton3: TextView = holder.getView(R.id.tvButton3)
        // A new layout manager is attached on every bind, before any adapter is set further down.
        val linearLayoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = linearLayoutManager
        // activityAdvertBean, contentsBean and activityInfoBean are dereferenced directly here;
        // isForItem checks only activityAdvertBean for null.
        bean?.let {
            val activityAdvertBean = it.activityAdvertBean
            val contentsBean = activityAdvertBean.contentsBean
            val activityInfoBean = activityAdvertBean.activityInfoBean
            //title
            tvModuleTitle.text = contentsBean.title
            //hotImg
            val titleBadge = contentsBean.titleBadge
            // isEmpty treats both a null and an empty badge URL as no badge, which hides imgHot.
            if (TextUtils.isEmpty(titleBadge)) {
                imgHot.visibility = View.GONE
            } else {
                imgHot.visibility = View.VISIBLE
                GlideImageLoader.with(mContext).load(titleBadge).transform(CenterCrop(), RoundedCorners(20)).into(imgHot)
            }
            //content Pic
            val imgUrls = contentsBean.imgUrls
            // With an empty list both image containers are hidden, so a recycled row shows none of
            // the previous bind's images.
            if (imgUrls.size > 0) {
                // Two or more URLs switch to the paired layout using only the first two, so three
                // URLs show imgUrls[0] and imgUrls[1]. Exactly one URL uses the single large
                // imgBigContent.
                if (imgUrls.size > 1) {
                    lyContentImg.visibility = View.VISIBLE
                    imgBigContent.visibility = View.GONE
                    GlideImageLoader.with(mContext).load(imgUrls[0].imgUrl)
                            .transform(CenterCrop(), RoundedCorners(10))
                            .placeholder(R.mipmap.ic_defauct_bg).error(R.mipmap.ic_defauct_bg)
                            .into(imgBigContent1)
                    GlideImageLoader.with(mContext).load(imgUrls[1].imgUrl)
                            .transform(CenterCrop(), RoundedCorners(10))
                            .placeholder(R.mipmap.ic_defauct_bg).error(R.mipmap.ic_defauct_bg)
                            .into(imgBigContent2)
                } else {
                    lyContentImg.visibility = View.GONE
                    imgBigContent.visibility = View.VISIBLE
                    GlideImageLoader.with(mContext).load(imgUrls[0].imgUrl)
                            .transform(CenterCrop(), RoundedCorners(10))
                            .placeholder(R.mipmap.ic_defauct_bg).error(R.mipmap.ic_defauct_bg)
                            .into(imgBigContent)
                }
            } else {
                lyContentImg.visibility = View.GONE
                imgBigContent.visibility = View.GONE
            }
            val buttons = contentsBean.buttons
            //资讯
            val notices = contentsBean.notices
            if (notices == null || notices.isEmpty()) {
                recyclerView.visibility = View.GONE
            } else {
                recyclerView.visibility = View.VISIBLE
                // A new adapter is built on each bind with this row's notices. Every notice tap
                // opens the same activity page through ActivityAdvertItemClickListener, whatever
                // its position.
                val adapter = ActivityNoticeAdapter(mContext, notices)
                adapter.setOnItemClickListener(ActivityAdvertItemClickListener(activityInfoBean, this))
                recyclerView.adapter = adapter
            }
            //button
            if (buttons != null && buttons.size > 0) {
                lyButton.visibility = View.VISIBLE
                // One button uses the standalone tvButton and hides the row. Two or more use the
                // row, and three or more show only the first three.
                when (buttons.size) {
                    1 -> {
                        tvButton.visibility = View.VISIBLE
                        lyButton.visibility = View.GONE
                        val button: AdvertisSystemResponse.ButtonBean = buttons[0]
                        tvButton.text = button.title
                        // The click lambdas capture the button object itself, and
                        // handleButtonClick may change its type and url in place.
                        tvButton.setOnClickListener{
                            handleButtonClick(button, originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                    }
                    2 -> {
                        tvButton.visibility = View.GONE
                        lyButton.visibility = View.VISIBLE
                        // tvButton3 is hidden so that only two buttons show in the row.
                        tvButton3.visibility = View.GONE
                        tvButton1.text = buttons[0].title
                        tvButton1.setOnClickListener{
                            handleButtonClick(buttons[0], originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                        tvButton2.text = buttons[1].title
                        tvButton2.setOnClickListener{
                            handleButtonClick(buttons[1], originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                    }
                    else -> {
                        tvButton.visibility = View.GONE
                        lyButton.visibility = View.VISIBLE
                        // tvButton3 is made visible again here because a two-button bind of this
                        // recycled row may have hidden it.
                        tvButton3.visibility = View.VISIBLE
                        tvButton1.text = buttons[0].title
                        tvButton1.setOnClickListener{
                            handleButtonClick(buttons[0], originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                        tvButton2.text = buttons[1].title
                        tvButton2.setOnClickListener{
                            handleButtonClick(buttons[1], originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                        tvButton3.text = buttons[2].title
                        tvButton3.setOnClickListener{
                            handleButtonClick(buttons[2], originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                    }
                }
            } else {
                // No buttons hides the row and the standalone button an earlier bind may have shown.
                lyButton.visibility = View.GONE
                tvButton.visibility = View.GONE
            }
            imgClose.setOnClickListener {
                // Posts a RemoveEvent built with 0 on the default RxBus. The delegate changes no
                // views here, so removing the card is left to the event's subscribers.
                RxBus.getDefault().post(IndexInformationRemoveListener.RemoveEvent(0))
            }
            holder.convertView.setOnClickListener{
                // The card tap reuses createStatBean, adds the position and the element name 卡片,
                // and sends the click before it navigates.
                val systemAdBean = createStatBean(activityInfoBean.id)
                systemAdBean.`$element_position` = "重点活动运营位"
                systemAdBean.`$element_name` = "卡片"
                EventTracker.getInstance().trackClick(systemAdBean)
                // With id 42 the link is the prefix, then 42, then the ghId, origin and spm
                // parameters. The last two are read from originJumpUrl, so origin becomes
                // activity_key_app.
                val linkUrl = ACTIVITY_URL_PREFIX + activityInfoBean.id + "&ghId=gh_xxxxxxxxxxxx&origin=" + originJumpUrl?.origin + "&spm=" + originJumpUrl?.origin_spm
                // The link goes to the /app/arouter/filter route as linkUrl, and originJumpUrl is
                // passed as a Serializable under FILTER_BEAN.
                ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", linkUrl).withSerializable(ArouterKeys.FILTER_BEAN, originJumpUrl).navigation(mContext)
            }
            // Exposure is tracked on every bind of this row, so a row rebound during scrolling
            // reports it again.
            val statBean = createStatBean(activityInfoBean.id)
            EventTracker.getInstance().trackExposure(statBean)
        }
    }


    /**
     * Tracks the click under the button's title, then hands the type and url to
     * GeneralClickUtils.buttonClick. The path and itemId come from the card's activityInfoBean.
     */
    private fun handleButtonClick(
        button: AdvertisSystemResponse.ButtonBean,
        originJumpUrl: JumpUrlBean?,
        path: String,
        itemId: Int
    ) {
        val systemAdBean: SystemAdBean = createStatBean(itemId)
        systemAdBean.`$element_position` = "重点活动运营位"
        systemAdBean.`$element_name` = button.title
        EventTracker.getInstance().trackClick(systemAdBean)


        // Adjusting the type and URL for certain conditions
        if (button.type == "ACTIVITY") {
            // This rewrites the button bean held in contentsBean. Later clicks and rebinds
            // therefore see type URL, with url already set to path.
            button.type = "URL"
            button.url = path
        }

        // The same url is passed for both URL parameters, and the last argument is null.
        GeneralClickUtils.buttonClick(mContext, button.type, button.url, button.url, originJumpUrl, null)
    }

    /**
     * Fills the fixed module, page and item-type codes and the card title shared by exposure and
     * click events. Only item_id varies, so itemId 42 becomes the string 42. Click callers add
     * element_position and element_name afterwards.
     */
    private fun createStatBean(itemId: Int): SystemAdBean {
        val systemAdBean = SystemAdBean()
        systemAdBean.business_module = "b5"
        systemAdBean.`$title` = "重点活动运营位"
        systemAdBean.page_type = "p1"
        systemAdBean.item_type = "t19"
        systemAdBean.item_id = itemId.toString()
        return systemAdBean
    }


    /**
     * The safe call combined with == true makes a null bean or a null type return false instead of
     * throwing.
     */
    override fun isForItem(bean: IndexInformationResponse.InformationBean?, position: Int): Boolean {
        // Both conditions are required. bindItem reads activityAdvertBean and its contents without
        // null checks.
        return bean?.type?.equals("ACTIVITYADVERT") == true && bean.activityAdvertBean != null
    }

    override fun getLayoutId(): Int {
        // This layout must contain every view id that bindItem looks up.
        return R.layout.item_home_activity_advert
    }


    /**
     * The class is nested rather than inner, so it takes the delegate explicitly to reach its
     * private originJumpUrl and its context. One is built per bind with that row's
     * activityInfoBean.
     */
    class ActivityAdvertItemClickListener(
        private val activityInfoBean: ActivityInfoBean,
        private val delegate: ActivityAdvertDelegate
    ) : BaseRecyclerAdapter.OnItemClickListener {

        override fun onItemClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int) {
            // Builds the same link and route as the card tap in bindItem but records no tracking
            // event. The tapped position does not change the target.
            val linkUrl = ACTIVITY_URL_PREFIX + activityInfoBean.id + "&ghId=gh_xxxxxxxxxxxx&origin=" + delegate.originJumpUrl?.origin + "&spm=" + delegate.originJumpUrl?.origin_spm
            ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", linkUrl).withSerializable(ArouterKeys.FILTER_BEAN, delegate.originJumpUrl).navigation(delegate.mContext)
        }

        override fun onItemLongClick(v: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
            // Returning false leaves long presses unhandled.
            return false
        }
    }


}
