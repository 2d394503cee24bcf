/*
 * Holds one request row as eight plain strings, each with a getter and a setter and no checks or
 * conversions, so each value keeps exactly the text that was set.
 */
package notification.UserPending;

/**
 * One downline wallet request (pending or unpaid row), kept as strings. The fields are read
 * directly by UserPendingFragment1.
 */
public class NotificationPendingModel {
    /**
     * Package-visible, so code in this package can read them without the getters; each stays null
     * until it is set.
     */
    String requested_date, approve_date, requested_amount, balance_amnt, status, tran_id, name, phone;

    public String getRequested_date() {
        return requested_date;
    }

    public void setRequested_date(String requested_date) {
        this.requested_date = requested_date;
    }

    public String getApprove_date() {
        return approve_date;
    }

    public void setApprove_date(String approve_date) {
        this.approve_date = approve_date;
    }

    /**
     * Amounts are kept as text; a caller that needs arithmetic must parse them first.
     */
    public String getRequested_amount() {
        return requested_amount;
    }

    public void setRequested_amount(String requested_amount) {
        this.requested_amount = requested_amount;
    }

    public String getBalance_amnt() {
        return balance_amnt;
    }

    public void setBalance_amnt(String balance_amnt) {
        this.balance_amnt = balance_amnt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTran_id() {
        return tran_id;
    }

    public void setTran_id(String tran_id) {
        this.tran_id = tran_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
