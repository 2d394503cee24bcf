package Model;

/**
 * A paired Bluetooth printer, by its name, as listed for the user to choose.
 */
public class BTModel {
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
