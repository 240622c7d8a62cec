package share;

/**
 * The prices the poster popup shows and copies onto the saved poster.
 */
public class DrawPhotoBean {
    private String price;
    private String originalPrice;
    private PointPrice pointPrice;

    public DrawPhotoBean(String price, String originalPrice, PointPrice pointPrice) {
        this.price = price;
        this.originalPrice = originalPrice;
        this.pointPrice = pointPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public PointPrice getPointPrice() {
        return pointPrice;
    }
}
