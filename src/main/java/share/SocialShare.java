package share;

/**
 * The share payload of one product: the texts of the WeChat share, the picture and the
 * mini-program code (Base64 image bytes) of the poster, and the prices printed on it.
 */
public class SocialShare {
    public String title;
    public String content;
    public String sharePicUrl;
    public String miniCode;
    public String availablePrice;
    public String originalPrice;
    /** Set only for products sold for points. */
    public PointPrice pointPrice;

    public PointPrice getPointPrice() {
        return pointPrice;
    }
}
