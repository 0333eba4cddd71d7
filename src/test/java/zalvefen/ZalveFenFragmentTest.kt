/*
 * Robolectric tests that start MainActivity, drive the fragment by clicks or synthetic touches,
 * and advance the paused main looper to pass simulated seconds. They then check view text and
 * colours, the points and markers in ZalveFenGraph, the counts stored in MyPrefs and the latest
 * dialog. The chart tests build ZalveFenGraph directly and record the circles it draws.
 */
package zalvefen

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ListView
import android.widget.TextView
import com.lorlenia.zeroinvesttrading.AssetListActivity
import com.lorlenia.zeroinvesttrading.MainActivity
import com.lorlenia.zeroinvesttrading.R
import com.lorlenia.zeroinvesttrading.papertradeutilInfo.ZalveFenGraph
import model.PricePoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ZalveFenFragmentTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity that is resumed
     * and visible.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity: Activity = controller.get()
    private val graph: ZalveFenGraph get() = activity.findViewById(R.id.klv_kline)
    private val prefs get() = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)

    /**
     * Moves the main looper's clock on, running each task that falls due; idle(0) runs only the
     * tasks that are already due.
     */
    private fun idle(seconds: Long) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun latestDialogText(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** A finger tap on the view's centre, through whatever lies over it in its parent. */
    private fun tap(id: Int) {
        val view = activity.findViewById<View>(id)
        // The touch goes to the parent, unlike performClick(), which calls the view's listener
        // directly.
        val parent = view.parent as View
        val x = view.width / 2f
        val y = view.height / 2f
        val time = SystemClock.uptimeMillis()
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
        // The view posts its click on UP rather than running it, so the looper must run once
        // before anything is checked.
        idle(0)
    }

    @Test
    fun startShowsTheScreenAndTheChartGrowsOnePointASecond() {
        // At start the amount is ₹0.00 and the chart already holds more than 91 points.
        assertEquals("₹0.00", text(R.id.txt_amount))
        val points = graph.allData.size
        assertTrue(points > 91)
        // Two simulated seconds add exactly two points, and lastPoint tracks the newest one.
        idle(2)
        assertEquals(points + 2, graph.allData.size)
        assertEquals(graph.allData.last(), graph.lastPoint)
    }

    @Test
    fun thirtySecondsIsShownAndAPredictionRunsThatLong() {
        // The middle button picks 30 s, turns black and leaves the other two gray.
        click(R.id.txt_two_sec)
        assertEquals("00:30 sec", text(R.id.duration))
        val black = activity.getColor(R.color.black)
        val gray = activity.getColor(R.color.gray)
        assertEquals(black, activity.findViewById<TextView>(R.id.txt_two_sec).currentTextColor)
        assertEquals(gray, activity.findViewById<TextView>(R.id.txt_one_sec).currentTextColor)
        assertEquals(gray, activity.findViewById<TextView>(R.id.txt_one_min).currentTextColor)

        click(R.id.ll_call)
        // At 29 s the run goes on with ll_down_disable shown; by 31 s it has ended, that view is
        // gone and 00:30 shows again.
        idle(29)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_down_disable).visibility)
        idle(2)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_down_disable).visibility)
        assertEquals("00:30 sec", text(R.id.duration))
    }

    @Test
    fun plusAndMinusChangeTheInvestAmountByOne() {
        click(R.id.plus)
        click(R.id.plus)
        click(R.id.minus)
        assertEquals("2", text(R.id.txt_invest))
    }

    @Test
    fun minusStopsAtOne() {
        assertEquals("1", text(R.id.txt_invest))
        // With a step of 1, MinusClickListener gets 1 - 1 = 0 and maxOf(1, 0) keeps 1.
        click(R.id.minus)
        assertEquals("1", text(R.id.txt_invest))
    }

    @Test
    fun choosingAnAssetShowsItAndBackingOutChangesNothing() {
        click(R.id.ll_stock)
        // Robolectric records the request instead of starting AssetListActivity, so the test
        // builds that activity itself from the recorded intent.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(123, request.requestCode)
        assertEquals(AssetListActivity::class.java.name, request.intent.component!!.className)

        val backedOut = Robolectric.buildActivity(AssetListActivity::class.java, request.intent).setup().get()
        // Backing out sets no result, so RESULT_CANCELED with no data is passed back and EUR/USD
        // stays.
        backedOut.onBackPressed()
        shadowOf(activity).receiveResult(request.intent, shadowOf(backedOut).resultCode, null)
        assertEquals("EUR/USD", text(R.id.txt_stockName))

        val list = Robolectric.buildActivity(AssetListActivity::class.java, request.intent).setup().get()
        val listView = list.findViewById<ListView>(android.R.id.list)
        // Row 3 needs a child view; it is Gold, which the fragment shows as ₹2300.00.
        listView.performItemClick(listView.getChildAt(3), 3, 3L)
        assertTrue(list.isFinishing)
        // Robolectric does not deliver the result itself, so it is passed back by hand.
        shadowOf(activity).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("Gold", text(R.id.txt_stockName))
        assertEquals("₹2300.00", text(R.id.txt_price))
        // A loading dialog shows and is closed within 2 s, and then the chart continues within 40
        // of the chosen price.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        idle(2)
        assertFalse(loading.isShowing)
        assertEquals("the chart moves on from the asset's price", 2300.0, graph.allData.last().price, 40.0)
    }

    /** Taps the button, lets the 15 s run out and checks the marker, the result and the stored counts. */
    private fun predict(button: Int, markerType: Int) {
        tap(button)
        // The tap counts the prediction at once.
        assertEquals(1, prefs.getInt("totalPrediction", 0))
        // After a second the newest point holds the marker: type 1 for a call, 0 for a put.
        idle(1)
        val entry = graph.allData.last()
        assertTrue(entry.showLine)
        assertEquals(markerType, entry.type)

        tap(button)
        assertEquals("a tap while a prediction runs starts none", 1, prefs.getInt("totalPrediction", 0))

        idle(15)
        val result = latestDialogText()
        val (entryText, endText) = Regex("Entry price: (.+)\nEnd price: (.+)").find(result)!!.destructured
        assertEquals(String.format("%.2f", entry.price), entryText)
        assertTrue(result, graph.allData.any { it.time > entry.time && String.format("%.2f", it.price) == endText })
        val rise = endText.toDouble() > entryText.toDouble()
        // A call wins only on a strict rise and a put wins otherwise: entry 1200.00 and end
        // 1200.00 give rise false, so a call loses and a put wins.
        val won = if (markerType == 1) rise else !rise
        assertTrue(result, result.startsWith(if (won) "You won" else "You lost"))
        assertEquals(if (won) 1 else 0, prefs.getInt("correctPrediction", 0))
        assertEquals("00:15 sec", text(R.id.duration))
        // A single marked point shows that the tap during the run added no marker.
        assertEquals(1, graph.allData.count { it.showLine })

        // Once the result dialog is closed, a new tap starts a second prediction.
        ShadowDialog.getLatestDialog().dismiss()
        tap(button)
        assertEquals("the buttons work again afterwards", 2, prefs.getInt("totalPrediction", 0))
    }

    /**
     * ll_call is the button that marks 1; ll_up marks 0.
     */
    @Test
    fun callCountsDownMarksTheEntryGreenAndJudgesARise() = predict(R.id.ll_call, 1)

    @Test
    fun putMarksTheEntryRedAndJudgesAFall() = predict(R.id.ll_up, 0)

    @Test
    fun theDurationCountsDown() {
        click(R.id.ll_call)
        idle(5)
        assertEquals("00:10 sec", text(R.id.duration))
    }

    @Test
    fun infoShowsTheCountsAfterAPrediction() {
        click(R.id.ll_up)
        // 16 s outlasts the default 15 s run, and its result dialog is closed before info opens.
        idle(16)
        ShadowDialog.getLatestDialog().dismiss()
        click(R.id.ic_info)
        val counts = latestDialogText()
        assertTrue(counts, counts.contains("Total predictions: 1"))
        assertTrue(counts, counts.contains("Correct predictions: " + prefs.getInt("correctPrediction", 0)))
    }

    @Test
    fun goingOfflineWarnsUntilTheConnectionReturns() {
        val connectivity = shadowOf(activity.getSystemService(ConnectivityManager::class.java))
        // A null active network is what the receiver reads as offline.
        connectivity.setActiveNetworkInfo(null)
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Broadcasts reach receivers through the main looper, so idle(0) has to run before the
        // dialog is checked.
        idle(0)
        val warning: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("No internet connection", latestDialogText())
        assertTrue(warning.isShowing)

        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED
            )
        )
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle(0)
        assertFalse(warning.isShowing)

        // After destroy, no receiver may remain registered with the application.
        controller.destroy()
        assertTrue(shadowOf(activity.application).registeredReceivers.isEmpty())
    }

    /** Lays the graph out at 800 x 1000 px, draws it and returns the centres of the circles it drew. */
    private fun drawnCircles(chart: ZalveFenGraph): List<Pair<Float, Float>> {
        // Only measure is called, and drawing goes to a Canvas whose drawCircle records each
        // centre and paints nothing.
        chart.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY))
        val circles = ArrayList<Pair<Float, Float>>()
        chart.draw(object : Canvas(Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888)) {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
                circles += cx to cy
            }
        })
        return circles
    }

    private fun points(range: IntRange, marked: Int) = range.map {
        // Each point is flat at 1200, priced 1200 + i % 7 and one second apart; i = 9 gives 1202.0
        // at base + 9000 ms, and marked = -1 marks none.
        PricePoint(1200.0, 1200.0, 1200.0, 1200.0, 1200.0 + it % 7, 1_700_000_000_000L + it * 1000L, it == marked, 1)
    }

    @Test
    fun theChartTakesEachAttributeAndDrawsOneFlatPointUnderACommaLocale() {
        Locale.setDefault(Locale.GERMANY)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.gridColor, "#ff112233").addAttribute(R.attr.labelTextSize, "12").build()
        val chart = ZalveFenGraph(activity, attrs)
        assertEquals(0xff112233.toInt(), chart.gridColor)
        assertEquals(12, chart.labelTextSize)

        chart.setAllData(ArrayList(points(0..0, -1)))
        val circles = drawnCircles(chart)
        assertEquals("the latest point's two circles", 2, circles.size)
        // A lone point has no price spread, yet each drawn centre still needs a finite y.
        assertTrue(circles.toString(), circles.all { it.second.isFinite() })
    }

    @Test
    fun theLastTimeLabelAndTheMarkersFollowTheVisibleWindow() {
        val chart = ZalveFenGraph(activity, null)
        val data = ArrayList(points(0 until 40, 0))
        chart.setAllData(data)
        // The buy list is the same ArrayList as the data, so appending to data below grows it too.
        chart.setBuyDataList(data)
        drawnCircles(chart)
        assertTrue("no point under column 1 gives no gap: " + chart.timeOffset, chart.timeOffset in 0L..60_000L)

        data += points(40 until 100, 50)
        chart.setAllData(data)
        // There are now 100 points, marked at 0 and 50; the window has moved past index 0, so only
        // the latest point and the marker at 50 draw circles.
        assertEquals("the latest point and the marker at 50, not the one scrolled out", 4, drawnCircles(chart).size)
    }
}
