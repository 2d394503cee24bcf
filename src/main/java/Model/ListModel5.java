/*
 * Carries one transfer record as strings: sender, receiver, amounts, identifiers and status. The
 * values are stored and read through paired accessors, and each setter keeps its argument
 * unchanged.
 */
package Model;

public class ListModel5 {
    private String name,receiver_name,status,cash,trn_id,trn_date,
            from_id,from_name,to_id,to_name,amount,rec_mobile,com;

    private String sender_name;
    private String  type ;

    /**
     * sender_name and receiver_name are separate from name, which getName and setName handle.
     */
    public String getSenderName()
    {
        return sender_name;
    }

    public void setSenderName(String sender_name)
    {
        this.sender_name=sender_name;
    }


    /**
     * getCommission reads com, and setCommision (spelled with one s) writes it.
     */
    public String getCommission()
    {
        return com;
    }

    public void setCommision(String com)
    {
        this.com=com;
    }

    public String getReceiverName()
    {
        return receiver_name;
    }

    public void setReceiverName(String receiver_name)
    {
        this.receiver_name=receiver_name;
    }

    /**
     * amount and cash are independent fields with their own accessors.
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

    /**
     * The from and to identifiers are plain strings, and nothing checks that they differ.
     */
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
     * getTrnStatus and setTrnStatus read and write the field status.
     */
    public String getTrnStatus() {
        return status;
    }

    public void setTrnStatus(String status) {
        this.status=status;
    }
}
