/*
 * Changes only the storing step of the playlist picker: the track's existing favorite is
 * reassigned to the chosen playlist instead of being added again, so the number of favorites stays
 * the same.
 */
package vim.lab.maxplayer.Activity;

import vim.lab.maxplayer.Controller.model.Track;
import vim.lab.maxplayer.Database.TrackStore;

/**
 * Picks a playlist as MoveToPlaylistActivity does and moves the favorite track there.
 */
public class MoveToOtherPlaylistActivity extends MoveToPlaylistActivity {

    @Override
    protected boolean storeTrack(Track track, String playlistName) {
        return TrackStore.setFavoritePlaylist(getApplicationContext(), track, playlistName);
    }
}
