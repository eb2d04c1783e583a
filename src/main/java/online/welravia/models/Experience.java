package online.welravia.models;

/**
 * One work experience entry. All values are text, as they go straight into EditTexts.
 */
public class Experience {

    private String company;
    private String designation;
    private String duration;
    private String description;

    public String getCompany() {
        return company;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }
}
