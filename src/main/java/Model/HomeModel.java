package Model;

/**
 * One quick option of a top-up screen: its label, the value sent (paid) and the value received.
 */
public class HomeModel {
    private String text, send, recieve, currency;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSend() {
        return send;
    }

    public void setSend(String send) {
        this.send = send;
    }

    public String getRecieve() {
        return recieve;
    }

    public void setRecieve(String recieve) {
        this.recieve = recieve;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
