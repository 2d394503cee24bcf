package notification.UserPaid;

import notification.downline.DownlinePaid.DownlinePaidModel;

/**
 * One paid wallet request of the downline: the row of the user's own paid request plus the name
 * and phone of the user who asked.
 */
public class Noti8ficationPaidModel extends DownlinePaidModel {
    private String name, phone;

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
