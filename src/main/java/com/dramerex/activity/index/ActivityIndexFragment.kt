/*
 * Builds and refreshes an activity home screen: a top image carousel, a promotional carousel, one
 * featured activity or series card, a newest-activity row, a horizontal platform list and a
 * recommended list with a footer. initUi binds the views and click handlers, and loadData starts
 * five independent HTTP requests whose callbacks each show or hide their own section;
 * pull-to-refresh calls loadData again. originBean is filled in onCreate from the arguments, and
 * buildOriginBean derives a per-entry bean from it, with its own origin terms and spm, for most
 * navigations and adapters. Two timestamps in AppPrefs throttle things: one hides the featured
 * card after it is closed, and one limits how often the subscribe page opens on its own.
 * needFormRefresh and userVisible decide when the form check runs again and whether it may open
 * that page.
 */
package com.dramerex.activity.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.android.arouter.launcher.ARouter
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.dramerex.arouter.ArouterKeys
import com.dramerex.activities.adapter.ActivityRecommendAdapter
import com.dramerex.activities.adapter.PlatformAdapter
import com.dramerex.activities.api.ActivityApi
import com.dramerex.data.activity.response.ActivityDetailListResponse
import com.dramerex.data.activity.response.ActivityHomeRecomeResponse
import com.dramerex.data.activity.response.ActivityInfoBean
import com.dramerex.data.activity.response.SeriesActivityBean
import com.dramerex.data.message.response.MessageNavResponse
import com.dramerex.lib_common.decoration.SpacingItemDecoration
import com.dramerex.lib_common.recycler.adapter.wrapper.FooterWrapperAdapter
import com.dramerex.lib_common.base.ui.BaseFragment
import com.dramerex.lib_common.glide.GlideImageLoader
import com.dramerex.lib_common.utils.DensityUtils
import com.dramerex.lib_common.utils.storage.AppPrefs
import com.dramerex.lib_common.http.ok3.entity.HttpCallBack
import com.dramerex.lib_common.rxbus.RxBus
import com.dramerex.lib_common.rxbus.Subscribe
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.bean.SystemAdBean
import com.dramerex.lib_coremodel.bean.SystemAdRequest
import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse
import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse.AdvertisData.ContentsBean
import com.dramerex.lib_coremodel.bean.data.response.FormCompleteResponse
import com.dramerex.lib_coremodel.events.FreshMessListener
import com.dramerex.lib_coremodel.events.LoginStateChangeListener
import com.dramerex.lib_coremodel.http.AdApi
import com.dramerex.lib_coremodel.tracker.EventTracker
import com.dramerex.lib_coremodel.utils.AdFilter
import com.dramerex.lib_coremodel.utils.DateUtils
import com.dramerex.lib_coremodel.utils.JumpUrlUtils
import com.dramerex.utils.GeneralClickUtils
import com.example.cifnews.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import customview.ActivityAdvertView
import customview.SeriesAdvertView

import okhttp3.Call

class ActivityIndexFragment : BaseFragment(), LoginStateChangeListener,FreshMessListener
{



    // Read back from the "response" argument in onCreate; while it is null, originBean keeps its
    // default fields and onFreshMessage ignores every event.
    private var navResponse : MessageNavResponse? = null
    private var swipeLayout: SwipeToLoadLayout?=null
    private var scrollView: NestedScrollView?=null
    private var bannerCard: CardView?=null
    private var banner: BGABanner?=null
    private var newActivityLayout: RelativeLayout?=null
    private var recommendRecycler: RecyclerView?=null

    // Set just before the subscribe page is opened, from the top row or from an automatic opening;
    // onResume clears it and runs checkFormComplete once, so the subscribe row reflects the form
    // state after the user comes back.
    private var needFormRefresh: Boolean = false
    // Holds the last value passed to setUserVisibleHint and is read only inside the
    // checkFormComplete response, where it gates the automatic opening of the subscribe page.
    private var userVisible: Boolean = false


    private var activityAdvertView: ActivityAdvertView?=null
    private var seriesAdvertView: SeriesAdvertView?=null
    private var advertLayout: RelativeLayout?=null

    // Base tracking bean, filled in onCreate. buildOriginBean derives per-entry beans from it, but
    // the all-activities links, the footer link, the more-platforms link and the login redirect
    // pass this object itself, so those carry no origin terms of their own.
    private var originBean=JumpUrlBean()

