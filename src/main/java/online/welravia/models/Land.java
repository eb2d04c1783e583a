/*
 * Holds one plot's inspection data as a mutable bean. The data covers the lot, landmark, area and
 * the four side lengths, utility services and meter readings, and building age and counts.
 * Materials and finishes are stored as integer type ids, alongside yes/no features and lists of
 * estimate areas, value-added items, images and streets. Setters fill the record and getters read
 * it back. It implements Android's Parcelable: writeToParcel writes the scalar fields in a fixed
 * order and the protected constructor reads them back in that same order. CREATOR is the entry
 * point Android calls to rebuild a Land. Booleans travel as one byte each.
 */
package online.welravia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Land implements Parcelable {

    private int id;
    private String lot;
    private String nearestCommercialStreetAndLandmark;
    private String landmarkDistance;
    /**
     * Area and the four side lengths are kept as text exactly as given, so no parsing or unit
     * handling happens in this class, and a null stays null through the parcel.
     */
    private String landArea;
    /**
     * Like every boolean in this class, parceled as one byte, 1 for true and 0 for false.
     */
    private boolean submitToBank;
    private String northLength;
    private String southLength;
    private String eastLength;
    private String westLength;

    private boolean electricityService;
    private boolean phoneService;
    private boolean waterService;
    private boolean sewerageService;
    /**
     * Meter readings held as int, so a reading above 2,147,483,647 cannot be stored.
     */
    private int electricityOdometer;
    private int waterOdometer;

    private int propertyAge;
    /**
     * Materials and finishes are plain integer ids; an id never set stays 0, and 0 is what the
     * reader restores for it, so unset and id 0 look the same.
     */
    private int structureTypeId;
    private boolean electricGarage;
    private boolean normalGarage;
    private int receptionFloorTypeId;
    private int entranceFloorTypeId;
    private boolean gypsum;
    private boolean hiddenLights;
    private boolean stairs;
    private boolean doors;
    private boolean doubleWall;
    private boolean doubleGlass;
    private int northInterfaceTypeId;
    private int southInterfaceTypeId;
    private int eastInterfaceTypeId;
    private int westInterfaceTypeId;
    private int roofTypeId;
    private int roomsFloorTypeId;
    private int airconditionTypeId;
    private int interiorDoorTypeId;
    private int exteriorDoorTypeId;
    private boolean readyForHousing;
    private boolean alignedToBr;
    private boolean contraryToBr;
    private boolean concreteRoof;
    private boolean maintenanceRequired;
    /**
     * Held as a string, so its date format is whatever the caller supplies.
     */
    private String currentReleaseDate;
    private int noOfElevators;
    private int noOfFloors;
    private boolean duplex;

    /**
     * The getters hand out these list references directly, so edits made through a returned list
     * change this Land.
     */
    private List<AreaType> estimateAreas;
    private List<ValueAdded> valueAddedFields;
    private List<PropertyImage> images;
    private List<Street> mStreets;

    /**
     * Starts numbers at 0, booleans at false, and strings and lists at null, so a Land can be
     * filled field by field with the setters.
     */
    public Land() {
    }

    /**
     * A Parcel holds values in sequence with no names, so each read must match the type and
     * position of the write in writeToParcel. Reading an int where a byte was written, or swapping
     * two fields, shifts every field after it.
     */
    protected Land(Parcel in) {
        id = in.readInt();
        lot = in.readString();
        nearestCommercialStreetAndLandmark = in.readString();
        landmarkDistance = in.readString();
        landArea = in.readString();
        // Nonzero means true; the writer only ever emits 1 or 0.
        submitToBank = in.readByte() != 0;
        northLength = in.readString();
        southLength = in.readString();
        eastLength = in.readString();
        westLength = in.readString();

        // The four service flags and then the two meter readings, in the same order as the
        // writer's service block.
        electricityService = in.readByte() != 0;
        phoneService = in.readByte() != 0;
        waterService = in.readByte() != 0;
        sewerageService = in.readByte() != 0;
        electricityOdometer = in.readInt();
        waterOdometer = in.readInt();

        propertyAge = in.readInt();
        structureTypeId = in.readInt();
        electricGarage = in.readByte() != 0;
        normalGarage = in.readByte() != 0;
        receptionFloorTypeId = in.readInt();
        entranceFloorTypeId = in.readInt();
        gypsum = in.readByte() != 0;
        hiddenLights = in.readByte() != 0;
        stairs = in.readByte() != 0;
        doors = in.readByte() != 0;
        doubleWall = in.readByte() != 0;
        doubleGlass = in.readByte() != 0;
        // The four interface ids keep the north, south, east, west order used for the lengths, and
        // both sides must keep it.
        northInterfaceTypeId = in.readInt();
        southInterfaceTypeId = in.readInt();
        eastInterfaceTypeId = in.readInt();
        westInterfaceTypeId = in.readInt();
        roofTypeId = in.readInt();
        roomsFloorTypeId = in.readInt();
        airconditionTypeId = in.readInt();
        interiorDoorTypeId = in.readInt();
        exteriorDoorTypeId = in.readInt();
        readyForHousing = in.readByte() != 0;
        alignedToBr = in.readByte() != 0;
        contraryToBr = in.readByte() != 0;
        concreteRoof = in.readByte() != 0;
        maintenanceRequired = in.readByte() != 0;
        // readString returns null if a null string was written, so currentReleaseDate may come
        // back null.
        currentReleaseDate = in.readString();
        noOfElevators = in.readInt();
        noOfFloors = in.readInt();
        // duplex is the last value read; new scalar fields go after it here and after its write
        // below.
        duplex = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(lot);
        dest.writeString(nearestCommercialStreetAndLandmark);
        dest.writeString(landmarkDistance);
        dest.writeString(landArea);
        // false is written as 0 and true as 1, and the reader turns any nonzero byte back into
        // true.
        dest.writeByte((byte) (submitToBank ? 1 : 0));
        dest.writeString(northLength);
        dest.writeString(southLength);
        dest.writeString(eastLength);
        dest.writeString(westLength);

        dest.writeByte((byte) (electricityService ? 1 : 0));
        dest.writeByte((byte) (phoneService ? 1 : 0));
        dest.writeByte((byte) (waterService ? 1 : 0));
        dest.writeByte((byte) (sewerageService ? 1 : 0));
        // Meter readings go out as full ints, so any int value round-trips.
        dest.writeInt(electricityOdometer);
        dest.writeInt(waterOdometer);

        dest.writeInt(propertyAge);
        dest.writeInt(structureTypeId);
        dest.writeByte((byte) (electricGarage ? 1 : 0));
        dest.writeByte((byte) (normalGarage ? 1 : 0));
        dest.writeInt(receptionFloorTypeId);
        dest.writeInt(entranceFloorTypeId);
        dest.writeByte((byte) (gypsum ? 1 : 0));
        dest.writeByte((byte) (hiddenLights ? 1 : 0));
        dest.writeByte((byte) (stairs ? 1 : 0));
        dest.writeByte((byte) (doors ? 1 : 0));
        dest.writeByte((byte) (doubleWall ? 1 : 0));
        dest.writeByte((byte) (doubleGlass ? 1 : 0));
        dest.writeInt(northInterfaceTypeId);
        dest.writeInt(southInterfaceTypeId);
        dest.writeInt(eastInterfaceTypeId);
        dest.writeInt(westInterfaceTypeId);
        dest.writeInt(roofTypeId);
        dest.writeInt(roomsFloorTypeId);
        dest.writeInt(airconditionTypeId);
        dest.writeInt(interiorDoorTypeId);
        dest.writeInt(exteriorDoorTypeId);
        dest.writeByte((byte) (readyForHousing ? 1 : 0));
        dest.writeByte((byte) (alignedToBr ? 1 : 0));
        dest.writeByte((byte) (contraryToBr ? 1 : 0));
        dest.writeByte((byte) (concreteRoof ? 1 : 0));
        dest.writeByte((byte) (maintenanceRequired ? 1 : 0));
        // currentReleaseDate sits between the boolean block and the two counts, and the
        // constructor reads it in the same place.
        dest.writeString(currentReleaseDate);
        dest.writeInt(noOfElevators);
        dest.writeInt(noOfFloors);
        dest.writeByte((byte) (duplex ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field to rebuild a Land; createFromParcel just calls the
     * protected constructor.
     */
    public static final Creator<Land> CREATOR = new Creator<Land>() {
        @Override
        public Land createFromParcel(Parcel in) {
            return new Land(in);
        }

        @Override
        public Land[] newArray(int size) {
            // Gives a null-filled array of the requested size for code that reads arrays of Land.
            return new Land[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLot() {
        return lot;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }

    public String getNearestCommercialStreetAndLandmark() {
        return nearestCommercialStreetAndLandmark;
    }

    public void setNearestCommercialStreetAndLandmark(String nearestCommercialStreetAndLandmark) {
        this.nearestCommercialStreetAndLandmark = nearestCommercialStreetAndLandmark;
    }

    public String getLandmarkDistance() {
        return landmarkDistance;
    }

    public void setLandmarkDistance(String landmarkDistance) {
        this.landmarkDistance = landmarkDistance;
    }

    /**
     * Returns the stored text; a caller that needs a number must parse it and handle null or
     * non-numeric text itself.
     */
    public String getLandArea() {
        return landArea;
    }

    public void setLandArea(String landArea) {
        this.landArea = landArea;
    }

    public boolean isSubmitToBank() {
        return submitToBank;
    }

    public void setSubmitToBank(boolean submitToBank) {
        this.submitToBank = submitToBank;
    }

    public String getNorthLength() {
        return northLength;
    }

    public void setNorthLength(String northLength) {
        this.northLength = northLength;
    }

    public String getSouthLength() {
        return southLength;
    }

    public void setSouthLength(String southLength) {
        this.southLength = southLength;
    }

    public String getEastLength() {
        return eastLength;
    }

    public void setEastLength(String eastLength) {
        this.eastLength = eastLength;
    }

    public String getWestLength() {
        return westLength;
    }

    public void setWestLength(String westLength) {
        this.westLength = westLength;
    }

    public boolean isElectricityService() {
        return electricityService;
    }

    public void setElectricityService(boolean electricityService) {
        this.electricityService = electricityService;
    }

    public boolean isPhoneService() {
        return phoneService;
    }

    public void setPhoneService(boolean phoneService) {
        this.phoneService = phoneService;
    }

    public boolean isWaterService() {
        return waterService;
    }

    public void setWaterService(boolean waterService) {
        this.waterService = waterService;
    }

    public boolean isSewerageService() {
        return sewerageService;
    }

    public void setSewerageService(boolean sewerageService) {
        this.sewerageService = sewerageService;
    }

    /**
     * Returns 0 when no reading was set, which cannot be told from a real reading of 0.
     */
    public int getElectricityOdometer() {
        return electricityOdometer;
    }

    public void setElectricityOdometer(int electricityOdometer) {
        this.electricityOdometer = electricityOdometer;
    }

    public int getWaterOdometer() {
        return waterOdometer;
    }

    public void setWaterOdometer(int waterOdometer) {
        this.waterOdometer = waterOdometer;
    }

    public int getPropertyAge() {
        return propertyAge;
    }

    /**
     * Stores the value as given, with no range check, so a negative age is kept.
     */
    public void setPropertyAge(int propertyAge) {
        this.propertyAge = propertyAge;
    }

    /**
     * Returns the raw id only; this class holds no mapping from ids to names.
     */
    public int getStructureTypeId() {
        return structureTypeId;
    }

    public void setStructureTypeId(int structureTypeId) {
        this.structureTypeId = structureTypeId;
    }

    public boolean isElectricGarage() {
        return electricGarage;
    }

    public void setElectricGarage(boolean electricGarage) {
        this.electricGarage = electricGarage;
    }

    public boolean isNormalGarage() {
        return normalGarage;
    }

    public void setNormalGarage(boolean normalGarage) {
        this.normalGarage = normalGarage;
    }

    public int getReceptionFloorTypeId() {
        return receptionFloorTypeId;
    }

    public void setReceptionFloorTypeId(int receptionFloorTypeId) {
        this.receptionFloorTypeId = receptionFloorTypeId;
    }

    public int getEntranceFloorTypeId() {
        return entranceFloorTypeId;
    }

    public void setEntranceFloorTypeId(int entranceFloorTypeId) {
        this.entranceFloorTypeId = entranceFloorTypeId;
    }

    public boolean isGypsum() {
        return gypsum;
    }

    public void setGypsum(boolean gypsum) {
        this.gypsum = gypsum;
    }

    public boolean isHiddenLights() {
        return hiddenLights;
    }

    public void setHiddenLights(boolean hiddenLights) {
        this.hiddenLights = hiddenLights;
    }

    public boolean isStairs() {
        return stairs;
    }

    public void setStairs(boolean stairs) {
        this.stairs = stairs;
    }

    public boolean isDoors() {
        return doors;
    }

    public void setDoors(boolean doors) {
        this.doors = doors;
    }

    public boolean isDoubleWall() {
        return doubleWall;
    }

    public void setDoubleWall(boolean doubleWall) {
        this.doubleWall = doubleWall;
    }

    public boolean isDoubleGlass() {
        return doubleGlass;
    }

    public void setDoubleGlass(boolean doubleGlass) {
        this.doubleGlass = doubleGlass;
    }

    public int getNorthInterfaceTypeId() {
        return northInterfaceTypeId;
    }

    public void setNorthInterfaceTypeId(int northInterfaceTypeId) {
        this.northInterfaceTypeId = northInterfaceTypeId;
    }

    public int getSouthInterfaceTypeId() {
        return southInterfaceTypeId;
    }

    public void setSouthInterfaceTypeId(int southInterfaceTypeId) {
        this.southInterfaceTypeId = southInterfaceTypeId;
    }

    public int getEastInterfaceTypeId() {
        return eastInterfaceTypeId;
    }

    public void setEastInterfaceTypeId(int eastInterfaceTypeId) {
        this.eastInterfaceTypeId = eastInterfaceTypeId;
    }

    public int getWestInterfaceTypeId() {
        return westInterfaceTypeId;
    }

    public void setWestInterfaceTypeId(int westInterfaceTypeId) {
        this.westInterfaceTypeId = westInterfaceTypeId;
    }

    public int getRoofTypeId() {
        return roofTypeId;
    }

    public void setRoofTypeId(int roofTypeId) {
        this.roofTypeId = roofTypeId;
    }

    public int getRoomsFloorTypeId() {
        return roomsFloorTypeId;
    }

    public void setRoomsFloorTypeId(int roomsFloorTypeId) {
        this.roomsFloorTypeId = roomsFloorTypeId;
    }

    public int getAirconditionTypeId() {
        return airconditionTypeId;
    }

    public void setAirconditionTypeId(int airconditionTypeId) {
        this.airconditionTypeId = airconditionTypeId;
    }

    public int getInteriorDoorTypeId() {
        return interiorDoorTypeId;
    }

    public void setInteriorDoorTypeId(int interiorDoorTypeId) {
        this.interiorDoorTypeId = interiorDoorTypeId;
    }

    public int getExteriorDoorTypeId() {
        return exteriorDoorTypeId;
    }

    public void setExteriorDoorTypeId(int exteriorDoorTypeId) {
        this.exteriorDoorTypeId = exteriorDoorTypeId;
    }

    public boolean isReadyForHousing() {
        return readyForHousing;
    }

    public void setReadyForHousing(boolean readyForHousing) {
        this.readyForHousing = readyForHousing;
    }

    public boolean isAlignedToBr() {
        return alignedToBr;
    }

    /**
     * Set separately from contraryToBr; each has its own byte in the parcel.
     */
    public void setAlignedToBr(boolean alignedToBr) {
        this.alignedToBr = alignedToBr;
    }

    public boolean isContraryToBr() {
        return contraryToBr;
    }

    public void setContraryToBr(boolean contraryToBr) {
        this.contraryToBr = contraryToBr;
    }

    public boolean isConcreteRoof() {
        return concreteRoof;
    }

    public void setConcreteRoof(boolean concreteRoof) {
        this.concreteRoof = concreteRoof;
    }

    public boolean isMaintenanceRequired() {
        return maintenanceRequired;
    }

    public void setMaintenanceRequired(boolean maintenanceRequired) {
        this.maintenanceRequired = maintenanceRequired;
    }

    public String getCurrentReleaseDate() {
        return currentReleaseDate;
    }

    public void setCurrentReleaseDate(String currentReleaseDate) {
        this.currentReleaseDate = currentReleaseDate;
    }

    /**
     * Counts are stored as passed, with no check on sign or size.
     */
    public int getNoOfElevators() {
        return noOfElevators;
    }

    public void setNoOfElevators(int noOfElevators) {
        this.noOfElevators = noOfElevators;
    }

    public int getNoOfFloors() {
        return noOfFloors;
    }

    public void setNoOfFloors(int noOfFloors) {
        this.noOfFloors = noOfFloors;
    }

    public boolean isDuplex() {
        return duplex;
    }

    public void setDuplex(boolean duplex) {
        this.duplex = duplex;
    }

    /**
     * Returns the stored street list, or null if it was never set.
     */
    public List<Street> getmStreets() {
        return mStreets;
    }

    /**
     * Keeps the caller's reference, so later changes to that list show here.
     */
    public void setmStreets(List<Street> mStreets) {
        this.mStreets = mStreets;
    }

    /**
     * Returns the stored list itself, or null if it was never set; edits through it change this
     * Land.
     */
    public List<AreaType> getEstimateAreas() {
        return estimateAreas;
    }

    /**
     * Keeps the given reference rather than copying it.
     */
    public void setEstimateAreas(List<AreaType> estimateAreas) {
        this.estimateAreas = estimateAreas;
    }

    /**
     * Returns the stored value-added list as is, or null if it was never set.
     */
    public List<ValueAdded> getValueAddedFields() {
        return valueAddedFields;
    }

    /**
     * Keeps the caller's list reference, so changes made to it later are seen here.
     */
    public void setValueAddedFields(List<ValueAdded> valueAddedFields) {
        this.valueAddedFields = valueAddedFields;
    }

    /**
     * Returns the stored image list as is, or null if it was never set.
     */
    public List<PropertyImage> getImages() {
        return images;
    }

    /**
     * Keeps the given image list reference without copying it.
     */
    public void setImages(List<PropertyImage> images) {
        this.images = images;
    }
}
