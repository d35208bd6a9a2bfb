package vim.lab.maxplayer.Controller.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the lists, the menu and the player pass it around. coverName holds the video file
 * path; the other fields hold what each caller puts in them (see BaseMediaFragment.playVideo).
 */
public class Track implements Parcelable {
    private String id;
    private String path;
    private String coverName;
    private String album;
    private String title;
    private String artist;
    private String folder;
    private String type;
    private String mimeType;
    private String note;
    private boolean enabled;

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            Track track = new Track();
            track.id = in.readString();
            track.path = in.readString();
            track.coverName = in.readString();
            track.album = in.readString();
            track.title = in.readString();
            track.artist = in.readString();
            track.folder = in.readString();
            track.type = in.readString();
            track.mimeType = in.readString();
            track.note = in.readString();
            track.enabled = in.readInt() != 0;
            return track;
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(coverName);
        dest.writeString(album);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(folder);
        dest.writeString(type);
        dest.writeString(mimeType);
        dest.writeString(note);
        dest.writeInt(enabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
