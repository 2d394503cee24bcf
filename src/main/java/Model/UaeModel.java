package Model;

/**
 * One UAE product: product = provider, key = SkuCode, value = text, main = the operator code,
 * min/max = the amount bounds.
 */
public class UaeModel extends RechargeModel {
    private String product, main, min, max;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
