package Model;

/**
 * A key/value row of the operator and circle spinners: key is the server's code, value the name shown.
 * The international plans and UAE products extend it with their own fields.
 */
public class RechargeModel {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
