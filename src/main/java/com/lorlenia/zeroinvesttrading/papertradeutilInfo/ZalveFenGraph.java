/*
 * Draws a scrolling price chart: a window of the newest price points over a 5-column, 6-row grid,
 * with time and price labels, an animated newest segment with a marker, and buy and sell markers.
 * setAllData replaces the series, and message 101 appends or replaces the newest point; both copy
 * the tail of allData into visibleData. Each onDraw first runs recomputeLayout, which writes x, y
 * and slot edges into the visible points and the matching buy entries, and then runs the draw
 * steps that read those values. The phase property, driven from 1 to 0 by an ObjectAnimator
 * through setPhase, animates the newest segment. Plot bounds come from onMeasure.
 */
package com.lorlenia.zeroinvesttrading.papertradeutilInfo;

import model.PricePoint;
import worker.MessageThread;
import utils.NumberFormatter;
import utils.TimeFormatter;

import com.lorlenia.zeroinvesttrading.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements Handler.Callback so that the Handler built in the constructor delivers messages 100
 * and 101 to handleMessage.
 */
public class ZalveFenGraph extends View implements Handler.Callback {

    /**
     * Passed with the price text to NumberFormatter.format in drawLatestMarker. setPointNum sets
     * it, but drawLatestMarker sets it to 2 after its first use on each frame.
     */
    public int pointNum;
    /**
     * Size of the visible window. refreshVisibleData keeps at most this many newest points, and
     * recomputeLayout divides three column spacings by it, so a smaller value gives wider point
     * slots.
     */
    public int maxDataNum = 90;//最多显示的控制

    /**
     * The four plot bounds are the view size minus padding, set in onMeasure. plotRight stays 0
     * until then, and recomputeLayout treats that as "not measured yet".
     */
    public float plotLeft;//x轴左边线
    public float plotTop;//y轴上边线
    public float plotRight;//x轴右边线
    public float plotBottom;//y轴下边线

    public ArrayList<PricePoint> allData = new ArrayList<>();//所有的数据
    public ArrayList<PricePoint> visibleData = new ArrayList<>();//当前显示的数据
    public ArrayList<PricePoint> pendingData = new ArrayList<>();//即将要新增的数据
    /**
     * Held by reference from setBuyDataList. recomputeLayout copies coordinates into entries whose
     * time equals a visible point's time.
     */
    public List<PricePoint> buyData = new ArrayList<>();//所有买入卖出的数据
    /**
     * Six y positions from top to bottom. Index 0 maps to maxPrice, and index 5 (bottomLine) maps
     * to minPrice.
     */
    public ArrayList<Float> gridLines = new ArrayList<Float>();//y轴刻度
    /**
     * Five x positions. The newest point's slot ends at index 3, and price labels start just right
     * of index 4.
     */
    public ArrayList<Float> columnX = new ArrayList<>();//X轴坐标
    public float gridSpacing;//y轴刻度线

    /**
     * Pixel width of one point slot; a point's leftX and rightX are this far apart.
     */
    public double pointSpacing;
    /**
     * Pixels per unit of price, used to turn a price into y. It is 0 when all visible prices are
     * equal.
     */
    public double pixelsPerPrice;

    /**
     * Shared by drawCurves and drawLatestMarker; each resets it before building its own shape.
     */
    public Path linePath;//曲线
    public Path fillPath;//曲线渐变

    /**
     * setLinePaintColor recolors it and sets its text size to 0 before grid, curve and buy-marker
     * strokes.
     */
    public Paint linePaint;
    public Paint axisPaint;
    public Paint dotPaint;//画点
    public Paint whitePaint;
    public Paint dashPaint;//画最后一个点的虚线
    public Paint textPaint;//画text
    public Paint curvePaint;//最后一段线

    public Paint lowerFillPaint;//最后一段的阴影渐变
    public Paint upperFillPaint;//画阴影渐变
    public Paint borderPaint;
    public Paint referencePaint;

    /**
     * Fill for the newest-point badge, pointer and price box; drawLatestMarker switches its color
     * between dotColor and accentColor.
     */
    public Paint fillPaint;//画lastpint的节点
    public Paint thinPaint;
    public Paint blockPaint;

    public PricePoint lastPoint;//最后一个点
    /**
     * First visible price formatted to two decimals; it is parsed back to seed minPrice.
     */
    public String valueText;

    public float maxPrice;//上方最高价
    public float minPrice;//下方最低价
    /**
     * maxPrice and minPrice rounded to two decimals, as drawPriceLabels prints them.
     */
    public float roundedMax;
    public float roundedMin;
    /**
     * Time gap between the points under columns 1 and 2. It is added to the newest time for the
     * last column's label and reset to 0 on each frame.
     */
    public long timeOffset;//时间

