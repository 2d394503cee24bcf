package Model;

/**
 * One country of a country spinner: its name, dial code (e.g. "+92") and ISO code (e.g. "PK").
 */
public class CountryModel {
    private String country, code, iso;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }
}
