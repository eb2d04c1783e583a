package online.welravia.models;

/**
 * One entry of a static-data lookup list (property types, cities, streets, ...), shown in spinners
 * by name or nameAr.
 */
public class CommonModel {

    private int id;
    private String name;
    private String nameAr;

    public CommonModel() {

    }

    public CommonModel(int id, String name, String nameAr) {
        this.id = id;
        this.name = name;
        this.nameAr = nameAr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameAr() {
        return nameAr;
    }
}
