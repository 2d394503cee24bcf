/*
 * Holds one request row as eight private strings with plain getters and setters and no conversion.
 * Noti8ficationPaidModel extends it with name and phone, so any field added here also appears on
 * that row.
 */
package notification.downline.DownlinePaid;

/**
 * One of the user's own wallet requests (pending, unpaid or paid row), kept as strings.
 */
public class DownlinePaidModel {
    /**
     * Private, so subclasses reach them only through the accessors; each stays null until its
     * setter runs.
     */
    private String requested_date, approved_date, paid_date, requested_amount, paid_amount, balance_amount, tran_id, status;

    public String getRequested_date() {
        return requested_date;
    }

    public void setRequested_date(String requested_date) {
        this.requested_date = requested_date;
    }

    public String getApproved_date() {
        return approved_date;
    }

    public void setApproved_date(String approved_date) {
        this.approved_date = approved_date;
    }

    public String getPaid_date() {
        return paid_date;
    }

    public void setPaid_date(String paid_date) {
        this.paid_date = paid_date;
    }

    public String getRequested_amount() {
        return requested_amount;
    }

    public void setRequested_amount(String requested_amount) {
        this.requested_amount = requested_amount;
    }

    /**
     * The paid and balance amounts stay text; parse them before any sum.
     */
    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getBalance_amount() {
        return balance_amount;
    }

    public void setBalance_amount(String balance_amount) {
        this.balance_amount = balance_amount;
    }

    public String getTran_id() {
        return tran_id;
    }

    public void setTran_id(String tran_id) {
        this.tran_id = tran_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