    public float bottomLine;//Y轴最低点位置

    /**
     * Animation progress of the newest segment: at 1 the segment is hidden and the dot sits on the
     * previous point; at 0 both are complete.
     */
    public float phase;//lastpoint动画
    /**
     * Created on the first animated refresh and reused afterwards.
     */
    public ObjectAnimator phaseAnimator;

    //Grid lines color
    public int gridColor;

    //Line color.
    public int lineColor;

    //Date & Price color.
    public int labelColor;

    //Label text size in point.
    public int labelTextSize;

    public int headerColor;
    public int headerTextSize;

    public int accentColor;

    public int highlightTextColor;
    public int highlightTextSize;

    public int dotColor;

    public int highlightBgColor;

    public int backTextSize;

    /**
     * Reads colors and text sizes from the ZalveFenGraph styleable, falling back to resource
     * colors or fixed sizes. It then builds the Handler, starts MessageThread, and creates the
     * paints and paths used by the draw steps.
     */
    public ZalveFenGraph(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // When attrs is null, every color and size field stays 0, so the text paints get size 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZalveFenGraph);

            gridColor = a.getColor(R.styleable.ZalveFenGraph_gridColor, getContext().getResources().getColor(R.color.graphbackgray));

            lineColor = a.getColor(R.styleable.ZalveFenGraph_lineColor, getContext().getResources().getColor(R.color.graphtxcolor));

            labelColor = a.getColor(R.styleable.ZalveFenGraph_labelColor, getContext().getResources().getColor(R.color.black));

            labelTextSize = a.getInt(R.styleable.ZalveFenGraph_labelTextSize, 8);

            // The header defaults reuse labelColor and labelTextSize, so these reads must come
            // after those.
            headerColor = a.getColor(R.styleable.ZalveFenGraph_headerColor, labelColor);

            headerTextSize = a.getInt(R.styleable.ZalveFenGraph_headerTextSize, labelTextSize);

            accentColor = a.getColor(R.styleable.ZalveFenGraph_accentColor, getContext().getResources().getColor(R.color.graphbottomlabal));

            highlightTextColor = a.getColor(R.styleable.ZalveFenGraph_highlightTextColor, getContext().getResources().getColor(R.color.colorWhite));

            highlightTextSize = a.getInt(R.styleable.ZalveFenGraph_highlightTextSize, 11);

            dotColor = a.getColor(R.styleable.ZalveFenGraph_dotColor, getContext().getResources().getColor(R.color.graphbottomlabal));

            highlightBgColor = a.getColor(R.styleable.ZalveFenGraph_highlightBgColor, getContext().getResources().getColor(R.color.white));

            backTextSize = a.getInt(R.styleable.ZalveFenGraph_backTextSize, 8);

            // recycle hands the TypedArray back and must follow the last read.
            a.recycle();
        }

        setClickable(true);
        setFocusable(true);

        // Handler(Callback) binds to the Looper of the thread running this constructor, so
        // handleMessage runs on that thread. The handler is given to MessageThread before start.
        Handler handler = new Handler(this);
        MessageThread thread = new MessageThread();
        thread.handler = handler;
        thread.start();

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStrokeWidth(2.5f);
        // Text sizes are converted from sp after the attributes are read, so they use the styled
        // labelTextSize.
        linePaint.setTextSize(spToPx(labelTextSize));
        linePaint.setStyle(Paint.Style.STROKE);

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setDither(true);
        curvePaint.setColor(getContext().getResources().getColor(R.color.graphbottomlabal));
        curvePaint.setStrokeWidth(2.5f);
        curvePaint.setTextSize(spToPx(labelTextSize));
        curvePaint.setStyle(Paint.Style.STROKE);

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPaint.setStrokeWidth(2.0f);
        axisPaint.setColor(getContext().getResources().getColor(R.color.graphbottomlabal));
        axisPaint.setStyle(Paint.Style.STROKE);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(getContext().getResources().getColor(R.color.graphbordercolor));
        borderPaint.setStyle(Paint.Style.FILL);

