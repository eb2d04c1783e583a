/*
 * Plain data holder for one image record: a file name plus a floor number and the ids of the
 * estimate area, property and evaluation it is tied to, each read and written through its own
 * getter and setter. Nothing is validated, and an int field that is never set stays 0.
 */
package online.welravia.models;

public class PropertyImage {

    private int id;
    private String fileName;
    private int floorNumber;
    private int estimateAreaId;
    private int propertyId;
    private int evaluationId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getEstimateAreaId() {
        return estimateAreaId;
    }

    public void setEstimateAreaId(int estimateAreaId) {
        this.estimateAreaId = estimateAreaId;
    }

    public int getEvaluationId() {
        return evaluationId;
    }

    public void setEvaluationId(int evaluationId) {
        this.evaluationId = evaluationId;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }


    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }
}
