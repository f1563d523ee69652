/*
 * Builds the activity home screen. On first load and on every pull-to-refresh, initData starts
 * five requests at once: ads, this week's activity, subscription-form state, the series list and
 * recommendations. Each callback shows or hides only its own section. The ad response is split
 * into a top carousel, an exposure carousel and one featured slot, and the featured slot starts a
 * second detail request. Click routes are tagged with copies of the page-level jumpBean made by
 * createJumpBean, and needFormRefresh links opening the form to the next onResume. RxBus
 * registration spans onCreate to onDestroy, so login changes and tab clicks arrive through the
 * @Subscribe methods.
 */
package com.dramerex.activityindex

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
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
import com.dramerex.activities.adapter.ActivityRecommendAdapter
import com.dramerex.activities.adapter.PlatformAdapter
import com.dramerex.activities.api.ActivityApi
import com.dramerex.arouter.ArouterKeys
import com.dramerex.data.activity.response.ActivityDetailListResponse
import com.dramerex.data.activity.response.ActivityHomeRecomeResponse
import com.dramerex.data.activity.response.ActivityInfoBean
import com.dramerex.data.activity.response.SeriesActivityBean
import com.dramerex.lib_common.base.ui.BaseFragment
import com.dramerex.lib_common.decoration.SpacingItemDecoration
import com.dramerex.lib_common.glide.GlideImageLoader
import com.dramerex.lib_common.http.ok3.entity.HttpCallBack
import com.dramerex.lib_common.recycler.adapter.wrapper.FooterWrapperAdapter
import com.dramerex.lib_common.rxbus.RxBus
import com.dramerex.lib_common.rxbus.Subscribe
import com.dramerex.lib_common.utils.DensityUtils
import com.dramerex.lib_common.utils.storage.AppPrefs
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.bean.SystemAdBean
import com.dramerex.lib_coremodel.bean.SystemAdRequest
import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse
import com.dramerex.lib_coremodel.bean.data.response.FormCompleteResponse
import com.dramerex.lib_coremodel.events.LoginStateChangeListener
import com.dramerex.lib_coremodel.events.TabClickForRefreshListener
import com.dramerex.lib_coremodel.http.AdApi
import com.dramerex.lib_coremodel.tracker.EventTracker
import com.dramerex.lib_coremodel.utils.AdFilter
import com.dramerex.lib_coremodel.utils.DateUtils
import com.dramerex.lib_coremodel.utils.JumpUrlUtils
import com.dramerex.main.TabType
import com.dramerex.utils.GeneralClickUtils
import com.example.cifnews.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import customview.ActivityAdvertView
import customview.SeriesAdvertView
import okhttp3.Call
import org.json.JSONObject

/**
 * 活动首页 Fragment
 */
