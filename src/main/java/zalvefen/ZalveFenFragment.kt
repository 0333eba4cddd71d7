/*
 * Runs a paper-trading screen where a simulated price chart gains one random point per second and
 * the user bets whether it will rise or fall over 15, 30 or 60 seconds. onViewCreated binds the
 * views, seeds 91 history points and starts NumberGeneratorRunnable, which keeps adding points
 * through addSimulatedPoint. A tap on Call or Put sets predictionType, counts the prediction and
 * goes through showInterstitialAd to startPrediction, which starts a DurationTimer. The next tick
 * records the entry point, and the timer's onFinish scores it against the latest price. Prediction
 * counters live both in fields and in the "MyPrefs" preferences, and picking an asset through
 * onActivityResult moves the price and zeroes them.
 */
package zalvefen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment

import com.lorlenia.zeroinvesttrading.AssetListActivity
import com.lorlenia.zeroinvesttrading.R
import com.lorlenia.zeroinvesttrading.adSetting.AdNetwork
import com.lorlenia.zeroinvesttrading.adSetting.AdsNotLoaded
import com.lorlenia.zeroinvesttrading.adSetting.AdsPref
import com.lorlenia.zeroinvesttrading.adSetting.Constant
import com.lorlenia.zeroinvesttrading.zalveFenNetworkreceiver.ZalveFenInternetReceiver
import com.lorlenia.zeroinvesttrading.papertradeutilInfo.ZalveFenGraph

import d7.ViewAnimator
import i7.Notifier
import m3.ClickListener
import m3.MinusClickListener
import model.PricePoint
import w3.ComponentSettings
import y3.ReviewManager
import y3.ReviewService

import java.util.Calendar
import java.util.TimeZone
import kotlin.random.Random

@Suppress("SameParameterValue")
class ZalveFenFragment : Fragment() {
    private var pointLimit = 50
    /**
     * Latest simulated price as a Float, written by addSimulatedPoint and formatted into
     * amountText when a prediction starts.
     */
    private var currentPrice = 0f

    private lateinit var simulator: PriceSimulator
    /**
     * Used only for the Calendar in addSimulatedPoint; calendar.time.time is epoch milliseconds,
     * so the zone does not shift the stored timestamps.
     */
    private val timeZone: TimeZone = TimeZone.getTimeZone("GMT+00:00")

    /**
     * Runs NumberGeneratorRunnable on the thread that built it in onViewCreated; onDestroy removes
     * the pending tick.
     */
    private lateinit var handler: Handler
    private lateinit var numberGeneratorRunnable: NumberGeneratorRunnable
    private var formattedPrice = ""


    private lateinit var llDownDisable: View
    private lateinit var llUpDisable: View
    private lateinit var llStockView: View
    private lateinit var llQty: View
    private lateinit var llDuration: View

    private lateinit var duration: TextView
    private lateinit var txtPut: TextView
    private lateinit var txtCall: TextView

    /**
     * Loaded from the "amount" preference and shown once in txtAmount; 0 when nothing is stored.
     */
    private var amount = 0f
    /**
     * Start of the seeded history; replaced by the chosen asset's "itemPrice" in onActivityResult.
     */
    private var startPrice = 1200.0f
    /**
     * Single editor created in onViewCreated and reused by every counter write, so those writes
     * need onViewCreated to have run.
     */
    lateinit var editor: SharedPreferences.Editor

    private lateinit var minus: AppCompatImageView
    private lateinit var plus: AppCompatImageView
    private lateinit var icInfo: ImageView


    private lateinit var graph: ZalveFenGraph

    /**
     * Every seeded and live point in time order; it only grows, and the whole list is handed to
     * the graph after each addition.
     */
    private val dataList = ArrayList<PricePoint>()


    private var lastTimestamp = System.currentTimeMillis() - 364000

    /**
     * Mirrors the "totalPrediction" preference and is bumped on every Call or Put tap, before the
     * ad or the countdown.
     */
    private var totalPrediction = 0
    /**
     * Mirrors "correctPrediction" and is bumped only when DurationTimer.onFinish scores a win.
     */
    private var correctPrediction = 0


