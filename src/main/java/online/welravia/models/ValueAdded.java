package online.welravia.models;

/**
 * An extra value line of an estimate: a description and a whole-number price.
 */
public class ValueAdded {

    private int evaluationId;
    private String description;
    private int price;

    public void setEvaluationId(int evaluationId) {
        this.evaluationId = evaluationId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
