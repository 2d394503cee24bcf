package Model;

/**
 * One wallet-request row of the wallet_requests list: the credit list row plus the request's
 * status word (rate) and the name of the user who asked.
 */
public class NotificationModel extends CreditListModel {
    private String rate, name;

    public String getrate() {
        return rate;
    }

    public void setrate(String rate) {
        this.rate = rate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
