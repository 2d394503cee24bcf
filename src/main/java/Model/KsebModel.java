/*
 * Carries one transaction-style record as strings through paired getters and setters. Each setter
 * stores its argument unchanged, and each getter returns the last value set, or null if none was.
 */
package Model;

public class KsebModel {
    private String name,rate,status,cash,trn_id,trn_date,
            from_id,from_name,to_id,to_name,amount,rec_mobile;

    private String label;
    private String  type ;

    /**
     * The lowercase getlabel and setlabel hold label.
     */
    public String getlabel()
    {
        return label;
    }

    public void setlabel(String label)
    {
        this.label=label;
    }


    /**
     * getrate and setrate hold rate as text.
     */
    public String getrate()
    {
        return rate;
    }

    public void setrate(String rate)
    {
        this.rate=rate;
    }

    /**
     * amount and cash are two independent fields; setting one leaves the other unchanged.
     */
    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount ;
    }

    public String getCash()
    {
        return cash;
    }

    public void setCash(String cash)
    {
        this.cash =cash ;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type=type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name=name;
    }

    public String getFromId() {
        return from_id;
    }

    public void setFromId(String from_id) {
        this.from_id=from_id;
    }
    public String getToId() {
        return to_id;
    }

    public void setToId(String to_id) {
        this.to_id=to_id;
    }
    public String getTrnDate() {
        return trn_date;
    }

    public void setTrnDate(String trn_date) {
        this.trn_date=trn_date;
    }

    public String getRecMobile() {
        return rec_mobile;
    }

    public void setRecMobile(String rec_mobile) {
        this.rec_mobile=rec_mobile;
    }

    public String getTrnId() {
        return trn_id;
    }

    public void setTrnId(String trn_id) {
        this.trn_id=trn_id;
    }

    /**
     * getTrnStatus and setTrnStatus read and write the field named status.
     */
    public String getTrnStatus() {
        return status;
    }

    public void setTrnStatus(String status) {
        this.status=status;
    }
}
