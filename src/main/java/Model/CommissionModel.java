/*
 * Holds a name, a value and a type as strings, set and read through plain accessors with no
 * checking.
 */
package Model;

public class CommissionModel {
    private String message, p_date, date, request, is_open, p_amount, p_status, ap_date, answer, p_type;
    private String value;
    private String name ;

    private String type, status,type2 ;

    public String getName()
    {
        return name;
    }

    public void setNAme(String name)
    {
        this.name=name;
    }

    /**
     * getVal and setVal read and write the field named value.
     */
    public String getVal()
    {
        return value;
    }

    public void setVal(String value)
    {
        this.value=value;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
