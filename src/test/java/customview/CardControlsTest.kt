/*
 * Drives the discover card, the QR card and the sea button inside an ExampleHost on a resumed
 * Activity, rebinding them from the host's JSON beans with small edits and then tapping their
 * views. Results are observed in two ways. The first is the intents gathered by Harness, read
 * through opened, which insists on exactly one new page. The second is the listener's callbacks,
 * recorded in calls as key, position and type. JUnit builds a new instance for every test, so each
 * test gets a fresh host and an empty calls list. Native graphics mode lets the QR card render a
 * real image.
 */
package customview

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dramerex.discovery.listener.OnDiscoveryObserverListener
import com.dramerex.harness.ExampleHost
import com.dramerex.harness.Harness
import com.dramerex.lib_common.rxbus.RxBus
import com.dramerex.lib_common.utils.storage.AppPrefs
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.bean.discovery.DiscoveryCardBean
import com.dramerex.lib_coremodel.bean.thesea.OutSeaCardButtonBean
import com.dramerex.lib_coremodel.bean.thesea.OutSeaCardDataBean
import com.dramerex.observer.dialog.ObserverCodeDialog
import com.dramerex.stubs.pages.FilterPageActivity
import com.dramerex.stubs.pages.LoginActivity
import com.example.cifnews.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The three card controls, bound and tapped as their host does it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CardControlsTest {
    private val calls = mutableListOf<String>()
    /**
     * Robolectric's setup drives the Activity through create, start and resume before the host is
     * shown on it.
     */
    private val host = ExampleHost(Robolectric.buildActivity(Activity::class.java).setup().get(),
        OnDiscoveryObserverListener { key, _, position, type, _ -> calls += "$key $position $type" }).show()

    /**
     * The feed adapter is taken off the default bus, which belongs to no single test, so an
     * adapter from a finished test receives no further events.
     */
    @After
    fun unregister() = RxBus.getDefault().unregister(host.feedAdapter)

    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The only page opened since the last look, checked to be of the given class. */
    private fun opened(page: Class<*>) = Harness.openedPages().single().also { assertEquals(page.name, it.component!!.className) }

    /**
     * Rebinds the discover card at position 0 with the host's publisher and its discoverButton
     * bean after edit has changed the JSON, so a test states only the fields it varies.
     */
    private fun bindObserverButton(edit: (JsonObject) -> Unit) = host.observerCard.bindData(host.bean("publisher"),
        host.bean<DiscoveryCardBean.ButtonBean>("discoverButton", edit), 0, host.listener, host.jumpUrl, "")

    /**
     * Rebinds the sea button the same way, with separate edits for the button and the card data.
     * The card edit defaults to none.
     */
    private fun bindSeaButton(button: (JsonObject) -> Unit, card: (JsonObject) -> Unit = {}) =
        host.seaButton.bind(host.bean<OutSeaCardButtonBean>("cardButton", button), host.bean<OutSeaCardDataBean>("cardData", card), host.jumpUrl)

    @Test
    fun discoverCardHeaderAndLinkButtonOpenTheirLinks() {
        // The header tap opens the filter page with the observer's own link. The spm takes b5.p1
        // from the host's attribution bean and adds the header's m-prefixed terms.
        host.observerCard.click(R.id.rl_itemview)
        var page = opened(FilterPageActivity::class.java)
        assertEquals("https://example.com/observer/9", page.getStringExtra("linkUrl"))
        assertEquals("b5.p1.m卡片头像", (page.getSerializableExtra("filterbean") as JumpUrlBean).origin_spm)
        // A LINK button opens its own linkUrl instead, with the button terms in the spm.
        bindObserverButton { it.addProperty("type", "LINK"); it.addProperty("linkUrl", "https://example.com/link") }
        host.observerCard.click(R.id.tv_action)
        page = opened(FilterPageActivity::class.java)
        assertEquals("https://example.com/link", page.getStringExtra("linkUrl"))
        assertEquals("b5.p1.m卡片按钮", (page.getSerializableExtra("filterbean") as JumpUrlBean).origin_spm)
    }

    @Test
    fun discoverCardSubjectButtonSendsToLoginOrTellsTheListener() {
        // Signed out, the button opens sign-in with the attribution bean as an extra and tells the
        // listener nothing.
        host.observerCard.click(R.id.tv_action)
        assertTrue(opened(LoginActivity::class.java).hasExtra("fliterBean"))
        // With a user id stored, the default button reports to the listener with type observer. A
        // SUBJECT_GUOYUAN button reports type platform.
        AppPrefs.getInstance().setUserId("u1")
        host.observerCard.click(R.id.tv_action)
        bindObserverButton { it.addProperty("type", "SUBJECT_GUOYUAN") }
        host.observerCard.click(R.id.tv_action)
        // Key observer-9 comes with the publisher bean, and 0 is the position the card was bound
        // at.
        assertEquals(listOf("observer-9 0 observer", "observer-9 0 platform"), calls)
        // Nothing new has been opened since the sign-in page was looked at, so the signed-in taps
        // opened no page.
        assertEquals(emptyList<Any>(), Harness.openedPages())
        // a card bound without a publisher has no key to send
        host.observerCard.bindData(null, host.bean("discoverButton"), 1, host.listener, host.jumpUrl, "")
        host.observerCard.click(R.id.tv_action)
        assertEquals(2, calls.size)
    }

    @Test
    fun discoverCardHidesAButtonOfAnotherType() {
        bindObserverButton { it.addProperty("type", "SHARE") }
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        assertEquals(View.INVISIBLE, host.observerCard.findViewById<View>(R.id.tv_action).visibility)
    }

    @Test
    fun qrCardShowsCountsAndSavesAPngThenClosesTheDialog() {
        assertEquals(listOf("跨境观察员", "1.2万", "8800", "36"), Harness.texts(host.qrCard))
        val dialog = ObserverCodeDialog(host.activity).apply { show() }
        // The save finishes through work posted to the main looper, so the looper is idled before
        // the file and the dialog are checked.
        host.qrCard.saveImage(dialog)
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one file lands in the pictures folder under the app's files directory.
        val saved = File(host.activity.filesDir, "pictures").listFiles()!!.single()
        // A PNG file begins with a signature whose bytes 1 to 3 are the letters PNG.
        assertEquals("PNG", String(saved.readBytes(), 1, 3))
        // After saving, the dialog is closed and the card itself is hidden.
        assertTrue(!dialog.isShowing && host.qrCard.visibility == View.GONE)
    }

    @Test
    fun qrCardToastsWhenTheCaptureFails() {
        // A fresh view given zero size has nothing to draw, so its capture fails.
        val empty = ImageShowIngView(host.activity)
        (host.seaButton.parent as ViewGroup).addView(empty, ViewGroup.LayoutParams(0, 0))
        // Idling lets the view attach to the window, through the sea button's parent, before
        // saving.
        shadowOf(Looper.getMainLooper()).idle()
        // Passing no dialog is accepted.
        empty.saveImage(null)
        shadowOf(Looper.getMainLooper()).idle()
        // A failure shows the save-failed toast, and the view still hides itself.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun seaButtonSingleLinkTakesTheTemplateColoursAndOpensTheCardLink() {
        // The default button and card show the single link row.
        assertTrue(host.seaButton.shown(R.id.rl_button) && !host.seaButton.shown(R.id.rl_spread))
        val button = host.seaButton.findViewById<TextView>(R.id.tv_single_link)
        assertEquals(Color.parseColor("#222222"), button.currentTextColor)
        // The background is the template colour #D69B76 at 20 percent transparency, the same rule
        // under which 20 gives alpha CC.
        assertEquals(Color.parseColor("#CCD69B76"), (button.background as GradientDrawable).color!!.defaultColor)
        host.seaButton.click(R.id.rl_button)
        val page = opened(FilterPageActivity::class.java)
        assertEquals("https://example.com/card/77", page.getStringExtra("linkUrl"))
        // The card id 77 enters the spm as item i77 and again inside the resource, after the b5.p1
        // base.
        assertEquals("b5.p1.i77.m卡片按钮.rje_t42_i77", (page.getSerializableExtra("filterbean") as JumpUrlBean).origin_spm)
        // Rebinding updates the same TextView: a BOSSMEMBER card turns the text white on the
        // opaque colour.
        bindSeaButton({}, { it.addProperty("type", "BOSSMEMBER") })
        assertEquals(Color.WHITE, button.currentTextColor)
        assertEquals(Color.parseColor("#D69B76"), (button.background as GradientDrawable).color!!.defaultColor)
    }

    @Test
    fun seaButtonLinkShowsTheSpreadRowAndOpensTheButtonLink() {
        // A LINK button with an empty title uses the spread row and hides its own title view.
        bindSeaButton({ it.addProperty("type", "LINK"); it.addProperty("title", ""); it.addProperty("linkUrl", "https://example.com/button") })
        assertTrue(host.seaButton.shown(R.id.rl_spread) && !host.seaButton.shown(R.id.rl_button))
        assertTrue(!host.seaButton.shown(R.id.tv_spreadbutton))
        // The spread row opens the button's linkUrl, not the card's link.
        host.seaButton.click(R.id.rl_spread)
        assertEquals("https://example.com/button", opened(FilterPageActivity::class.java).getStringExtra("linkUrl"))
    }

    @Test
    fun seaButtonHidesForAHiddenLinkOrNoButton() {
        // A LINK button marked show false hides the whole control.
        bindSeaButton({ it.addProperty("type", "LINK"); it.addProperty("show", false) })
        assertEquals(View.GONE, host.seaButton.visibility)
        // Made visible again so that the next check proves binding with no button hides the
        // control by itself.
        host.seaButton.visibility = View.VISIBLE
        host.seaButton.bind(null, host.bean("cardData"), host.jumpUrl)
        assertEquals(View.GONE, host.seaButton.visibility)
    }
}
