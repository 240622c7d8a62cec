package share;

/**
 * A price in points: type 1 is points only, any other type points plus the cash amount.
 * marketPrice is the struck price shown beside it; 0 shows none.
 */
public class PointPrice {
    public int type;
    public long point;
    public String amount;
    public double marketPrice;
}