        // dotPaint shares the same Paint instance as borderPaint
        dotPaint = borderPaint;
        // Because both names refer to one instance, drawBuyMarkers' color changes on dotPaint also
        // recolor borderPaint. drawLatestMarker sets borderPaint's color before each of its
        // circles.
        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.FILL);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setDither(true);
        whitePaint.setColor(getContext().getResources().getColor(R.color.white));
        whitePaint.setStyle(Paint.Style.FILL);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setStrokeWidth(2.0f);
        dashPaint.setColor(getContext().getResources().getColor(R.color.graphbottomlabal));
        dashPaint.setTextSize(spToPx(labelTextSize));
        dashPaint.setStyle(Paint.Style.STROKE);

        referencePaint = new Paint();
        referencePaint.setAntiAlias(true);
        referencePaint.setDither(true);
        referencePaint.setStrokeWidth(2.5f);
        referencePaint.setStyle(Paint.Style.STROKE);
        referencePaint.setTextSize(spToPx(labelTextSize));
        // Dashes of 18 px with 5 px gaps, with the pattern starting 1 px in.
        referencePaint.setPathEffect(new DashPathEffect(new float[] { 18, 5 }, 1));
        referencePaint.setColor(accentColor);
        referencePaint.setTextSize(spToPx(0));

        thinPaint = new Paint();
        thinPaint.setAntiAlias(true);
        thinPaint.setDither(true);
        thinPaint.setStrokeWidth(1.0f);
        thinPaint.setTextSize(spToPx(labelTextSize));
        thinPaint.setStyle(Paint.Style.STROKE);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(spToPx(labelTextSize));
        textPaint.setStyle(Paint.Style.FILL);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        blockPaint = new Paint();
        blockPaint.setAntiAlias(true);
        blockPaint.setDither(true);
        blockPaint.setStyle(Paint.Style.FILL);

        upperFillPaint = new Paint();
        upperFillPaint.setAntiAlias(true);
        upperFillPaint.setDither(true);
        upperFillPaint.setStyle(Paint.Style.FILL);

        lowerFillPaint = new Paint();
        lowerFillPaint.setAntiAlias(true);
        lowerFillPaint.setDither(true);
        lowerFillPaint.setStyle(Paint.Style.FILL);

        linePath = new Path();
        fillPath = new Path();
    }

    /**
     * Besides setting the color, this sets the text size to 0, so linePaint is used only for
     * strokes.
     */
    public final void setLinePaintColor(int color) {
        linePaint.setColor(color);
        linePaint.setTextSize(spToPx(0));
    }

    /*label*/
    public final void setLabelPaint(int color, int size) {
        textPaint.setColor(color);
        textPaint.setTextSize(spToPx(size));
    }

    /**
     * Rounds to the nearest pixel. For example, 11 sp at scaledDensity 2.75 gives 30.25 + 0.5 =
     * 30.75, which casts to 30. scaledDensity includes the user's font scale.
     */
    public final int spToPx(float sp) {
        float density = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * density + 0.5f);
    }

    /**
     * Same rounding as spToPx, but with density, which ignores font scale.
     */
    public final int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Setter that phaseAnimator finds by the property name "phase". Each call redraws, so
     * drawCurves and drawLatestMarker pick up the new progress.
     */
    public void setPhase(float phase) {
        this.phase = phase;
        invalidate();
    }

    public void setPointNum(int num) {
        this.pointNum = num;
    }

    public void setMaxViewDataNum(int max) {
        this.maxDataNum = max;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Message 100 only schedules a redraw; the data is unchanged.
        if (msg.what == 100) {//刷新即将到来的数据
            invalidate();

        } else if (msg.what == 101) {//添加即将到来的数据
            // Updates only when allData already has a point, because the pending point is compared
            // with the newest entry.
            if (pendingData == null || allData == null) {
                return false;
            }
            PricePoint pendingPoint = pendingData.get(pendingData.size() - 1);
            int lastIndex = allData.size();
            if(lastIndex==0){
                return false;
            }
            lastIndex -= 1;

            // Times are compared in whole seconds by integer division. For example, 12345678 and
            // 12345999 both give 12345, so the pending point replaces the newest entry instead of
            // adding a new one.
            if (pendingPoint.time / 1000 == allData.get(lastIndex).time / 1000) {
                allData.remove(lastIndex);
            }
            allData.add(pendingPoint);
            // Refreshes with animation, so the newest segment grows in.
            refreshVisibleData(false);
        }
        // Returning false lets Handler also run its own handleMessage after this callback.
        return false;
    }

    /**
     * Rebuilds visibleData as the newest maxDataNum points of allData and sets lastPoint to the
     * newest of them, or to null when there is none. It then either redraws at once or animates
     * phase from 1 to 0 over 200 ms.
     */
    public final void refreshVisibleData(boolean disableAnimation) {
        if (visibleData == null || allData == null) {
            return;
        }
        visibleData.clear();

        // For example, 120 points with maxDataNum 90 keep indices 30 to 119.
        if (allData.size() > maxDataNum) {
            visibleData.addAll(allData.subList(allData.size() - maxDataNum, allData.size()));
        } else {
            visibleData.addAll(allData);
        }

        if(visibleData.size()>0){
            lastPoint = visibleData.get(visibleData.size() - 1);

        }else {
            if(visibleData.isEmpty()){
                lastPoint = null;
            }
        }

        if (disableAnimation) {
            invalidate();
            return;
        }
        if (phaseAnimator == null) {
            // ofFloat drives the "phase" property through setPhase, from 1.0 down to 0.0.
            phaseAnimator = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
        }

        phaseAnimator.setDuration(200L);//动画的时间
        phaseAnimator.setInterpolator(new LinearInterpolator());
        phaseAnimator.start();
    }

    /**
     * Derives the column and grid positions from the plot bounds, then each visible point's slot
     * and x, the price range, and each point's y. Matching buy entries receive the same x, y and
     * edges. Every draw step reads these values, so this must run first on each frame.
     */
    public final void recomputeLayout() {

        // plotRight is 0 before onMeasure, so nothing is laid out until the view has been
        // measured.
        if (columnX == null || gridLines == null || plotRight == 0) {
            return;
        }

        // The width excludes 46 dp kept for price labels. For example, at density 2 with plotLeft
        // 0 and plotRight 1000, the width is 908 and the spacing is 227, so the columns sit at 12,
        // 239, 466, 693 and 920.
        float width = plotRight - plotLeft - dpToPx(46);//可用宽度

        float columnSpacing = width / 4;//将刻度分成5分

        columnX.clear();
        for (int i = 0; i < 5; i++) {
            columnX.add(plotLeft + columnSpacing * i + dpToPx(6));
        }

        // The 38 dp split into 18 dp above the grid and room for time labels below. For example,
        // at density 2 with a height of 500, the spacing is 424 / 5 = 84.8, so the lines run from
        // 36 to 460.
        gridSpacing = (plotBottom - plotTop - dpToPx(38)) / 5;//将y轴分成5分

        gridLines.clear();
        for (int i = 0; i < 6; i++) {
            gridLines.add(plotTop + gridSpacing * i + dpToPx(18));
        }

        if (columnX == null || gridLines == null || visibleData == null) {
            return;
        }

        // Three column spacings are shared among maxDataNum slots. With the columns above, (920 -
        // 12) / 4 * 3 / 90 gives about 7.57 px.
        pointSpacing = (columnX.get(columnX.size() - 1) - columnX.get(0)) / 4 * 3.0f / maxDataNum;//X轴平均间距

        // The price range starts from the first visible price at two decimals, and the loop below
        // widens it.
        maxPrice = Float.parseFloat(String.format(Locale.ROOT, "%.2f", visibleData.get(0).price));//初始值
        valueText = String.format(Locale.ROOT, "%.2f", visibleData.get(0).price);
        Log.d("ContentValues", "resetData: ==========55min====" + valueText);
        minPrice =  Float.parseFloat(valueText);//初始值
        Log.d("ContentValues", "resetData: ==========55floatvaluemin====    " + minPrice);

        int visibleSize = visibleData.size();

        for (int i = 0; i < visibleSize; i++) {//对点进行归位，即所站的刻度

            PricePoint point = visibleData.get(i);

            // The newest slot ends at columnX[3], and older ones step left. In the example above,
            // with a full window of 90 points, the oldest slot starts near columnX[0]; fewer
            // points start further right.
            double rightEdge = columnX.get(columnX.size() - 2) - (visibleData.size() - i - 1) * pointSpacing;

            point.leftX = rightEdge - pointSpacing;//左边界
            point.rightX = rightEdge;//右边界
            point.x = rightEdge - pointSpacing / 2;//当前的X轴刻度

            // Buy and sell markers take their coordinates from the visible point with the same
            // time. Markers with no match keep their old coordinates; drawBuyMarkers skips those
            // that have scrolled out.
            for (int j = 0; j < buyData.size(); j++) {
                PricePoint buyPoint = buyData.get(j);
                if (buyPoint.time == point.time) {
                    buyPoint.leftX = point.leftX;//左边界
                    buyPoint.rightX = point.rightX;//右边界
                    buyPoint.x = point.x;//当前的X轴刻度
                }
            }

            // Tracks the highest and lowest visible prices for scaling y.
            if (point.price >= maxPrice) {
                maxPrice = (float)point.price;
            }

            if (point.price <= minPrice) {
                minPrice = (float) point.price;
            }

        }

        bottomLine = gridLines.get(5);//Y轴最低点位置
        // When every price is equal, maxPrice - minPrice is 0, and every point sits on the top grid
        // line.
        pixelsPerPrice = maxPrice == minPrice ? 0 : (double) (bottomLine - gridLines.get(0)) / (maxPrice - minPrice);//多少像素值

        //价格对应的Y轴位置
        for (PricePoint point : visibleData) {
            // For example, with a top of 36, a bottom of 460, a max of 10.5 and a min of 10.0,
            // pixelsPerPrice is 848, so a price of 10.25 maps to y = 36 + 0.25 * 848 = 248.
            point.y = (float) (gridLines.get(0) + (maxPrice - point.price) * pixelsPerPrice);//点放到对应的位置

            for (int j = 0; j < buyData.size(); j++) {
                PricePoint buyPoint = buyData.get(j);
                if (buyPoint.time == point.time) {
                    buyPoint.y = point.y;//Y轴坐标
                }
            }
        }
    }

    /**
     * 画网格
     */
    public final void drawGridLines(Canvas canvas) {
        // Vertical lines run from 18 dp below the plot top to 20 dp above the bottom, leaving room
        // for time labels.
        if (columnX == null || gridLines == null) {
            return;
        }

        setLinePaintColor(gridColor);
        for (float x : columnX) {
            canvas.drawLine(x, plotTop + dpToPx(18), x, plotBottom - dpToPx(20), linePaint);
        }

        for (int i = 0; i < gridLines.size(); i++) {
            float endX;
            // Inner horizontal lines stop at the last column so the price labels sit clear of
            // them; the top and bottom lines run to plotRight.
            if (i != 0 && i != gridLines.size() - 1) {
                endX = columnX.get(columnX.size() - 1);

            } else {
                endX = plotRight;
            }
            canvas.drawLine(plotLeft + dpToPx(6), gridLines.get(i), endX, gridLines.get(i), linePaint);
        }
    }

    /**
     * X轴的各个刻度
     */
    public final void drawXAxisLabels(Canvas canvas) {
        // Draws one time label per column. A middle column takes its time from any visible point
        // whose slot contains it, the first column shows the oldest visible time only when that
        // slot lies at the column, and the last column shows an estimated time.
        setLabelPaint(labelColor, labelTextSize);
        long column1Time = 0;
        timeOffset = 0;

        for (int i = 0; i < columnX.size(); i++) {
            if (i == 0) {//X轴最小的刻度
                //最小的如果在0到第二个之间显示X轴刻度和时间戳
                if (visibleData.get(0).leftX <= columnX.get(0).floatValue() + pointSpacing / 2 && visibleData.get(0).rightX > columnX.get(0).floatValue()) {
                    String date = TimeFormatter.format(visibleData.get(0).time);
                    canvas.drawText(date, plotLeft + dpToPx(6), plotBottom - dpToPx(7), textPaint);
                }

            } else if (i == columnX.size() - 1) {//X轴最大的刻度
                // No slot reaches column 4, because the newest ends at column 3. This label is the
                // newest time plus the column 1 to column 2 gap; the loop reaches it after setting
                // timeOffset at columns 1 and 2.
                String date1 = TimeFormatter.format(visibleData.get(visibleData.size() - 1).time + timeOffset);
                canvas.drawText(date1, plotRight - dpToPx(41) - textPaint.measureText(date1), plotBottom - dpToPx(7), textPaint);

            } else {
                for (PricePoint point : visibleData) {

                    // A column that falls exactly on a shared slot boundary matches both
                    // neighbouring points, and each one draws a label.
                    if (point.leftX <= columnX.get(i).floatValue() && point.rightX >= columnX.get(i).floatValue()) {//处在X轴各个刻度之间

                        String date = TimeFormatter.format(point.time);
                        // timeOffset is left as the time between the points under columns 1 and 2,
                        // or 0 when either column has none. The last label adds this gap to the
                        // newest time.
                        if (i == 1) {
                            column1Time = point.time;
                        }
                        if (i == 2 && column1Time != 0) {
                            timeOffset = point.time - column1Time;
                        }

                        canvas.drawText(date, columnX.get(i).floatValue() - textPaint.measureText(date) / 2, plotBottom - dpToPx(7), textPaint);//点所对应的时间
                    }
                }
            }
        }
    }

    /**
     * 对价格位置进行刻度
     */
    public final void drawPriceLabels(Canvas canvas) {
        Rect textBounds = new Rect();
        setLabelPaint(headerColor, headerTextSize);
        // Measures the max text for placement below the top line; the min text measured next is
        // reused to center the inner labels.
        textPaint.getTextBounds("" + maxPrice, 0, String.valueOf(maxPrice).length(), textBounds);
                roundedMax = Float.parseFloat(String.format(Locale.ROOT, "%.2f", maxPrice));
                canvas.drawText("" + roundedMax, columnX.get(columnX.size() - 1) + dpToPx(4), gridLines.get(0) + textBounds.height() + dpToPx(2), textPaint);

        textPaint.getTextBounds("" + minPrice, 0, String.valueOf(minPrice).length(), textBounds);
                roundedMin = Float.parseFloat(String.format(Locale.ROOT, "%.2f", minPrice));
                canvas.drawText("" + roundedMin, columnX.get(columnX.size() - 1) + dpToPx(4), bottomLine - dpToPx(2), textPaint);

        // The inner labels split the range into five equal steps rounded to two decimals. For
        // example, a max of 10.5 and a min of 10.0 give a step of 0.10 and labels 10.40, 10.30,
        // 10.20 and 10.10 on gridLines 1 to 4.
        double priceStep = Double.parseDouble(String.format(Locale.ROOT, "%.2f", (maxPrice - minPrice) / 5.0));
        for (int i = 0; i < 4; i++) {
            double labelPrice = Double.parseDouble(String.format(Locale.ROOT, "%.2f", (double) maxPrice)) - (i + 1) * priceStep;
            String str = String.format("%.2f", labelPrice);
            canvas.drawText(str, columnX.get(columnX.size() - 1) + dpToPx(4), textBounds.height() / 2f + gridLines.get(i + 1), textPaint);
        }
    }

    /**
     * 画出价格趋势
     */
    public final void drawCurves(Canvas mCanvas) {

        if (mCanvas == null) {
            return;
        }
        if (linePath == null || visibleData == null || linePaint == null) {
            return;
        }

        // Draws the line through every point except the newest, fills under it, and then draws the
        // last segment and its fill with a dash effect keyed to phase.
        linePath.reset();
        fillPath.reset();

        float startX = (float) visibleData.get(0).x;
        float startY = (float) visibleData.get(0).y;

        linePath.moveTo(startX, startY);
        //从第二个画到倒数第二个，最后一段单独画
        fillPath.moveTo(startX, startY);

        // The newest point is left out here; the last segment is drawn separately below so that it
        // can animate.
        for (int i = 1, count = visibleData.size(); i < count; ++i) {

            PricePoint point = visibleData.get(i);

            if (i < count - 1) {
                linePath.lineTo((float) point.x, (float) point.y);
            }
            if (i < count - 1) {
                fillPath.lineTo((float) point.x, (float) point.y);
            }
        }

        setLinePaintColor(getContext().getResources().getColor(R.color.graphbordercolor));

        mCanvas.drawPath(linePath, linePaint);

        linePath.reset();

        //最后一段
        // The point before the last one, or the only point when there is just one.
        PricePoint previous = visibleData.get(Math.max(visibleData.size() - 2, 0));
        linePath.moveTo((float) previous.x, (float) previous.y);
        linePath.lineTo((float) visibleData.get(visibleData.size() - 1).x, (float) visibleData.get(visibleData.size() - 1).y);

        PathMeasure measure = new PathMeasure(linePath, false);

        float length = measure.getLength();

        //曲线动画效果
        curvePaint.setPathEffect(new DashPathEffect(new float[]{length, length}, Math.max(phase * length, 0.0f)));
        mCanvas.drawPath(linePath, curvePaint);

        // Closes the fill down to the bottom grid line at both ends of the path.
        fillPath.lineTo((float) previous.x, gridLines.get(gridLines.size() - 1));
        fillPath.lineTo(startX, gridLines.get(gridLines.size() - 1));
        fillPath.close();

        // Vertical gradient from white at y = 0 to a translucent tint at the bottom grid line.
        upperFillPaint.setShader(new LinearGradient(0, 0, 0, gridLines.get(gridLines.size() - 1), getContext().getResources().getColor(R.color.white), 0x0D567FFF, Shader.TileMode.CLAMP));
        mCanvas.drawPath(fillPath, upperFillPaint);

        fillPath.reset();

        //最后一段的阴影
        fillPath.moveTo((float) previous.x, (float) previous.y);
        fillPath.lineTo((float) visibleData.get(visibleData.size() - 1).x, (float) visibleData.get(visibleData.size() - 1).y);
        fillPath.lineTo((float) visibleData.get(visibleData.size() - 1).x, gridLines.get(gridLines.size() - 1));
        fillPath.lineTo((float) previous.x, gridLines.get(gridLines.size() - 1));

        fillPath.close();

        lowerFillPaint.setShader(new LinearGradient(0, 0, 0, gridLines.get(gridLines.size() - 1), getContext().getResources().getColor(R.color.graphcolor), 0x0D567FFF, Shader.TileMode.CLAMP));

        // The last segment's fill uses the same phase-keyed dash effect as its line.
        lowerFillPaint.setPathEffect(new DashPathEffect(new float[]{length, length}, Math.max(phase * length, 0.0f)));
        mCanvas.drawPath(fillPath, lowerFillPaint);
    }

    /**
     * 画最后一个点的标识
     */
    public final void drawLatestMarker(Canvas mCanvas) {
        // Draws the newest-point marker: a vertical dashed line, a horizontal line and a dot that
        // follow the animated segment end, a time badge on the axis, a pointer at the clamped
        // price height, and a price box.
        if (lastPoint == null) {
            return;
        }

        PricePoint previous = visibleData.get(Math.max(visibleData.size() - 2, 0));
        // The dot moves with the drawn end of the segment. For example, a phase of 0.25 puts it
        // 75% of the way from previous to lastPoint.
        float lastX = (float) (previous.x + (lastPoint.x - previous.x) * (1.0f - phase));//根据动画进度插值点的X轴和Y轴位置
        float lastY = (float) (previous.y + (lastPoint.y - previous.y) * (1.0f - phase));

        dashPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));

        //画最后一个点的竖直虚线

        mCanvas.drawLine((float) lastPoint.x, gridLines.get(0), (float) lastPoint.x, gridLines.get(gridLines.size() - 1), dashPaint);

        // Clamps the pointer height to the grid: above the top line it uses the top line, below
        // bottomLine it uses bottomLine, and otherwise it uses lastPoint.y.
        float topY = bottomLine;

        if (lastPoint.y < gridLines.get(0).floatValue()) {
            topY = gridLines.get(0).floatValue();

        } else if (!(lastPoint.y > topY)) {
            topY = (float) lastPoint.y;
        }
        setLinePaintColor(lineColor);

        // The horizontal line at the animated height stops 50 dp short of the last column.
        mCanvas.drawLine(columnX.get(0), lastY, columnX.get(columnX.size() - 1) - dpToPx(50), lastY, axisPaint);

        borderPaint.setColor(dotColor);
        mCanvas.drawCircle(lastX, lastY, 8f, borderPaint);
        borderPaint.setColor(getContext().getResources().getColor(R.color.graphbordercolor));
        mCanvas.drawCircle(lastX, lastY, 5f, borderPaint);

        float top = plotBottom - dpToPx(20);

        // The badge is 50 dp wide and centered on lastPoint's x (leftX plus half a slot), sitting
        // in the 20 dp strip below the grid.
        RectF bgRect = new RectF((float) (lastPoint.leftX + pointSpacing / 2 - dpToPx(25)), top,
                (float) (lastPoint.leftX + pointSpacing / 2 + dpToPx(25)), plotBottom);
        fillPaint.setColor(dotColor);
        mCanvas.drawRoundRect(bgRect, 4, 4, fillPaint);

        String time_format = TimeFormatter.format(lastPoint.time);

        setLabelPaint(highlightBgColor, backTextSize);

        mCanvas.drawText(time_format, (float) (lastPoint.leftX + pointSpacing / 2 - textPaint.measureText(time_format) / 2), plotBottom - dpToPx(7), textPaint);

        linePath.reset();
        // A triangle from the last column to 37 dp before plotRight, with its tip at topY and 6 dp
        // tall.
        linePath.moveTo(columnX.get(columnX.size() - 1), topY);
        linePath.lineTo(plotRight - dpToPx(37), topY - dpToPx(3));
        linePath.lineTo(plotRight -dpToPx(37), topY + dpToPx(3));
        linePath.close();

        mCanvas.drawPath(linePath, fillPaint);

        // Turns topY back into a price. When lastPoint lies inside the range, this equals its
        // price. For example, with a max of 10.5, a min of 10.0 and 424 px, topY 248 gives 10.25.
        double pricePerPixel = (double) (maxPrice - minPrice) / (gridLines.get(5) - gridLines.get(0));
        double topPrice = maxPrice - (topY - gridLines.get(0)) * pricePerPixel;
        String price_format = String.valueOf(topPrice);
        price_format = NumberFormatter.format(pointNum, price_format);

        Rect textBounds = new Rect();
        setLabelPaint(highlightTextColor, highlightTextSize);

        textPaint.getTextBounds(price_format, 0, price_format.length(), textBounds);//得到当前文字的宽度和高度
        //设置最上方价格的linet显示准确位置
        RectF bgRect1 = new RectF(plotRight - dpToPx(100), lastY - dpToPx(7), plotRight - dpToPx(100) + dpToPx(7) * +price_format.length(), lastY + dpToPx(7));
        fillPaint.setColor(accentColor);

        mCanvas.drawRoundRect(bgRect1, 4, 4, fillPaint);

        // The printed text is lastPoint.price with two decimals; the box size and centering come
        // from the topPrice text measured above.
        pointNum = 2;
        price_format = String.valueOf(lastPoint.price);
        price_format = NumberFormatter.format(pointNum, price_format);

        //设置最上右方价格的 lineview
        mCanvas.drawText(price_format, plotRight - dpToPx(100) + (bgRect1.width() - textBounds.width()) / 2, lastY + dpToPx(7) - (bgRect1.height() - textBounds.height()) / 2, textPaint);
    }

    /**
     * 画出买入卖出
     */
    public final void drawBuyMarkers(Canvas mCanvas) {
        // Each buy or sell entry inside the window is drawn as a horizontal line one column
        // spacing long, starting at its matched x and y, with a dot at each end.
        if (columnX == null || buyData == null || buyData.size() == 0) {
            return;
        }

        setLinePaintColor(getContext().getResources().getColor(R.color.coloTextRed));

        for (PricePoint point : buyData) {

            // Type 0 is drawn in red and type 1 in green; any other type keeps the color of the
            // previous entry, or red for the first.
            if (point.type == 0) {
                setLinePaintColor(getContext().getResources().getColor(R.color.coloTextRed));
                dotPaint.setColor(getContext().getResources().getColor(R.color.coloTextRed));

            } else if (point.type == 1) {
                setLinePaintColor(getContext().getResources().getColor(R.color.coloTextGreen));
                dotPaint.setColor(getContext().getResources().getColor(R.color.coloTextGreen));

            }
            // The distance between columns 2 and 3 equals one column spacing.
            float markerWidth = columnX.get(columnX.size() - 2) - columnX.get(columnX.size() - 3);

                // A marker older than the first visible point has scrolled out of the window.
                if (point.showLine && point.time >= visibleData.get(0).time) {
                    mCanvas.drawLine((float) point.x, (float) point.y, (float) point.x + markerWidth, (float) point.y, linePaint);
                    mCanvas.drawCircle((float) point.x, (float) point.y, 7.0f, dotPaint);
                    mCanvas.drawCircle((float) point.x + markerWidth, (float) point.y, 7.0f, dotPaint);
                }
            }
    }

    /**
     * 设置所有的数据
     */
    public final void setAllData(ArrayList<PricePoint> data) {
        // A null or empty list is ignored, keeping the current series.
        if (data == null || data.isEmpty() || visibleData == null) {
            return;
        }

        if (allData == null) {
            return;
        }
        allData.clear();
        // The list's items are copied into allData, so later changes to the caller's list do not
        // change the window.
        allData.addAll(data);

        // Replacing the series redraws without animation.
        refreshVisibleData(true);
    }
    /**
     * 设置买入的数据
     */
    public void setBuyDataList(List<PricePoint> data) {
        // Keeps the caller's list itself; coordinates are written into its entries on the next
        // draw.
        buyData = data;
        invalidate();
    }

    /**
     * Draws nothing until there is data. The draw steps follow recomputeLayout so that they read
     * the current coordinates, and drawLatestMarker follows drawCurves so that the marker sits on
     * top of the line.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //避免数据为空的情况
        if (allData.isEmpty() || visibleData.isEmpty()) {
            return;
        }
        // Any exception from a draw step stops the rest of the frame, and is logged.
        try {
            // Must run before the draw steps below, since they read the positions it writes.
            recomputeLayout();
            //画网格
            drawGridLines(canvas);
            //画X轴各个刻度的时间
            drawXAxisLabels(canvas);
            //画价格刻度
            drawPriceLabels(canvas);
            //画出根据点的坐标连成的曲线
            drawCurves(canvas);
            //画出最后一个点的提示
            drawLatestMarker(canvas);
            //画每次买入卖出操作后的 leftline
            drawBuyMarkers(canvas);
        } catch (Exception e) {
            Log.e("ContentValues", "onDraw: a draw step failed", e);
        }
    }

    /**
     * Sets the plot bounds to the measured size inside the padding; recomputeLayout reads them on
     * each draw.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        plotLeft = getPaddingLeft();
        plotTop = getPaddingTop();
        plotRight = getMeasuredWidth() - getPaddingRight();
        plotBottom = getMeasuredHeight() - getPaddingBottom();
    }

    public void setDialogListener(DialogListener dialogListener) {

    }
    public interface DialogListener {
    }
}
