/*
 * Renders the home-feed card for a series activity advert. isForItem accepts beans of type
 * SERIESADVERT that carry an activityAdvertBean. bindItem fills the card from that bean's
 * contentsBean (module title, badge, notices, buttons) and activityInfoBean (logo, title,
 * children, path, id). One JumpUrlBean copy is given origin fields in init and then shared by the
 * child adapter, the button clicks and the card click, so every jump from this card carries the
 * same origin and spm. Clicks go through GeneralClickUtils or ARouter. Every click, and every call
 * to bindItem, sends EventTracker a SystemAdBean with the same b5 module, p1 page and t50 item
 * fields.
 */
package com.dramerex.home.activityadvert

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dramerex.activity.adapter.SeriesChildAdapter
import com.dramerex.arouter.ArouterKeys
import com.dramerex.data.activity.response.ActivityInfoBean
import com.dramerex.data.message.response.IndexInformationResponse
import com.dramerex.lib_common.base.adapter.recycler.ItemViewDelegate
import com.dramerex.lib_common.base.adapter.recycler.ViewHolder
import com.dramerex.lib_common.utils.DensityUtils
import com.dramerex.lib_common.rxbus.RxBus
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.bean.SystemAdBean
import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse
import com.dramerex.lib_coremodel.customview.tag.TagBuilder
import com.dramerex.lib_coremodel.customview.tag.TagStyle
import com.dramerex.lib_coremodel.events.IndexInformationRemoveListener
import com.dramerex.lib_coremodel.tracker.EventTracker
import com.dramerex.lib_coremodel.utils.JumpUrlUtils
import com.dramerex.utils.GeneralClickUtils
import com.example.cifnews.R

