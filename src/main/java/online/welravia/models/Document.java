package online.welravia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a request: its name and its path on the server. Travels inside
 * EvaluationRequest's parcel. The Parcel constructor reads the fields in the order writeToParcel
 * writes them.
 */
public class Document implements Parcelable {

    private String name;
    private String link;

    public Document() {

    }

    protected Document(Parcel in) {
        name = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(link);
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
