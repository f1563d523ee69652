/*
 * Loads sample beans from the example-data.json resource and builds one scrolling screen: three
 * card views bound in show, then a RecyclerView whose adapter picks one of four item delegates for
 * each feed row. Every bean is parsed from a deep copy of its JSON, so an edit passed to bean
 * never changes what later reads see. show must run before the feed is used, since it sets the
 * content view and registers the adapter on RxBus. Callers unregister the adapter themselves.
 */
package com.dramerex.harness

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dramerex.data.message.response.IndexInformationResponse.InformationBean
import com.dramerex.data.observers.response.ObserversHomeResponse
import com.dramerex.discovery.listener.OnDiscoveryObserverListener
import com.dramerex.home.activityadvert.ActivityAdvertDelegate
import com.dramerex.home.activityadvert.SeriesAdvertItem
import com.dramerex.home.activityadvert.TopicItem
import com.dramerex.home.activityadvert.TopicListItem
import com.dramerex.lib_common.base.adapter.recycler.ItemViewDelegate
import com.dramerex.lib_common.base.adapter.recycler.ViewHolder
import com.dramerex.lib_common.rxbus.RxBus
import com.dramerex.lib_common.rxbus.Subscribe
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.bean.discovery.DiscoveryCardBean
import com.dramerex.lib_coremodel.bean.thesea.OutSeaCardButtonBean
import com.dramerex.lib_coremodel.bean.thesea.OutSeaCardDataBean
import com.dramerex.lib_coremodel.events.IndexInformationRemoveListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import customview.DiscoverCardObserver
import customview.ImageShowIngView
import customview.OutSeaButtonView

/**
 * The host's part for the library parts: one screen with the three card controls bound to the
 * sample beans of example-data.json, and a feed whose small adapter calls the four delegates.
 */
class ExampleHost(val activity: Activity, val listener: OnDiscoveryObserverListener? = null) {
    /**
     * Parsed once per host; the !! fails at construction if the resource is not on the class path.
     */
    val data: JsonObject = Gson().fromJson(javaClass.getResource("/example-data.json")!!.readText(), JsonObject::class.java)
    /**
     * The attribution shared by all cards and delegates. Its b5.p1 spm is the prefix that the
     * delegates' own spm values extend.
     */
    val jumpUrl = JumpUrlBean().apply { origin = "home_feed"; origin_module = "b5"; origin_page = "p1"; origin_spm = "b5.p1" }
    val observerCard = DiscoverCardObserver(activity)
    val qrCard = ImageShowIngView(activity)
    val seaButton = OutSeaButtonView(activity)
    /**
     * The list position of each delegate is its view type, so index 0 is the activity advert and
     * index 3 the topic list.
     */
    val feedAdapter = FeedAdapter(listOf(ActivityAdvertDelegate(activity, jumpUrl), SeriesAdvertItem(activity, jumpUrl),
        TopicItem(activity, jumpUrl), TopicListItem(activity, jumpUrl)), bean<Array<InformationBean>>("feed").toMutableList())
    val feed = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = feedAdapter }

    /**
     * deepCopy keeps the edit off the shared data. The edit runs only when the value is an object,
     * so array values such as the feed ignore it.
     */
    fun <T> bean(key: String, type: Class<T>, edit: (JsonObject) -> Unit = {}): T =
        Gson().fromJson(data[key].deepCopy().also { if (it.isJsonObject) edit(it.asJsonObject) }, type)

    inline fun <reified T> bean(key: String, noinline edit: (JsonObject) -> Unit = {}) = bean(key, T::class.java, edit)

    fun show(): ExampleHost {
        observerCard.bindData(bean<DiscoveryCardBean.PublisherBean>("publisher"), bean<DiscoveryCardBean.ButtonBean>("discoverButton"),
            0, listener, jumpUrl, "关注跨境电商的每一次变化")
        qrCard.bindData(bean<ObserversHomeResponse>("observer"), "8800", "http://127.0.0.1:18080/images/qr.png")
        seaButton.bind(bean<OutSeaCardButtonBean>("cardButton"), bean<OutSeaCardDataBean>("cardData"), jumpUrl)
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        listOf(observerCard, qrCard, seaButton, feed).forEach { column.addView(it) }
        activity.setContentView(NestedScrollView(activity).apply { addView(column) })
        // Registering lets the RemoveEvent posted by a row's close button delete that row.
        RxBus.getDefault().register(feedAdapter)
        return this
    }

    /** Rows by the first delegate that takes them; a RemoveEvent removes the row it names. */
    class FeedAdapter(private val delegates: List<ItemViewDelegate<InformationBean>>, val items: MutableList<InformationBean>) :
        RecyclerView.Adapter<ViewHolder>(), IndexInformationRemoveListener {
        /**
         * The first delegate that claims the item wins, so the order of the list settles any
         * overlap.
         */
        override fun getItemViewType(position: Int) = delegates.indexOfFirst { it.isForItem(items[position], position) }
        /**
         * The view type is the delegate's index, so the same delegate inflates and binds each row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(delegates[viewType].layoutId, parent, false))
        override fun onBindViewHolder(holder: ViewHolder, position: Int) = delegates[holder.itemViewType].bindItem(holder, items[position], position)
        override fun getItemCount() = items.size

        @Subscribe
        override fun onInformationRemove(event: IndexInformationRemoveListener.RemoveEvent?) {
            // An event whose position is past the end is dropped. Otherwise the row is removed and
            // the view is told, and later rows shift up by one.
            if (event != null && event.position < items.size) {
                items.removeAt(event.position)
                notifyItemRemoved(event.position)
            }
        }
    }
}