    /**
     * 0 until the first tap, then 1 for Put and 2 for Call; startPrediction does nothing while it
     * is 0.
     */
    private var predictionType = 0
    private lateinit var llCall: LinearLayoutCompat
    private lateinit var llUp: LinearLayoutCompat

    private var baseline = 0f

    private lateinit var txtStockName: TextView
    private lateinit var llStock: LinearLayoutCompat

    lateinit var txtInvest: TextView

    private lateinit var txtPrice: TextView
    private lateinit var txtAmount: TextView
    private lateinit var txtOneSec: TextView
    private lateinit var txtTwoSec: TextView
    private lateinit var txtOneMin: TextView
    private lateinit var imgStock: ImageView


    private var stockName = ""
    private var oneSecText: String = ""
    private var investText: String = ""

    /**
     * Public selector read by updateDurationUi: 1, 2 and 3 pick 15, 30 and 60 seconds, and the
     * initial 0 matches none of them.
     */
    var durationIndex = 0

    private lateinit var sharedPreferences: SharedPreferences
    private var selectedDrawable = 0

    private var mediaPlayer: MediaPlayer? = null
    private lateinit var dialogInfoLoad: AlertDialog
    private lateinit var adsPref: AdsPref
    private lateinit var notifier: Notifier

    private lateinit var reviewManager: ReviewManager
    private lateinit var adNetwork: AdNetwork
    private var lastOffset = 0f
    private var infoDialog: AlertDialog? = null
    private var alertDialog: AlertDialog? = null
    private var amountText = ""
    /**
     * Length of the next countdown; stays 15000 until updateDurationUi sees another index.
     */
    private var durationMillis = 15000L
    private var selectedInvestText = ""
    private var selectedPriceText = ""
    private var selectedAmountText = ""
    private var selectedStockName = ""
    private var imageResource = 0
    /**
     * How long the loading dialog stays up after an asset is chosen.
     */
    private var popupDelayMillis: Long = 2000
    /**
     * Sent with the AssetListActivity launch and matched again in onActivityResult.
     */
    private val requestCode = 123
    /**
     * Non-null from startPrediction until onFinish; NumberGeneratorRunnable treats non-null as a
     * running prediction.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Position in dataList of the latest entry point, taken just before it is added.
     */
    private var lastPointIndex = 0
    /**
     * Entry point of the running prediction, set by the first tick after the timer starts and
     * cleared in onFinish.
     */
    private var predictedPoint: PricePoint? = null
    private lateinit var internetReceiver: ZalveFenInternetReceiver

    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            // Releases the player and drops the reference, so a later call skips this block.
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        // handler, numberGeneratorRunnable, internetReceiver and dialogInfoLoad are lateinit and
        // only set once onViewCreated or an asset choice ran.
        if (::handler.isInitialized) handler.removeCallbacks(numberGeneratorRunnable)
        if (::internetReceiver.isInitialized) requireActivity().unregisterReceiver(internetReceiver)
        if (::dialogInfoLoad.isInitialized) dialogInfoLoad.dismiss()
        if (countDownTimer != null) {
            // Cancelling keeps onFinish from running and opening dialogs after the fragment is
            // gone.
            countDownTimer!!.cancel()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_paper_trade_graph, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val param1 = it.getString(ARG_PARAM1)
            val param2 = it.getString(ARG_PARAM2)

        }
    }

    @SuppressLint("DiscouragedApi", "BackgroundCallback")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The interstitial is requested here with InterstitialLoadListener, whose
        // onInterstitialClosed later starts the prediction.
        adNetwork = AdNetwork(requireActivity())
        adNetwork.loadInterstitialAdNetwork(
            Constant.INTERSTITIAL_POST_LIST, InterstitialLoadListener(this)
        )

        txtAmount = view.findViewById(R.id.txt_amount)
        txtStockName = view.findViewById(R.id.txt_stockName)

        txtInvest = view.findViewById(R.id.txt_invest)
        txtPrice = view.findViewById(R.id.txt_price)
        txtOneSec = view.findViewById(R.id.txt_one_sec)
        txtTwoSec = view.findViewById(R.id.txt_two_sec)
        txtOneMin = view.findViewById(R.id.txt_one_min)
        duration = view.findViewById(R.id.duration)
        llCall = view.findViewById(R.id.ll_call)
        llUp = view.findViewById(R.id.ll_up)
        llStock = view.findViewById(R.id.ll_stock)
        minus = view.findViewById(R.id.minus)
        plus = view.findViewById(R.id.plus)
        graph = view.findViewById(R.id.klv_kline)
        llUpDisable = view.findViewById(R.id.ll_up_disable)
        llDownDisable = view.findViewById(R.id.ll_down_disable)
        txtPut = view.findViewById(R.id.txt_put)
        txtCall = view.findViewById(R.id.txt_call)
        imgStock = view.findViewById(R.id.img_stock)
        llStockView = view.findViewById(R.id.ll_stock_view)
        llDuration = view.findViewById(R.id.ll_duration)
        llQty = view.findViewById(R.id.ll_qty)
        icInfo = view.findViewById(R.id.ic_info)

        adsPref = AdsPref(requireContext())


        val context: Context = requireActivity()
        // Holds amount and the two prediction counters under "MyPrefs".
        sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)

        notifier = Notifier(requireContext())

        // Set up the in-app review manager
        val reviewContext: Context = requireContext()
        // Enables the dialog wrapper activity component before the review manager is built.
        ComponentSettings.setComponentEnabled(
            reviewContext.packageManager,
            ComponentName(
                reviewContext.packageName,
                "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"
            ),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        )
        val applicationContext: Context? = reviewContext.applicationContext
        // Falls back to the fragment context when applicationContext is null.
        reviewManager = ReviewManager(ReviewService(applicationContext ?: reviewContext))

        amount = sharedPreferences.getFloat("amount", 0f)
        // Two decimals with a rupee sign, e.g. 1234.5 becomes "₹1234.50".
        txtAmount.text = "₹" + String.format("%.2f", amount)


        llStock.setOnClickListener(StockClickListener(this))

        // The three duration labels all use ClickListener, passing 1, 2 and 3 through the
        // subclasses below.
        txtOneSec.setOnClickListener(ClickListener(this, 1))

        txtTwoSec.setOnClickListener(TwoSecClickListener(this))

        txtOneMin.setOnClickListener(OneMinClickListener(this))

        minus.setOnClickListener(MinusClickListener(this, 1))

        plus.setOnClickListener(PlusClickListener(this))


        icInfo.setOnClickListener(InfoClickListener(this))

        // Snapshots of the layout's starting texts, taken before any asset is chosen.
        stockName = txtStockName.text.toString()
        oneSecText = txtOneSec.text.toString()
        investText = txtInvest.text.toString()


        internetReceiver = ZalveFenInternetReceiver(InternetStateListener(this))
        // Registered on the activity, so onDestroy must unregister it there.
        requireActivity().registerReceiver(internetReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))


        // Must exist before any tap reaches incrementTotalPrediction; the listeners set above
        // cannot fire until this method returns.
        editor = sharedPreferences.edit()


        // Counters are restored before ticking starts, so the info dialog shows the stored totals.
        totalPrediction = sharedPreferences.getInt("totalPrediction", 0)
        correctPrediction = sharedPreferences.getInt("correctPrediction", 0)

        // Seeds the history from startPrice before the first live point, so live prices continue
        // from the seeded walk.
        seedInitialPoints()


        // The no-argument Handler binds to this thread's Looper, which is the main thread in
        // onViewCreated.
        handler = Handler()
        numberGeneratorRunnable = NumberGeneratorRunnable(this)
        // post runs the first tick on the next loop pass; the runnable then re-posts itself every
        // second.
        handler.post(numberGeneratorRunnable)


        // Press animation for the call and put buttons
        val scaleViews = ArrayList<ViewAnimator>()
        // Call and Put each get an animator, later set to scale 0.8, duration 50 and delay 50.
        for (target in arrayOf<View>(llCall, llUp)) {
            val scaleView = ViewAnimator(target)
            scaleView.prepare()
            scaleView.prepare()
            scaleViews.add(scaleView)
        }
        scaleViews.forEach { scaleView ->
            scaleView.apply {
                scale = 0.8f
                duration = 50L
                delay = 50L
            }
        }
        // One listener serves both buttons and tells them apart by view id.
        val clickListener = ButtonClickListener(this)

        // The click listener is attached through target and skipped when target.get() returns
        // null.
        scaleViews.forEach { scaleView ->
            scaleView.target.get()
                ?.setOnClickListener(clickListener)

        }

    }

    /**
     * Sets durationMillis and the duration label from durationIndex, and marks the chosen label
     * black and the others gray. Any index other than 1, 2 or 3 leaves everything unchanged. The
     * "00:60 sec" text matches what DurationTimer's first tick prints for 60000 ms.
     */
    fun updateDurationUi() {
        val selectedColor = resources.getColor(R.color.black)
        val unselectedColor = resources.getColor(R.color.gray)

        when (durationIndex) {
            1 -> {
                durationMillis = 15000L
                duration.text = "00:15 sec"
                txtOneSec.setTextColor(selectedColor)
                txtTwoSec.setTextColor(unselectedColor)
                txtOneMin.setTextColor(unselectedColor)
            }

            2 -> {
                durationMillis = 30000L
                duration.text = "00:30 sec"
                txtOneSec.setTextColor(unselectedColor)
                txtTwoSec.setTextColor(selectedColor)
                txtOneMin.setTextColor(unselectedColor)
            }

            3 -> {
                durationMillis = 60000L
                duration.text = "00:60 sec"
                txtOneSec.setTextColor(unselectedColor)
                txtTwoSec.setTextColor(unselectedColor)
                txtOneMin.setTextColor(selectedColor)
            }
        }
    }


    /**
     * Starts the prediction by one of two routes: the adsNotLoaded callback calls startPrediction
     * at once, and InterstitialLoadListener.onInterstitialClosed, registered at load, calls it
     * after an ad closes. adsPref.interstitialAdInterval is passed through unchanged.
     */
    fun showInterstitialAd() {
        val interstitialListLoaded = Constant.INTERSTITIAL_POST_LIST
        val interstitialAdInterval: Int = adsPref.interstitialAdInterval
        val appOpenAdsNotLoaded = object : AdsNotLoaded {
            override fun adsNotLoaded() {
                startPrediction()
            }
        }


        adNetwork.showInterstitialAdNetwork(
            interstitialListLoaded, interstitialAdInterval, appOpenAdsNotLoaded
        )
    }

    /**
     * Called on each Call or Put tap, so a prediction counts even if it never reaches the
     * countdown; apply writes the preference asynchronously.
     */
    fun incrementTotalPrediction() {
        totalPrediction++
        editor.putInt("totalPrediction", totalPrediction)
        editor.apply()
    }

    /**
     * Only DurationTimer.onFinish calls this, after a win.
     */
    private fun incrementCorrectPrediction() {
        correctPrediction++
        editor.putInt("correctPrediction", correctPrediction)
        editor.apply()
    }

    /**
     * Both branches start a DurationTimer of durationMillis, show the two disable overlays until
     * onFinish hides them, keep the current price as amountText and reveal the stock, duration and
     * quantity views. They differ only in selectedDrawable: sell for Put, buy for Call. Assigning
     * countDownTimer is what lets the next NumberGeneratorRunnable tick record the entry point.
     */
    private fun startPrediction() {
        if (predictionType == 1) {

            countDownTimer = DurationTimer(this, durationMillis)
            countDownTimer!!.start()

            llUpDisable.visibility = View.VISIBLE
            llDownDisable.visibility = View.VISIBLE
            // E.g. a currentPrice of 1203.456 gives "1203.46".
            amountText = String.format("%.2f", currentPrice)

            selectedDrawable = R.drawable.sell

            llStockView.visibility = View.VISIBLE
            llDuration.visibility = View.VISIBLE
            llQty.visibility = View.VISIBLE

        } else if (predictionType == 2) {
            countDownTimer = DurationTimer(this, durationMillis)
            countDownTimer!!.start()

            llUpDisable.visibility = View.VISIBLE
            llDownDisable.visibility = View.VISIBLE
            amountText = String.format("%.2f", currentPrice)

            selectedDrawable = R.drawable.buy

            llStockView.visibility = View.VISIBLE
            llDuration.visibility = View.VISIBLE
            llQty.visibility = View.VISIBLE
        }
    }


    companion object {

        /**
         * Argument keys read in onCreate.
         */
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

    }

    /**
     * Creates the shared PriceSimulator at startPrice and seeds the history with a random walk of
     * flat points, the same value in every price field. Each step moves by (r - 0.5) × 40 with r
     * in [0, 1), so from -20 up to under +20; r = 0.75 moves 1200.0 to 1210.0. Both graph lists
     * get the same dataList.
     */
    fun seedInitialPoints() {
        // Build the initial price history from the selected start price
        simulator = PriceSimulator(startPrice.toDouble())
        // Seeds 91 points spaced 4000 ms apart, starting from a timestamp set 364000 ms in the
        // past. After 91 steps the last point lands on the time the fragment was made (-364000 +
        // 91 × 4000 = 0), so live points follow it.
        repeat(91) {
            val change = (Random.nextDouble() - 0.5) * 2 * 20.0
            val price = simulator.price + change
            simulator.price = price
            lastTimestamp += 4000L
            dataList.add(
                PricePoint(
                    price,
                    price,
                    price,
                    price,
                    price.toFloat(),
                    lastTimestamp
                )
            )
        }

        getGraph().setAllData(dataList)
        getGraph().setBuyDataList(dataList)
    }

    /**
     * Returns the lateinit graph; calling it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    fun getGraph(): ZalveFenGraph {
        return graph
    }



    /**
     * Steps the shared simulator price by the same ±20 random walk as the seed and appends a flat
     * point stamped with the current time. index and isPredicted go into the point, and for an
     * entry point its position in dataList and the point itself are kept for scoring.
     */
    fun addSimulatedPoint(index: Int, isPredicted: Boolean) {

        // These two random draws have their results discarded. They still advance the shared
        // Random, so removing them changes every later value it produces.
        Random.nextInt(-60, 60)
        Random.nextInt()

        val price = (Random.nextDouble() - 0.5) * 2 * 20.0 + simulator.price
        simulator.price = price

        formattedPrice = String.format("%.2f", price)

        currentPrice = price.toFloat()

        val calendar = Calendar.getInstance(timeZone)
        val newPoint = PricePoint(
            price, price, price, price, price, calendar.time.time,
            isPredicted, index
        )

        if (isPredicted) {
            // dataList.size before the add is the new point's index; after 91 seeded points and 5
            // live ones the entry gets 96.
            lastPointIndex = dataList.size
            predictedPoint = newPoint
        }

        dataList.add(newPoint)

        // The whole list is passed again on every tick.
        getGraph().setAllData(dataList)
        getGraph().setBuyDataList(dataList)

    }


    /**
     * Mutable holder for the current price, shared by seeding, live ticks, onActivityResult and
     * the timer's scoring.
     */
    class PriceSimulator(initialPrice: Double) {
        var price = initialPrice
    }


    /**
     * Decodes Base64 with default flags and reads the bytes as UTF-8; malformed Base64 throws
     * IllegalArgumentException.
     */
    fun decodeText(encodedText: ByteArray?): String {
        val decoded: ByteArray = Base64.decode(encodedText, Base64.DEFAULT)
        return String(decoded, Charsets.UTF_8)

    }


    /**
     * Exposes the lateinit preferences and throws UninitializedPropertyAccessException before
     * onViewCreated.
     */
    fun getSharedPreferences(): SharedPreferences {
        return sharedPreferences
    }


    /**
     * Exposes the lateinit one-second label, under the same rule as getSharedPreferences.
     */
    fun getTxtOneSec(): TextView {
        return txtOneSec
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the asset picker's result with RESULT_OK is applied; any other result goes only to
        // super.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // Retrieve data from the resultIntent
            stockName = data?.getStringExtra("text1").toString()
            val itemPrice = data?.getStringExtra("text2")
            val price = data?.getStringExtra("itemPrice")
            // getIntExtra falls back to ic_eurusd when the extra is missing; with null data the ?.
            // call yields null and the image line below falls back again.
            val imageResourceValue = data?.getIntExtra("imageResource", R.drawable.ic_eurusd)

            txtStockName.text = stockName
            txtPrice.text = itemPrice
            imgStock.setImageResource(imageResourceValue ?: R.drawable.ic_eurusd)


            // Store imageResourceValue as an instance variable
            if (imageResourceValue != null) {
                imageResource = imageResourceValue
            }
            // price comes from the "itemPrice" extra. A missing extra throws a
            // NullPointerException here, and a non-numeric string throws a NumberFormatException.
            // The next live point steps from the new startPrice.
            startPrice = price!!.toFloat()
            simulator.price = startPrice.toDouble()
            // dataList keeps its old points; only points added after this continue from the new
            // price, so the chart can jump there.
            val builder = AlertDialog.Builder(requireContext())
            val inflater = LayoutInflater.from(requireContext())
            val dialogView: View = inflater.inflate(R.layout.dialog_loading, null)
            builder.setView(dialogView)
            // Kept in the field so onDestroy can dismiss it if the fragment goes before the delay
            // ends.
            dialogInfoLoad = builder.create()
            // A transparent background, so only the inflated layout shows.
            if (dialogInfoLoad.window != null) {
                dialogInfoLoad.window!!.setBackgroundDrawableResource(R.color.colorTransparent)
            }

            // Show the dialog
            dialogInfoLoad.show()

            // Dismiss the loading dialog after the delay
            // The counters are zeroed, in memory and in the stored "totalPrediction" and
            // "correctPrediction" values.
            Handler(Looper.getMainLooper()).postDelayed({
                dialogInfoLoad.dismiss()

                // Reset the selected options
                totalPrediction = 0
                correctPrediction = 0
                editor.putInt("totalPrediction", 0).putInt("correctPrediction", 0).apply()

            }, popupDelayMillis)
        }

    }

    /**
     * Opens AssetListActivity with requestCode 123; the chosen asset comes back through
     * onActivityResult.
     */
    class StockClickListener(private val fragment: ZalveFenFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.startActivityForResult(
                Intent(fragment.requireContext(), AssetListActivity::class.java), fragment.requestCode
            )
        }
    }

    /**
     * Subclasses of ClickListener passing 2 and 3, while txtOneSec's listener passes 1.
     */
    class TwoSecClickListener(fragment: ZalveFenFragment) : ClickListener(fragment, 2)

    class OneMinClickListener(fragment: ZalveFenFragment) : ClickListener(fragment, 3)

    // A step of -1 raises the amount by 1.
    class PlusClickListener(fragment: ZalveFenFragment) : MinusClickListener(fragment, -1)

    /**
     * Builds a new dialog on every tap with the in-memory totals, which match the stored ones
     * after each write.
     */
    class InfoClickListener(private val fragment: ZalveFenFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            val counts = fragment.getString(
                R.string.prediction_counts, fragment.totalPrediction, fragment.correctPrediction
            )
            fragment.infoDialog = AlertDialog.Builder(fragment.requireContext())
                .setMessage(counts).setPositiveButton(R.string.ok, null).create()
            fragment.infoDialog!!.show()
        }
    }

    /**
     * Sets the type before showInterstitialAd, since startPrediction reads predictionType whenever
     * it runs.
     */
    class ButtonClickListener(private val fragment: ZalveFenFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // Put (ll_up) predicts a fall, Call (ll_call) a rise.
            fragment.predictionType = if (v.id == R.id.ll_up) 1 else 2
            fragment.incrementTotalPrediction()
            fragment.showInterstitialAd()
        }
    }

    /**
     * Registered at ad load in onViewCreated; each ad close starts the prediction chosen by the
     * last tap.
     */
    class InterstitialLoadListener(private val fragment: ZalveFenFragment) :
        AdNetwork.InterstitialListener {
        override fun onInterstitialClosed() {
            fragment.startPrediction()
        }
    }

    /**
     * Keeps one no-internet dialog, created on the first disconnect and reused afterwards; a
     * reconnect dismisses it.
     */
    class InternetStateListener(private val fragment: ZalveFenFragment) :
        ZalveFenInternetReceiver.Listener {
        override fun onInternetStateChanged(connected: Boolean) {
            if (connected) {
                fragment.alertDialog?.dismiss()
                return
            }
            if (fragment.alertDialog == null) {
                fragment.alertDialog = AlertDialog.Builder(fragment.requireContext())
                    .setMessage(fragment.getString(R.string.no_internet)).create()
            }
            fragment.alertDialog!!.show()
        }
    }

    /**
     * Each run adds one point and re-posts itself after 1000 ms, so the chart grows by one point a
     * second until onDestroy removes the callback.
     */
    class NumberGeneratorRunnable(private val fragment: ZalveFenFragment) : Runnable {
        override fun run() {
            // The first point after a prediction starts is its entry: type 1 (buy) for Call, 0 for Put.
            if (fragment.countDownTimer != null && fragment.predictedPoint == null) {
                fragment.addSimulatedPoint(fragment.predictionType - 1, true)
            } else {
                fragment.addSimulatedPoint(0, false)
            }
            fragment.handler.postDelayed(this, 1000L)
        }
    }

    /**
     * Counts down the prediction in 1000 ms steps; durationText keeps the label from before the
     * countdown so onFinish can put it back.
     */
    class DurationTimer(private val fragment: ZalveFenFragment, millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {
        private val durationText = fragment.duration.text

        override fun onTick(millisUntilFinished: Long) {
            // Rounds the remaining seconds up: 14200 ms gives (14200 + 999) / 1000 = 15, shown as
            // "00:15 sec".
            fragment.duration.text = String.format("00:%02d sec", (millisUntilFinished + 999) / 1000)
        }

        override fun onFinish() {
            // endPrice is the newest point's price, since every tick writes simulator.price. The
            // entry point exists by now because ticks come every second and the shortest countdown
            // is 15 seconds.
            val entryPrice = fragment.predictedPoint!!.price
            val endPrice = fragment.simulator.price
            // Call wins when the price ends above the entry, Put when it ends below.
            val won = if (fragment.predictionType == 2) endPrice > entryPrice else endPrice < entryPrice
            // With equal prices neither side wins; an entry of 1200.00 and an end of 1205.30 win a
            // Call and lose a Put.
            if (won) {
                fragment.incrementCorrectPrediction()
            }
            val result = fragment.getString(
                if (won) R.string.prediction_won else R.string.prediction_lost,
                String.format("%.2f", entryPrice), String.format("%.2f", endPrice)
            )
            AlertDialog.Builder(fragment.requireContext())
                .setMessage(result).setPositiveButton(R.string.ok, null).create().show()
            // Clearing countDownTimer and predictedPoint below lets the next prediction record a
            // fresh entry point.
            fragment.llUpDisable.visibility = View.GONE
            fragment.llDownDisable.visibility = View.GONE
            fragment.duration.text = durationText
            fragment.countDownTimer = null
            fragment.predictedPoint = null
        }
    }

}
