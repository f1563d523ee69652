/*
 * Exercises the four home-feed delegates inside ExampleHost's feed, with a fresh host for every
 * test because JUnit creates a new instance for each method. Rows are read after idling the main
 * looper so the RecyclerView has laid them out. The feed's order is activity advert, series
 * advert, single topic and topic list. Taps are checked through the pages they open. A close is
 * checked through the adapter's items after the RxBus removal.
 */
package com.dramerex.home.activityadvert

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dramerex.data.message.response.IndexInformationResponse.InformationBean
import com.dramerex.harness.ExampleHost
import com.dramerex.harness.Harness
import com.dramerex.lib_common.rxbus.RxBus
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.stubs.pages.FilterPageActivity
import com.dramerex.stubs.pages.TopicDetailActivity
import com.dramerex.stubs.pages.TopicListActivity
import com.example.cifnews.R
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The four home-feed delegates, in the example's feed. */
@RunWith(RobolectricTestRunner::class)
class FeedDelegatesTest {
    /**
     * Built as a field, so each test method gets its own host and its own RxBus registration.
     */
    private val host = ExampleHost(Robolectric.buildActivity(Activity::class.java).setup().get()).show()

    @After
    fun unregister() = RxBus.getDefault().unregister(host.feedAdapter)

    private fun row(position: Int): View {
        // Idling runs the pending layout so the holder at that position exists; the !! fails if it
        // is not laid out.
        shadowOf(Looper.getMainLooper()).idle()
        return host.feed.findViewHolderForAdapterPosition(position)!!.itemView
    }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun Intent.bean(key: String) = getSerializableExtra(key) as JumpUrlBean

    private fun opened(page: Class<*>) = Harness.openedPages().single().also { assertEquals(page.name, it.component!!.className) }

    @Test
    fun activityAdvertRowBindsOpensTheActivityAndCloses() {
        val row = row(0)
        assertEquals("重点活动", row.text(R.id.tvModuleTitle))
        row.click(R.id.tvButton)
        assertEquals("https://example.com/activity/101", opened(FilterPageActivity::class.java).getStringExtra("linkUrl"))
        row.performClick()
        val page = opened(FilterPageActivity::class.java)
        assertTrue(page.getStringExtra("linkUrl")!!.contains("itemId%3D101&"))
        assertEquals("b5.p1.m重点活动运营位", page.bean("filterbean").origin_spm)
        row.click(R.id.imgClose)
        // Closing row 0 removes the activity advert, and the remaining rows shift up.
        assertEquals(listOf("SERIESADVERT", "TOPICV2", "TOPICV2"), host.feedAdapter.items.map { it.type })
    }

    @Test
    fun seriesAdvertRowPadsASingleChildOpensTheSeriesAndCloses() {
        val row = row(1)
        assertEquals("系列活动品牌出海私董会", row.text(R.id.tvTitle))
        assertEquals(2, row.findViewById<RecyclerView>(R.id.recyTime).adapter!!.itemCount)
        row.click(R.id.tvButton1)
        assertEquals("https://example.com/series/202", opened(FilterPageActivity::class.java).getStringExtra("linkUrl"))
        row.performClick()
        val page = opened(FilterPageActivity::class.java)
        assertTrue(page.getStringExtra("linkUrl")!!.contains("series%3Fid%3D202&"))
        // The series body tap carries its bean under jumpurldata, with its own origin rather than
        // the host's.
        assertEquals("activity_key_app", page.bean("jumpurldata").origin)
        row.click(R.id.imgClose)
        // Four rows minus the closed series row leave three.
        assertEquals(3, host.feedAdapter.itemCount)
    }

    /** The row at [position] bound again, as a recycled holder is, to its item with only [buttons] buttons. */
    private fun rebind(position: Int, buttons: Int): View {
        // Starts from the original JSON, not the current bean, so each rebind begins from the full
        // button list.
        val item = host.data["feed"].asJsonArray[position].deepCopy().asJsonObject
        val list = item.getAsJsonObject("activityAdvertBean").getAsJsonObject("contentsBean").getAsJsonArray("buttons")
        // Repeatedly removing index buttons trims the tail. With three buttons and buttons = 1,
        // index 1 is removed twice.
        while (list.size() > buttons) list.remove(buttons)
        host.feedAdapter.items[position] = Gson().fromJson(item, InformationBean::class.java)
        val holder = host.feed.findViewHolderForAdapterPosition(position)!!
        // Bound directly on the existing holder, so it reuses the views that the previous bind
        // changed, as a recycled holder does.
        host.feedAdapter.onBindViewHolder(holder as com.dramerex.lib_common.base.adapter.recycler.ViewHolder, position)
        return holder.itemView
    }

    @Test
    fun advertRowsReboundWithoutButtonsHideTheSingleButton() {
        for (position in 0..1) {
            // Makes sure the row is laid out before rebind looks its holder up.
            row(position)
            assertEquals(View.VISIBLE, rebind(position, 1).findViewById<View>(R.id.tvButton).visibility)
            assertEquals(View.GONE, rebind(position, 0).findViewById<View>(R.id.tvButton).visibility)
        }
    }

    @Test
    fun topicRowBindsItsTopicAndOpensItOrTheTopicList() {
        val row = row(2)
        assertEquals("#旺季备货", row.text(R.id.tv_topic_name))
        assertEquals("12条内容", row.text(R.id.tv_content_count))
        assertEquals("今年提前两个月备货", row.text(R.id.tv_content1))
        row.performClick()
        val page = opened(TopicDetailActivity::class.java)
        // The 0 default only shows up when the extra is missing.
        assertEquals(7, page.getIntExtra("topicId", 0))
        assertEquals("b5.p1.rlf_t43_i7", page.bean("jumpurldata").origin_spm)
        row.click(R.id.tv_more)
        // The topic list receives the resource rlf_t43 without the item suffix that the detail spm
        // carries.
        assertEquals("rlf_t43", opened(TopicListActivity::class.java).bean("jumpurldata").origin_resource)
    }

    @Test
    fun topicListRowShowsItsTopicsSideBySide() {
        val row = row(3)
        val topics = row.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, topics.adapter!!.itemCount)
        // The second laid-out child is topic 9, since both topics are attached side by side.
        topics.getChildAt(1).performClick()
        assertEquals(9, opened(TopicDetailActivity::class.java).getIntExtra("topicId", 0))
        row.click(R.id.tv_more)
        opened(TopicListActivity::class.java)
    }

    @Test
    fun topicCountSplitsTheTwoTopicRows() {
        val single = TopicItem(host.activity, host.jumpUrl)
        val list = TopicListItem(host.activity, host.jumpUrl)
        // A count of 0 matches neither delegate, 1 only the single-topic one, and 3 only the list
        // one.
        for ((count, expected) in listOf(0 to "", 1 to "single", 3 to "list")) {
            val bean = Gson().fromJson("""{"type":"TOPICV2","topics":{"count":$count}}""", InformationBean::class.java)
            assertEquals(expected, (if (single.isForItem(bean, 0)) "single" else "") + (if (list.isForItem(bean, 0)) "list" else ""))
        }
        // Another type is refused even with count 1, so the type is checked as well as the count.
        assertTrue(!single.isForItem(Gson().fromJson("""{"type":"ACTIVITYADVERT","topics":{"count":1}}""", InformationBean::class.java), 0))
    }
}
