/*
 * Drives one run end to end. scan fills the registered media provider from real or generated
 * files, and the home and All videos screens are then built; show prints each screen and draws it
 * to a PNG. duration parses just enough MP4 box structure to fill the duration column, and
 * makeVideos writes files that parse back to the durations it is given. The order matters: the
 * provider is registered before scan inserts, and the permission is granted on the shadow before
 * onRequestPermissionsResult is called, as on a phone.
 */
package vim.lab.maxplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.stream.Stream;

import vim.lab.maxplayer.Activity.AllVideosActivity;
import vim.lab.maxplayer.Activity.MainActivity;
import vim.lab.maxplayer.Controller.service.AppService;
import vim.lab.maxplayer.util.common.PermissionConstants;
import vim.lab.maxvideoplayer.R;

/**
 * The app's start under Robolectric, the host here, as a phone would run it:
 * MaxVideoPlayerApplication, then MainActivity, with the media provider stand-in holding the
 * videos of the folder given as -Dvideos=... (when none is given, a few small MP4 files made
 * here). The user taps "All videos" and allows storage access. Each screen's texts and buttons
 * are printed and the screen is saved as target/screen-*.png.
 * Run: mvn -q test -Dtest=AppStart [-Dvideos=/path/to/folder]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
    /**
     * These suffixes are matched against the lower-cased file name, so .MP4 counts too; all other
     * files are skipped.
     */
    private static final String[] VIDEO_TYPES = {".mp4", ".m4v", ".mkv", ".webm", ".3gp", ".avi", ".mov"};

    @Test
    public void start() throws Exception {
        // This must come before scan, whose inserts go to MediaStore's "media" authority, where
        // the stub provider is registered here.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        String folder = System.getProperty("videos", "");
        // The count is the number of rows the wait below expects.
        int videos = scan(folder.isEmpty() ? makeVideos(new File("target/start-videos")) : new File(folder));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(home, "home");

        home.findViewById(R.id.btn_all_video).performClick();
        // The user answers the storage request with "Allow".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        // Each 0 is PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(3, PermissionConstants.STORAGE_PERMISSIONS, new int[]{0, 0});
        // Robolectric records started activities and services instead of launching them, so the
        // tab and the service are built from the recorded intents.
        Intent tab = shadowOf(home).getNextStartedActivity();
        AllVideosActivity list = Robolectric.buildActivity(AllVideosActivity.class, tab).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(AppService.class, service).create().startCommand(0, 1);
        // The wait runs up to 100 rounds of 50 ms, about five seconds. Idling runs posted
        // main-thread work, and the sleep leaves time for work on other threads. It stops once the
        // grid holds every scanned video; otherwise the screen is shown as it is.
        for (int i = 0; i < 100 && rows(list) < videos; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        show(list, "all-videos");
    }

    /**
     * Returns 0 while the grid or its adapter is missing, so the wait keeps going.
     */
    private static int rows(Activity activity) {
        AbsListView grid = (AbsListView) activity.findViewById(R.id.grid);
        return grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /**
     * Puts each video file under dir into the media provider, as the phone's media scanner does.
     */
    private static int scan(File dir) throws IOException {
        int count = 0;
        // Walks dir and every subfolder. Sorting the paths makes the insertion order, and so the
        // _id order, the same on each run. The stream is closed because it holds directory
        // handles.
        try (Stream<Path> paths = Files.walk(dir.toPath())) {
            for (Path path : (Iterable<Path>) paths.sorted()::iterator) {
                File file = path.toFile();
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (!file.isFile() || dot < 0 || !Stream.of(VIDEO_TYPES).anyMatch(name.toLowerCase(Locale.ROOT)::endsWith)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("title", name.substring(0, dot));
                values.put("_data", file.getAbsolutePath());
                values.put("duration", duration(file));
                // date_added is stored in seconds, so the milliseconds are divided by 1000.
                values.put("date_added", file.lastModified() / 1000);
                // Files in one folder share an id, the hash of the folder path.
                values.put("bucket_id", String.valueOf(file.getParent().hashCode()));
                values.put("bucket_display_name", file.getParentFile().getName());
                values.put("_size", file.length());
                RuntimeEnvironment.getApplication().getContentResolver()
                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                count++;
            }
        }
        System.out.println(count + " videos in " + dir.getAbsolutePath());
        return count;
    }

    /**
     * The duration in milliseconds from an MP4 file's movie header (moov/mvhd), 0 when it has none.
     */
    private static long duration(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            // Each box starts with a 4-byte big-endian size and a 4-character type. The loop needs
            // a whole header to fit before end.
            for (long at = 0; at + 8 <= end; ) {
                in.seek(at);
                long size = in.readInt() & 0xffffffffL;
                String type = readType(in);
                if (type.equals("moov")) {
                    // Instead of skipping moov, the loop narrows end to moov's end and steps past
                    // its header into its child boxes.
                    end = at + size;
                    at += 8;
                } else if (type.equals("mvhd")) {
                    int version = in.readByte();
                    // Skips the three flag bytes and the creation and modification times, which
                    // take 4 bytes each in version 0 and 8 in version 1: 3 + 8 = 11 and 3 + 16 =
                    // 19.
                    in.skipBytes(version == 1 ? 19 : 11);
                    long timescale = in.readInt();
                    long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    // Converts duration units to milliseconds: timescale 1000 with 95000 units
                    // gives 95000 ms, and 600 with 1200 gives 2000. A zero timescale gives 0
                    // instead of dividing by it.
                    return timescale > 0 ? units * 1000 / timescale : 0;
                } else {
                    // A size of 1 means a 64-bit size follows the type. A size of 0 means the box
                    // runs to end, which ends the loop.
                    at += size == 1 ? in.readLong() : size == 0 ? end - at : size;
                }
            }
        }
        return 0;
    }

    private static String readType(RandomAccessFile in) throws IOException {
        byte[] type = new byte[4];
        in.readFully(type);
        return new String(type, "ISO-8859-1");
    }

    /**
     * A few small MP4 files (a file type box and a movie header) in two folders.
     */
    private static File makeVideos(File dir) throws IOException {
        String[][] videos = {{"Movies", "Beach walk", "95000"}, {"Movies", "City lights", "30000"},
                {"Camera", "Birthday", "312000"}};
        for (String[] video : videos) {
            File file = new File(dir, video[0] + "/" + video[1] + ".mp4");
            file.getParentFile().mkdirs();
            // 136 bytes: a 20-byte ftyp box, moov's 8-byte header and a 108-byte mvhd.
            ByteBuffer mp4 = ByteBuffer.allocate(20 + 8 + 108);
            mp4.putInt(20).put("ftypisom".getBytes("ISO-8859-1")).putInt(0x200).put("isom".getBytes("ISO-8859-1"));
            mp4.putInt(8 + 108).put("moov".getBytes("ISO-8859-1"));
            // Writes the version and flags, the creation and modification times, timescale 1000,
            // the duration, then the rate and volume; the rest stays zero from allocate.
            // duration() reads it back as follows: it skips ftyp to 20, moov narrows end to 136,
            // and mvhd gives 95000 ms.
            mp4.putInt(108).put("mvhd".getBytes("ISO-8859-1")).putInt(0).putInt(0).putInt(0)
                    .putInt(1000).putInt(Integer.parseInt(video[2])).putInt(0x10000).putShort((short) 0x100);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(mp4.array());
            }
        }
        return dir;
    }

    private static void show(Activity activity, String name) throws IOException {
        // Runs pending main-thread work, such as layout, before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(screen);
        // The bitmap is sized to the laid-out decor view; the NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // isShown also checks ancestors, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews too, so brackets set them apart; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println(view instanceof Button ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
