package model;

/**
 * One point of the price chart. The graph fills x, y, leftX and rightX when it lays the points out.
 */
public class PricePoint {

    public double open;
    public double close;
    public double high;
    public double low;
    public double price;
    public long time;

    public double x;
    public double y;
    public double leftX;
    public double rightX;

    //a buy (1) or sell (0) marker is drawn for a point that shows its line
    public int type;
    public boolean showLine;

    /**
     * This is a plain point with no line and type 0. The float is widened, so 1200.1f becomes
     * 1200.0999755859375.
     */
    public PricePoint(double open, double close, double high, double low, float price, long time) {
        this(open, close, high, low, (double) price, time, false, 0);
    }

    public PricePoint(double open, double close, double high, double low, double price, long time,
                      boolean showLine, int type) {
        this.open = open;
        this.close = close;
        this.high = high;
        this.low = low;
        this.price = price;
        this.time = time;
        this.showLine = showLine;
        this.type = type;
    }
}
