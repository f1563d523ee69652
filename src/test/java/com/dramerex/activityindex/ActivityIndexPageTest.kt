/*
 * Drives the home page of the launcher activity under Robolectric against a local server that
 * serves an edited copy of its data file, then checks what each section shows and which page a tap
 * opens. Each test calls open, which starts a server with its edit and launches the activity,
 * waiting for its requests. launch alone relaunches against the same server. A test that changes
 * data mid-way stops the server and starts another before tapping the tab or pulling to reload.
 * Opened pages are read from the application's started-activity queue, so every look consumes
 * them.
 */
package com.dramerex.activityindex

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.dramerex.harness.Harness
import com.dramerex.lib_common.rxbus.RxBus
import com.dramerex.lib_common.utils.storage.AppPrefs
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.events.LoginStateChangeListener
import com.dramerex.main.MainActivity
import com.dramerex.stubs.pages.FilterPageActivity
import com.dramerex.stubs.pages.LoginActivity
import com.dramerex.stubs.server.StubServer
import com.example.cifnews.R
import com.google.gson.JsonObject
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The home page's jobs, through the launcher activity and the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ActivityIndexPageTest {
    /**
     * The running server. Tests that change data mid-way replace it, and close stops whichever one
     * is last.
     */
    private var server: StubServer? = null
    /**
     * Kept so that a relaunch or the teardown can take the previous activity through pause, stop
     * and destroy.
     */
    private var page: ActivityController<MainActivity>? = null

    /**
     * The edit runs on the parsed data before it is written out, so each test shapes only the
     * fields it needs. The default leaves the data unchanged.
     */
    private fun open(edit: (JsonObject) -> Unit = {}): MainActivity {
        server = Harness.startServer(edit)
        return launch()
    }

    private fun launch(): MainActivity {
        // Ends any earlier instance first, so a relaunch within one test, as the seven-day checks
        // do, leaves a single live activity.
        page?.pause()?.stop()?.destroy()
        page = Robolectric.buildActivity(MainActivity::class.java).setup()
        // setup drives the activity to resumed. Waiting afterwards lets the requests it started
        // finish and their results reach the views before the activity is returned.
        Harness.awaitRequests()
        return page!!.get()
    }

    @After
    fun close() {
        // Both may still be null when a test failed before open; the ?. calls skip them then.
        page?.pause()?.stop()?.destroy()
        server?.stop()
    }

    /**
     * Only VISIBLE counts as shown, so GONE and INVISIBLE both read as hidden.
     */
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Counts adapter items, not laid-out children, so rows scrolled off screen still count.
     */
    private fun MainActivity.count(id: Int) = findViewById<RecyclerView>(id).adapter!!.itemCount
    /**
     * A missing extra or one of another type fails the cast and so fails the test.
     */
    private fun Intent.bean() = getSerializableExtra("filterbean") as JumpUrlBean

    /** The only page opened since the last look: the link filter page, with its link. */
    private fun openedLink(): Intent {
        // single throws unless exactly one page opened, so it also catches a double navigation or
        // none. Reading empties the queue for the next look.
        val opened = Harness.openedPages().single()
        assertEquals(FilterPageActivity::class.java.name, opened.component!!.className)
        return opened
    }

    /**
     * Returns the first content of the one advert keyed important_activity, which is the object
     * the tests edit to change the key slot. single throws if that key is absent or repeated.
     */
    private fun keyAdvert(data: JsonObject) = data.getAsJsonArray("adverts").map { it.asJsonObject }
        .single { it["key"].asString == "important_activity" }.getAsJsonArray("contents")[0].asJsonObject

    /**
     * The activity with that numeric id; single fails on zero matches or several.
     */
    private fun activity(data: JsonObject, id: Int) = data.getAsJsonArray("activities").map { it.asJsonObject }
        .single { it["id"].asInt == id }

    /**
     * The top banner (bgbanner) and the exposure banner (bgBanner) have ids that differ only in
     * case. The data gives them two items and one.
     */
    @Test
    fun bannersShowTheirSlotsAndATapOpensTheBannerLink() {
        val page = open()
        assertTrue(page.shown(R.id.card_banner) && page.shown(R.id.card_exposure))
        val top = page.findViewById<BGABanner>(R.id.bgbanner)
        // only this page's rotation adverts of size 1035 x 435
        assertEquals(2, top.itemCount)
        assertEquals(1, page.findViewById<BGABanner>(R.id.bgBanner).itemCount)
        // the banner reports the page it shows
        top.setCurrentItem(1)
        // Tapping page one's image must open that page's link and tag the bean's spm with the
        // top-rotation module.
        top.getItemImageView(1).performClick()
        val opened = openedLink()
        assertEquals("https://example.com/brand-week", opened.getStringExtra("linkUrl"))
        assertEquals("b17.p1.m顶部轮播", opened.bean().origin_spm)
    }

    /**
     * With default data the key slot is an activity, so the activity card shows and the series
     * card stays hidden. The card's button opens the button's own link, while a tap on the card
     * body opens a link that carries the activity id.
     */
    @Test
    fun keyActivitySlotShowsTheActivityCardWhoseActivityButtonOpensTheActivityPath() {
        val page = open()
        assertTrue(page.shown(R.id.rlAdvert) && page.shown(R.id.activityadvertView))
        assertTrue(!page.shown(R.id.seriesadvertView))
        val card = page.findViewById<View>(R.id.activityadvertView)
        assertEquals("重点活动", card.findViewById<TextView>(R.id.tvModuleTitle).text.toString())
        card.findViewById<View>(R.id.tvButton1).performClick()
        val opened = openedLink()
        assertEquals("https://example.com/activity/101", opened.getStringExtra("linkUrl"))
        assertEquals("b17.p1.m重点活动运营位", opened.bean().origin_spm)
        card.performClick()
        // %3D is the percent-encoded equals sign, so the id sits inside an encoded parameter. The
        // trailing & keeps 101 from also matching a longer id such as 1010.
        assertTrue(openedLink().getStringExtra("linkUrl")!!.contains("itemId%3D101&"))
    }

    @Test
    fun keyActivitySlotShowsASeriesCardWithItsSingleChildPadded() {
        // Each keyAdvert call finds the same content object in data again, so both edits land on
        // it.
        val page = open { data ->
            keyAdvert(data).addProperty("resourceType", "SERIES")
            keyAdvert(data).addProperty("resourceId", 202)
        }
        assertTrue(page.shown(R.id.seriesadvertView) && !page.shown(R.id.activityadvertView))
        val card = page.findViewById<View>(R.id.seriesadvertView)
        assertEquals("系列活动品牌出海私董会", card.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The time list holds two rows.
        assertEquals(2, card.findViewById<RecyclerView>(R.id.recyTime).adapter!!.itemCount)
        card.performClick()
        assertTrue(openedLink().getStringExtra("linkUrl")!!.contains("series%3Fid%3D202&"))
    }

    @Test
    fun keyActivityCardsReloadedWithoutButtonsHideTheSingleButton() {
        // Runs the same check for both card kinds: the activity card on default content and the
        // series card pointed at 202.
        for ((card, series) in listOf(R.id.activityadvertView to false, R.id.seriesadvertView to true)) {
            val kind = { data: JsonObject -> if (series) keyAdvert(data).run { addProperty("resourceType", "SERIES"); addProperty("resourceId", 202) } }
            // Removing index 1 leaves one button, and one button is shown in the single-button
            // view tvButton.
            val page = open { kind(it); keyAdvert(it).getAsJsonArray("buttons").remove(1) }
            assertEquals(View.VISIBLE, page.findViewById<View>(card).findViewById<View>(R.id.tvButton).visibility)
            server!!.stop()
            // A new server answers with an empty buttons array, and the tab tap reloads the page
            // in place. The card is therefore rebound, not recreated, and its single button must
            // turn GONE rather than keep its earlier visibility.
            server = Harness.startServer { kind(it); keyAdvert(it).add("buttons", com.google.gson.JsonArray()) }
            page.click(R.id.tab_yuke)
            Harness.awaitRequests()
            assertEquals(View.GONE, page.findViewById<View>(card).findViewById<View>(R.id.tvButton).visibility)
            // Stopped here because the next round's open starts another server on the same fixed
            // port.
            server!!.stop()
        }
    }

    /**
     * An END status on activity 101 hides the whole slot. The server is stopped before the second
     * open because both servers bind StubServer.PORT.
     */
    @Test
    fun keyActivitySlotHidesAnEndedActivityAndASeriesWithoutChildren() {
        assertTrue(!open { activity(it, 101).addProperty("status", "END") }.shown(R.id.rlAdvert))
        server!!.stop()
        // Pointing the slot at series 203 must also hide it.
        assertTrue(!open {
            keyAdvert(it).addProperty("resourceType", "SERIES")
            keyAdvert(it).addProperty("resourceId", 203)
        }.shown(R.id.rlAdvert))
    }

    @Test
    fun closingTheKeyActivitySlotHidesItForSevenDays() {
        val page = open()
        // The close icon hides the slot at once, and the relaunch after it must still keep the
        // slot hidden.
        page.findViewById<View>(R.id.activityadvertView).findViewById<View>(R.id.imgClose).performClick()
        assertTrue(!page.shown(R.id.rlAdvert))
        assertTrue(!launch().shown(R.id.rlAdvert))
        // Backdating the stored close time by seven days, plus the few milliseconds until the
        // relaunch, is enough to show the slot again. A close at day 0 therefore stays hidden
        // until day 7.
        AppPrefs.getInstance().putLong("ActivityIndexAdvert", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7))
        assertTrue(launch().shown(R.id.rlAdvert))
    }

    @Test
    fun newThisWeekShowsDayWeekdayAndAddressAndOpensTheActivity() {
        val page = open()
        // The expected date is tomorrow's.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // seven-character string from its start. A Monday (2) picks index 1.
        val weekday = "日一二三四五六"[day.get(Calendar.DAY_OF_WEEK) - 1]
        assertEquals("亚马逊卖家增长沙龙", page.text(R.id.tvNewactivity))
        // Expected layout: month.day, a space, the weekday prefix, then two spaces, a bar, two
        // spaces and the city.
        assertEquals(SimpleDateFormat("MM.dd", Locale.CHINA).format(day.time) + " 周" + weekday + "  |  杭州",
            page.text(R.id.tv_timelocate))
        page.click(R.id.liNewactivity)
        val link = openedLink().getStringExtra("linkUrl")!!
        // Passing link as the message prints the actual link on failure. The link must carry the
        // encoded id and end with the origin and spm parameters.
        assertTrue(link, link.contains("itemId%3D102&") && link.endsWith("&origin=yggw_app_hdtab&spm=b17.p1.m上新提醒"))
    }

    @Test
    fun subscribePromptLoggedOutOpensLogin() {
        // With user_done the prompt and its divider start hidden. Clearing the id and posting a
        // login-state event must bring both back without waiting for requests.
        AppPrefs.getInstance().setUserId("user_done")
        val page = open()
        assertTrue(!page.shown(R.id.rlTopSubscribe) && !page.shown(R.id.viewline))
        AppPrefs.getInstance().setUserId(null)
        RxBus.getDefault().post(LoginStateChangeListener.LoginStateEvent())
        assertTrue(page.shown(R.id.rlTopSubscribe) && page.shown(R.id.viewline))
        page.click(R.id.rlTopSubscribe)
        val opened = Harness.openedPages().single()
        assertEquals(LoginActivity::class.java.name, opened.component!!.className)
        // The login page receives the bean under "fliterBean", not the "filterbean" key the filter
        // page uses.
        assertEquals("yggw_app_hdtab", (opened.getSerializableExtra("fliterBean") as JumpUrlBean).origin)
    }

    @Test
    fun subscribePromptHidesForACompleteForm() {
        AppPrefs.getInstance().setUserId("user_done")
        val page = open()
        assertTrue(!page.shown(R.id.rlTopSubscribe) && !page.shown(R.id.lyTopSubscribe) && !page.shown(R.id.viewline))
        // No page may open on its own for this user.
        assertEquals(emptyList<Intent>(), Harness.openedPages())
    }

    @Test
    fun subscribePromptShowsForAnIncompleteFormAndOpensItOncePerSevenDays() {
        AppPrefs.getInstance().setUserId("user_new")
        val page = open()
        assertTrue(page.shown(R.id.rlTopSubscribe))
        // For this user the form page opens by itself on the first load.
        assertTrue(openedLink().getStringExtra("linkUrl")!!.contains("activity-subscription"))
        assertTrue(launch().shown(R.id.rlTopSubscribe))
        // The relaunch still shows the prompt but opens nothing, because the automatic opening
        // happens at most once per seven days.
        assertEquals(emptyList<Intent>(), Harness.openedPages())
    }

    @Test
    fun aLoginEventRechecksTheSubscribePrompt() {
        val page = open()
        assertTrue(page.shown(R.id.rlTopSubscribe))
        // Switching to user_done and posting the event starts a new check. Its request must finish
        // before the prompt hides, hence the wait.
        AppPrefs.getInstance().setUserId("user_done")
        RxBus.getDefault().post(LoginStateChangeListener.LoginStateEvent())
        Harness.awaitRequests()
        assertTrue(!page.shown(R.id.rlTopSubscribe))
    }

    @Test
    fun platformSeriesListShowsTheCategorysSeries() {
        val page = open()
        assertTrue(page.shown(R.id.lyHotActivity))
        assertEquals(2, page.count(R.id.recyHotActivity))
        // getChildAt counts laid-out rows, which matches the adapter position here only because
        // both rows are attached.
        page.findViewById<RecyclerView>(R.id.recyHotActivity).getChildAt(1).performClick()
        assertTrue(openedLink().getStringExtra("linkUrl")!!.contains("series%3Fid%3D202&"))
    }

    @Test
    fun recommendListShowsTheRecommendedActivitiesAndASeeAllFooter() {
        val page = open()
        // three recommended activities and the footer
        assertEquals(4, page.count(R.id.recyRecoment))
        // tv_leave is the see-all footer entry; its link must contain miniLink=pages/all/all
        // followed by another parameter.
        page.click(R.id.tv_leave)
        assertTrue(openedLink().getStringExtra("linkUrl")!!.contains("miniLink=pages/all/all&"))
    }

    @Test
    fun gridAndHeaderEntriesOpenTheirLinks() {
        val page = open()
        // Each header or grid entry is paired with a fragment its link must contain. Several
        // entries share a target.
        val entries = mapOf(R.id.tv_official to "key%3Dactivity", R.id.tvAllMenu to "pages/all/all",
            R.id.tv_vip to "key%3Dboss", R.id.tv_ccee to "gh_ccee_placeholder", R.id.tv_calendar to "pages/calendar/calendar",
            R.id.tvMorePlatform to "key%3Dactivity", R.id.tvAllActivity to "pages/all/all")
        // One entry at a time, so openedLink sees exactly one page per tap; every entry must tag
        // the same origin.
        for ((id, part) in entries) {
            page.click(id)
            val opened = openedLink()
            assertTrue(opened.getStringExtra("linkUrl")!!.contains(part))
            assertEquals("yggw_app_hdtab", opened.bean().origin)
        }
    }

    @Test
    fun aTabTapAndAPullReloadThePage() {
        val page = open()
        server!!.stop()
        // Renaming activity 102 on a new server and tapping the tab must refresh the new-activity
        // line.
        server = Harness.startServer { activity(it, 102).addProperty("title", "改期后的沙龙") }
        page.click(R.id.tab_yuke)
        Harness.awaitRequests()
        assertEquals("改期后的沙龙", page.text(R.id.tvNewactivity))
        server!!.stop()
        server = Harness.startServer { activity(it, 102).addProperty("address", "宁波") }
        val swipe = page.findViewById<SwipeToLoadLayout>(R.id.swipe_refresh)
        val time = SystemClock.uptimeMillis()
        // A synthetic down-move-up drag at x 100 from y 10 to y 300, 290 pixels in all, triggers
        // the pull-to-refresh. All three events share one timestamp.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y, 0))
        }
        Harness.awaitRequests()
        assertTrue(page.text(R.id.tv_timelocate).endsWith("|  宁波"))
        // The refresh indicator must stop once the reload's requests are done.
        assertTrue(!swipe.isRefreshing)
    }

    @Test
    fun aVisibleReturnRecordsAPageViewAndTapsAreTracked() {
        // A copy-on-write list, so seen can iterate it while events are still being added.
        val events = java.util.concurrent.CopyOnWriteArrayList<JSONObject>()
        val listener = object : SAEventListener {
            override fun trackEvent(event: JSONObject) { events += event }
            override fun login() {}
            override fun logout() {}
            override fun identify() {}
            override fun resetAnonymousId() {}
        }
        /** Whether the SDK got the event with that property, within two seconds. */
        fun seen(name: String, key: String, value: String): Boolean {
            // 200 tries of 10 ms each make up the two-second limit.
            repeat(200) {
                if (events.any { it.optString("event") == name && it.optJSONObject("properties")?.optString(key) == value }) return true
                Thread.sleep(10)
            }
            return false
        }
        // Removing the listener in finally keeps it from collecting events after this test, even
        // when an assertion fails.
        SensorsDataAPI.sharedInstance().addEventListener(listener)
        try {
            val page = open()
            // Expected in turn: a page view with the tab's title, an exposure of activity 101, and
            // a click named for the official entry.
            assertTrue(seen("\$AppViewScreen", "\$title", "跨境活动吧"))
            assertTrue(seen("ElementExposure", "item_id", "101"))
            page.click(R.id.tv_official)
            assertTrue(seen("ElementClick", "\$element_name", "平台官方"))
        } finally {
            SensorsDataAPI.sharedInstance().removeEventListener(listener)
        }
    }

    /**
     * With the server stopped, every request from the tab tap fails. The sections must then hide
     * rather than keep the old data, and the refresh indicator must stop.
     */
    @Test
    fun failedRequestsHideTheirSections() {
        val page = open()
        assertTrue(page.shown(R.id.card_banner) && page.shown(R.id.rlAdvert) && page.shown(R.id.rl_newactivity))
        server!!.stop()
        page.click(R.id.tab_yuke)
        Harness.awaitRequests()
        assertTrue(!page.shown(R.id.card_banner) && !page.shown(R.id.rlAdvert) && !page.shown(R.id.rl_newactivity))
        assertTrue(!page.findViewById<SwipeToLoadLayout>(R.id.swipe_refresh).isRefreshing)
    }

    @Test
    fun emptyAnswersHideTheirSections() {
        val page = open()
        val sections = listOf(R.id.card_banner, R.id.card_exposure, R.id.rlAdvert, R.id.rl_newactivity, R.id.lyHotActivity)
        assertTrue(sections.all { page.shown(it) })
        server!!.stop()
        // Empty adverts, activities and series arrays must hide every listed section.
        server = Harness.startServer { data -> listOf("adverts", "activities", "series").forEach { data.add(it, com.google.gson.JsonArray()) } }
        page.click(R.id.tab_yuke)
        Harness.awaitRequests()
        for (id in sections) {
            assertTrue(!page.shown(id))
        }
        // Only the see-all footer is left in the recommend list.
        assertEquals(1, page.count(R.id.recyRecoment))
    }
}
