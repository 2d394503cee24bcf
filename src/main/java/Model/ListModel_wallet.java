package Model;

public class ListModel_wallet {
    private String name,rate,status,cash,trn_id,trn_date,
            from_id,from_name,to_id,to_name,type,rec_mobile,com,label;


    private String item,type2 ;


    /**
     * getdate and setdate hold the label field, not trn_date, which getTrnDate returns.
     */
    public String getdate()
    {
        return label;
    }

    public void setdate(String label)
    {
        this.label=label;
    }

    public String getCommission()
    {
        return com;
    }

    public void setCommission(String com)
    {
        this.com=com;
    }

    /**
     * getDetails and setDetails hold the field named rate.
     */
    public String getDetails()
    {
        return rate;
    }

    public void setDetails(String rate)
    {
        this.rate=rate;
    }

    /**
     * getOld holds the field named type, and getNew below holds cash, so old and new values sit in
     * those two fields.
     */
    public String getOld()
    {
        return type;
    }

    public void setOld(String type)
    {
        this.type = type ;
    }

    public String getNew()
    {
        return cash;
    }

    public void setNew(String cash)
    {
        this.cash =cash ;
    }

    /**
     * getType holds type2, not type.
     */
    public String getType()
    {
        return type2;
    }

    public void setType(String type2)
    {
        this.type2=type2;
    }

    /**
     * getAmount and setAmount hold the field named name.
     */
    public String getAmount()
    {
        return name;
    }

    public void setAmount(String name)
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

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item=item;
    }

    public String getTrnId() {
        return trn_id;
    }

    public void setTrnId(String trn_id) {
        this.trn_id=trn_id;
    }

    public String getTrnStatus() {
        return status;
    }

    public void setTrnStatus(String status) {
        this.status=status;
    }
}