    companion object {
        // Packs the navigation response under "response", which onCreate reads back to fill
        // originBean, and the given spm string under "originSpm".
        fun newInstance(navigates: MessageNavResponse,originSpm: String): ActivityIndexFragment {
            val activityIndexFragment = ActivityIndexFragment()
            val bundle = Bundle()
            bundle.putSerializable("response", navigates)
            bundle.putString("originSpm", originSpm)
            activityIndexFragment.arguments = bundle
            return activityIndexFragment
        }
    }


    /**
     * 顶部轮播图数据
     */
    private val bannerList = ArrayList<ContentsBean>()


    /**
     * 为您推荐集合
     */
    private val recommendList = ArrayList<ActivityInfoBean>()
    // Nothing in this class changes page, so each refresh asks for page 1, and loadRecommendList
    // replaces recommendList with that page instead of appending to it.
    private var page = 1




    override fun initUi() {

        // The loading view shown here is dismissed only in loadRecommendList's callbacks. The
        // other four requests can still be pending after it goes away.
        showLoadingView()
        swipeLayout = rootView!!.findViewById(R.id.swipe_refresh)
        scrollView = rootView!!.findViewById(R.id.swipe_target)
        bannerCard = rootView!!.findViewById(R.id.card_banner)
        banner = rootView!!.findViewById(R.id.bgbanner)
        newActivityLayout = rootView!!.findViewById(R.id.rl_newactivity)
        recommendRecycler = rootView!!.findViewById(R.id.recyRecoment)
        activityAdvertView = rootView!!.findViewById(R.id.activityadvertView)
        seriesAdvertView = rootView!!.findViewById(R.id.seriesadvertView)
        advertLayout = rootView!!.findViewById(R.id.rlAdvert)
        // Pull-to-refresh runs every request in loadData again. Only loadRecommendList's callbacks
        // stop the spinner, so other sections may still change after it stops.
        swipeLayout?.setOnRefreshListener { loadData() }
        
        recommendRecycler?.layoutManager = LinearLayoutManager(activity)
        // Spacing values are given in dp and converted to pixels with DensityUtils before the
        // decoration is built, so the gaps stay the same on screens of any density.
        recommendRecycler?.addItemDecoration(
            SpacingItemDecoration(
                DensityUtils.dp2px(activity, 10f),
                DensityUtils.dp2px(activity, 10f),
                ContextCompat.getColor(requireActivity(), R.color.c11color),
                1
            )
        )
        val recommendBean= buildOriginBean("为您推荐")
        // The adapter is given recommendList itself, so loadRecommendList refills that same list
        // in place and notifies the footer wrapper; no new adapter is built on refresh.
        val recommendAdapter = ActivityRecommendAdapter(requireActivity(), recommendList,recommendBean)
        val footerAdapter = FooterWrapperAdapter(recommendAdapter)
        // The footer is inflated without a parent. setupFootView makes its end layout visible and
        // wires its link before it is added to the wrapper.
        val footView = LayoutInflater.from(activity).inflate(R.layout.foot_activity_home_recome, null)
        setupFootView(footView)
        footerAdapter.addFootView(footView)
        recommendRecycler?.adapter = footerAdapter

        rootView!!.findViewById<TextView>(R.id.tv_official).setOnClickListener {
            // Each grid cell follows the same steps: derive a bean with its own label, put that
            // bean's origin and spm into the link, route it through the filter path with the bean
            // attached, then record the click with a name and position.
            val officialBean=buildOriginBean("宫格_平台官方")
            // The miniLink value is percent-encoded here because it carries its own query string
            // (a key parameter). The plain page paths in other links have no query and are left
            // unencoded.
            val linkUrl = "exampleapp://openwith?miniLink=pages%2Fall%2Fall%3Fkey%3Dactivity&ghId=YOUR_MINI_PROGRAM_GH_ID&origin=${officialBean.origin}&spm=${officialBean.origin_spm}"
            ARouter.getInstance().build("/app/arouter/filter")
                .withString("linkUrl",linkUrl)
                .withSerializable(ArouterKeys.FliterBean, officialBean)
                .navigation(activity)
            trackElementClick("平台官方", "宫格位置")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // This handler and the one on tvAllActivity open the same link with originBean unchanged.
        // They differ only in the position passed to trackElementClick.
        rootView!!.findViewById<TextView>(R.id.tvAllMenu).setOnClickListener {
            val linkUrl = "exampleapp://openwith?miniLink=pages/all/all&ghId=YOUR_MINI_PROGRAM_GH_ID&origin=${originBean.origin}&spm=${originBean.origin_spm}"
            ARouter.getInstance().build("/app/arouter/filter")
                .withString("linkUrl",linkUrl)
                .withSerializable(ArouterKeys.FliterBean, originBean)
                .navigation(activity)
            trackElementClick("全部活动", "宫格位置")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        rootView!!.findViewById<TextView>(R.id.tvAllActivity).setOnClickListener {
            val linkUrl = "exampleapp://openwith?miniLink=pages/all/all&ghId=YOUR_MINI_PROGRAM_GH_ID&origin=${originBean.origin}&spm=${originBean.origin_spm}"
            ARouter.getInstance().build("/app/arouter/filter")
                .withString("linkUrl",linkUrl)
                .withSerializable(ArouterKeys.FliterBean, originBean)
                .navigation(activity)
            trackElementClick("全部活动", "为您推荐")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }


        rootView!!.findViewById<TextView>(R.id.tvMorePlatform).setOnClickListener {
            // Uses the same encoded link as the official grid cell, but attaches originBean rather
            // than a derived bean, so the two entries report different origin fields.
            val linkUrl = "exampleapp://openwith?miniLink=pages%2Fall%2Fall%3Fkey%3Dactivity&ghId=YOUR_MINI_PROGRAM_GH_ID&origin=${originBean.origin}&spm=${originBean.origin_spm}"
            ARouter.getInstance().build("/app/arouter/filter")
                .withString("linkUrl",linkUrl)
                .withSerializable(ArouterKeys.FliterBean, originBean)
                .navigation(activity)
            trackElementClick("更多", "平台官方")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }


        rootView!!.findViewById<TextView>(R.id.tv_vip).setOnClickListener {
            val bossBean=buildOriginBean("宫格_老板专享")
            val linkUrl = "exampleapp://openwith?miniLink=pages%2Fall%2Fall%3Fkey%3Dboss&ghId=YOUR_MINI_PROGRAM_GH_ID&origin=${bossBean.origin}&spm=${bossBean.origin_spm}"
            ARouter.getInstance().build("/app/arouter/filter")
                .withString("linkUrl",linkUrl)
                .withSerializable(ArouterKeys.FliterBean, bossBean)
                .navigation(activity)
            trackElementClick("老板专享", "宫格位置")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        rootView!!.findViewById<TextView>(R.id.tv_ccee).setOnClickListener {
            val cceeBean=buildOriginBean("宫格_CCEE")
            // Unlike the other cells, this link names a different mini program id and opens its
            // index page.
            val linkUrl = "exampleapp://openwith?miniLink=pages/index/index&ghId=YOUR_CCEE_MINI_PROGRAM_GH_ID&origin=${cceeBean.origin}&spm=${cceeBean.origin_spm}"
            ARouter.getInstance().build("/app/arouter/filter")
                .withString("linkUrl",linkUrl)
                .withSerializable(ArouterKeys.FliterBean, cceeBean)
                .navigation(activity)
            trackElementClick("CCEE", "宫格位置")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        rootView!!.findViewById<TextView>(R.id.tv_calendar).setOnClickListener {
            val calendarBean=buildOriginBean("宫格_活动日历")
            val linkUrl = "exampleapp://openwith?miniLink=pages/calendar/calendar&ghId=YOUR_MINI_PROGRAM_GH_ID&origin=${calendarBean.origin}&spm=${calendarBean.origin_spm}"
            // The extras are added in a different order than in the other handlers. Both are set
            // before navigation runs, so the order has no effect.
            ARouter.getInstance().build("/app/arouter/filter")
                .withSerializable(ArouterKeys.FliterBean, calendarBean)
                .withString("linkUrl",linkUrl)
                .navigation(activity)
            trackElementClick("活动日历", "宫格位置")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }


        view?.findViewById<RelativeLayout>(R.id.rlTopSubscribe)?.setOnClickListener(){
            // Logged-in users open the subscribe page, and needFormRefresh makes onResume check
            // the form again. Others are sent to login; the login event that follows runs
            // checkFormComplete through onLoginStateChange.
            if (AppPrefs.getInstance().isLogin()){
                needFormRefresh=true
                openSubscribePage()
            }else{
                ARouter.getInstance().build("/user/login").withSerializable("fliterBean",originBean).navigation(context)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }

    // The five requests run concurrently and complete in any order. Each callback updates only its
    // own views, so no section waits on another's result.
    override fun loadData() {
        loadAdverts()
        loadRecommendActivity()
        checkFormComplete()
        loadSeriesList()
        loadRecommendList()
    }


    // Builds a click event with the module and page codes also used in createSystemAdBean, plus
    // the given element name and position, and hands it to EventTracker.
    private fun trackElementClick(elementName: String, elementPosition: String) {
        val bean = SystemAdBean()
        bean.setBusiness_module("b17")
        bean.page_type = "p1"
        bean.`$title` = "活动首页"
        bean.`$element_name` = elementName
        bean.`$element_position` = elementPosition
        EventTracker.getInstance().trackClick(bean)
    }

    // Makes one request for the "activity_index" ad set and splits the response through AdFilter
    // into three slots: rotation items fill bannerList for the top carousel, exposure items feed
    // the second carousel, and the first important_activity item picks the featured card.
    private fun loadAdverts() {
        AdApi.getInstance().requestAdvertis("activity_index", "", "", object : HttpCallBack<AdvertisSystemResponse?>() {
            override fun onResponse(response: AdvertisSystemResponse?, id: Int) {
                // A null response returns before the clear below, so every section keeps its
                // previous content, including the old bannerList entries.
                if (response == null) return
                // Cleared before refilling so a refresh replaces the banners rather than adding to
                // them. If data is null, the list stays empty and the top card is hidden further
                // down.
                bannerList.clear()
                val dataBeanList = response.data
                if (dataBeanList != null) {
                    val rotationList = AdFilter.filter(
                        SystemAdRequest(
                            "rotation", "",
                            1035.0, 435.0, response.data
                        )
                    )

                    if (rotationList != null) {
                        bannerList.addAll(rotationList)
                    }
                    val exposureList = AdFilter.filter(
                        SystemAdRequest(
                            "exposure", "",
                            1065.0, 355.0, response.data
                        )
                    )
                    // An empty or null exposure result hides the whole promotional card. Otherwise
                    // the card is shown, and the carousel is set up only while the fragment is
                    // attached.
                    if (exposureList == null || exposureList.isEmpty()) {
                        view?.findViewById<CardView>(R.id.card_exposure)?.visibility =View.GONE
                    } else {
                        view?.findViewById<CardView>(R.id.card_exposure)?.visibility =View.VISIBLE
                        if (isAdded) {
                            setupExposureBanner(exposureList)
                        }

                    }

                    val importantActivityList = AdFilter.filter(
                        SystemAdRequest(
                            "important_activity", "",
                            0.0, 0.0, response.data
                        )
                    )
                    // Only the first important_activity entry is used. Its resourceType picks
                    // which detail request to make, and any other type hides the slot.
                    if (importantActivityList.size>0) {

                        // The same key is written when the user closes either the activity or the
                        // series advert view; 0 means never closed. A close at time T hides this
                        // slot until DateUtils.isDaysPassed(T, 7) is true.
                        val timeDate = AppPrefs.getInstance().getLong("ActivityIndexAdvert", 0);

                        // 关闭后 7 天内不再展示重点活动运营位
                        if (timeDate==0L || DateUtils.isDaysPassed(timeDate, 7)) {
                            val advertBean = importantActivityList[0]

                            // advertLayout is not shown here. It becomes visible only when
                            // loadActivityAdvert or loadSeriesAdvert gets usable content back, and
                            // until then it keeps whatever visibility it had.
                            if (advertBean.resourceType=="ACTIVE"){
                                loadActivityAdvert(advertBean)
                            }else  if (advertBean.resourceType=="SERIES"){
                                loadSeriesAdvert(advertBean)
                            }else{
                                advertLayout?.visibility =View.GONE
                            }
                        } else {
                            advertLayout?.visibility =View.GONE
                        }
                    } else {
                        advertLayout?.visibility =View.GONE
                    }


                }
                // For example, if one rotation item passes the filter, the card is shown and
                // setupTopBanner sets up a single image with autoplay off. If none pass, the card
                // is hidden.
                if (!bannerList.isEmpty()) {
                    bannerCard?.visibility = View.VISIBLE
                    if (isAdded) {
                        setupTopBanner()
                    }
                } else {
                    bannerCard?.visibility = View.GONE
                }
            }

            // A failed request hides the top carousel card and the featured slot. The promotional
            // card keeps whatever visibility it had before.
            override fun onError(request: Call?, e: Exception?, id: Int) {
                super.onError(request, e, id)
                bannerCard?.visibility = View.GONE

                advertLayout?.visibility =View.GONE
            }
        })
    }

    // A null view does nothing. The footer link matches the all-activities link, uses originBean
    // as is, and sends no trackElementClick event.
    private fun setupFootView(view: View?) {
        if (view == null) return

        view.findViewById<LinearLayout>(R.id.ly_endlayout).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_leave).setOnClickListener {
            val linkUrl = "exampleapp://openwith?miniLink=pages/all/all&ghId=YOUR_MINI_PROGRAM_GH_ID&origin=${originBean.origin}&spm=${originBean.origin_spm}"
            ARouter.getInstance().build("/app/arouter/filter")
                .withString("linkUrl",linkUrl)
                .withSerializable(ArouterKeys.FliterBean, originBean)
                .navigation(activity)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    // For a logged-in user the server decides. A complete form hides the subscribe row and its
    // divider; an incomplete form or a null response shows them and may open the subscribe page.
    // Logged-out users get the row shown without any request, and tapping it leads to login.
    private fun checkFormComplete() {
        if (AppPrefs.getInstance().isLogin()) {
            AdApi.getInstance().checkFormComplete(JumpUrlUtils.FORM_ID, object : HttpCallBack<FormCompleteResponse?>() {
                override fun onResponse(response: FormCompleteResponse?, id: Int) {
                    // A response that arrives after the fragment is detached is dropped
                    // completely, so neither the views nor the stored timestamp change.
                    if (isAdded) {
                        if (response != null && response.isComplete) {
                            view?.findViewById<RelativeLayout>(R.id.rlTopSubscribe)?.visibility=View.GONE
                            view?.findViewById<View>(R.id.viewline)?.visibility=View.GONE
                        } else {
                            view?.findViewById<RelativeLayout>(R.id.rlTopSubscribe)?.visibility=View.VISIBLE
                            view?.findViewById<View>(R.id.viewline)?.visibility=View.VISIBLE

                            // Logs the visibility flag that the automatic-opening check below
                            // depends on.
                            Log.e("initFormComplete", "userVisible=" + userVisible)

                            // 表单未完成时，每 7 天最多自动打开一次订阅页
                            val timeDate = AppPrefs.getInstance().getLong("ActSubscribeFormTime", 0);
                            // Auto-opens the subscribe page at most once per 7 days, and only
                            // while userVisible is true. The timestamp is written before opening,
                            // so the recheck from onResume, or from a login event, sees a fresh
                            // time and does not reopen it.
                            if (userVisible && (timeDate == 0L || DateUtils.isDaysPassed(timeDate, 7))) {
                                AppPrefs.getInstance().putLong("ActSubscribeFormTime", System.currentTimeMillis())
                                needFormRefresh = true
                                openSubscribePage();
                            }
                        }
                    }
                }
            });
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlTopSubscribe)?.visibility=View.VISIBLE
            view?.findViewById<View>(R.id.viewline)?.visibility=View.VISIBLE
        }
    }


    // Fetches details for the ad's resourceId and uses only the first item. An item whose status
    // is "END" hides the slot. Otherwise the activity view is shown, the series view hidden, data
    // bound, the close action wired and an exposure recorded with type 1.
    private fun loadActivityAdvert(bean: ContentsBean) {
        ActivityApi.getInstance().getActivityDetails(
            bean.resourceId,
            object : HttpCallBack<ActivityDetailListResponse?>() {
                override fun onResponse(
                    response: ActivityDetailListResponse?,
                    id: Int
                ) {
                    if (response != null) {
                        if (response.data != null && !response.data.isEmpty()) {
                            val activityInfoBean = response.data[0]
                            if (activityInfoBean.status != "END") {
                                advertLayout?.visibility =View.VISIBLE
                                activityAdvertView?.visibility =View.VISIBLE
                                seriesAdvertView?.visibility =View.GONE
                                activityAdvertView?.bindData(activityInfoBean, bean,originBean)
                                // Closing hides the slot and stores the current time under the
                                // shared key. loadAdverts then skips the featured slot for 7 days,
                                // whatever content the server offers next.
                                activityAdvertView?.setOnCloseListener {
                                    advertLayout?.visibility =View.GONE
                                    AppPrefs.getInstance()
                                        .putLong("ActivityIndexAdvert", System.currentTimeMillis())
                                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                                }
                                val systemAdBean = createSystemAdBean(activityInfoBean.id, 1)
                                EventTracker.getInstance().trackExposure(systemAdBean)
                            } else {
                                advertLayout?.visibility =View.GONE
                            }
                            // Returning here skips the fallback hide below. A null response, null
                            // data or an empty list all fall through to that hide.
                            return
                        }
                    }
                    advertLayout?.visibility =View.GONE
                }

                override fun onError(request: Call?, e: Exception?, id: Int) {
                    super.onError(request, e, id)
                    advertLayout?.visibility =View.GONE
                }
            })
    }

    // origin_terms is set before JumpUrlUtils.buildSpm is called, so that call sees the terms on the bean
    // it builds the spm from.
    fun buildOriginBean(originTerms:String): JumpUrlBean {
        // Sets the terms and spm on the result of JumpUrlUtils.copy rather than on originBean, so
        // each caller gets its own bean for one navigation or adapter.
        val bean= JumpUrlUtils.copy(originBean)
        bean.setOrigin_terms(originTerms)
        bean.setOrigin_spm(JumpUrlUtils.buildSpm(bean))
        return bean
    }

    // Type 1, used by the activity path, gives item type "t19"; any other value gives "t50", and
    // the series path passes 2. The id is sent as a decimal string.
    private fun createSystemAdBean(id: Int, type: Int): SystemAdBean {
        val bean = SystemAdBean()
        bean.setBusiness_module("b17")
        bean.`$title`="重点活动运营位"
        bean.setPage_type("p1")
        if (type == 1) {

            bean.setItem_type("t19")
        } else {

            bean.setItem_type("t50")
        }
        bean.setItem_id(id.toString())
        return bean
    }

    // Shows the series view only when the series has at least one child. It mirrors the activity
    // path: hide the other view, wire the same close key, bind, and record an exposure with type
    // 2. A null result or no children hides the slot.
    private fun loadSeriesAdvert(bean:ContentsBean) {
        ActivityApi.getInstance().getSeriesDetail(bean.resourceId,
            object : HttpCallBack<ActivityInfoBean?>() {
                override fun onResponse(
                    activityInfoBean: ActivityInfoBean?,
                    id: Int
                ) {
                    if (activityInfoBean != null) {
                        if (activityInfoBean.children != null && !activityInfoBean.children.isEmpty()) {
                            advertLayout?.visibility = View.VISIBLE
                            activityAdvertView?.visibility = View.GONE
                            seriesAdvertView?.visibility =View.VISIBLE
                            seriesAdvertView?.setOnCloseListener {
                                advertLayout?.visibility =View.GONE
                                AppPrefs.getInstance().putLong("ActivityIndexAdvert", System.currentTimeMillis())
                                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                            }
                            seriesAdvertView?.bind(activityInfoBean,bean,originBean)
                            val systemAdBean =
                                createSystemAdBean(activityInfoBean.id, 2)
                            EventTracker.getInstance().trackExposure(systemAdBean)
                            return
                        }
                    }
                    advertLayout?.visibility =View.GONE
                }

                override fun onError(request: Call?, e: Exception?, id: Int) {
                    super.onError(request, e, id)
                    advertLayout?.visibility =View.GONE
                }
            })
    }




    // Requests the activity list with "week" and "start" and fills the newest-activity row from
    // the first element only. An empty or null list, or a failed request, hides the row.
    private fun loadRecommendActivity() {
        ActivityApi.getInstance().getActivityList("week", "start",
            object : HttpCallBack<List<ActivityInfoBean>?>() {
                @SuppressLint("SetTextI18n")
                override fun onResponse(
                    response: List<ActivityInfoBean>?,
                    id: Int
                ) {
                    if (response == null || response.isEmpty()) {
                        newActivityLayout?.visibility =View.GONE
                    } else {


                        newActivityLayout?.visibility =View.VISIBLE
                        val activityInfoBean = response[0]
                        view?.findViewById<TextView>(R.id.tvNewactivity)?.text =
                            activityInfoBean.title
                        // Builds the date text. For example, if formatMonthDay returns "03-15",
                        // the split gives two parts and the text becomes "03.15". Any other shape
                        // falls back to the raw startTime, and an empty startTime leaves the text
                        // empty.
                        var str = ""
                        if (!TextUtils.isEmpty(activityInfoBean.startTime)) {
                            str = DateUtils.formatMonthDay(DateUtils.parseTime(activityInfoBean.startTime))
                            val arr = str.split("-")
                            if (arr.size == 2) {
                                str = arr[0] + "." + arr[1]
                            } else {
                                str = activityInfoBean.startTime
                            }
                        }
                        // Joins the date, the weekday from DateUtils.getWeekDay and the address.
                        // Kotlin string concatenation prints a null address as "null".
                        view?.findViewById<TextView>(R.id.tv_timelocate)?.text =
                            str + " 周" + DateUtils.getWeekDay(activityInfoBean.startTime) + "  |  " + activityInfoBean.address

                        // The listener is replaced on every load and captures this response's
                        // first item, so a tap always opens the activity currently shown in the
                        // row.
                        view?.findViewById<LinearLayout>(R.id.liNewactivity)?.setOnClickListener {
                            val activeBean=buildOriginBean("上新提醒")
                            val linkUrl = "exampleapp://openwith?miniLink=pages%2Factive%2Factive%3FitemId%3D${activityInfoBean.id}&ghId=YOUR_MINI_PROGRAM_GH_ID&origin=${activeBean.origin}&spm=${activeBean.origin_spm}"
                            ARouter.getInstance().build("/app/arouter/filter")
                                .withString("linkUrl",linkUrl)
                                .withSerializable(ArouterKeys.FliterBean, activeBean)
                                .navigation(context)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                }

                override fun onError(request: Call?, e: Exception?, id: Int) {
                    super.onError(request, e, id)
                    newActivityLayout?.visibility =View.GONE
                }
            })
    }

    /**
     * 平台官方数据加载
     */
    private fun loadSeriesList() {
        // Shows the platform section when the list is non-empty and builds it through
        // setupPlatformList. Only onResponse is overridden here, so a failed request changes
        // nothing in this method.
        ActivityApi.getInstance().getSeriesList(
            97,
            "series",
            object : HttpCallBack<List<SeriesActivityBean>?>() {
                override fun onResponse(
                    response: List<SeriesActivityBean>?,
                    id: Int
                ) {
                    if (response == null || response.isEmpty()) {
                        view?.findViewById<LinearLayout>(R.id.lyHotActivity)?.visibility=View.GONE
                    } else {
                        view?.findViewById<LinearLayout>(R.id.lyHotActivity)?.visibility=View.VISIBLE
                        setupPlatformList(response)
                    }
                }
            })
    }

    /**
     * 推荐活动列表
     */
    private fun loadRecommendList() {
        // A non-null response replaces recommendList, using an empty list when data is null. A
        // null response keeps the old items. Both callbacks stop the refresh spinner and dismiss
        // the loading view, and this is the only place either of those happens.
        ActivityApi.getInstance().getRecommendList(page, "",
            object : HttpCallBack<ActivityHomeRecomeResponse?>() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(
                    response: ActivityHomeRecomeResponse?,
                    id: Int
                ) {
                    if (response != null) {
                        recommendList.clear()
                        val dataList = response.data
                        if (dataList != null) {
                            recommendList.addAll(dataList)
                        }
                        recommendRecycler?.adapter?.notifyDataSetChanged()
                    }
                    swipeLayout?.setRefreshing(false)
                    dismissLoadingView()
                }

                override fun onError(
                    request: Call?,
                    e: Exception?,
                    id: Int
                ) {
                    super.onError(request, e, id)
                    swipeLayout?.setRefreshing(false)
                    dismissLoadingView()
                }
            })
    }

    // Opens the subscription mini program page with a bean carrying its own label. Both callers
    // set needFormRefresh first, so onResume checks the form again after the user returns.
    private fun openSubscribePage() {
        val formBean=buildOriginBean("订阅提醒")
        val linkUrl = "exampleapp://openwith?miniLink=pages/activity-subscription/activity-subscription&ghId=YOUR_MINI_PROGRAM_GH_ID&origin=${formBean.origin}&spm=${formBean.origin_spm}"
        ARouter.getInstance().build("/app/arouter/filter")
            .withString("linkUrl",linkUrl)
            .withSerializable(ArouterKeys.FliterBean, formBean)
            .navigation(activity)
    }

    /**
     * 设置顶部banner
     */
    private fun setupTopBanner() {
        // URLs are collected in bannerList order, so the position the delegate receives is also an
        // index into bannerList.
        val urlList: MutableList<String> = ArrayList()
        for (item in bannerList) {
            urlList.add(item.imgUrl)
        }

        banner?.setAdapter(BGABanner.Adapter<ImageView, String> { _: BGABanner?, itemView: ImageView?, model: String?, position: Int ->
            if (itemView == null) return@Adapter
            // Skips the image load when the fragment has no activity or is detached, which can
            // happen when the carousel binds pages after the fragment is gone.
            if (activity == null || !isAdded) return@Adapter
            GlideImageLoader.with(activity!!).load(model).fitCenter().into(itemView)
        })
        banner?.setDelegate { _: BGABanner?, itemView: View?, model: Any?, position: Int ->
            val contentsBean: ContentsBean = bannerList[position]
            val bean= buildOriginBean("顶部轮播")
            GeneralClickUtils.buttonClick(
                requireActivity(), contentsBean.action,
                contentsBean.imgUrl,
                contentsBean.linkUrl,bean,null
            )
        }
        // Autoplay is turned back on before the data is set, as a refresh may bring more images.
        banner?.setAutoPlayAble(true)
        // For example, with three URLs autoplay stays on. With one URL it is switched off right
        // after setData, so a single image does not cycle.
        banner?.setData(urlList, null)
        if (urlList.size < 2) {
            banner?.setAutoPlayAble(false)
        }
    }



    /**
     * 设置图片推广位 banner
     */
    private fun setupExposureBanner(bannerList: List<ContentsBean>) {
        // The parameter has the same name as the bannerList field and hides it, so the click
        // delegate below indexes the exposure list rather than the top carousel's items.
        if (activity == null || !isAdded) return

        val urlList: MutableList<String> = ArrayList()
        for (item in bannerList) {
            urlList.add(item.imgUrl)
        }

        // The carousel is looked up by id on each call instead of being kept in a field. If the
        // view is gone, every step in this method does nothing.
        view?.findViewById<BGABanner>(R.id.bgBanner)?.setAdapter(
            BGABanner.Adapter<ImageView, String> { _:BGABanner?, itemView: ImageView?, model: String?, position: Int ->
                if (itemView == null) return@Adapter
                if (activity == null || !isAdded) return@Adapter
                GlideImageLoader.with(activity!!).load(model).fitCenter()
                    .into(itemView)
            })
        view?.findViewById<BGABanner>(R.id.bgBanner)?.setDelegate { banner: BGABanner?, itemView: View?, model: Any?, position: Int ->
            val contentsBean = bannerList[position]
            val bean= buildOriginBean("图片推广位")
            GeneralClickUtils.buttonClick(
                requireActivity(), contentsBean.action,
                contentsBean.imgUrl,
                contentsBean.linkUrl,
                bean,
               null
            )
        }
        // Autoplay follows the same rule as the top carousel: on before the data is set, off again
        // when there are fewer than two images.
        view?.findViewById<BGABanner>(R.id.bgBanner)?.setAutoPlayAble(true)
        view?.findViewById<BGABanner>(R.id.bgBanner)?.setData(urlList, null)
        if (urlList.size < 2) {
            view?.findViewById<BGABanner>(R.id.bgBanner)?.setAutoPlayAble(false)
        }
    }


    // Each load installs a new horizontal layout manager and a new adapter. Every item shares one
    // derived bean, and the same label is passed to the adapter.
    private fun setupPlatformList(list: List<SeriesActivityBean>) {
        if (activity == null) return
        val bean = buildOriginBean("平台官方")
        view?.findViewById<RecyclerView>(R.id.recyHotActivity)?.layoutManager = LinearLayoutManager(requireActivity(),LinearLayoutManager.HORIZONTAL,false)
        view?.findViewById<RecyclerView>(R.id.recyHotActivity)?.adapter =
            PlatformAdapter(requireActivity(), list,bean,"平台官方")
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_acitivityindex;
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here, before the views exist, lets a login or refresh event arrive before
        // initUi. The handlers reach views only through nullable fields or view?, and
        // onFreshMessage also checks isAdded.
        RxBus.getDefault().register(this)
        arguments?.let {
            // originBean fields are set only when the navigation response is present. The spm is
            // the module and page joined by a dot, so here it becomes "b17.p1".
            navResponse =  it.getSerializable("response") as MessageNavResponse?
            if(navResponse !=null){
                originBean.setOrigin_module("b17")
                originBean.setOrigin_page("p1")
                originBean.setOrigin("yggw_app_hdtab")
                originBean.setOrigin_spm(originBean.origin_module+"."+originBean.origin_page)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so the bus stops calling this fragment once it is destroyed.
        RxBus.getDefault().unregister(this)
    }
    @Subscribe
    override fun onFreshMessage(event: FreshMessListener.FreshMessageEvent?) {
        if (isAdded) {
            if (event != null&&navResponse!=null) {
                val title= event.title
                if(title == navResponse?.title){
                    scrollView?.scrollTo(0,0)
                    scrollView?.postDelayed({
                        swipeLayout?.isRefreshing = true
                    }, 100);

                }


            }
        }
    }


    @Subscribe
    override fun onLoginStateChange(stateEvent: LoginStateChangeListener.LoginStateEvent?) {
        // Runs on any change in login state. After logout it only shows the subscribe row, with no
        // request made.
        checkFormComplete()
    }


    override fun onResume() {
        super.onResume()
        Log.e("indexActivity", "onResume=====")
        // The flag is cleared before the check, so each opening of the subscribe page causes
        // exactly one recheck when the fragment resumes.
        if (needFormRefresh) {
            needFormRefresh = false
            checkFormComplete()
        }
    }

    // Turning visible later does not start a check by itself; the new value matters only for the
    // next checkFormComplete response.
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // userVisible only changes through this callback. If it is never called, it stays false
        // and the subscribe page is never auto-opened.
        userVisible = isVisibleToUser
    }

}