class SeriesAdvertItem(val context: Context, private val jumpUrl: JumpUrlBean) :
    ItemViewDelegate<IndexInformationResponse.InformationBean> {

    /**
     * Origin fields are set on the value returned by JumpUrlUtils.copy, so the jumpUrl passed in is
     * never changed here.
     */
    private var originJumpUrl: JumpUrlBean? = JumpUrlUtils.copy(jumpUrl)

    init {
        // The item_type t50 set here is the same item_type written into every tracking bean that
        // this class sends.
        originJumpUrl?.origin = "activity_key_app"
        originJumpUrl?.origin_terms = "重点活动运营位"
        originJumpUrl?.item_type = "t50"

        // Set last, so any of origin, origin_terms and item_type that JumpUrlUtils.buildSpm reads are
        // already assigned.
        originJumpUrl?.let { originJumpUrl ->
            originJumpUrl.origin_spm = JumpUrlUtils.buildSpm(originJumpUrl)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_home_series_advert
    }

    override fun isForItem(
        bean: IndexInformationResponse.InformationBean?,
        position: Int
    ): Boolean {
        // The nested activityAdvertBean is required as well as the type, because bindItem reads
        // its contentsBean and activityInfoBean without further null checks.
        return bean != null && bean.type == "SERIESADVERT" && bean.activityAdvertBean != null
    }

    override fun bindItem(
        holder: ViewHolder?,
        bean: IndexInformationResponse.InformationBean?,
        position: Int
    ) {
        // A null holder leaves nothing to bind. A null bean gets past this line, but bean?.apply
        // below then skips every view update, so only the layout manager is reset.
        if (holder == null) return
        val imgHot = holder.getView<ImageView>(R.id.imgHot)
        val imgClose = holder.getView<ImageView>(R.id.imgClose)
        val imgContent = holder.getView<ImageView>(R.id.imgContent)
        val recyTime = holder.getView<RecyclerView>(R.id.recyTime)
        val tvModuleTitle = holder.getView<TextView>(R.id.tvModuleTitle)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val noticeFlipper = holder.getView<ViewFlipper>(R.id.vfContent)
        val lyPoint = holder.getView<RelativeLayout>(R.id.lyPoint)
        val lyButton = holder.getView<LinearLayout>(R.id.lyButton)
        val tvButton = holder.getView<TextView>(R.id.tvButton)
        val tvButton1 = holder.getView<TextView>(R.id.tvButton1)
        val tvButton2 = holder.getView<TextView>(R.id.tvButton2)
        val tvButton3 = holder.getView<TextView>(R.id.tvButton3)

        // The layout manager is replaced on every bind, before the bean is checked. The !! throws
        // if the layout has no recyTime view.
        recyTime!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        bean?.apply {
            val activityAdvertBean = this.activityAdvertBean
            val contentsBean = activityAdvertBean.contentsBean
            val activityInfoBean = activityAdvertBean.activityInfoBean
            tvModuleTitle.text = contentsBean.title
            var tipImage = contentsBean.titleBadge
            // An empty or null badge URL hides imgHot. Otherwise Glide loads the badge
            // center-cropped with 20px rounded corners.
            if (TextUtils.isEmpty(tipImage)) {
                imgHot.visibility = View.GONE
            } else {
                imgHot.visibility = View.VISIBLE
                Glide.with(context)
                    .load(tipImage)
                    .transform(CenterCrop(), RoundedCorners(20))
                    .into(imgHot)
            }
            val logo = activityInfoBean.logo
            // The same default image is used as placeholder and error drawable, so the slot never
            // stays blank while loading or after a failed load.
            Glide.with(context)
                .load(logo)
                .transform(CenterCrop(), RoundedCorners(10))
                .placeholder(R.mipmap.ic_defauct_bg)
                .error(R.mipmap.ic_defauct_bg)
                .into(imgContent)

            // The tag is 55dp wide and 16dp high, with 10dp margins on each side and white size-10
            // text on the rounded background. applyStyle is called after the fixed label is
            // appended and before the activity title, so the title follows the label in the same
            // TextView.
            val style =
                TagStyle(context, DensityUtils.dp2px(context, 55f), DensityUtils.dp2px(context, 16f))
            val tagBuilder = TagBuilder()
            style.setBackgroundRes(R.drawable.c1_conner20_bg)
            style.setLeftMargin(DensityUtils.dp2px(context, 10f))
            style.setRightMargin(DensityUtils.dp2px(context, 10f))
            style.setTextColor(Color.parseColor("#ffffff"))
            style.setTextStyle(Typeface.NORMAL)
            style.setTextSize(10)
            tagBuilder.setStyle(style).append("系列活动").applyStyle().append(activityInfoBean.title)
            tvTitle.text = tagBuilder.build()

            val buttons = contentsBean.buttons
            val notices = contentsBean.notices
            // A null or empty notices list hides the whole notice area. The flipper is only
            // cleared and refilled when there is at least one notice.
            if (notices != null && notices.isNotEmpty()) {
                lyPoint.visibility = View.VISIBLE
                //添加广告文本到ViewFlipper中
                noticeFlipper.removeAllViews()
                for (notice in notices) {
                    // The view is inflated with a null parent, so the flipper gives each notice
                    // view default layout params when it is added.
                    val view = LayoutInflater.from(context).inflate(
                        R.layout.item_search_viewfillper,
                        null
                    )
                    val content = view.findViewById<TextView>(R.id.tv_content)
                    content.text = notice
                    noticeFlipper.addView(view)
                }

                // A single notice has nothing to rotate. Stopping the flipper also halts any
                // flipping started by an earlier item that had two or more notices.
                if (notices.size < 2) {
                    noticeFlipper.stopFlipping()
                } else {
                    noticeFlipper.startFlipping()
                }
            } else {
                lyPoint.visibility = View.GONE
            }

            // Children are copied into a new list, so the padding below never changes
            // activityInfoBean.children. A null children list gives the adapter an empty list.
            val list = activityInfoBean.children
            val newList = ArrayList<ActivityInfoBean>()
            if (list != null) {
                newList.addAll(list)
                //如果只有一个，插入一个空数据
                if (newList.size == 1) {
                    val emptyBean = ActivityInfoBean()
                    emptyBean.id = activityInfoBean.id
                    newList.add(emptyBean)
                }
            }

            // A new adapter is built on every bind, so a recycled holder shows only this item's
            // children. It receives the shared originJumpUrl and the parent id.
            val adapter = SeriesChildAdapter(context, newList, originJumpUrl, activityInfoBean.id, 1)
            recyTime.adapter = adapter
            // Every branch sets the visibility of tvButton and lyButton, and each shown row sets
            // tvButton3, because a recycled holder keeps whatever the previous item left.
            if (buttons == null || buttons.isEmpty()) {
                lyButton.visibility = View.GONE
                tvButton.visibility = View.GONE
            } else {
                lyButton.visibility = View.VISIBLE
                // Example: two buttons hide tvButton, show the row and hide tvButton3. Three or
                // more show all three row buttons, and any button after the third is ignored.
                when (buttons.size) {
                    1 -> {
                        //一个按钮
                        tvButton.visibility = View.VISIBLE
                        // The row made visible just above is hidden again here, so only the single
                        // wide button shows.
                        lyButton.visibility = View.GONE
                        val button = buttons[0]
                        tvButton.text = button.title
                        // Listeners capture this bind's button and activity. They are replaced on
                        // each bind, so a recycled view never fires the previous item's button.
                        tvButton.setOnClickListener {
                            clickButton(button, originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                    }
                    2 -> {
                        //两个按钮
                        tvButton.visibility = View.GONE
                        lyButton.visibility = View.VISIBLE
                        tvButton3.visibility = View.GONE
                        tvButton1.text = buttons[0].title
                        tvButton1.setOnClickListener {
                            clickButton(buttons[0], originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                        tvButton2.text = buttons[1].title
                        tvButton2.setOnClickListener {
                            clickButton(buttons[1], originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                    }
                    else -> {
                        //三个按钮
                        tvButton.visibility = View.GONE
                        lyButton.visibility = View.VISIBLE
                        tvButton3.visibility = View.VISIBLE

                        tvButton1.text = buttons[0].title
                        tvButton1.setOnClickListener {
                            clickButton(buttons[0], originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                        tvButton2.text = buttons[1].title
                        tvButton2.setOnClickListener {
                            clickButton(buttons[1], originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                        tvButton3.text = buttons[2].title
                        tvButton3.setOnClickListener {
                            clickButton(buttons[2], originJumpUrl, activityInfoBean.path, activityInfoBean.id)
                        }
                    }
                }
            }

            imgClose.setOnClickListener {
                // The close icon does not touch the list itself. It posts a RemoveEvent built with
                // 0 on the shared RxBus, and the removal is left to whatever listens for that
                // event.
                val removeEvent = IndexInformationRemoveListener.RemoveEvent(0)
                RxBus.getDefault().post(removeEvent)
            }

            // A card click first reports a click with the same fields as the exposure, plus
            // element position and name. It then routes a deep link through the filter route, with
            // originJumpUrl passed alongside it.
            holder.convertView.setOnClickListener {
                val data = createSystemAdBean(activityInfoBean.id)
                data.`$element_position` = "重点活动运营位"
                data.`$element_name` = "卡片"
                EventTracker.getInstance().trackClick(data)
                // The mini-program path pages/active/series?id=<id> is percent-encoded so it stays
                // a single miniLink query value. If originJumpUrl is null, origin and spm are
                // written as the text null.
                val seriesUrl =
                    "cifnewsapp://openwith?miniLink=pages%2Factive%2Fseries%3Fid%3D${activityInfoBean.id}&ghId=YOUR_MINI_PROGRAM_GH_ID&origin=${originJumpUrl?.origin}&spm=${originJumpUrl?.origin_spm}"
                ARouter.getInstance().build("/app/arouter/filter")
                    .withString("linkUrl", seriesUrl)
                    .withSerializable(ArouterKeys.ARG_JUMPURLDATA, originJumpUrl)
                    .navigation(context)
            }

            // Each call to bindItem reports one exposure, so every rebind of the same card is
            // reported again.
            val systemAdBean = createSystemAdBean(activityInfoBean.id)
            EventTracker.getInstance().trackExposure(systemAdBean)
        }
    }

    //创建曝光、点击的数据
    private fun createSystemAdBean(id: Int): SystemAdBean {
        // The id is written as decimal text (42 gives "42"). The other fixed values match the ones
        // clickButton sets, and callers add the element fields for clicks.
        val systemAdBean = SystemAdBean()
        systemAdBean.business_module = "b5"
        systemAdBean.`$title` = "重点活动运营位"
        systemAdBean.page_type = "p1"
        systemAdBean.item_type = "t50"
        systemAdBean.item_id = id.toString()
        return systemAdBean
    }

    /**
     * 处理点击事件
     */
    private fun clickButton(
        button: AdvertisSystemResponse.ButtonBean,
        jumpUrlBean: JumpUrlBean?,
        path: String?,
        id: Int
    ) {
        // An ACTIVITY button is rewritten in place into a URL button that points at the activity
        // path. The change stays on the bean, so later clicks skip this branch and reuse the
        // stored url.
        if (button.type == "ACTIVITY") {
            button.setType("URL")
            button.setUrl(path)
        }
        // Navigation is started first. The click is reported only after that.
        GeneralClickUtils.buttonClick(
            context, button.getType(), button.getUrl(),
            button.getUrl(), jumpUrlBean, null
        )
        //数据上报
        val systemAdBean = SystemAdBean()
        // The click report uses the same fixed fields as createSystemAdBean, set through the
        // Java-style setters. The button title is the element name, so clicks on different buttons
        // are reported apart.
        systemAdBean.business_module = "b5"
        systemAdBean.`set$title`("重点活动运营位")
        systemAdBean.page_type = "p1"
        systemAdBean.item_type = "t50"
        systemAdBean.item_id = id.toString()
        systemAdBean.`set$element_position`("重点活动运营位")
        systemAdBean.`set$element_name`(button.title)
        EventTracker.getInstance().trackClick(systemAdBean)
    }
}
