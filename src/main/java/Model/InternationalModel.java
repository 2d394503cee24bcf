package Model;

/**
 * One international plan (a products Item): key = DefaultDisplayText, value/max = maximum receive
 * value, min = minimum receive value, minSend/maxSend = the send bounds, validity =
 * ValidityPeriodIso, receive_currency = ReceiveCurrencyIso.
 */
public class InternationalModel extends RechargeModel {
    private String min, max, minSend, maxSend, validity, receive_currency;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMinSend() {
        return minSend;
    }

    public void setMinSend(String minSend) {
        this.minSend = minSend;
    }

    public String getMaxSend() {
        return maxSend;
    }

    public void setMaxSend(String maxSend) {
        this.maxSend = maxSend;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getReceive_currency() {
        return receive_currency;
    }

    public void setReceive_currency(String receive_currency) {
        this.receive_currency = receive_currency;
    }
}
