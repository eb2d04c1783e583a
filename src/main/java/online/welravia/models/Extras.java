package online.welravia.models;

import java.util.List;

/**
 * Reply of the erextras request: the areas, extra values, streets and images of one request.
 */
public class Extras {

    private List<AreaType> areas;
    private List<ValueAdded> valueadded;
    private List<Street> prstreets;
    private List<PropertyImage> images;

    public List<AreaType> getAreas() {
        return areas;
    }

    public List<ValueAdded> getValueadded() {
        return valueadded;
    }

    public List<Street> getPrstreets() {
        return prstreets;
    }

    public List<PropertyImage> getImages() {
        return images;
    }
}