class ActivityIndexFragment : BaseFragment(), TabClickForRefreshListener,
    LoginStateChangeListener {
    /**
     * View references are filled by initView from the root layout and stay null until it runs, so
     * every use goes through a safe call.
     */
    private var swipeLayout: SwipeToLoadLayout? = null
    private var scrollView: NestedScrollView? = null
    private var bannerCard: CardView? = null
    private var exposureCard: CardView? = null
    private var topBanner: BGABanner? = null
    private var exposureBanner: BGABanner? = null
    private var newActivityLayout: RelativeLayout? = null
    private var recommendRecycler: RecyclerView? = null
    private var seriesRecycler: RecyclerView? = null
    private var seriesLayout: LinearLayout? = null
    private var subscribeLayout: LinearLayout? = null
    private var formLayout: RelativeLayout? = null
    private var lineView: View? = null
    private var titleView: TextView? = null
    private var timeView: TextView? = null
    private var activityEntryLayout: LinearLayout? = null
    private var activityAdvertView: ActivityAdvertView? = null
    private var seriesAdvertView: SeriesAdvertView? = null
    private var advertLayout: RelativeLayout? = null
    /**
     * Set just before the interest form is opened, so the next onResume (after the user returns)
     * rechecks completion once and clears the flag.
     */
    private var needFormRefresh = false
    /**
     * Mirrors setUserVisibleHint. onCreate forces it true, and refreshSubscribeForm only
     * auto-opens the interest form while it is true.
     */
    private var userVisible = false
    /**
     * Emptied by clearViewCache when the fragment's view is destroyed.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Page-level source parameters written in initView. createJumpBean derives per-entry beans
     * from it, while the login route and the all-activities and more-platform links send it as it
     * is.
     */
    private var jumpBean: JumpUrlBean = JumpUrlBean()
    /**
     * Refilled on each ad response. onTopBannerClick reads it by banner position, so its order
     * must match the image list given to the top banner.
     */
    private val topBannerItems: ArrayList<AdvertisSystemResponse.AdvertisData.ContentsBean> =
        ArrayList()
    /**
     * Passed to ActivityRecommendAdapter in initView. loadRecommend refills this same instance in
     * place and then notifies the adapter.
     */
    private val recommendList: ArrayList<ActivityInfoBean> = ArrayList()
    /**
     * Sent as the page number of every recommendation request. It starts at 1.
     */
    private var pageIndex = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_acitivityindex
    }

    override fun initUi() {
        val rootView = getRootView()
        initView(rootView)
    }

    /**
     * Shows the loading view before the first round of requests. Only loadRecommend's callbacks
     * dismiss it, on success or on error.
     */
    override fun loadData() {
        showLoadingView()
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUserVisibleHint(true)
        RxBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }

    /**
     * Records the hint for the auto-open check in refreshSubscribeForm. The annotation follows the
     * deprecation of the base method.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
    }

    /**
     * Showing a fragment through a hide/show transaction does not run onResume, so the page view
     * is tracked here as well. onResume covers the other path.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            trackPageView()
        }
    }

    /**
     * Delivered through RxBus on any login change. The recheck can hide the form section after
     * login, or auto-open the form when it is incomplete and userVisible is true.
     */
    @Subscribe
    override fun onLoginStateChange(loginStateEvent: LoginStateChangeListener.LoginStateEvent?) {
        refreshSubscribeForm()
    }

    /**
     * Consumes needFormRefresh exactly once, so coming back from the form rechecks completion a
     * single time. A hidden fragment that resumes with its host records no page view.
     */
    override fun onResume() {
        super.onResume()
        Log.e("indexActivity", "onResume=====")
        if (needFormRefresh) {
            needFormRefresh = false
            refreshSubscribeForm()
        }
        if (!isHidden) {
            trackPageView()
        }
    }

    /**
     * Acts only on TAB_YUKE events and only while the view exists. It scrolls to the top and puts
     * the swipe layout into its refreshing state.
     */
    @Subscribe
    override fun onTabClick(tabClickEvent: TabClickForRefreshListener.TabClickEvent?) {
        if (tabClickEvent != null && tabClickEvent.tabIndex == TabType.TAB_YUKE.index && view != null) {
            scrollView?.scrollTo(0, 0)
            swipeLayout?.isRefreshing = true
        }
    }

    /**
     * Must run before any request callback needs a view. origin_spm joins module and page, so
     * "b17" and "p1" give "b17.p1".
     */
    private fun initView(rootView: View) {
        jumpBean.origin_module = "b17"
        jumpBean.origin_page = "p1"
        jumpBean.origin = "yggw_app_hdtab"
        jumpBean.origin_spm = jumpBean.origin_module + "." + jumpBean.origin_page
        val logoLayout = rootView.findViewById<RelativeLayout>(R.id.rlImgLogo)
        logoLayout.visibility = View.VISIBLE
        swipeLayout = rootView.findViewById(R.id.swipe_refresh)
        scrollView = rootView.findViewById(R.id.swipe_target)
        bannerCard = rootView.findViewById(R.id.card_banner)
        exposureCard = rootView.findViewById(R.id.card_exposure)
        exposureBanner = rootView.findViewById(R.id.bgBanner)
        topBanner = rootView.findViewById(R.id.bgbanner)
        newActivityLayout = rootView.findViewById(R.id.rl_newactivity)
        recommendRecycler = rootView.findViewById(R.id.recyRecoment)
        seriesRecycler = rootView.findViewById(R.id.recyHotActivity)
        seriesLayout = rootView.findViewById(R.id.lyHotActivity)
        formLayout = rootView.findViewById(R.id.rlTopSubscribe)
        subscribeLayout = rootView.findViewById(R.id.lyTopSubscribe)
        lineView = rootView.findViewById(R.id.viewline)
        titleView = rootView.findViewById(R.id.tvNewactivity)
        timeView = rootView.findViewById(R.id.tv_timelocate)
        activityEntryLayout = rootView.findViewById(R.id.liNewactivity)
        activityAdvertView = rootView.findViewById(R.id.activityadvertView)
        seriesAdvertView = rootView.findViewById(R.id.seriesadvertView)
        advertLayout = rootView.findViewById(R.id.rlAdvert)

        // A pull refresh reruns the same five requests as the first load but does not show the
        // loading view.
        swipeLayout?.setOnRefreshListener { this.onRefreshData() }
        // Recommendations form a vertical list. The decoration gets 10dp converted to pixels for
        // both of its spacing values.
        recommendRecycler?.setLayoutManager(LinearLayoutManager(activity))
        recommendRecycler?.addItemDecoration(
            SpacingItemDecoration(
                DensityUtils.dp2px(
                    activity,
                    10f
                ), DensityUtils.dp2px(activity, 10f),
                ContextCompat.getColor(requireActivity(), R.color.c11color), 1
            )
        )
        // The adapter gets its own copy of the source bean carrying its own origin_terms, so
        // clicks inside the list are tagged apart from the grid entries.
        val recommendBean = createJumpBean("为您推荐")
        val recommendAdapter = ActivityRecommendAdapter(requireActivity(), recommendList, recommendBean)
        // The wrapper places the inflated footer after the recommendation rows. bindFooter makes
        // its end layout visible and wires its link before it is attached.
        val footWrapperAdapter = FooterWrapperAdapter(recommendAdapter)
        val footerView = LayoutInflater.from(activity)
            .inflate(R.layout.foot_activity_home_recome, null)
        bindFooter(footerView)
        footWrapperAdapter.addFootView(footerView)
        recommendRecycler?.setAdapter(footWrapperAdapter)
        // Each grid and header link goes to a method that builds its deep link, routes it and
        // tracks the click.
        rootView.findViewById<TextView>(R.id.tv_official)
            .setOnClickListener(View.OnClickListener { v: View? ->
                openOfficial(
                    v!!
                )
            })
        rootView.findViewById<TextView>(R.id.tvAllMenu).setOnClickListener(View.OnClickListener { v: View? ->
            openAllMenu(
                v!!
            )
        })
        rootView.findViewById<TextView>(R.id.tvAllActivity)
            .setOnClickListener(View.OnClickListener { v: View? ->
                openAllRecommend(v!!)
            })
        rootView.findViewById<TextView>(R.id.tvMorePlatform)
            .setOnClickListener(View.OnClickListener { v: View? ->
                openMorePlatform(v!!)
            })
        rootView.findViewById<TextView>(R.id.tv_vip).setOnClickListener(View.OnClickListener { v: View? ->
            openBossColumn(v!!)
        })
        rootView.findViewById<TextView>(R.id.tv_ccee).setOnClickListener(View.OnClickListener { v: View? ->
            openCcee(v!!)
        })
        rootView.findViewById<TextView>(R.id.tv_calendar)
            .setOnClickListener(View.OnClickListener { v: View? ->
                openCalendar(
                    v!!
                )
            })
        // The entry row and the subscribe block apply the same check: open the form when logged
        // in, otherwise open the login route.
        formLayout?.setOnClickListener(View.OnClickListener { v: View? ->
            onSubscribeEntryClick(
                v!!
            )
        })
        subscribeLayout?.setOnClickListener(View.OnClickListener { v: View? ->
            onSubscribeFormClick(
                v!!
            )
        })
    }

    /**
     * The five requests run without waiting for one another, so callbacks can arrive in any order.
     * Each touches only its own section; the loading view and refresh spinner are ended by
     * loadRecommend alone.
     */
    private fun initData() {
        loadAdvertisements()
        loadWeekActivity()
        refreshSubscribeForm()
        loadSeriesActivities()
        loadRecommend()
    }

    private fun onRefreshData() {
        initData()
    }

    private fun onSubscribeEntryClick(v: View) {
        // When logged in, the form opens and needFormRefresh makes onResume recheck completion
        // afterwards. When logged out, login is opened, and the login event drives the recheck
        // instead.
        if (AppPrefs.getInstance().isLogin()) {
            needFormRefresh = true
            openInterestForm()
        } else {
            // Passes the page-level jumpBean unchanged under the "fliterBean" key as the login
            // source.
            ARouter.getInstance().build("/user/login").withSerializable("fliterBean", jumpBean).navigation(context)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Same flow as onSubscribeEntryClick, bound to the subscribe block instead of the entry row.
     */
    private fun onSubscribeFormClick(v: View) {
        if (AppPrefs.getInstance().isLogin()) {
            needFormRefresh = true
            openInterestForm()
        } else {
            ARouter.getInstance().build("/user/login").withSerializable("fliterBean", jumpBean).navigation(context)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * createJumpBean computes origin_spm before origin is replaced here. Both the link and the
     * routed bean then carry the replaced origin together with that spm.
     */
    private fun openInterestForm() {
        var formBean = createJumpBean("活动兴趣表单引导")
        formBean.origin = "activity_interest_guide_6"
        val formUrl =
            "cifnewsapp://openwith?miniLink=pages/activity-subscription/activity-subscription&ghId=gh_app_placeholder&origin=" + formBean.origin + "&spm=" + formBean.origin_spm
        ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", formUrl)
            .withSerializable(ArouterKeys.FILTER_BEAN, formBean).navigation(activity)
    }

    /**
     * Sets the visibility of three views together: entry row, subscribe block and divider. When
     * logged out, all three show with no request. When logged in, the server is asked whether
     * FORM_ID is complete; a complete form hides all three, otherwise they show and the form may
     * auto-open.
     */
    private fun refreshSubscribeForm() {
        if (AppPrefs.getInstance().isLogin()) {
            AdApi.getInstance().checkFormComplete(JumpUrlUtils.FORM_ID,
                object : HttpCallBack<FormCompleteResponse>() {
                    override fun onResponse(formResponse: FormCompleteResponse?, i: Int) {
                        // The response may arrive after the fragment is detached. Returning then
                        // keeps it from changing views or opening the form.
                        if (!isAdded) {
                            return
                        }
                        // A null response counts as incomplete, so the form section stays visible.
                        if (formResponse != null && formResponse.isComplete) {
                            formLayout?.visibility = GONE
                            subscribeLayout?.visibility = GONE
                            lineView?.visibility = GONE
                        } else {
                            formLayout?.visibility = VISIBLE
                            subscribeLayout?.visibility = VISIBLE
                            lineView?.visibility = VISIBLE
                            Log.e("initFormComplete", "userVisible=" + userVisible)
                            // A stored 0 means the form has never been auto-opened, so the first
                            // eligible check opens it. Later opens depend on
                            // DateUtils.isDaysPassed with 7 as its argument. The time is stored
                            // before opening, and needFormRefresh makes the return trip recheck
                            // completion.
                            val formTime = AppPrefs.getInstance().getLong("ActSubscribeFormTime", 0L)
                            if (userVisible && (formTime == 0L || DateUtils.isDaysPassed(formTime, 7))) {
                                AppPrefs.getInstance()
                                    .putLong("ActSubscribeFormTime", System.currentTimeMillis())
                                needFormRefresh = true
                                openInterestForm()
                            }
                        }
                    }
                })
        } else {
            formLayout?.visibility = VISIBLE
            subscribeLayout?.visibility = VISIBLE
            lineView?.visibility = VISIBLE
        }
    }

    /**
     * One request returns every slot of the activity_index placement, and AdFilter picks out the
     * rotation, exposure and important_activity items by slot key. State is reset only when a
     * response arrives, so a null response leaves all three areas as they were.
     */
    private fun loadAdvertisements() {
        AdApi.getInstance().requestAdvertis("activity_index", "", "",
            object : HttpCallBack<AdvertisSystemResponse>() {
                override fun onResponse(advertisSystemResponse: AdvertisSystemResponse?, i: Int) {
                    if (advertisSystemResponse != null) {
                        topBannerItems.clear()
                        val adData = advertisSystemResponse.data
                        if (adData != null) {
                            val adRequest = SystemAdRequest("rotation", "", 1035.0, 435.0, adData)
                            val topItems = AdFilter.filter(adRequest)
                            if (topItems != null) {
                                topBannerItems.addAll(topItems)
                            }
                            val exposureRequest =
                                SystemAdRequest("exposure", "", 1065.0, 355.0, adData)
                            val exposureItems =
                                AdFilter.filter(exposureRequest)
                            // Visibility is set even when detached, but the banner is filled only
                            // while added, because filling calls requireActivity for image
                            // loading.
                            if (exposureItems == null || exposureItems.isEmpty()) {
                                exposureCard?.visibility = GONE
                            } else {
                                exposureCard?.visibility = VISIBLE
                                if (isAdded) {
                                    showExposureBannerItems(exposureItems)
                                }
                            }
                            val advertRequest =
                                SystemAdRequest("important_activity", "", 0.0, 0.0, adData)
                            val activeItems =
                                AdFilter.filter(advertRequest)
                            // Only the first featured item is used, and its resourceType picks the
                            // detail request: ACTIVE goes to loadActiveDetail, SERIES goes to
                            // loadSeriesDetail, and anything else hides the slot.
                            if (activeItems.size > 0) {
                                val hideTime = AppPrefs.getInstance().getLong("ActivityIndexAdvert", 0L)
                                // 关闭后 7 天内不再展示重点活动运营位
                                if (hideTime == 0L || DateUtils.isDaysPassed(hideTime, 7)) {
                                    val bean = activeItems[0]
                                    if (bean.resourceType == "ACTIVE") {
                                        loadActiveDetail(bean)
                                    } else if (bean.resourceType == "SERIES") {
                                        loadSeriesDetail(bean)
                                    } else {
                                        advertLayout?.visibility = GONE
                                    }
                                } else {
                                    advertLayout?.visibility = GONE
                                }
                            } else {
                                advertLayout?.visibility = GONE
                            }
                        }
                        // This runs after the data block, so a response whose data is null leaves
                        // the cleared list empty and hides the top card.
                        if (topBannerItems.isNotEmpty()) {
                            bannerCard?.visibility = VISIBLE
                            if (isAdded) {
                                showTopBannerItems()
                            }
                        } else {
                            bannerCard?.visibility = GONE
                        }
                    }
                }

                // On failure the top card and the featured slot are hidden. The exposure card
                // keeps whatever state it had.
                override fun onError(request: Call?, e: Exception?, i: Int) {
                    super.onError(request, e, i)
                    bannerCard?.visibility = GONE
                    advertLayout?.visibility = GONE
                }
            })
    }

    /**
     * Second step for an ACTIVE featured item. It fetches details by resourceId and uses the first
     * entry. An empty result or status END hides the slot; otherwise it shows the activity view in
     * place of the series view and records an exposure built with type 1.
     */
    private fun loadActiveDetail(bean: AdvertisSystemResponse.AdvertisData.ContentsBean) {
        ActivityApi.getInstance().getActivityDetails(bean.resourceId,
            object : HttpCallBack<ActivityDetailListResponse>() {
                override fun onResponse(
                    detailListResponse: ActivityDetailListResponse?,
                    i: Int
                ) {
                    if (detailListResponse == null || detailListResponse.data == null || detailListResponse.data.isEmpty()) {
                        advertLayout?.visibility = View.GONE
                        return
                    }

                    val detailBean = detailListResponse.data[0]
                    if (detailBean.status == "END") {
                        advertLayout?.visibility = GONE
                        return
                    }
                    advertLayout?.visibility = VISIBLE
                    activityAdvertView?.visibility = VISIBLE
                    seriesAdvertView?.visibility = GONE
                    activityAdvertView?.bindData(detailBean, bean, jumpBean)
                    // Closing hides the slot and stores the time under ActivityIndexAdvert.
                    // loadAdvertisements reads that key to suppress the slot for its 7-day window.
                    activityAdvertView?.setOnCloseListener {
                        advertLayout?.visibility = GONE
                        AppPrefs.getInstance().putLong("ActivityIndexAdvert", System.currentTimeMillis())
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    // An exposure is recorded each time this callback shows the slot, so every
                    // refresh that shows it adds another exposure.
                    val advertBean = buildActivityBean(detailBean.id, 1)
                    EventTracker.getInstance().trackExposure(advertBean)
                }

                override fun onError(request: Call?, e: Exception?, i: Int) {
                    super.onError(request, e, i)
                    advertLayout?.visibility = GONE
                }
            })
    }

    /**
     * Series counterpart of loadActiveDetail. A null series, or one with null or empty children,
     * hides the slot. Otherwise the series view replaces the activity view and the exposure is
     * built with type 2.
     */
    private fun loadSeriesDetail(bean: AdvertisSystemResponse.AdvertisData.ContentsBean) {
        ActivityApi.getInstance().getSeriesDetail(bean.resourceId,
            object : HttpCallBack<ActivityInfoBean>() {
                override fun onResponse(detailBean: ActivityInfoBean?, i: Int) {
                    if (detailBean == null || detailBean.children == null || detailBean.children.isEmpty()) {
                        advertLayout?.visibility = View.GONE
                        return
                    }
                    advertLayout?.visibility = VISIBLE
                    activityAdvertView?.visibility = GONE
                    seriesAdvertView?.visibility = VISIBLE
                    seriesAdvertView?.setOnCloseListener {
                        advertLayout?.visibility = GONE
                        AppPrefs.getInstance().putLong("ActivityIndexAdvert", System.currentTimeMillis())
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    seriesAdvertView?.bind(detailBean, bean, jumpBean)
                    val advertBean = buildActivityBean(detailBean.id, 2)
                    EventTracker.getInstance().trackExposure(advertBean)
                }

                override fun onError(request: Call?, e: Exception?, i: Int) {
                    super.onError(request, e, i)
                    advertLayout?.visibility = GONE
                }
            })
    }

    /**
     * Builds the exposure payload for the featured slot. Type 1 selects item type t19 and any
     * other value selects t50; for example, id 42 with type 1 gives item_id "42" and item_type
     * t19.
     */
    private fun buildActivityBean(id: Int, type: Int): SystemAdBean {
        val actBean = SystemAdBean()
        actBean.setBusiness_module("b17")
        actBean.`$title` = "重点活动运营位"
        actBean.setPage_type("p1")
        if (type == 1) {
            actBean.setItem_type("t19")
        } else {
            actBean.setItem_type("t50")
        }
        actBean.setItem_id(id.toString())
        return actBean
    }

    /**
     * Shows only the first activity returned for the week/start query. An empty or failed response
     * hides the row.
     */
    private fun loadWeekActivity() {
        ActivityApi.getInstance().getActivityList("week",
            "start",
            object : HttpCallBack<List<ActivityInfoBean>>() {
                @SuppressLint("SetTextI18n")
                override fun onResponse(
                    activityNewestResponse: List<ActivityInfoBean>?,
                    i: Int
                ) {
                    if (activityNewestResponse == null || activityNewestResponse.isEmpty()) {
                        newActivityLayout?.visibility = View.GONE
                    } else {
                        newActivityLayout?.visibility = VISIBLE
                        val bean = activityNewestResponse[0]
                        titleView?.text = bean.title
                        // The date shows as month.day when formatMonthDay's output splits into
                        // exactly two parts on '-', so an output of "03-15" becomes "03.15". Any
                        // other split shows the raw startTime. An empty startTime leaves the date
                        // blank, but the weekday and address are still appended.
                        var timeString: String? = ""
                        if (!TextUtils.isEmpty(bean.startTime)) {
                            val time = DateUtils.formatMonthDay(DateUtils.parseTime(bean.startTime))
                            val timeArray = time.split("-")
                            if (timeArray.size == 2) {
                                timeString = timeArray[0] + "." + timeArray[1]
                            } else {
                                timeString = bean.startTime
                            }
                        }
                        timeView?.text =
                            timeString + " 周" + DateUtils.getWeekDay(bean.startTime) + "  |  " + bean.address
                        // The listener captures this response's bean, so a later refresh replaces
                        // it with the new first activity. The id is appended inside a miniLink
                        // path that is already URL-encoded.
                        activityEntryLayout?.setOnClickListener(View.OnClickListener { v: View? ->
                            val activeBean =
                                createJumpBean("上新提醒")
                            val activityUrl =
                                "cifnewsapp://openwith?miniLink=pages%2Factive%2Factive%3FitemId%3D" + bean.id + "&ghId=gh_app_placeholder&origin=" + activeBean.origin + "&spm=" + activeBean.origin_spm
                            ARouter.getInstance().build("/app/arouter/filter")
                                .withString("linkUrl", activityUrl).withSerializable(ArouterKeys.FILTER_BEAN, activeBean)
                                .navigation(context)
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        })
                    }
                }

                override fun onError(request: Call?, e: Exception?, i: Int) {
                    super.onError(request, e, i)
                    newActivityLayout?.visibility = View.GONE
                }
            })
    }

    /**
     * Requests the series list with the fixed arguments 97 and "series". A non-empty result
     * rebuilds the horizontal platform list; an empty or null result hides the section.
     */
    private fun loadSeriesActivities() {
        ActivityApi.getInstance().getSeriesList(97,
            "series",
            object : HttpCallBack<List<SeriesActivityBean>>() {
                override fun onResponse(seriesResponse: List<SeriesActivityBean>?, i: Int) {
                    if (seriesResponse == null || seriesResponse.isEmpty()) {
                        seriesLayout?.visibility = View.GONE
                    } else {
                        seriesLayout?.visibility = VISIBLE
                        showSeriesItems(seriesResponse)
                    }
                }
            })
    }

    /**
     * Each response replaces the whole list with the page for pageIndex. Both outcomes end the
     * spinner and the loading view, so this request decides when a load visibly finishes.
     */
    private fun loadRecommend() {
        ActivityApi.getInstance().getRecommendList(pageIndex, "",
            object : HttpCallBack<ActivityHomeRecomeResponse>() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(
                    recommendResponse: ActivityHomeRecomeResponse?,
                    i: Int
                ) {
                    if (recommendResponse != null) {
                        // A non-null response with null data leaves the list empty after the
                        // clear.
                        recommendList.clear()
                        val data = recommendResponse.data
                        if (data != null) {
                            recommendList.addAll(data)
                        }
                        val adapter = recommendRecycler?.adapter
                        adapter?.notifyDataSetChanged()
                    }
                    swipeLayout?.isRefreshing = false
                    dismissLoadingView()
                }

                override fun onError(request: Call?, e: Exception?, i: Int) {
                    super.onError(request, e, i)
                    swipeLayout?.isRefreshing = false
                    dismissLoadingView()
                }
            })
    }

    /**
     * Maps the items to image URLs in order, so a banner position indexes straight back into
     * exposureBannerItems on click. Guarded because it runs from a network callback and the
     * adapter calls requireActivity.
     */
    private fun showExposureBannerItems(exposureBannerItems: List<AdvertisSystemResponse.AdvertisData.ContentsBean>) {
        if (activity == null || !isAdded) {
            return
        }
        val exposureList = exposureBannerItems.map { it.imgUrl }
        exposureBanner?.setAdapter(object : BGABanner.Adapter<ImageView, String?> {
            override fun fillBannerItem(
                banner: BGABanner?,
                itemView: ImageView?,
                bean: String?,
                position: Int
            ) {
                // Pages can be filled after setData returns, so attachment is checked again for
                // each item before requireActivity is called.
                if (itemView == null || activity == null || !isAdded) {
                    return
                }
                GlideImageLoader.with(requireActivity()).load(bean)
                    .fitCenter().into(itemView)
            }
        })
        // The delegate captures this call's list. Each new response installs a fresh delegate with
        // its own list, keeping positions and items matched.
        exposureBanner?.setDelegate(BGABanner.Delegate<View, Any> { banner: BGABanner?, item: View?, model: Any?, i: Int ->
            this.onExposureBannerClick(
                exposureBannerItems,
                banner, item, model, i
            )
        })
        // Autoplay is turned back on before the data is set, as a refresh may bring more images.
        exposureBanner?.setAutoPlayAble(true)
        exposureBanner?.setData(exposureList, null)
        // Autoplay is switched off after data is set when there are fewer than two images. A
        // single image stays still, while two or more rotate.
        if (exposureList.size < 2) {
            exposureBanner?.setAutoPlayAble(false)
        }
    }

    /**
     * Looks up the clicked item by banner position and hands its action, image URL and link to
     * GeneralClickUtils, with a source bean tagged for this slot.
     */
    private fun onExposureBannerClick(
        exposureBannerItems: List<AdvertisSystemResponse.AdvertisData.ContentsBean>,
        banner: BGABanner?,
        itemView: View?,
        model: Any?,
        position: Int
    ) {
        val bannerItem = exposureBannerItems[position]
        val topBean = createJumpBean("图片推广位")
        GeneralClickUtils.buttonClick(
            requireActivity(),
            bannerItem.action,
            bannerItem.imgUrl,
            bannerItem.linkUrl,
            topBean,
            null
        )
    }

    /**
     * Unlike the exposure banner, clicks here read the shared topBannerItems field, so that list
     * must not change without a matching setData.
     */
    private fun showTopBannerItems() {
        val bannerList = topBannerItems.map { it.imgUrl }
        topBanner?.setAdapter(object : BGABanner.Adapter<ImageView, String?> {
            override fun fillBannerItem(
                banner: BGABanner?,
                itemView: ImageView?,
                bean: String?,
                position: Int
            ) {
                if (itemView == null || activity == null || !isAdded) {
                    return
                }
                GlideImageLoader.with(requireActivity()).load(bean)
                    .fitCenter().into(itemView)
            }
        })
        topBanner?.setDelegate(BGABanner.Delegate<View, Any> { banner: BGABanner?, itemView: View?, model: Any?, position: Int ->
            this.onTopBannerClick(
                banner, itemView, model, position
            )
        })
        // Autoplay is turned back on before the data is set, as a refresh may bring more images.
        topBanner?.setAutoPlayAble(true)
        topBanner?.setData(bannerList, null)
        if (bannerList.size < 2) {
            topBanner?.setAutoPlayAble(false)
        }
    }

    /**
     * Indexes topBannerItems by banner position and tags the click with the top-carousel terms.
     */
    private fun onTopBannerClick(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
        val bannerItem = topBannerItems[position]
        val topBean = createJumpBean("顶部轮播")
        GeneralClickUtils.buttonClick(
            requireActivity(),
            bannerItem.action,
            bannerItem.imgUrl,
            bannerItem.linkUrl,
            topBean,
            null
        )
    }

    /**
     * Replaces both the layout manager and the adapter on each call, so a refresh rebuilds the
     * horizontal list from the new items. The call is skipped when the fragment has no activity.
     */
    private fun showSeriesItems(seriesItems: List<SeriesActivityBean>) {
        if (activity == null) {
            return
        }
        val seriesBean = createJumpBean("平台官方")
        seriesRecycler?.setLayoutManager(
            LinearLayoutManager(
                requireActivity(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        seriesRecycler?.setAdapter(
            PlatformAdapter(
                requireActivity(),
                seriesItems,
                seriesBean,
                "平台官方"
            )
        )
    }

    /**
     * A null view is ignored. Otherwise the footer's end layout is forced visible and its link
     * opens the all-activities page.
     */
    private fun bindFooter(footerView: View?) {
        if (footerView == null) return
        val footerLayout = footerView.findViewById<LinearLayout>(R.id.ly_endlayout)
        footerLayout.visibility = VISIBLE
        footerView.findViewById<TextView>(R.id.tv_leave).setOnClickListener { v ->
            openAllActivities(
                v
            )
        }
    }


    /**
     * The grid entries share one pattern. Each copies the source bean with its own terms, builds a
     * deep link carrying origin and spm, and routes it through /app/arouter/filter with that bean.
     * It then logs an element click and the Sensors view click.
     */
    private fun openOfficial(v: View) {
        val officialBean = createJumpBean("宫格_平台官方")
        val urlString =
            "cifnewsapp://openwith?miniLink=pages%2Fall%2Fall%3Fkey%3Dactivity&ghId=gh_app_placeholder&origin=" + officialBean.origin + "&spm=" + officialBean.origin_spm
        ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", urlString)
            .withSerializable(ArouterKeys.FILTER_BEAN, officialBean).navigation(activity)
        trackElementClick("平台官方", "宫格位置")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Uses jumpBean directly rather than a copy, so the link carries the page-level spm set in
     * initView, "b17.p1".
     */
    private fun openAllMenu(v: View) {
        val urlString =
            "cifnewsapp://openwith?miniLink=pages/all/all&ghId=gh_app_placeholder&origin=" + jumpBean.origin + "&spm=" + jumpBean.origin_spm
        ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", urlString)
            .withSerializable(ArouterKeys.FILTER_BEAN, jumpBean).navigation(activity)
        trackElementClick("全部活动", "宫格位置")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Same link as openAllMenu. Only the tracked element position differs.
     */
    private fun openAllRecommend(v: View) {
        val urlString =
            "cifnewsapp://openwith?miniLink=pages/all/all&ghId=gh_app_placeholder&origin=" + jumpBean.origin + "&spm=" + jumpBean.origin_spm
        ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", urlString)
            .withSerializable(ArouterKeys.FILTER_BEAN, jumpBean).navigation(activity)
        trackElementClick("全部活动", "为您推荐")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Footer variant of the same link. It records only the Sensors view click, without
     * trackElementClick.
     */
    private fun openAllActivities(v: View) {
        val urlString =
            "cifnewsapp://openwith?miniLink=pages/all/all&ghId=gh_app_placeholder&origin=" + jumpBean.origin + "&spm=" + jumpBean.origin_spm
        ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", urlString)
            .withSerializable(ArouterKeys.FILTER_BEAN, jumpBean).navigation(activity)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Opens the same encoded page as openOfficial, but with the page-level jumpBean and its spm
     * instead of a per-entry copy.
     */
    private fun openMorePlatform(v: View) {
        val urlString =
            "cifnewsapp://openwith?miniLink=pages%2Fall%2Fall%3Fkey%3Dactivity&ghId=gh_app_placeholder&origin=" + jumpBean.origin + "&spm=" + jumpBean.origin_spm
        ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", urlString)
            .withSerializable(ArouterKeys.FILTER_BEAN, jumpBean).navigation(activity)
        trackElementClick("更多", "平台官方")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Same pattern as openOfficial, with the boss key in the encoded miniLink query.
     */
    private fun openBossColumn(v: View) {
        val bossBean = createJumpBean("宫格_老板专享")
        val urlString =
            "cifnewsapp://openwith?miniLink=pages%2Fall%2Fall%3Fkey%3Dboss&ghId=gh_app_placeholder&origin=" + bossBean.origin + "&spm=" + bossBean.origin_spm
        ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", urlString)
            .withSerializable(ArouterKeys.FILTER_BEAN, bossBean).navigation(activity)
        trackElementClick("老板专享", "宫格位置")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Targets a different ghId and miniLink page than the other grid links.
     */
    private fun openCcee(v: View) {
        val cceeBean = createJumpBean("宫格_CCEE")
        val urlString =
            "cifnewsapp://openwith?miniLink=pages/index/index&ghId=gh_ccee_placeholder&origin=" + cceeBean.origin + "&spm=" + cceeBean.origin_spm
        ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", urlString)
            .withSerializable(ArouterKeys.FILTER_BEAN, cceeBean).navigation(activity)
        trackElementClick("CCEE", "宫格位置")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Same pattern as openOfficial, pointing the miniLink at the calendar page.
     */
    private fun openCalendar(v: View) {
        val calendarBean = createJumpBean("宫格_活动日历")
        val urlString = "cifnewsapp://openwith?miniLink=pages/calendar/calendar&ghId=gh_app_placeholder&origin=" + calendarBean.origin + "&spm=" + calendarBean.origin_spm
        ARouter.getInstance().build("/app/arouter/filter").withString("linkUrl", urlString)
            .withSerializable(ArouterKeys.FILTER_BEAN, calendarBean).navigation(activity)
        trackElementClick("活动日历", "宫格位置")
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Builds a click payload with fixed module, page type and title. terms and pos become the
     * element name and position, for example ("活动日历", "宫格位置") for the calendar entry.
     */
    private fun trackElementClick(terms: String, pos: String) {
        val bean = SystemAdBean()
        bean.setBusiness_module("b17")
        bean.setPage_type("p1")
        bean.`$title` = "活动首页"
        bean.`$element_name` = terms
        bean.`$element_position` = pos
        EventTracker.getInstance().trackClick(bean)
    }

    // 复制页面来源参数，并设置 origin_terms 与对应的 spm
    fun createJumpBean(originTerms: String): JumpUrlBean {
        // origin_spm is rebuilt after origin_terms is set, so buildSpm receives the bean with the
        // new terms.
        var bean = JumpUrlUtils.copy(jumpBean)
        bean.origin_terms = originTerms
        bean.origin_spm = JumpUrlUtils.buildSpm(bean)
        return bean
    }

    /**
     * Sends a screen view with no URL and fixed properties. It is called from onResume and
     * onHiddenChanged, so each return to a visible state records one view.
     */
    private fun trackPageView() {
        val properties = JSONObject()
        properties.put("\$title", "跨境活动吧").put("business_module", "b17")
            .put("page_terms", "app首页_活动").put("page_type", "p1")
            .put("device_type", "android")
        SensorsDataAPI.sharedInstance().trackViewScreen(null, properties)
    }
    /**
     * The fragment stays registered on RxBus after its view is gone, which is why onTabClick
     * checks for a view before scrolling.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
    /**
     * 清空视图缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

}
