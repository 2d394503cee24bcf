/*
 * Carries one user record as strings through paired getters and setters, with no parsing or
 * checking. Balance and commission are stored as text, so callers that do arithmetic must convert
 * them and handle nulls themselves.
 */
package Model;

public class EmployeeModel {

    private String name, user_id, phone, balance, father_id, user_role, user_status, is_open, otp_status;
    private String commission, cm_package, message, ap_date, request, p_amount, p_status, status, p_type, p_date;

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

    /**
     * getUser and setUser read and write the field user_id, not name.
     */
    public String getUser() {
        return user_id;
    }

    public void setUser(String user_id) {
        this.user_id = user_id;
    }

    /**
     * getOtp_status and setOtp_status hold otp_status as given.
     */
    public String getOtp_status() {
        return otp_status;
    }

    public void setOtp_status(String otp_status) {
        this.otp_status = otp_status;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    /**
     * getCommissionPackage and setCommissionPackage hold cm_package, which is separate from the
     * commission field.
     */
    public String getCommissionPackage() {
        return cm_package;
    }

    public void setCommissionPackage(String cm_package) {
        this.cm_package = cm_package;
    }

    /**
     * The getter is getFatherId but the matching setter is setFather_id; both use father_id.
     */
    public String getFatherId() {
        return father_id;
    }

    public void setFather_id(String father_id) {
        this.father_id = father_id;
    }

    public String getUserRole() {
        return user_role;
    }

    public void setUserRole(String user_role) {
        this.user_role = user_role;
    }

    public String getUserStatus() {
        return user_status;
    }
    public void setUserStatus(String user_status) {
        this.user_status = user_status;
    }
}
