package online.welravia.models;

/**
 * One street next to the property. streetSideId is 2 west, 3 north, 4 south or 5 east;
 * streetTypeId is an id from App.streets.
 */
public class Street {

    private int evaluationId;
    private String name;
    private int width;
    private int streetSideId;
    private int streetTypeId;

    public void setEvaluationId(int evaluationId) {
        this.evaluationId = evaluationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getStreetSideId() {
        return streetSideId;
    }

    public void setStreetSideId(int streetSideId) {
        this.streetSideId = streetSideId;
    }

    public int getStreetTypeId() {
        return streetTypeId;
    }

    public void setStreetTypeId(int streetTypeId) {
        this.streetTypeId = streetTypeId;
    }
}
