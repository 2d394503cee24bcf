/*
 * Holds a plan's four texts as given and compares plans by their amount parsed as a number.
 */
package Model;

/** One plan of the plan browser; plans sort by their amount, cheapest first. */
public class BrowsePlanModel implements Comparable<BrowsePlanModel> {

    private String talkTime;
    private String validity;
    private String amount;
    private String description;

    public String getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(String talkTime) {
        this.talkTime = talkTime;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * An amount that does not parse, or is null (trim throws and the catch takes it), becomes
     * Double.MAX_VALUE, so such plans sort after every priced one; " 49 " trims to 49.0.
     */
    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }

    @Override
    public int compareTo(BrowsePlanModel other) {
        // A numeric compare puts "9.5" before "10", where a text compare would put "10" first; two
        // unparsable amounts compare equal.
        return Double.compare(number(amount), number(other.amount));
    }
}
