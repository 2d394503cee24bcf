package Model;

/**
 * One card on sale (recharge, data, calling or entertainment card) or one offer image; unset
 * fields read as null.
 */
public class DataCCModel {
    private String cardName, amount, card, imageUrl;

    public String getCardName()
    {
        return cardName;
    }

    public void setCardName(String cardName)
    {
        this.cardName = cardName;
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    /**
     * The card's id for a purchase, or the text of an entertainment card.
     */
    public String getCard()
    {
        return card;
    }

    public void setCard(String card)
    {
        this.card = card;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }
}
