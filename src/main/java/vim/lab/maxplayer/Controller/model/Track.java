/*
 * A plain data holder for one video that is parcelable, so it can travel in intents: the player
 * reads a list of them from "EXTRA_VIDEOS" and the playlist picker reads one from "EXTRA_TRACK".
 * Every field is a string except enabled, so values such as duration and date are kept as text,
 * exactly as they were set. writeToParcel and CREATOR go through the fields one by one in a single
 * fixed order, and both sides must keep that order.
 */
package vim.lab.maxplayer.Controller.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the lists, the menu and the player pass it around (see BaseMediaFragment.playVideo).
 */
public class Track implements Parcelable {
    private String id;
    private String title;
    private String filePath;
    private String album;
    private String bucketId;
    private String bucketName;
    private String duration;
    private String dateAdded;
    private String mimeType;
    private String note;
    private boolean enabled;

    /**
     * Parcelable requires this field under the name CREATOR; Android finds it by reflection when
     * it rebuilds a Track from a parcel.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            // The Track is built with the no-argument constructor and its fields are filled
            // directly, so these reads must follow writeToParcel's order exactly; if two reads
            // were swapped, their values would silently trade places.
            Track track = new Track();
            track.id = in.readString();
            track.title = in.readString();
            track.filePath = in.readString();
            track.album = in.readString();
            track.bucketId = in.readString();
            track.bucketName = in.readString();
            track.duration = in.readString();
            track.dateAdded = in.readString();
            track.mimeType = in.readString();
            track.note = in.readString();
            // The boolean travels as an int, 1 for true and 0 for false, and any nonzero value
            // reads back as true.
            track.enabled = in.readInt() != 0;
            return track;
        }

        @Override
        public Track[] newArray(int size) {
            // Used when a Track[] is read from a parcel; every slot starts out null until it is
            // filled.
            return new Track[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in CREATOR; a new field must be added at the same
        // place in both.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(filePath);
        dest.writeString(album);
        dest.writeString(bucketId);
        dest.writeString(bucketName);
        dest.writeString(duration);
        dest.writeString(dateAdded);
        dest.writeString(mimeType);
        dest.writeString(note);
        dest.writeInt(enabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
