/*
 * Checks the plain rules of the shared utilities, plus the key activity card's button layout,
 * under Robolectric. Each test stands alone and builds its input the way the app receives it,
 * mostly as small JSON literals parsed with Gson into the app's beans, so the server's field names
 * are part of every case. The expected values sit on the edges of each rule: empty or zero
 * arguments that switch a filter off, null inputs that must give an empty result, and a clock
 * boundary at exactly seven days.
 */
package com.dramerex.lib_coremodel.utils

import android.view.View
import com.dramerex.data.activity.response.ActivityInfoBean
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.bean.SystemAdRequest
import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse
import com.example.cifnews.R
import com.google.gson.Gson
import customview.ActivityAdvertView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun adFilterPicksASlotByKeyPositionAndSize() {
        // Two rotation slots that differ only in size and one exposure slot at the same position,
        // so each filter argument can be seen removing entries.
        val data = Gson().fromJson("""{"data":[
            {"key":"rotation","position":"top","width":1035,"height":435,"contents":[{"title":"a"}]},
            {"key":"rotation","position":"top","width":750,"height":300,"contents":[{"title":"b"}]},
            {"key":"exposure","position":"top","width":1035,"height":435,"contents":[{"title":"c"}]}]}""",
            AdvertisSystemResponse::class.java).data
        // Maps the filter's result to titles, so each case reads as the slots it kept.
        fun titles(slot: String, position: String, width: Double, height: Double) =
            AdFilter.filter(SystemAdRequest(slot, position, width, height, data)).map { it.title }
        // An empty position matches any position, and a nonzero size keeps only slots of exactly
        // 1035 by 435, so b at 750 by 300 drops out and c fails on its key.
        assertEquals(listOf("a"), titles("rotation", "", 1035.0, 435.0))
        // A size of zero by zero switches the size check off, so both rotation slots pass in their
        // data order.
        assertEquals(listOf("a", "b"), titles("rotation", "top", 0.0, 0.0))
        assertEquals(emptyList<String>(), titles("rotation", "bottom", 0.0, 0.0))
        // A request with no data gives an empty list rather than an error.
        assertEquals(0, AdFilter.filter(SystemAdRequest("rotation", "", 0.0, 0.0, null)).size)
    }

    @Test
    fun spmJoinsTheAttributionThatIsSetAndCopiesStayApart() {
        val bean = JumpUrlBean().apply { origin_module = "b17"; origin_page = "p1" }
        // Only the fields that are set are joined with dots, so the unset terms, item and resource
        // add nothing.
        assertEquals("b17.p1", JumpUrlUtils.buildSpm(bean))
        val copy = JumpUrlUtils.copy(bean).apply { origin_terms = "重点活动运营位"; origin_item = "t50"; origin_resource = "rlf_t43" }
        // Terms get an m prefix, while item and resource go in as they are.
        assertEquals("b17.p1.m重点活动运营位.t50.rlf_t43", JumpUrlUtils.buildSpm(copy))
        // Setting fields on the copy leaves the source bean untouched.
        assertEquals(null, bean.origin_terms)
        // A copy of null is a fresh bean, and a lone terms field gives no leading dot.
        assertEquals("m卡片按钮", JumpUrlUtils.buildSpm(JumpUrlUtils.copy(null).apply { origin_terms = "卡片按钮" }))
    }

    @Test
    fun sevenDaysPassExactlyAfterSevenDays() {
        val now = System.currentTimeMillis()
        // One minute short of seven days is not yet past. The minute of margin keeps this false
        // even as the clock moves on after now was read, while the exact boundary below only grows
        // older and stays true.
        assertFalse(DateUtils.isDaysPassed(now - TimeUnit.DAYS.toMillis(7) + 60_000, 7))
        assertTrue(DateUtils.isDaysPassed(now - TimeUnit.DAYS.toMillis(7), 7))
    }

    @Test
    fun dateTextsReadTheServersDates() {
        // The full server time and a date without a clock both parse to the same day.
        assertEquals("05-12", DateUtils.formatMonthDay(DateUtils.parseTime("2026-05-12 14:00:00")))
        assertEquals("05-12", DateUtils.formatMonthDay(DateUtils.parseTime("2026-05-12")))
        // That date falls on a Tuesday, given as its single Chinese weekday character.
        assertEquals("二", DateUtils.getWeekDay("2026-05-12 14:00:00"))
        // Text that is not a date, and null, both give empty text rather than throwing.
        assertEquals("", DateUtils.formatMonthDay(DateUtils.parseTime("下周")))
        assertEquals("", DateUtils.getWeekDay(null))
    }

    @Test
    fun coloursAreCheckedAndTakeTheirTransparency() {
        // A valid colour is # followed by six or eight hex digits.
        assertTrue(ColorUtils.isValidColor("#D69B76") && ColorUtils.isValidColor("#80D69B76"))
        assertFalse(ColorUtils.isValidColor("D69B76") || ColorUtils.isValidColor("#D69B7") || ColorUtils.isValidColor(null))
        // The second argument is transparency in percent: 20 leaves 80 percent of 255, which is
        // 204 or CC. Lowercase input comes back uppercase.
        assertEquals("#CCD69B76", ColorUtils.withTransparency("#d69b76", 20))
        // Above 100 the alpha is 00, and an alpha already in the input is replaced, not combined.
        assertEquals("#00D69B76", ColorUtils.withTransparency("#80D69B76", 150))
        // Zero transparency gives FF, fully opaque.
        assertEquals("#FFD69B76", ColorUtils.withTransparency("#D69B76", 0))
    }

    @Test
    fun keyActivityCardLaysOutOneOrThreeButtons() {
        // Builds count buttons titled b1 up to bcount and binds them to a new card with activity
        // id 5 and an empty attribution bean.
        fun bind(count: Int): ActivityAdvertView {
            val buttons = (1..count).joinToString(",") { """{"title":"b$it","type":"URL","url":"https://example.com/$it"}""" }
            val contents = Gson().fromJson("""{"title":"t","buttons":[$buttons]}""", AdvertisSystemResponse.AdvertisData.ContentsBean::class.java)
            return ActivityAdvertView(RuntimeEnvironment.getApplication()).apply {
                bindData(Gson().fromJson("""{"id":5}""", ActivityInfoBean::class.java), contents, JumpUrlBean())
            }
        }
        fun ActivityAdvertView.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
        val one = bind(1)
        // One button uses the single button view and hides the row.
        assertTrue(one.shown(R.id.tvButton) && !one.shown(R.id.lyButton))
        val four = bind(4)
        // More buttons switch to the row, whose third slot carries the third button's title.
        assertTrue(!four.shown(R.id.tvButton) && four.shown(R.id.lyButton) && four.shown(R.id.tvButton3))
        assertEquals("b3", four.findViewById<android.widget.TextView>(R.id.tvButton3).text.toString())
    }
}
