/*
 * Holds one evaluation request: ids, property, owner and contact details, address and licence
 * details, dates, optional coordinates, attached documents and feedback. The setters fill it in
 * and the getters read it back. It implements Android's Parcelable so a request can be passed
 * between components. writeToParcel writes every field in a fixed order, and the protected
 * constructor reads them back in that same order; CREATOR is the hook Android uses to call that
 * constructor. The two coordinates each carry a presence byte so null survives, booleans travel as
 * one byte, and the document list is parceled through the Document type's own CREATOR.
 */
package online.welravia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EvaluationRequest implements Parcelable {

    private int id;
    private int cityId;
    private int stageId;
    private int provinceId;
    private int propertyId;
    private String propertyAppNo;
    private int propertyTypeId;
    private String propertyType;
    private String odn;
    private String ownerName;
    private String ownerNumber;
    private String address;
    /**
     * Kept as longs and parceled with writeLong, so values beyond the int range, such as
     * 5,000,000,000, come back unchanged.
     */
    private long odnDate;
    private long licenseIssueDate;
    /**
     * Boxed Double so an unknown coordinate can stay null; the parcel code marks that case with a
     * leading byte instead of writing a number.
     */
    private Double latitude;
    private Double longitude;
    private String createdAt;
    /**
     * Parceled element by element with writeTypedList, so each Document's own parcel code decides
     * its layout; a null list is read back as null.
     */
    private List<Document> pathOfDocuments;
    private String addressDescription;

    private String licenseNo;
    private int odiCity;
    private String district;
    private String lot;
    private String block;

    /**
     * Carried in the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean entryAllowed;
    private String otherContactName;
    private String otherContactNumber;
    private String feedback;

    /**
     * Starts every int and long at 0, entryAllowed at false and every object at null, so a request
     * can be built field by field with the setters.
     */
    public EvaluationRequest() {

    }

    /**
     * A Parcel stores no field names, only values in sequence, so each read here must match the
     * type and position of the write in writeToParcel. Adding, dropping or reordering a field on
     * one side shifts every later read and gives wrong values or a failure.
     */
    protected EvaluationRequest(Parcel in) {
        id = in.readInt();
        cityId = in.readInt();
        stageId = in.readInt();
        provinceId = in.readInt();
        propertyId = in.readInt();
        propertyAppNo = in.readString();
        propertyTypeId = in.readInt();
        propertyType = in.readString();
        odn = in.readString();
        ownerName = in.readString();
        ownerNumber = in.readString();
        address = in.readString();
        odnDate = in.readLong();
        licenseIssueDate = in.readLong();
        // A 0 marker means latitude was null and no double follows, so nothing more is read for
        // it; any other marker means the next value is the double.
        if (in.readByte() == 0) {
            latitude = null;
        } else {
            latitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readDouble();
        }
        createdAt = in.readString();
        // Has to use Document.CREATOR so each element is rebuilt by the same type that wrote it.
        pathOfDocuments = in.createTypedArrayList(Document.CREATOR);
        addressDescription = in.readString();
        licenseNo = in.readString();
        odiCity = in.readInt();
        district = in.readString();
        lot = in.readString();
        block = in.readString();

        // Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel emits.
        entryAllowed = in.readByte() != 0;
        otherContactName = in.readString();
        otherContactNumber = in.readString();

        // Read last because it is written last; a new field belongs after it here and after the
        // matching write.
        feedback = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cityId);
        dest.writeInt(stageId);
        dest.writeInt(provinceId);
        dest.writeInt(propertyId);
        dest.writeString(propertyAppNo);
        dest.writeInt(propertyTypeId);
        dest.writeString(propertyType);
        dest.writeString(odn);
        dest.writeString(ownerName);
        dest.writeString(ownerNumber);
        dest.writeString(address);
        dest.writeLong(odnDate);
        dest.writeLong(licenseIssueDate);
        // A presence byte goes before each coordinate: a null latitude is written as the single
        // byte 0, while 33.5 becomes byte 1 followed by the double 33.5, so the reader knows
        // whether a double follows.
        if (latitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(latitude);
        }
        if (longitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(longitude);
        }
        dest.writeString(createdAt);
        dest.writeTypedList(pathOfDocuments);
        dest.writeString(addressDescription);
        dest.writeString(licenseNo);
        dest.writeInt(odiCity);
        dest.writeString(district);
        dest.writeString(lot);
        dest.writeString(block);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (entryAllowed ? 1 : 0));
        dest.writeString(otherContactName);
        dest.writeString(otherContactNumber);

        dest.writeString(feedback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field to rebuild an EvaluationRequest from a Parcel;
     * createFromParcel just delegates to the protected constructor.
     */
    public static final Creator<EvaluationRequest> CREATOR = new Creator<EvaluationRequest>() {
        @Override
        public EvaluationRequest createFromParcel(Parcel in) {
            return new EvaluationRequest(in);
        }

        @Override
        public EvaluationRequest[] newArray(int size) {
            // Gives a null-filled array of the requested size for code that reads arrays of this
            // type.
            return new EvaluationRequest[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public String getPropertyAppNo() {
        return propertyAppNo;
    }

    public void setPropertyAppNo(String propertyAppNo) {
        this.propertyAppNo = propertyAppNo;
    }

    public int getPropertyTypeId() {
        return propertyTypeId;
    }

    public void setPropertyTypeId(int propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getOdn() {
        return odn;
    }

    public void setOdn(String odn) {
        this.odn = odn;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerNumber() {
        return ownerNumber;
    }

    public void setOwnerNumber(String ownerNumber) {
        this.ownerNumber = ownerNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getOdnDate() {
        return odnDate;
    }

    public void setOdnDate(long odnDate) {
        this.odnDate = odnDate;
    }

    public long getLicenseIssueDate() {
        return licenseIssueDate;
    }

    public void setLicenseIssueDate(long licenseIssueDate) {
        this.licenseIssueDate = licenseIssueDate;
    }

    /**
     * Can be null when no latitude was set or a null was parceled; unboxing it straight into a
     * double would then throw NullPointerException.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this request and what
     * it next writes to a parcel.
     */
    public List<Document> getPathOfDocuments() {
        return pathOfDocuments;
    }

    /**
     * Keeps the caller's reference, so later changes to that list show here too.
     */
    public void setPathOfDocuments(List<Document> pathOfDocuments) {
        this.pathOfDocuments = pathOfDocuments;
    }

    public String getAddressDescription() {
        return addressDescription;
    }

    public void setAddressDescription(String addressDescription) {
        this.addressDescription = addressDescription;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public int getOdiCity() {
        return odiCity;
    }

    public void setOdiCity(int odiCity) {
        this.odiCity = odiCity;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLot() {
        return lot;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public boolean isEntryAllowed() {
        return entryAllowed;
    }

    public void setEntryAllowed(boolean entryAllowed) {
        this.entryAllowed = entryAllowed;
    }

    public String getOtherContactName() {
        return otherContactName;
    }

    public void setOtherContactName(String otherContactName) {
        this.otherContactName = otherContactName;
    }

    public String getOtherContactNumber() {
        return otherContactNumber;
    }

    public void setOtherContactNumber(String otherContactNumber) {
        this.otherContactNumber = otherContactNumber;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
