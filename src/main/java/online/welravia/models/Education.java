package online.welravia.models;

/**
 * One education entry. All values are text, as they go straight into EditTexts.
 */
public class Education {

    private String degree;
    private String passingYear;
    private String grade;
    private String institute;

    public String getDegree() {
        return degree;
    }

    public String getPassingYear() {
        return passingYear;
    }

    public String getGrade() {
        return grade;
    }

    public String getInstitute() {
        return institute;
    }
}
