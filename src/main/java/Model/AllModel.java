/*
 * Carries one recharge-history entry as plain getters and setters with no checks; each field stays
 * null until its setter runs.
 */
package Model;

/**
 * One row of the recharge history: every field is kept as the text the server sent.
 */
public class AllModel {
    /**
     * All thirteen fields are Strings, so amount and count are never parsed or checked here;
     * AllAdapter shows only date, status, number, amount, trn_id and provider.
     */
    private String date, commission, status, number, amount, trn_id, circle, provider, count,
            header, body, footer, receipt;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    /**
     * A code such as "0", "1" or "2" rather than a word; AllAdapter turns it into FAILED, SUCCESS,
     * PENDING, or REVERSED for any other value.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Shown after "SAR " in the history row, exactly as stored.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Stored in the field trn_id, while the accessors use the name TrnId.
     */
    public String getTrnId() {
        return trn_id;
    }

    public void setTrnId(String trn_id) {
        this.trn_id = trn_id;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * header, body, footer and receipt hold extra text for the entry; the history row built by
     * AllAdapter does not show them.
     */
    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
