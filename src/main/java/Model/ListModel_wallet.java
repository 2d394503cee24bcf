/*
 * Carries one wallet entry as strings through paired accessors, with no parsing. Several accessor
 * names do not match the fields behind them, so callers must go by the mapping noted on each pair.
 */
package Model;

public class ListModel_wallet {
    private String amount,details,status,cash,trn_id,trn_date,
            from_id,from_name,to_id,to_name,type,rec_mobile,com,date;


    private String item,type2 ;


    /**
     * getdate and setdate hold date, which is separate from trn_date behind getTrnDate.
     */
    public String getdate()
    {
        return date;
    }

    public void setdate(String date)
    {
        this.date=date;
    }

    /**
     * getCommission and setCommission hold com.
     */
    public String getCommission()
    {
        return com;
    }

    public void setCommission(String com)
    {
        this.com=com;
    }

    public String getDetails()
    {
        return details;
    }

    public void setDetails(String details)
    {
        this.details=details;
    }

    /**
     * getOld and setOld store into the field named type, not into what getType returns.
     */
    public String getOld()
    {
        return type;
    }

    public void setOld(String type)
    {
        this.type = type ;
    }

    /**
     * getNew and setNew store into the field cash.
     */
    public String getNew()
    {
        return cash;
    }

    public void setNew(String cash)
    {
        this.cash =cash ;
    }

    /**
     * getType and setType use type2. So setOld("a") followed by setType("b") leaves getOld()
     * returning "a" and getType() returning "b".
     */
    public String getType()
    {
        return type2;
    }

    public void setType(String type2)
    {
        this.type2=type2;
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount=amount;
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

    /**
     * item is only set and read, with no checks.
     */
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
