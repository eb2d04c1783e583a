package online.welravia.models;

/**
 * One area row of an estimate. areaTypeId: 1 land, 2 basement, 3 ground floor, 4 upper floor,
 * 5 ground extension, 6 upper extension, 8 swimming pool, 10 parking. The area is text holding a
 * whole number.
 */
public class AreaType {

    private int id;
    private int evaluationId;
    private String area;
    private float ppSqm;
    private int areaTypeId;
    private int floorNo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEvaluationId(int evaluationId) {
        this.evaluationId = evaluationId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public float getPpSqm() {
        return ppSqm;
    }

    /**
     * Takes a double so callers can pass 0.0 or an int; stored as a float.
     */
    public void setPpSqm(double ppSqm) {
        this.ppSqm = (float) ppSqm;
    }

    public int getAreaTypeId() {
        return areaTypeId;
    }

    public void setAreaTypeId(int areaTypeId) {
        this.areaTypeId = areaTypeId;
    }

    public int getFloorNo() {
        return floorNo;
    }

    public void setFloorNo(int floorNo) {
        this.floorNo = floorNo;
    }
}
