/*
 * Carries one entry's data as strings through paired getters and setters, with no parsing or
 * checking. Each setter stores its argument as given, null included, and the matching getter
 * returns that same reference. A getter whose setter was never called returns null.
 */
package Model;

public class CreditListModel {
    private String f_name, id, type, message, is_open, p_amount, p_status, ap_date, p_type, request, status, date, rate, amount, p_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * getNType and setNType read and write the field type; no other accessor touches it.
     */
    public String getNType() {
        return type;
    }

    public void setNType(String type) {
        this.type = type;
    }

    public String getFname() {
        return f_name;
    }

    public void setFname(String f_name) {
        this.f_name = f_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The lowercase getdate and setdate hold date, which is a different field from p_date behind
     * getP_date and setP_date.
     */
    public String getdate() {
        return date;
    }

    public void setdate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIsopen() {
        return is_open;
    }

    public void setIsopen(String is_open) {
        this.is_open = is_open;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * getApDate and setApDate hold ap_date.
     */
    public String getApDate() {
        return ap_date;
    }

    public void setApDate(String ap_date) {
        this.ap_date = ap_date;
    }

    public String getPType() {
        return p_type;
    }

    public void setPType(String p_type) {
        this.p_type = p_type;
    }

    public String getP_date() {
        return p_date;
    }

    public void setP_date(String p_date) {
        this.p_date = p_date;
    }


    /**
     * p_amount is kept apart from amount, so setting one never changes the other.
     */
    public String getPAmount() {
        return p_amount;
    }

    public void setPAmount(String p_amount) {
        this.p_amount = p_amount;
    }

    public String getPStatus() {
        return p_status;
    }

    public void setPStatus(String p_status) {
        this.p_status = p_status;
    }
}
